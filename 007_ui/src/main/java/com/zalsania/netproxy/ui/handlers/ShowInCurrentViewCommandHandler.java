/*
 * Shows the instance behind a selected object instance node in the current online view. A new
 * OnlineViewActionProvider is created for each call to do this.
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
 * Show in current view menu
 * 
 * 
 * 
 */
public class ShowInCurrentViewCommandHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
		throws InvocationTargetException, InterruptedException {
		Object obj = selection.getFirstElement();

		// Also true for an empty selection, whose first element is null, so nothing is shown.
		if (!(obj instanceof ObjectInstanceTreeElement)) {
			return;
		}

		OnlineViewActionProvider actionProvider = new OnlineViewActionProvider();
		actionProvider.showObjectInCurrentView(((ObjectInstanceTreeElement)obj).getInstance());
	}

}
