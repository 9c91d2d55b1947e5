package com.zalsania.netproxynetX51.solutiontemplate.navigator;

import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ReloadProjectTreeElement;
import com.zalsania.netproxynetX51.solutiontemplate.NetProxySolutionTemplatePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * The SolutionTemplateOpenAction resets the project when a reload project element is opened.
 * 
 */
public class SolutionTemplateOpenAction extends Action {

	private ISelectionProvider selectionProvider;
	

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void run() {
		super.run();
		// Needs setSelectionProvider to have been called first, and the selection must be an
		// IStructuredSelection or the cast fails.
		for (Object elem : ((IStructuredSelection) selectionProvider.getSelection()).toArray()) {
			if (elem instanceof ReloadProjectTreeElement) {
				// The reset runs once for each selected reload element; other selected elements
				// are ignored.
				NetProxySolutionTemplatePlugin.getDefault().getReloadProjectUtil().resetProject();
			}
		}
	}

	/**
	 * Set a selection provider. <br>
	 * Selection provider is used to get the selected elements.
	 * 
	 * @param aProvider the selection provider.
	 */
	public void setSelectionProvider(ISelectionProvider aProvider) {
		selectionProvider = aProvider;
	}
}
