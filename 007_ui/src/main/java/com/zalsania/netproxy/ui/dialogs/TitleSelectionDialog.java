package com.zalsania.netproxy.ui.dialogs;

import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>
 * TitleSelectionDialog extends the TitleAreaDialog, so a title and a message can be displayed additionally to a selection grid. 
 * </p>
 */
public class TitleSelectionDialog extends TitleAreaDialog {
	
	// Elements of the view
	protected CheckboxTableViewer listViewer;
	
	// Input Data
	protected Object[] inputArray;
	protected ILabelProvider labelProvider;
	protected IStructuredContentProvider contentProvider;
    /**
     * Backed by the caller's array when one is given (Arrays.asList), so it has a fixed size.
     * Otherwise it is an empty ArrayList.
     */
    protected List<Object> listInitialSelection;
	protected Object[] initialSelection;
	
	// Output Data
	private Object[] result;
	
	private String title;
	private String initialMessage;
	private Image titleImage;

	public TitleSelectionDialog(Shell parentShell, 
						  	   Object[] inputArray, 
						  	   Object[] initialSelection,
						  	   IStructuredContentProvider contentProvider,
						  	   ILabelProvider labelProvider,
						  	   String title,
						  	   String message) {
		super(parentShell);
		this.inputArray = inputArray;
		this.initialSelection = initialSelection;
		this.listInitialSelection = initialSelection != null ? Arrays.asList(initialSelection) : new ArrayList<Object>();
		this.contentProvider = contentProvider;
		this.labelProvider = labelProvider;
		this.title = title;
		this.initialMessage = message;
	}
	
	@Override
	public boolean close() {
		
		if(titleImage != null) {
			titleImage.dispose();
		}
		
		return super.close();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent){
		
		// Owned by this dialog and disposed in close().
		this.titleImage = new Image(Display.getCurrent(),1,1);
		setTitleImage(this.titleImage);
		
		Composite composite = (Composite) super.createDialogArea(parent);
		// Dialog units are taken from this composite's font, which the DLU conversions in
		// addSelectionButtons and getInitialSize rely on.
		initializeDialogUnits(composite);
		
		// Set properties of the composite where the table is displayed. 
		Composite compositeTable = new Composite(composite, SWT.NONE);
		GridData gd_compositeTable = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Table hint 250 plus 12 px margins above and below gives 274, which fits within this 300.
		gd_compositeTable.heightHint = 300;
		compositeTable.setLayoutData(gd_compositeTable);
		GridLayout gl_compositeTable = new GridLayout(1, false);
		gl_compositeTable.marginHeight = 12;
		gl_compositeTable.marginWidth = 12;
		compositeTable.setLayout(gl_compositeTable);
		
		listViewer = CheckboxTableViewer.newCheckList(compositeTable, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 250;
		listViewer.getTable().setLayoutData(gridData);
		listViewer.getTable().setFont(ZalsaniaFontManager.getNormalFont());
		
		// Add selection buttons
		addSelectionButtons(composite);
		
		// Set input and selection to be active
		initializeViewer();
		// Must follow initializeViewer: setChecked only affects elements the viewer already shows,
		// and initial selections not in the input are ignored.
		checkInitialSelections();
		
		Dialog.applyDialogFont(composite);
		
		setTitle(title);
		setMessage(initialMessage);
		return composite;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}
	
	/**
	 * Add the selection buttons on the right side of the dialog.
	 *
	 * @param composite the composite where the buttons will be added to.
	 */
	protected void addSelectionButtons(Composite composite) {
		Composite buttonComposite = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		// createButton adds a column for each button, so starting at 0 puts both buttons in one
		// row with two columns.
		layout.numColumns = 0;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonComposite.setLayout(layout);
		buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false));
		Button selectButton = createButton(buttonComposite, IDialogConstants.SELECT_ALL_ID, TitleSelectionDialogMessages.SELECT_ALL, false);

		SelectionListener listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectAll();
			}
		};
		selectButton.addSelectionListener(listener);

		Button deselectButton = createButton(buttonComposite, IDialogConstants.DESELECT_ALL_ID, TitleSelectionDialogMessages.DESELECT_ALL, false);

		listener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deselectAll();
			}
		};
		deselectButton.addSelectionListener(listener);
	}
	
	/**
	 * Initialize the viewer with label provider, content provider and input.
	 */
	protected void initializeViewer() {
		listViewer.setLabelProvider(labelProvider);
		listViewer.setContentProvider(contentProvider);
		listViewer.setInput(inputArray);
	}
	
	/**
	 * Checks the initial selection.
	 */
	private void checkInitialSelections() {

		if (initialSelection == null) {
			return; // Nothing to check
		}

		for (Object elem : initialSelection) {
			listViewer.setChecked(elem, true);
		}
	}

	/**
	 * Sets the selected items to the result and closes the dialog.
	 */
	@Override
	protected void okPressed() {
		// Result holds the checked elements in content-provider order. If the provider returns
		// null, the result stays as before.
		Object[] children = contentProvider.getElements(inputArray);
		if (children != null) {
			ArrayList<Object> list = new ArrayList<Object>();
			// Check all elements to see which one is selected.
			for (int i = 0; i < children.length; ++i) {
				Object element = children[i];
				if (listViewer.getChecked(element)) {
					list.add(element);
				}
			}
			setResult(list.toArray());
		}
		super.okPressed();
	}
	
	/**
	 * The result of the selection dialog. 
	 * @param result
	 */
    private void setResult(Object[] result) {
        this.result = result;
    }

    /**
     * Null until OK is pressed, so it stays null after a cancel.
     */
    public Object[] getResult() {
        return result;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize(){
    	Point shellSize = super.getInitialSize();
    	// Width is capped at 250 horizontal dialog units; height is unchanged.
    	return new Point(Math.min(convertHorizontalDLUsToPixels(250),
    							  shellSize.x), shellSize.y);
    }

	/**
	 * Notifies that the select all button has been pressed.
	 */
	protected void selectAll() {
		listViewer.setAllChecked(true);
	}

	/**
	 * Notifies that the deselect all button has been pressed.
	 */
	protected void deselectAll() {
		listViewer.setAllChecked(false);
	}
 
}
