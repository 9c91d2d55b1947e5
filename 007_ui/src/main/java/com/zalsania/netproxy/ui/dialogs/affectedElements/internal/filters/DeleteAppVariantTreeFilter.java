package com.zalsania.netproxy.ui.dialogs.affectedElements.internal.filters;

import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.CommunicatingModelTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTConnectionTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.MQTTTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkIOConfigurationsRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.NetworkTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUAActionsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.OPCUATreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ProtocolRootTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.WebServerTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPDiagnosticConfigTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.communicatingModel.ethernetIP.EtherNetIPDiagnosticDescTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductTypeInformationTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.ProductsTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.productsModel.WebContentSettingsTreeElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Viewer filter that is used for displaying deleted application variants (and
 * that is passed to the filter by the AffectedElementsDialog).
 */
public class DeleteAppVariantTreeFilter extends ViewerFilter {
  private IModelVariant modelVariant;

  /**
   * Constructor
   * 
   * @param modelVariant app variant that gets deleted
   */
  public DeleteAppVariantTreeFilter(IModelVariant modelVariant) {
    this.modelVariant = modelVariant;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Branch order matters. An element matching an earlier instanceof test never reaches a later
    // one, even if it is also of a later type.
    boolean select = false;

    // always select these elements
    if (element instanceof NetworkTreeElement ||
        element instanceof WebServerTreeElement ||
        element instanceof OPCUATreeElement ||
        element instanceof NetworkConfigurationTreeElement ||
        element instanceof NetworkIOConfigurationsRootTreeElement ||
        element instanceof NetworkIOConfigurationTreeElement ||
        element instanceof MQTTTreeElement ||
        element instanceof OPCUAActionsTreeElement ||
        element instanceof MQTTConnectionTreeElement ||
        element instanceof EtherNetIPDiagnosticConfigTreeElement ||
        element instanceof EtherNetIPDiagnosticDescTreeElement) {
      select = true;
    }
    else if (element instanceof CommunicatingModelTreeElement) {
      // The cast assumes CommunicatingModelTreeElement is a ProjectTreeElement. It is shown only
      // if a direct ProtocolRootTreeElement child uses the variant.
      select = checkProtocols((ProjectTreeElement) element);
    }
    else if (element instanceof ProtocolRootTreeElement) {
      select = checkModelVariant((ProtocolRootTreeElement) element);
    }
    else if (element instanceof ProductTypeInformationTreeElement ||
        element instanceof WebContentSettingsTreeElement) {
      select = true;
    }
    else if (element instanceof ProductsTreeElement) {
      // Shown only if some direct ProductTreeElement child uses the variant.
      select = checkProducts((ProjectTreeElement) element);
    }
    else if (element instanceof ProductTreeElement) {
      select = checkModelVariant((ProductTreeElement) element);
    }

    // Unlisted element types stay false and are hidden together with their subtrees.
    return select;
  }

  /**
   * checks if the element contains an element that has the app variant that
   * gets deleted
   * 
   * @param element ProjectTreeElement to search
   * @return true if amy child element has the app variant that gets deleted
   */
  private boolean checkProtocols(ProjectTreeElement element) {
    // Only direct children are inspected, and children of other types are ignored. An empty array
    // gives false.
    ProjectTreeElement[] children = element.getChildren();

    for (ProjectTreeElement child : children) {
      if (child instanceof ProtocolRootTreeElement) {
        if (checkModelVariant((ProtocolRootTreeElement) child))
          return true;
      }
    }

    return false;
  }

  /**
   * checks if the element contains an element that has the app variant that
   * gets deleted
   * 
   * @param element ProjectTreeElement to search
   * @return true if any child element has the app variant that gets deleted
   */
  private boolean checkProducts(ProjectTreeElement element) {
    ProjectTreeElement[] children = element.getChildren();

    for (ProjectTreeElement child : children) {
      if (child instanceof ProductTreeElement) {
        if (checkModelVariant((ProductTreeElement) child))
          return true;
      }
    }
    return false;
  }

  /**
   * checks if the element has the app variant that gets deleted
   * 
   * @param element ProtocolRootTreeElement
   * @return true if the element has the app variant
   */
  private boolean checkModelVariant(ProtocolRootTreeElement element) {
    // getDeviceModel() and getModelVariant() must not return null, or this throws
    // NullPointerException. The overload is chosen by the argument's static type.
    return element.getDeviceModel().getModelVariant().equals(modelVariant);
  }

  /**
   * checks if the element has the app variant that gets deleted
   * 
   * @param element ProductTreeElement
   * @return true if the element has the app variant
   */
  private boolean checkModelVariant(ProductTreeElement element) {
    // The product and its device model must not be null. A null variant from the chain throws
    // rather than returning false.
    return element.getProduct().getDeviceModel().getModelVariant()
        .equals(modelVariant);
  }
}
