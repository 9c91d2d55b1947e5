package com.zalsania.netproxy.ui.wizards.exportProjectDescription;

import com.zalsania.netproxy.ui.wizards.exportProjectDescription.provider.IHTMLProvider;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class is used as ViewerFilter for the tree viewer inside the page. It filters only the displayed elements for
 * providers who can produce HTML code for the element.
 * 
 * 
 */
public class ExportProjectDescriptionViewerFilter extends ViewerFilter {

  private IHTMLProvider[] htmlProviders;

  public ExportProjectDescriptionViewerFilter() {
    super();
  }

  /**
   * Sets the html providers
   * 
   * @param moduleUIProviders
   */
  public void setHTMLProviders(IHTMLProvider[] moduleUIProviders) {
    // Must be set before the viewer applies the filter, because select iterates this array.
    this.htmlProviders = moduleUIProviders;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // The first provider that claims the element decides alone. An element that no provider claims
    // is hidden, and so is its whole subtree.
    for (IHTMLProvider provider : this.htmlProviders) {
      if (provider.shouldUseProviderForElement(element)) {
        return provider.hasHTML(element);
      }
    }
    return false;
  }

}
