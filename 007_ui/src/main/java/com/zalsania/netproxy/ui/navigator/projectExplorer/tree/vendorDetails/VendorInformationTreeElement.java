/*
 * Leaf tree node labelled "Vendor Information" that wraps a project's vendor information. It
 * returns that object as its model and, only when it implements IErrorableObject, from
 * getErrorableObject.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class VendorInformationTreeElement
extends ProjectTreeElement
{
  /**
   * Created once at class load and shared by every instance.
   */
  private static final Image      image         = NetProxyPlugin.getImageDescriptor("/icons/navigator/default.gif").createImage();

  private IVendorInformation      vendorInformation;


  public VendorInformationTreeElement(ProjectTreeElement parent, IVendorInformation vendorInformation)
  {
    // Takes its viewer from the parent node, keeping the whole subtree on one viewer.
    super(parent.getViewer(), parent);
    this.vendorInformation = vendorInformation;
  }


  @Override
  public String getLabel()
  {
    return "Vendor Information";
  }


  /**
   * @return the vendorInformation
   */
  public IVendorInformation getVendorInformation()
  {
    return vendorInformation;
  }


  @Override
  public Image getImage()
  {
    return image;
  }


  @Override
  protected IErrorableObject getErrorableObject()
  {
    // Returns null unless the wrapped object also implements IErrorableObject.
    if (vendorInformation instanceof IErrorableObject)
    {
      return vendorInformation;
    } else
    {
      return null;
    }
  }

  @Override
  public Object getModelObject()
  {
    return vendorInformation;
  }

}
