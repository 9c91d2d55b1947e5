package com.zalsania.netproxy.ui.dialogs.affectedElements.internal.filters;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Viewer filter that is used for displaying deleted device models (and that is
 * passed to the filter by the AffectedElementsDialog).
 */
public class DeleteDeviceModelTreeFilter extends ViewerFilter {
  private IDeviceModel deviceModel;

  /**
   * Constructor
   * 
   * @param deviceModel device model that gets deleted
   */
  public DeleteDeviceModelTreeFilter(IDeviceModel deviceModel) {
    this.deviceModel = deviceModel;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Only the products branch can be selected. Every other element type, including
    // communicating-model elements, is hidden.
    boolean select = false;

    if (element instanceof ProductTypeInformationTreeElement ||
        element instanceof WebContentSettingsTreeElement) {
      select = true;
    }
    else if (element instanceof ProductsTreeElement) {
      // Shown only if some direct ProductTreeElement child uses the deleted device model. An empty
      // child array gives false.
      select = checkProducts((ProjectTreeElement) element);
    }
    else if (element instanceof ProductTreeElement) {
      select = checkDeviceModel((ProductTreeElement) element);
    }

    return select;
  }

  /**
   * checks if the element contains an element that has the device model
   * 
   * @param element ProjectTreeElement
   * @return true if the element contains an element that has the device model
   */
  private boolean checkProducts(ProjectTreeElement element) {
    ProjectTreeElement[] children = element.getChildren();

    for (ProjectTreeElement child : children) {
      if (child instanceof ProductTreeElement) {
        if (checkDeviceModel((ProductTreeElement) child))
          return true;
      }
    }
    return false;
  }

  /**
   * checks if the element has the device model
   * 
   * @param element ProductTreeElement
   * @return true if the element has the device model
   */
  private boolean checkDeviceModel(ProductTreeElement element) {
    // Equality uses the product's device model's equals. A product without a device model throws
    // NullPointerException here.
    return element.getProduct().getDeviceModel().equals(deviceModel);
  }
}
