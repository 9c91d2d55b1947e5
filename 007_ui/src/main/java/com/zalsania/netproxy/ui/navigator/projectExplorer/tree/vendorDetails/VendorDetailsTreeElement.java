/*
 * Builds the "Vendor Details" category node of a project tree from the project's vendor details.
 * Its two children are a vendor information node and a vendor ID node, each given this node as
 * parent.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.vendorDetails;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

public class VendorDetailsTreeElement
extends ProjectTreeElement
{
  /**
   * Created once when the class loads and shared by every instance of this node.
   */
  private static final Image              image         = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();

  private IVendorDetails                  vendorDetails;


  public VendorDetailsTreeElement(ColumnViewer viewer, INetProxyProject project)
  {
    super(viewer, project);
    vendorDetails = project.getVendorDetails();
    // Must run after vendorDetails is set, because initChildren reads it to build both children.
    initChildren();
  }


  private void initChildren()
  {
    children.add(new VendorInformationTreeElement(this, vendorDetails.getVendorInformation()));
    children.add(new VendorIdTreeElement(this, vendorDetails.getVendorIdManager()));
  }


  @Override
  public String getLabel()
  {
    return "Vendor Details";
  }


  @Override
  public Image getImage()
  {
    return image;
  }


  @Override
  public Object getModelObject()
  {
    return vendorDetails;
  }

}
