/*
 * Renames an object definition chosen in the project tree through an input dialog. The prompt is
 * filled with the definition's hex ID and current name, and the field starts with the current
 * name. A validator made by the injected validator factory checks the input, and the name is set
 * only on OK.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.validation.IValidatorFactory;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.validator.ObjectNameValidator;
import com.zalsania.netproxy.ui.wizards.NewObjectWizard;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * Rename the object definition (not object instance!) in a dialog box.
 *
 *
 */
public class RenameObjectHandler {
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
			@Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, IWorkbench workbench, IValidatorFactory validatorFactory)
			throws InvocationTargetException, InterruptedException {

		// The first selected element must be an ObjectDefinitionTreeElement. Anything else throws
		// ClassCastException here, and an empty selection fails on the next line.
		ObjectDefinitionTreeElement categoryElement = (ObjectDefinitionTreeElement)selection.getFirstElement();
		IObjectDefinition object = categoryElement.getDefinition();

		String initialValue = object.getName();
		// The format arguments go in order: hex ID first, then the current name.
		String inputString = String.format(UiMessages.RENAME_OBJECT_INPUT_TEXT, object.getIdAsHex(), initialValue);

		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(shell, UiMessages.RENAME_TITLE, inputString,
				object.getName(), NewObjectWizard.ObjectWizardMessages.NEW_OBJECT_PAGE_OBJECT_NAME_LABEL,
				new ObjectNameValidator(validatorFactory.createObjectDefinitionValidator()));

		if (dialog.open() == Window.OK) {
			object.setName(dialog.getValue());
		}
	}
}
