/*
 * Offers list helpers that leave the input list untouched.
 */
package com.zalsania.netproxy.core.internal.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

  /**
   * Returns a new ArrayList without the first element equal to the given one; if nothing matches,
   * the copy has the same contents.
   */
  public static <T> List<T> remove(List<T> list, T element) {
    List<T> listCopy = new ArrayList<>(list);
    listCopy.remove(element);
    return listCopy;
  }

}
