/*
 * Gives the project explorer its labels and icons. Text comes from a project's name or a tree
 * element's own name; icons are created once per provider instance, looked up by the interface an
 * element implements, and released in dispose, so this provider owns those images.
 */
package com.zalsania.usermanagement.ui.navigator.projectExplorer;

import com.zalsania.usermanagement.ui.WebFTPUserManagementPlugin;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeGroupRightsElement;
import com.zalsania.usermanagement.ui.navigator.projectExplorer.tree.IProjectTreeUserAccountsElement;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ProjectExplorerLabelProvider implements ILabelProvider {

	private final Map<Class<? extends IProjectTreeElement>, Image> icons;

	{
		// The images are created during construction, so the plugin must be able to resolve the
		// icon files at that point; both types use the same file but each receives its own Image,
		// and both are disposed.
		icons = new HashMap<Class<? extends IProjectTreeElement>, Image>();
		icons.put(IProjectTreeUserAccountsElement.class, createImage("/icons/device_description.gif"));
		icons.put(IProjectTreeGroupRightsElement.class, createImage("/icons/device_description.gif"));
	}

	private static ImageDescriptor getImageDescriptor(final String resource) {
		return WebFTPUserManagementPlugin.imageDescriptorFromPlugin("com.zalsania.usermanagement.ui", resource);
	}

	private static Image createImage(final String resource) {
		return getImageDescriptor(resource).createImage();
	}

	/**
	 * Listeners are ignored and isLabelProperty returns false, so the viewer is never told that a
	 * label depends on a changed property.
	 */
	public void addListener(final ILabelProviderListener listener) {
	}

	public void dispose() {
		for (Image icon : icons.values()) {
			icon.dispose();
		}
	}

	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	public void removeListener(final ILabelProviderListener listener) {
	}

	public String getText(final Object element) {
		if(element instanceof IProject) {
			return ((IProject)element).getName();
		}
		if(element instanceof IProjectTreeElement) {
			return ((IProjectTreeElement) element).getName();
		}
		// Any other element has no label.
		return null;
	}

	public Image getImage(final Object element) {
		// The first key the element is an instance of wins; HashMap iteration order is not
		// defined, and an element matching no key gets no icon.
		for(Class<?> clazz : icons.keySet()) {
			if(clazz.isInstance(element)) {
				return icons.get(clazz);
			}
		}
		return null;
	}
}
