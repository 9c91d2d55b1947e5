/*
 * Renames the model variant of a selected tree node through an input dialog. The current project's
 * application model is handed to the name validator. The variant keeps its name if the dialog is
 * closed with anything but OK.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ModelVariantTreeElement;
import com.zalsania.netproxy.ui.validator.ModelVariantNameValidator;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Rename the model variant in a dialog
 *
 *
 */
public class RenameModelVariantHandler {
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, INetProxyProjectManager projectManager)
			throws InvocationTargetException, InterruptedException {
		IApplicationModel appModel = projectManager.getProject().getAppModel();

		// No type check precedes this cast, so the first selected element must be a
		// ModelVariantTreeElement or a ClassCastException is thrown. A null element from an empty
		// selection fails at getModelVariant.
		ModelVariantTreeElement treeElement = (ModelVariantTreeElement)selection.getFirstElement();

		IModelVariant forRenaming = treeElement.getModelVariant();

		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(shell, UiMessages.RENAME_APPLICATION_DIALOG_TITLE,
				UiMessages.RENAME_APPLICATION_DIALOG_MESSAGE, forRenaming.getName(),
				UiMessages.RENAME_APPLICATION_DIALOG_LABEL, new ModelVariantNameValidator(appModel));
		// Cancelling or closing the window returns here, before setName, so nothing changes.
		if (dialog.open() != Window.OK) {
			return;
		}

		forRenaming.setName(dialog.getValue());
	}
}
