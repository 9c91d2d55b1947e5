package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.ui.navigator.projectExplorer.ProjectExplorerContentProvider;

import org.eclipse.jface.viewers.Viewer;

/**
 * An implementation of {@link ProjectExplorerContentProvider} that only shows an {@link OnlineProductTreeElement}
 * for the given {@link IProduct} input.
 */
public class OnlineExplorerContentProvider extends ProjectExplorerContentProvider {
	
	@Override
	public Object[] getElements(Object inputElement) {
		// Any input other than an IProduct yields null, so the viewer shows no elements.
		if (inputElement instanceof IProduct) {
			IProduct product = (IProduct)inputElement;
			// The single root element is built without a project, which is passed as null.
			disposeRootChildren();
			rootChildren = new OnlineProductTreeElement[] { new OnlineProductTreeElement(viewer, null, product) };
		
			return rootChildren;
		}
		else
			return null;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		super.inputChanged(viewer, oldInput, newInput);
		// Runs after super so root elements built for the old input are dropped when the input
		// changes.
		disposeRootChildren();
	}
	
	/**
	 * Overridden to register no project manager listener.
	 */
	@Override
	protected void addProjectManagerListener() {

	}

	/**
	 * Overridden to remove no project manager listener.
	 */
	@Override
	protected void removeProjectManagerListener() {

	}
}
