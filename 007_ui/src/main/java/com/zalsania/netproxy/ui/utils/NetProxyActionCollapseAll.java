/*
 * Builds toolbar contribution items for tree viewers: one collapses the whole tree and one toggles
 * the expansion of the selected nodes. Each factory wraps a JFace Action and loads either the
 * small or the 24x24 icon. When the rescaler returns a different image, that DPI-rescaled copy
 * replaces the icon, and the action gets descriptors made from those images. The action id and the
 * definition id share one string, so key bindings for that command reach the action.
 */
package com.zalsania.netproxy.ui.utils;

import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.ActionContributionItemDisposeImg;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

public class NetProxyActionCollapseAll {
	
	/**
	 * smallImage picks the small icon over the 24x24 one. The images are created right away even
	 * when treeViewer is null; the null check only makes the action do nothing when run.
	 */
	public static IContributionItem createCollapseAllTreeElements(final TreeViewer treeViewer, boolean smallImage){
		
		Action action = new Action("Collapse All") {
			public void run() {
				if(treeViewer == null){
					return;
				}
				treeViewer.collapseAll();
			}
		};
		Image image;
		if(smallImage){
			 image = NetProxyPlugin.getImageDescriptor("icons/collapse_all.gif").createImage();
				// If the rescaler returns a new image, the original is disposed so only one image
				// per icon stays allocated. When it returns the same instance, nothing is
				// disposed.
				Image rescaleimage = RescaleImageBasedOnDPI.rescaleImage(image);
				if (image != rescaleimage) {
					image.dispose();
					image = rescaleimage;
				}
		} else {
			 image = NetProxyPlugin.getImageDescriptor("icons/collapseAll_24x24.gif").createImage();
			 Image rescaleImage = RescaleImageBasedOnDPI.rescaleImage(image);
				if (image != rescaleImage) {
					image.dispose();
					image = rescaleImage;
				}
		}
		
		
		action.setImageDescriptor(ImageDescriptor.createFromImage(image));
		action.setId("com.zalsania.netproxy.ui.collapseAll");
		action.setActionDefinitionId("com.zalsania.netproxy.ui.collapseAll");
		
		
		return new ActionContributionItemDisposeImg(action);
	}
	
	/**
	 * Expands collapsed selected nodes and collapses expanded ones. For an ObjectTreeItem, each
	 * direct child is then set to the parent's new state, so expanding a collapsed object also
	 * expands its children one level down. An InstanceTreeItem is only flipped itself, and other
	 * element types are ignored.
	 */
	public static IContributionItem createToggleExpandTreeElements(final TreeViewer treeViewer, boolean smallImage){
		
		Action action = new Action("Toggle Expand") {
			public void run() {
				if(treeViewer == null){
					return;
				}
				ISelection selection = treeViewer.getSelection();
				// The cast relies on the viewer reporting a tree selection, which a TreeViewer
				// does.
				ITreeSelection treeSelection = (ITreeSelection) selection;
				List<?> elements = treeSelection.toList();
				
				for(Object nodeElement : elements){
					if(nodeElement instanceof ObjectTreeItem ){
						boolean childrenState = toggleExpand(nodeElement);
						for(TreeItem childrenNode : ((ObjectTreeItem)nodeElement).getChildren()){
							treeViewer.setExpandedState(childrenNode, childrenState);
						}
					}
					
					if(nodeElement instanceof InstanceTreeItem ){
						toggleExpand(nodeElement);
					}
				}
			}
			// Flips one node's expanded state and returns the new state, which the caller copies
			// to the children.
			private boolean  toggleExpand(Object node){
				if(treeViewer.getExpandedState(node)){
					treeViewer.setExpandedState(node, false);
					return false;
				} else{
					treeViewer.setExpandedState(node, true);
					return true;
				}
			}
		};
		
		Image image;
		Image disableImage;
		if(smallImage){
			image = NetProxyPlugin.getImageDescriptor("icons/toggle_expand.gif").createImage();
			Image rescaleimage = RescaleImageBasedOnDPI.rescaleImage(image);
			if (image != rescaleimage) {
				image.dispose();
				image = rescaleimage;
			}
			
			// A second icon is loaded and rescaled the same way for the disabled image descriptor.
			disableImage = NetProxyPlugin.getImageDescriptor("icons/toggle_expand_disable.gif").createImage();
			Image rescaleDisableImage = RescaleImageBasedOnDPI.rescaleImage(disableImage);
			if (disableImage != rescaleDisableImage) {
				disableImage.dispose();
				disableImage = rescaleDisableImage;
			}
		} else {
			
			image = NetProxyPlugin.getImageDescriptor("icons/toggle_expand_24x24.gif").createImage();
			 Image rescaleImage = RescaleImageBasedOnDPI.rescaleImage(image);
				if (image != rescaleImage) {
					image.dispose();
					image = rescaleImage;
				}
			 disableImage = NetProxyPlugin.getImageDescriptor("icons/toggle_expand_disable_24x24.gif").createImage();
			 Image rescaleDisableImage = RescaleImageBasedOnDPI.rescaleImage(disableImage);
				if (disableImage != rescaleDisableImage) {
					disableImage.dispose();
					disableImage = rescaleDisableImage;
				}
		}
		
		action.setImageDescriptor(ImageDescriptor.createFromImage(image));
		action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(disableImage));
		action.setId("com.zalsania.netproxy.ui.toggleExpand");
		action.setActionDefinitionId("com.zalsania.netproxy.ui.toggleExpand");
		
		
		
		return new ActionContributionItemDisposeImg(action);
	}

}
