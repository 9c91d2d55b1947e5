/*
 * Renames the selected category through an input dialog prefilled with its current name. The
 * validator is built from the category's parent, so the new name is checked against that parent.
 * The name changes only when the dialog ends with OK.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.validator.CategoryNameValidator;

import java.lang.reflect.InvocationTargetException;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Rename the category in a dialog
 *
 */
public class RenameCategoryHandler {
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection)
		throws InvocationTargetException, InterruptedException {
		// The first selected element must be a CategoryTreeElement. Any other type makes this cast
		// throw ClassCastException, and an empty selection yields null, which fails on the next
		// line.
		CategoryTreeElement categoryElement = (CategoryTreeElement)selection.getFirstElement();
		ICategory category = categoryElement.getCategory();

		String initialValue = category.getName();
		String inputString = String.format(UiMessages.RENAME_CATEGORY_INPUT_TEXT, initialValue);

		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(shell, UiMessages.RENAME_CATEGORY_TITLE, inputString,
				initialValue, UiMessages.NEW_CATEGORY_LABEL, new CategoryNameValidator(category.getParent()));

		if (dialog.open() == Window.OK) {
			category.setName(dialog.getValue());
		}
	}
}
