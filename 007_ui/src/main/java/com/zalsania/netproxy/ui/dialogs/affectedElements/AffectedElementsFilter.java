package com.zalsania.netproxy.ui.dialogs.affectedElements;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Abstract class to implement an extension to be used by
 * 
 * <code>com.zalsania.netproxy.ui.affectedElementsFilters</code> extension
 * point. One extension can filter only one kind of elements
 */
public abstract class AffectedElementsFilter {

  /**
   * Null until setModifiedObjects runs, and also null when createFilter returns null.
   */
  private ViewerFilter filter;

  /**
   * Set the underlying objects you want to filter for. Calls
   * {@link AffectedElementsFilter#createFilter(Object...)} internally. This
   * method is called by the suitable UI component which creates the dialog (eg.
   * ws handler which want to display delete impacts of the deleted element)
   * 
   * @param objects the model objects for which the filter has to work
   */
  public void setModifiedObjects(Object[] objects) {
    // Each call replaces any earlier filter. The array is passed to createFilter as given.
    this.filter = createFilter(objects);
  }

  /**
   * Executes the filter. Cooperates with
   * {@link AffectedElementsDialogViewerFilter} which calls this method and
   * asks, if the element which is in currently iterated by tree, has to be
   * selected in tree or not. It internally checks, if the element
   * is for this filter (calls
   * {@link AffectedElementsFilter#shouldUseFilterFor(Object)} for checking, if
   * the instance of {@link ViewerFilter} is created using
   * {@link AffectedElementsFilter#createFilter(Object...)}.
   * 
   * @param viewer the tree viewer
   * @param parentElement parent element of current element
   * @param element currently iterated element
   * @return true if you want to display current element in the tree
   */
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // is available only, after calling setModifiedObjects
    if (this.filter == null) {
      // Without a filter the element is hidden, and the viewer also skips its subtree.
      return false;
    }

    // Callers must check shouldUseFilterFor first, as AffectedElementsDialogViewerFilter does.
    // Otherwise this throws IllegalArgumentException.
    if (!shouldUseFilterFor(element)) {
      throw new IllegalArgumentException("The element is not for this filter!"); //$NON-NLS-1$
    } else {
      return this.filter.select(viewer, parentElement, element);
    }
  }

  /**
   * Create a filter using delete elements (for every deleted element a filter
   * is created, or the same filter for every element is used)
   * 
   * @param modifiedObjects object for which the dialog is created
   * @return you can return null object, if you have no way to create a filter
   *         (in this case, no element is selected)
   */
  protected abstract ViewerFilter createFilter(Object[] modifiedObjects);


  /**
   * Check, if this filter is for the given element
   * 
   * @param element the element to check
   * @return true if the filter is for the element
   */
  public abstract boolean shouldUseFilterFor(Object element);
}
