/*
 * Shows products in a filterable single-selection list labelled by product ID and returns the
 * chosen element as the result. setElements must be called before the dialog opens, because
 * createDialogArea passes the stored array to the list. create sets the message, title and
 * empty-list text before the area is built, then focuses the list.
 */
package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import java.util.Arrays;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.AbstractElementListSelectionDialog;

public class ProductsListSelectionDialog extends AbstractElementListSelectionDialog {

	private Object[] fElements;
	
	/**
	 * ProductsListSelectionDialogMessages class implementing inner NLS mechanism.
	 */
	public static class ProductsListSelectionDialogMessages extends NLS {
		public static String PRODUCT_WINDOW_TITLE;
		public static String PRODUCT_MESSAGE;
		public static String PRODUCT_EMPTY_LIST;
		public static String PRODUCT_FILTER_MSG;
		
		static {
			LocalizationUtil.initializeMessages(ProductsListSelectionDialogMessages.class);
		}
	}

	public ProductsListSelectionDialog(Shell parent) {
		super(parent, new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IProduct)
					return ((IProduct) element).getID();
				else
					return super.getText(element);
			}
		});
	}

	/**
	 * The array is only stored here; the list receives it when createDialogArea runs, so later
	 * calls do not change an open dialog.
	 */
	public void setElements(Object[] elements) {
		fElements = elements;
	}

	@Override
	protected void computeResult() {
		// The result is a list of the selected elements, holding at most one because create turns
		// off multiple selection.
		setResult(Arrays.asList(getSelectedElements()));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);

		createMessageArea(contents);

		Text filterText = createFilterText(contents);
		filterText.setMessage(ProductsListSelectionDialogMessages.PRODUCT_FILTER_MSG);
		createFilteredList(contents);

		setListElements(fElements);
		setSelection(getInitialElementSelections().toArray());

		return contents;
	}

	@Override
	public void create() {
		setMultipleSelection(false);
		setEmptyListMessage(ProductsListSelectionDialogMessages.PRODUCT_EMPTY_LIST);
		setMessage(ProductsListSelectionDialogMessages.PRODUCT_MESSAGE);
		setTitle(ProductsListSelectionDialogMessages.PRODUCT_WINDOW_TITLE);

		// The filtered list is created during super.create, so focusing it must come after this
		// call.
		super.create();

		fFilteredList.setFocus();
	}

}
