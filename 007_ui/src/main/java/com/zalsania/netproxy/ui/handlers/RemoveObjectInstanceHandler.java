/*
 * Deletes a selected object instance from the model variant that is its parent in the project
 * tree. Instances that are not editable, and instances not placed under a model variant node, are
 * left alone with no message. When the affected-elements dialog is enabled, the user confirms
 * first: through a list of dependent elements if any exist, otherwise through a plain confirm box.
 * The removal then rewrites the variant's instance array.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsHelper;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.ProjectTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Deletes an object linked to an application model.
 * 
 *
 */
public class RemoveObjectInstanceHandler {

	/**
	 * Used by AffectedElementsHelper to look for elements that depend on the instance.
	 */
	@Inject
	private IExtensionRegistry registry;

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			INetProxyProjectManager projectManager) throws InvocationTargetException, InterruptedException {
		if (selection.getFirstElement() instanceof ObjectInstanceTreeElement) {
			ObjectInstanceTreeElement objectInstanceTreeElement = (ObjectInstanceTreeElement)selection
					.getFirstElement();

			IInstance instance = objectInstanceTreeElement.getInstance();
			ProjectTreeElement parent = objectInstanceTreeElement.getParent();
			IModelVariant modelVariant = null;

			// Read-only instances are skipped silently, before any dialog is shown.
			if (!instance.isEditable()) {
				return;
			}

			if (parent instanceof ModelVariantTreeElement) {
				modelVariant = ((ModelVariantTreeElement)parent).getModelVariant();
			}
			// Covers both a parent of another type and a variant node that returns null.
			if (modelVariant == null) {
				return;
			}

			if ( AffectedElementsDialog.shouldShow()) {
				if (AffectedElementsHelper.areThereAffectedElements(new Object[] { instance }, projectManager.getProject().getWorkspaceProject(), registry)) {
					String msg = String.format(UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_MESSAGE, modelVariant.getName());
					AffectedElementsDialog dialog = new AffectedElementsDialog(shell, new Object[] { instance }, msg, UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_TITLE);
					if (dialog.open() != Window.OK) {
						return;
					}
				}
				else {
					String msg = String.format(UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_MSG, modelVariant.getName());
					if (!MessageDialog.openConfirm(shell, UiMessages.DELETE_OBJECTINSTANCE_CONFIRM_TITLE, msg)) {
						return;
					}
				}
			}

			// Arrays.asList gives a fixed-size view that throws on remove, so the contents are
			// first copied into an ArrayList. remove(Object) drops only the first element equal to
			// the instance, so [a, b, c] without b becomes [a, c]. If the instance is absent, the
			// same contents are written back.
			List<IInstance> list = new ArrayList<>(Arrays.asList(modelVariant.getInstances()));
			list.remove(instance);
			modelVariant.setInstances(list.toArray(new IInstance[list.size()]));
		}
	}
}
