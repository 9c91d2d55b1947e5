/*
 * Labels the nodes of the external-files port tree. Folders, files and ports get the workbench's
 * shared folder, file and generic element icons. Any ITreeElement is shown as its toString text in
 * upper case, and other objects get no image and null text.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.ITreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.PortTreeElement;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class PortTreeLabelProvider implements ILabelProvider {
	@Override
	public void addListener(ILabelProviderListener listener) {
	
	}
	
	@Override
	public void dispose() {
	
	}
	
	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Always false, so property changes never force a relabel.
		return false;
	}
	
	@Override
	public void removeListener(ILabelProviderListener listener) {
	
	}
	
	@Override
	public Image getImage(Object element) {
		if (element instanceof FolderTreeElement) {
			// Shared images belong to the workbench and are not created here, which is why dispose
			// has nothing to free.
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		} else if (element instanceof FileTreeElement) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);
		} else if (element instanceof PortTreeElement) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
		// Any element outside the three handled types gets no icon.
		return null;
	}
	
	@Override
	public String getText(Object element) {
		if (element instanceof ITreeElement) {
			// Upper-casing only affects the displayed string: a node whose toString is "boot"
			// shows as "BOOT", and the element itself is not changed.
			return element.toString().toUpperCase();
		}
		return null;
	}
}
