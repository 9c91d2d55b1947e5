package com.zalsania.webbuilder.ui.handlers;

import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;
import com.zalsania.webbuilder.core.resources.IProjectTreeElement;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Command handler that removes the first selected tree element from the project's resources,
 * without asking for confirmation.
 */
public class RemoveHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			IWebBuilderProjectManager webBuilderProjectManager)
					throws InvocationTargetException, InterruptedException {

		// Check if there is a manager and a selected element.
		if (webBuilderProjectManager == null || !(selection.getFirstElement() instanceof IProjectTreeElement)) {
			return; // Nothing to do without a manager and a selected tree element.
		}
		// The instanceof check above guarantees this cast succeeds.
		IProjectTreeElement selectedElement = (IProjectTreeElement) selection.getFirstElement();

		webBuilderProjectManager.getProject().getResourcesManager().removeResource(selectedElement);
	}

}
