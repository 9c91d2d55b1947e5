/*
 * Category node for a user category; apart from its icon, all behaviour comes from
 * CategoryTreeElement. It can be attached under a parent node, or built directly from a viewer and
 * a project.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IFixedTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

public class UserCategoryTreeElement extends CategoryTreeElement implements IFixedTreeElement {
	
	/**
	 * Uses the same icon path as StandardCategoryTreeElement but loads its own Image, once per
	 * class.
	 */
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/object_root.gif").createImage();
	
	public UserCategoryTreeElement(ProjectTreeElement parent, ICategory category) {
		// Takes the viewer from the parent node, so the category appears in the parent's tree.
		super(parent.getViewer(), parent, category);
	}
	
	public UserCategoryTreeElement(ColumnViewer viewer, INetProxyProject project, ICategory category) {
		// For use where no parent tree node exists: the viewer and project are given directly and
		// passed to the matching CategoryTreeElement constructor.
		super(viewer, project, category);
	}
	@Override
	public Image getImage() {
		return image;
	}
}
