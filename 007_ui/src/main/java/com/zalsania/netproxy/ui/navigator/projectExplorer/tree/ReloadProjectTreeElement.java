/*
 * A childless top-level node that shows a fixed reload label, icon and tooltip for a project and
 * carries no model object.
 */
package com.zalsania.netproxy.ui.navigator.projectExplorer.tree;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.NavigatorsMessages;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Reload project element
 */
public class ReloadProjectTreeElement extends ProjectTreeElement {
	
	/**
	 * Created once when the class loads and shared by every instance; dispose does not release it.
	 */
	private static final Image image = NetProxyPlugin.getImageDescriptor("/icons/navigator/reload.png").createImage();

	public ReloadProjectTreeElement(ColumnViewer viewer, INetProxyProject project) {
		super(viewer, project);
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getLabel()
	 */
	@Override
	public String getLabel() {
		return NavigatorsMessages.RELOAD_PROJECT_ITEM_NAME;
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getImage()
	 */
	@Override
	public Image getImage() {
		return image;
	}
	
	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement#getTooltip()
	 */
	@Override
	public String getTooltip() {
		return NavigatorsMessages.RELOAD_PROJECT_ITEM_TOOLTIP;
	}

	/**
	 * Because the model object is null, inherited equals treats each reload node as equal only to
	 * itself.
	 */
	@Override
	public Object getModelObject() {
		return null;
	}
	
}
