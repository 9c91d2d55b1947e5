/*
 * Fixed node over an object library with two children, the user category and the standard
 * category, built in either constructor. It is either top-level, taking the project's library, or
 * nested under a parent whose viewer it shares.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel;

import com.zalsania.netproxy.core.application.library.INetProxyLibrary;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IFixedTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Root element of the object library, containing the user and the standard category.
 */
public class LibraryRootTreeElement extends ProjectTreeElement implements IFixedTreeElement {
	
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/object_root.gif").createImage();

	private INetProxyLibrary library;
	
 	public LibraryRootTreeElement(ColumnViewer viewer,
			INetProxyProject project) {
 		super(viewer, project);
 		this.library = project.getLibrary();
 		initChildren();
	}
 	
	
	public LibraryRootTreeElement(ProjectTreeElement parent, INetProxyLibrary library) {
		// Reuses the parent's viewer and project; adding this node to the parent's children is
		// left to the caller.
		super(parent.getViewer(), parent);
		this.library = library;
		initChildren();
	}
	

	/**
	 * Initializes children
	 */
	private void initChildren() {
		// The user category node comes first, then the standard one.
		children.add(new UserCategoryTreeElement(this, library.getUserCategory()));
		children.add(new StandardCategoryTreeElement(this, library.getStandardCategory()));
	}


	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return "Object Definitions"; //$NON-NLS-1$
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		
		// Equal only for the same library instance, which stays consistent with inherited hashCode
		// on that library.
		if (library == ((LibraryRootTreeElement)obj).library) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public Object getModelObject() {
		return library;
	}
}
