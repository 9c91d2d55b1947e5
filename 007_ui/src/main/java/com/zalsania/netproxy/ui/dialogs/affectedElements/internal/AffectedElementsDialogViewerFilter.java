package com.zalsania.netproxy.ui.dialogs.affectedElements.internal;

import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsFilter;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Used as filter for display only affected elements on user interface
 * components (e.g. tree) to user. It works in cooperation with extensions needs
 * to be registered, which cooperate with this class.
 * 
 * @see AffectedElementsFilter
 */
public class AffectedElementsDialogViewerFilter extends ViewerFilter {

  /**
   * The array is kept as passed. Its order is the order the registry returned the extensions.
   */
  private AffectedElementsFilter[] filters;

  /**
   * Constructor for creating filter instance
   * 
   * @param filters the filters list for filtering
   */
  public AffectedElementsDialogViewerFilter(AffectedElementsFilter[] filters) {
    this.filters = filters;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // search for filter which can accept current element
    for (AffectedElementsFilter filter : filters) {
      // The first filter that claims the element decides alone, and later filters that would also
      // claim it are never consulted.
      if (filter.shouldUseFilterFor(element)) {
        return filter.select(viewer, parentElement, element);
      }
    }
    // With an empty filter array, every element is hidden.
    return false; // nothing found which can handle current element
  }
}
