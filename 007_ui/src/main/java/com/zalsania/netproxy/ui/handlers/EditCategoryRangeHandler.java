/*
 * Lets the user view and change the object-id range of the selected category in a CategoryDialog.
 * It finds the lowest and highest id among the category's direct object definitions. It passes
 * that span to the dialog together with the category's current range. The license bit decides one
 * flag passed to the dialog. On OK the category's range is replaced, or cleared when either bound
 * is left empty. Cancelling changes nothing.
 */
package com.zalsania.netproxy.ui.handlers;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.ObjectIdRange;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.ui.dialogs.CategoryDialog;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class EditCategoryRangeHandler {

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell, @Named(IServiceConstants.ACTIVE_SELECTION) IStructuredSelection selection, ILicenseService licenseService)
			throws InvocationTargetException, InterruptedException {
		CategoryTreeElement categoryElement = (CategoryTreeElement)selection.getFirstElement();
		ICategory category = categoryElement.getCategory();
		// bit 0 of the license marks the basic license
		boolean isBasic = ((licenseService.getLicense() & 1) > 0);
		// The first boolean argument is false exactly when bit 0 of the license is set. The last
		// argument is always true.
		CategoryDialog dialog = new CategoryDialog(shell, UiMessages.EDIT_CATEGORY_DIG_INPUT_TITLE, UiMessages.EDIT_CATEGORY_DIG_INPUT_LABEL, null, "",null, !isBasic, true);
		ArrayList<IObjectDefinition> list = new ArrayList<>();
		// Only direct children are scanned, so definitions inside nested subcategories do not
		// affect the object span.
		for (ILibraryItem item : Arrays.asList(category.getChildren())) {
			if(item instanceof IObjectDefinition)
				list.add((IObjectDefinition) item);
		}
		// Example: direct definitions with ids 12, 5 and 30 give min 5 and max 30, so the span is
		// (5, 30). With no direct definitions both are null and no span is set.
		Long objMax = getMax(list);
		Long objMin = getMin(list);
		if(objMax != null && objMin != null) {
			dialog.setObjectRange(new ObjectIdRange(objMin, objMax));
		}
		// The current range may be null, since this handler itself stores null when a bound is
		// left empty.
		dialog.setInitialRange(category.getRange());
		int result = dialog.open();
		if (result == Dialog.OK) {
			// One missing bound clears the whole range instead of keeping the other bound.
			if(dialog.getMin() == null || dialog.getMax() == null) {
				category.setRange(null);
			} else {
				category.setRange(new ObjectIdRange(dialog.getMin(), dialog.getMax()));
			}
		}
	}
	/**
	 * Picks the definition with the largest id and returns its id boxed, or null for an empty
	 * list. Long.compare orders the ids without the overflow that subtracting them could cause.
	 */
	private Long getMax(ArrayList<IObjectDefinition> list) {
		Optional<IObjectDefinition> opt = list.stream().max(new Comparator<IObjectDefinition>() {
			
			@Override
			public int compare(IObjectDefinition o1, IObjectDefinition o2) {
				return Long.compare(o1.getId(), o2.getId());
			}
		});
		if(opt.isPresent()) {
			return opt.get().getId();
		}
		return null;
	}
	
	/**
	 * Mirrors getMax and returns the smallest id, or null when the list is empty.
	 */
	private Long getMin(ArrayList<IObjectDefinition> list) {
		Optional<IObjectDefinition> opt = list.stream().min(new Comparator<IObjectDefinition>() {
			
			@Override
			public int compare(IObjectDefinition o1, IObjectDefinition o2) {
				return Long.compare(o1.getId(), o2.getId());
			}
		});
		if(opt.isPresent()) {
			return opt.get().getId();
		}
		return null;
	}

}
