/*
 * Leaf tree node labelled "Vendor ID" that wraps a project's vendor ID manager. It returns the
 * manager as its model object, and also from getErrorableObject when the manager implements
 * IErrorableObject.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class VendorIdTreeElement
extends ProjectTreeElement
{
  /**
   * Loaded once and shared by all instances, and also by the vendor information node's icon path.
   */
  private static final Image    image         = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();

  private IVendorIdManager      vendorIdManager;


  public VendorIdTreeElement(ProjectTreeElement parent, IVendorIdManager vendorIdManager)
  {
    // Reuses the parent's viewer, so the child and its parent work with one viewer.
    super(parent.getViewer(), parent);
    this.vendorIdManager = vendorIdManager;
  }


  @Override
  public String getLabel()
  {
    return "Vendor ID";
  }


  @Override
  public Image getImage()
  {
    return image;
  }


  /**
   * @return the vendorIdManager
   */
  public IVendorIdManager getVendorIdManager()
  {
    return vendorIdManager;
  }


  @Override
  protected IErrorableObject getErrorableObject()
  {
    // A manager that does not implement IErrorableObject makes this return null, so the node
    // offers no errorable object.
    if (vendorIdManager instanceof IErrorableObject)
    {
      return vendorIdManager;
    } else
    {
      return null;
    }
  }

  @Override
  public Object getModelObject()
  {
    return vendorIdManager;
  }

}
