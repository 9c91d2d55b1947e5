/*
 * Opens the instance behind a selected object instance node in a new online explorer view. A fresh
 * OnlineViewActionProvider is made on every call and does the work.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.ui.navigator.onlineExplorer.OnlineViewActionProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Show the object in a new online explorer view command handler
 *
 *
 */
public class ShowInNewViewCommandHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
		throws InvocationTargetException, InterruptedException {
		Object obj = selection.getFirstElement();

		// Covers other node types and an empty selection, where getFirstElement returns null.
		if (!(obj instanceof ObjectInstanceTreeElement)) {
			return;
		}

		OnlineViewActionProvider actionProvider = new OnlineViewActionProvider();
		actionProvider.showObjectInNewView(((ObjectInstanceTreeElement)obj).getInstance());
	}

}
