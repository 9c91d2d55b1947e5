package com.zalsania.netproxy.core.util;

import com.zalsania.common.util.AbstractBean;

import java.beans.PropertyChangeListener;

/**
 * Helper to refresh property listeners on AbstractBean objects.
 * 
 */
public class ListenerHelper {

  /**
   * Refreshes the property listeners on objects which are contained in old and new array. The property
   * listener will get detached from objects which are only in old array and will get attached to objects
   * which are only in the new array. It is assumed that the listener is already attached to objects in
   * old and new list.
   * 
   * @param oldArray Array with old objects.
   * @param newArray Array with new objects.
   * @param listener Listener to refresh.
   * @param propertyName Property name where the listener is registered to.
   */
  public static void refreshListeners(Object[] oldArray, Object[] newArray, PropertyChangeListener listener, String propertyName) {
    if (listener == null) return;

    // Objects in both arrays keep their listener untouched. Because matching uses equals, a new
    // instance equal to an old one gets no listener.
    Object[] removedObjects = ArrayComparer.getRemoved(oldArray, newArray);

    Object[] addedObjects = ArrayComparer.getAdded(oldArray, newArray);

    // Remove listeners
    for (Object obj : removedObjects) {
      // Elements that are not AbstractBean, including null, are skipped.
      if (obj instanceof AbstractBean)
        ((AbstractBean) obj).removePropertyChangeListener(propertyName, listener);
    }

    // Add listeners
    for (Object obj : addedObjects) {
      if (obj instanceof AbstractBean)
        ((AbstractBean) obj).addPropertyChangeListener(propertyName, listener);
    }
  }

  /**
   * Refreshes the property listeners on objects which are contained in old and new array. The property
   * listener will get detached from objects which are only in old array and will get attached to objects
   * which are only in the new array. It is assumed that the listener is already attached to objects in
   * old and new list. All available properties on objects are candidates for the listener registration.
   * 
   * @param oldArray Array with old objects.
   * @param newArray Array with new objects.
   * @param listener Listener to refresh.
   */
  public static void refreshListeners(Object[] oldArray, Object[] newArray, PropertyChangeListener listener) {
    if (listener == null) return;

    // Null arrays throw before any listener is changed.
    Object[] removedObjects = ArrayComparer.getRemoved(oldArray, newArray);
    Object[] addedObjects = ArrayComparer.getAdded(oldArray, newArray);

    // Remove listeners
    for (Object obj : removedObjects) {
      if (obj instanceof AbstractBean)
        ((AbstractBean) obj).removePropertyChangeListener(listener);
    }

    // Add listeners
    for (Object obj : addedObjects) {
      if (obj instanceof AbstractBean)
        ((AbstractBean) obj).addPropertyChangeListener(listener);
    }
  }
}
