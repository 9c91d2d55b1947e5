/*
 * Category node for a standard category; it inherits all category behaviour from
 * CategoryTreeElement and only supplies its own icon.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IFixedTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.swt.graphics.Image;

public class StandardCategoryTreeElement extends CategoryTreeElement implements IFixedTreeElement {
	
	/**
	 * Loaded once when the class loads and shared by every instance.
	 */
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/object_root.gif").createImage();
	
	public StandardCategoryTreeElement(ProjectTreeElement parent, ICategory category) {
		// The node reuses the parent's viewer, so it is shown in the same tree as its parent.
		super(parent.getViewer(), parent, category);
	}
	
	@Override
	public Image getImage() {
		return image;
	}
}
