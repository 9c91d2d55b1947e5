/*
 * Computes set differences between two object arrays using equals and hashCode. For old {a,b,c}
 * and new {b,d}, getRemoved gives {a,c} and getAdded gives {d}; duplicates collapse and result
 * order is not defined.
 */
package com.zalsania.netproxy.core.util;

import java.util.Arrays;
import java.util.HashSet;

public class ArrayComparer {

  public static Object[] getRemoved(Object[] oldArray, Object[] newArray) {
    return getMissing(oldArray, newArray);
  }

  public static Object[] getAdded(Object[] oldArray, Object[] newArray) {
    return getMissing(newArray, oldArray);
  }

  private static Object[] getMissing(Object[] fromArray, Object[] inArray) {
    HashSet<Object> missingObjects = new HashSet<Object>(Arrays.asList(fromArray));
    HashSet<Object> setOfInArray = new HashSet<Object>(Arrays.asList(inArray));
    missingObjects.removeAll(setOfInArray);

    return missingObjects.toArray();
  }
}
