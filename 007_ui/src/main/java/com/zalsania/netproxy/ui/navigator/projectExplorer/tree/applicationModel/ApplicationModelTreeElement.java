/*
 * Top-level "Object Model" node whose two children, the library root and the objects node, are
 * built once in the constructor from the project's library and application model.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Element for representing NetProxy's application model.
 * This element displays the application objects and the object library.
 */
public class ApplicationModelTreeElement extends ProjectTreeElement {
	
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/category.gif").createImage();

	public ApplicationModelTreeElement(ColumnViewer viewer, INetProxyProject project) {
		super(viewer, project);
		// Runs after super has set project, which initChildren reads.
		initChildren();
	}
	
	/**
	 * Initializes children
	 */
	private void initChildren() {
		// The library root goes into the children list before the objects node.
		children.add(new LibraryRootTreeElement(this, project.getLibrary()));
		children.add(new ObjectsTreeElement(this, project.getAppModel()));
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return "Object Model"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}

	/**
	 * A null model object makes this node equal only to itself.
	 */
	@Override
	public Object getModelObject() {
		return null;
	}

}
