/*
 * Shows the items of an element's value array in a grid of fixed-width cells, where the number of
 * columns follows the width of the table area, and writes any edits back into that same array. The
 * array is copied row by row into tblInput, which the viewer displays and the cell editors change
 * in place. transferToElementValue copies it back before each table rebuild and again on OK. The
 * header has a checkbox that puts one default value into every item, a field holding that value,
 * and a format combo. A change of format swaps the converters and the validator shared by the
 * field and the cell editors.
 */
package com.zalsania.netproxy.ui.editors.editingSupport;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueItemToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueItemConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueItemStringValidator;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.SWTResourceManager;

public class ArrayDialog extends TrayDialog {
	/**
	 * Disposed in close(), and only once the dialog has really closed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Composite tableComposite;
	private Text txtDefaultValue;
	/**
	 * Starts as the type's value and is parsed from the default field when that field loses focus
	 * or when OK is pressed with the field focused. It fills every array item when the checkbox is
	 * set.
	 */
	private Object defaulItemValue;
	private Composite mainComposite;
	private ElementValue elValue;
	private DataType<?> type;
	/**
	 * Created on the default field so text is measured in that field's font; it is disposed
	 * together with the field.
	 */
	private GC gc;
	private EditorNumberFormat selectedFormat;
	private Button chckUseDefault;
	private Group group;
	private NetProxyTableViewer tblArray;
	
	private final Color DESELECTED_CELL_COLOR = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private final Color DISABLED_CELL_COLOR = SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	/**
	 * The column count divides the available width by COLUMN_WIDTH + 4, so a 476-pixel area gives
	 * 476 / 90 = 5 columns.
	 */
	private final int COLUMN_WIDTH = 86;
	
	private EditorNumberFormat initNumericFormat;
	private Font normalFont = ZalsaniaFontManager.getNormalFont();
	/**
	 * Shared by the default field and every cell editor created afterwards; changeDisplayFormat
	 * replaces it.
	 */
	private ValidatorVerifyListener verifyListener;
	private StringToElementValueItemConverter fromStringConverter;
	private ElementValueItemToStringConverter toStringConverter;
	/**
	 * Rows of columnCount items, with null padding at the end of the last row. Each row array is
	 * the table item's data, and cell editors write into it directly.
	 */
	private Object[][] tblInput;

	/**
	 * The given format serves both as the current format and as the combo's preselection.
	 */
	public ArrayDialog(Shell shell, ElementValue elValue, DataType<?> type, EditorNumberFormat numericFormat) {
		super(shell);
		this.elValue = elValue;
		this.type = type;
		this.selectedFormat = numericFormat;
		this.initNumericFormat = numericFormat;
		this.defaulItemValue  = this.type.getValue();
	}
    
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Dialog's default dialog area uses a GridLayout, so the cast holds; its spacing and
		// margins are zeroed so the inner FormLayout sets all gaps.
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout) composite.getLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginHeight = 0;
		
		setShellStyle(SWT.PRIMARY_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.NO_TRIM);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		mainComposite = formToolkit.createComposite(composite);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		mainComposite.setLayout(new FormLayout());

		Composite compositeHeader = formToolkit.createComposite(mainComposite, SWT.NONE);
		compositeHeader.setLayout(new FormLayout());
		
		chckUseDefault = new Button(compositeHeader, SWT.CHECK);
		FormData fd_chckUseDefault = new FormData();
		fd_chckUseDefault.top = new FormAttachment(0, 5);
		fd_chckUseDefault.left = new FormAttachment(0, 20);
		chckUseDefault.setLayoutData(fd_chckUseDefault);
		// Besides enabling the default field, the redraw repaints every cell in the disabled or
		// normal colour, and canEdit reads the same checkbox.
		chckUseDefault.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//Set redraw on check
				boolean isSelected = chckUseDefault.getSelection();
				txtDefaultValue.setEnabled(isSelected);
				tblArray.getTable().redraw();
			}
		});
		formToolkit.adapt(chckUseDefault, true, true);
		chckUseDefault.setText(ArrayDialogMessages.USE_DEFAULT_VALUE);

		group = new Group(compositeHeader, SWT.NONE);
		FormData fd_group = new FormData();
		fd_group.top = new FormAttachment(0, 3);
		fd_group.left = new FormAttachment(0, 10);
		group.setLayoutData(fd_group);
		group.setBounds(10, 10, 174, 53);
		
		group.setLayout(new FormLayout());
		formToolkit.adapt(group);
		formToolkit.paintBordersFor(group);
		
		Label lblDefaultValue = new Label(group, SWT.NONE);
		FormData fd_lblDefaultValue = new FormData();
		fd_lblDefaultValue.top = new FormAttachment(0, 6);
		fd_lblDefaultValue.left = new FormAttachment(0, 5);
		lblDefaultValue.setLayoutData(fd_lblDefaultValue);
		lblDefaultValue.setBounds(10, 24, 72, 15);
		formToolkit.adapt(lblDefaultValue, true, true);
		lblDefaultValue.setText(ArrayDialogMessages.DEFAULT_VALUE);

		txtDefaultValue = new Text(group, SWT.BORDER | SWT.RIGHT);
		FormData fd_txtDefaultValue = new FormData();
		fd_txtDefaultValue.right = new FormAttachment(lblDefaultValue, 82, SWT.RIGHT);
		fd_txtDefaultValue.left = new FormAttachment(lblDefaultValue, 4, SWT.DEFAULT);
		fd_txtDefaultValue.top = new FormAttachment(0, 4);
		txtDefaultValue.setLayoutData(fd_txtDefaultValue);
		txtDefaultValue.setEnabled(false);
		txtDefaultValue.setBounds(88, 21, 76, 21);
		
		
		gc = new GC(txtDefaultValue);
		txtDefaultValue.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				gc.dispose();
			}
		});
		// setDefaultValue may shorten the displayed text, so the full value is shown while the
		// field has focus and is parsed back when focus leaves.
		txtDefaultValue.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				//Note: Since validator is enabled, the components input should always be valid
				defaulItemValue = fromStringConverter.convert(txtDefaultValue.getText());
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// Replaces any shortened text with the full value in the current format before the
				// user edits it.
				txtDefaultValue.setText((String) toStringConverter.convert(defaulItemValue));
			}
		});
		formToolkit.adapt(txtDefaultValue, true, true);
		
		HilCombo cmbDisplayMode = new HilCombo(compositeHeader, SWT.DROP_DOWN | SWT.READ_ONLY);
		cmbDisplayMode.setFont(normalFont);
		cmbDisplayMode.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		cmbDisplayMode.setBackground(ZalsaniaColorManager.getInstance().getNormalColor());
		cmbDisplayMode.setFocusColor(ZalsaniaColorManager.getInstance().getFocusedColor());
		cmbDisplayMode.setDisabledColor(ZalsaniaColorManager.getInstance().getDisabledColor());
		FormData fd_cmbDisplayMode = new FormData();
		fd_cmbDisplayMode.top = new FormAttachment(0, 24);
		fd_cmbDisplayMode.right = new FormAttachment(100, -10);
		cmbDisplayMode.setLayoutData(fd_cmbDisplayMode);
		formToolkit.paintBordersFor(cmbDisplayMode);

		Label lblValueDisplayMode = new Label(compositeHeader, SWT.NONE);
		lblValueDisplayMode.setFont(normalFont);
		FormData fd_lblValueDisplayMode = new FormData();
		fd_lblValueDisplayMode.top = new FormAttachment(cmbDisplayMode, 3, SWT.TOP);
		fd_lblValueDisplayMode.right = new FormAttachment(cmbDisplayMode, -6);
		lblValueDisplayMode.setLayoutData(fd_lblValueDisplayMode);
		lblValueDisplayMode.setBounds(209, 10, 112, 15);
		formToolkit.adapt(lblValueDisplayMode, true, true);
		lblValueDisplayMode.setText(ArrayDialogMessages.VALUE_DISPLAY_MODE);
		
		
		//Fill the combo box
		for(EditorNumberFormat format : EditorNumberFormat.values()) {
			cmbDisplayMode.add(format.toString());
		}
		// Combo entries follow EditorNumberFormat.values() order, so an enum index and a combo
		// index are the same thing.
		cmbDisplayMode.select(Arrays.asList(EditorNumberFormat.values()).indexOf(initNumericFormat));

		cmbDisplayMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				changeDisplayFormat(EditorNumberFormat.values()[cmbDisplayMode.getSelectionIndex()]);
			}
		});
		// Runs before the table exists, so the refresh step is skipped; it must come before
		// recreateTable because painting and tooltips need the converters it creates.
		changeDisplayFormat(EditorNumberFormat.values()[cmbDisplayMode.getSelectionIndex()]);

		tableComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout gl_tableComposite = new GridLayout();
		gl_tableComposite.marginWidth = 0;
		gl_tableComposite.marginHeight = 0;
		gl_tableComposite.horizontalSpacing = 0;
		tableComposite.setLayout(new FormLayout());
		FormData fd_composite = new FormData();
		
		fd_composite.top = new FormAttachment(compositeHeader, 10);
		fd_composite.left = new FormAttachment(compositeHeader, 10, SWT.LEFT);
		fd_composite.bottom = new FormAttachment(100, 0);
		fd_composite.right = new FormAttachment(100, -10);
		tableComposite.setLayoutData(fd_composite);
		
		FormData fd_compositeHeader = new FormData();
		fd_compositeHeader.left = new FormAttachment(0);
		fd_compositeHeader.right = new FormAttachment(100);
		compositeHeader.setLayoutData(fd_compositeHeader);
		
		// On this first build tblInput is still null, so the transfer inside recreateTable does
		// nothing.
		recreateTable();
		getShell().setMinimumSize(calculateSizeBasedOnDPI(new Point(476, 300)));
		// The column count is fixed when the table is built, so each resize throws the table away
		// and builds a new one. Edits survive because recreateTable first copies tblInput back
		// into the array.
		tableComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				super.controlResized(e);
				
				if(tblArray != null && !tblArray.getTable().isDisposed()) {
					tblArray.getTable().dispose();
					recreateTable();
				}
				
			}
		});
		
		return composite;
	}

	/**
	 * Calculates the dialog size based on the current screens dots per inch. 
	 * The initial dialog size is calculated to work with a 100% zoom level, i.e. a 96 dpi 
	 * screen. If the current screen is not using 100% zoom the supplied size will be scaled 
	 * to the appropriate dimensions
	 * @param point the initial size to scale
	 * @return the size adjusted to the DPI
	 */
	private Point calculateSizeBasedOnDPI(Point point) {
		double defaultDPI = 96d;
		Display display = Display.getDefault();
		// Sizes are never shrunk: at 96 DPI or below the point is returned unchanged. At 144 DPI
		// the multiplier is 1.5, so 500x400 becomes 750x600.
		if(display.getDPI().x <= defaultDPI) {
			return point;
		} else {
			double multiplier = ((double)display.getDPI().x)/defaultDPI;
			return new Point((int)(point.x *multiplier), (int)(point.y *multiplier));
		}
	}

	/**
	 * (Re)Creates the table components needed to display the array.
	 */
	private void recreateTable() {
		//Transfers the values for persistency.
		//Has to be done before the table is created as the inputData of the elementValue is refactored in this method
		transferToElementValue();

		//Create the viewer, column and layout
        tblArray = new NetProxyTableViewer(tableComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.VIRTUAL);
        tblArray.enableCellHighlighting(false);
		Table table = tblArray.getTable();
		table.setHeaderVisible(false);
		table.setLinesVisible(true);
		FormData fd_table = new FormData();
		fd_table.bottom = new FormAttachment(100);
		fd_table.top = new FormAttachment(0);
		fd_table.right = new FormAttachment(100);
		fd_table.left = new FormAttachment(0);
		tblArray.getTable().setLayoutData(fd_table);
		//Order of invocation: 1. Set EditingSupport, 2. Set Content Provider, 3. Set Label Provider
		int columnCount = 0;
		// Before the first layout the area's width is 0, so the initial dialog width is used
		// instead: 500 at 96 DPI gives 500 / 90 = 5 columns.
		if(tableComposite.getBounds().width == 0) {
			//If the element is called the first time the calculated size here is not correct
			//instead use the initial window size
			columnCount = (getInitialSize().x/(COLUMN_WIDTH + 4));
		} else {
			columnCount = (tableComposite.getBounds().width/(COLUMN_WIDTH + 4));
		}
		// Columns are also capped by the array length, so a 3-item array gets only 3 columns even
		// when more would fit.
		for(int i=0;i<columnCount && i<elValue.getValue().length;i++) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(tblArray, SWT.NONE);
			// Each column's editing support knows its own index into the row arrays.
			tableViewerColumn.setEditingSupport(new ItemEditingSupport(tblArray, i));
			TableColumn tblclmn = tableViewerColumn.getColumn();
			tblclmn.setWidth(COLUMN_WIDTH);
			tblclmn.setResizable(false);
		}
		
		// Each Object[] row of tblInput becomes one table item whose data is that row.
		tblArray.setContentProvider(new ArrayContentProvider());
		table.setToolTipText("");
		tblArray.setLabelProvider(new OwnerDrawLabelProvider() {
			
			@Override
			protected void measure(Event event, Object element) {
			      // Each row is two text lines tall: a small index label on top and the value
			      // below it.
			      Point textSize = event.gc.textExtent("Aa");   //$NON-NLS-1$
			      event.width = tblArray.getTable().getColumn(event.index).getWidth();
			      event.height = textSize.y + textSize.y;
			}

			@Override
			protected void paint(Event event, Object element) {
				// The owner-draw event gives no cell, so it is looked up at a point just inside
				// the event's top-left corner.
				ViewerCell cell = tblArray.getCell(new Point(event.x + 1, event.y + 1));
				
				if(cell == null) {
					return;
				}
				
				// Converts the cell back to its array position: row 2, column 3 of a 5-column
				// table is item 2 * 5 + 3 = 13.
				int rowIndex = Arrays.asList(tblArray.getTable().getItems()).indexOf(cell.getItem());
				int colIndex = cell.getColumnIndex();
				int itemIndex = (rowIndex * tblArray.getTable().getColumnCount()) + colIndex;

				
				//TODO: Improve Performance
				if(tblInput[rowIndex][colIndex] == null) {
					// Null cells are the padding in the last row, so nothing is drawn there.
					return;
				}
				
				
				Font defaultFont = event.gc.getFont();
				if(chckUseDefault.getSelection()) {
					event.gc.setBackground(DISABLED_CELL_COLOR);
				} else {
					event.gc.setBackground(DESELECTED_CELL_COLOR);
				}
				event.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
				event.gc.setFont(SWTResourceManager.getFont("Segoe UI", 5, 0));
				// Draws the item index in a small grey font in the top-left corner, shifted 2
				// pixels right in every column except the first.
				event.gc.drawText(String.valueOf(itemIndex), event.x + (colIndex==0?0:2), event.y, true);
				Point firstLine = event.gc.textExtent(String.valueOf(itemIndex));
				event.gc.setFont(defaultFont);
				event.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));

				// The value text uses the current format's converter, so a format change followed
				// by a refresh redraws every cell in the new format.
				String text = (String) toStringConverter.convert(tblInput[rowIndex][colIndex]);

				Point textPoint = event.gc.textExtent(text);
				// Adds 4 pixels of right padding to the measured width.
				textPoint.x += 4;
				
				int secondLineX = 0;
				// Right-aligns the value: with an 86-pixel cell and a 44-pixel text the value
				// starts 42 pixels in. Text wider than the cell starts at the left edge instead.
				if(cell.getBounds().width - textPoint.x < 0) {
					secondLineX = event.x;
				} else {
					secondLineX = event.x + (cell.getBounds().width - textPoint.x);
				}
				
				event.gc.drawText(text, secondLineX + (colIndex==0?0:2), event.y + firstLine.y + 2, true);
				// Paints a 2-pixel strip at the cell's right edge, beside the value line, in the
				// background colour chosen above.
				event.gc.fillRectangle(event.x + (cell.getBounds().width - 2), event.y + firstLine.y + 2, 2, textPoint.y);
			}
			
			@Override
			public String getToolTipText(Object element) {
				// The element passed in is a whole row, so the cell under the mouse is found from
				// the cursor position instead.
				if(Display.getCurrent().getFocusControl() == null) {
					//If the widget is not currently in focus, getCursorLocation will return coordinates from other widgets
					//which would result in strange behaviour
					return "";
				}
				Point cursorLocation = Display.getCurrent().getCursorLocation();
				Point relativeCursorLocation = tblArray.getTable().toControl(cursorLocation);
				ViewerCell cell = tblArray.getCell(relativeCursorLocation);
				
				if(cell == null) {
					return "";
				}
				int rowIndex = Arrays.asList(tblArray.getTable().getItems()).indexOf(cell.getItem());
				int colIndex = cell.getColumnIndex();
				if(tblInput[rowIndex][colIndex] == null) {
					return "";
				}
				return (String) toStringConverter.convert(tblInput[rowIndex][colIndex]);
			}
		});
		// Clearing the selection on every click, together with the EraseItem handling below, keeps
		// rows from showing a selection highlight.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				tblArray.getTable().deselectAll();
			}
		});
		
		//Paints the cell backgrounds
		table.addListener(SWT.EraseItem, new Listener() {
			// The column is taken from the event's index.
			@Override
			public void handleEvent(Event event) {
				//Prevent SWT default selection and hot styling
				event.detail &= ~SWT.SELECTED;
				event.detail &= ~SWT.HOT;
				GC gc = event.gc;
				TableItem item = (TableItem) event.item;
				// The item data is the row array set by the content provider; event.index selects
				// the column.
				Object[] data = (Object[]) item.getData();
				
				//Set the background color according to if its selectable
				if(data != null) {
					// Only cells that hold an array item get the disabled or white background;
					// padding cells are filled with whatever background the GC already has.
					if(data[event.index] != null) {
						if (chckUseDefault.getSelection()) {
							gc.setBackground(DISABLED_CELL_COLOR);
						} else {
							gc.setBackground(DESELECTED_CELL_COLOR);
						}
					}
				}
				gc.fillRectangle(event.x, event.y, event.width, event.height);
			}
		});
		
		// Uses the table's actual column count, which may be capped by the array length, so the
		// row width matches the columns.
		tblInput = createTableInput(tblArray.getTable().getColumnCount());
		tblArray.setInput(tblInput);
		// Without this the label provider's getToolTipText is never consulted.
		ColumnViewerToolTipSupport.enableFor(tblArray);
		table.deselectAll();
	}

	/**
	 * Creates the table input for the tableViewer using the initial elementValue.
	 * 
	 * @param columnCount the number of columns
	 * @return the array values arranged in rows of columnCount items
	 */
	private Object[][] createTableInput(int columnCount) {
		// An empty array gives zero rows.
		if(elValue.getValue().length == 0) {
			return new Object[0][columnCount];
		}
		// Rounds up to whole rows: 11 items in 5 columns gives (10 / 5) + 1 = 3 rows, the last
		// holding one item and four nulls.
		int rowCount = ((elValue.getValue().length-1) / (columnCount)) + 1;
		Object[][] tableInput = new Object[rowCount][columnCount];
		
		int row =0, col = 0;
		for (Object item : elValue.getValue()) {
			// Items are laid out row by row, left to right.
			tableInput[row][col] = item;
			col++;
			if(col >= columnCount) {
				col = 0;
				row++;
			}
		}
		return tableInput;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Sets the default value and cuts of the text with ellipsis if necessary.
	 * @param defaultValue the string containing the value
	 */
	private void setDefaultValue(String defaultValue) {
		// Measured with the GC created on the default field, so the width is compared in that
		// field's font.
		Point size = gc.textExtent(defaultValue);
		// Text wider than the field is shown as at most its first ten characters followed by an
		// ellipsis; focusGained restores the full text.
		if(size.x > txtDefaultValue.getSize().x) {
			//Shorten the value right aligned String
			txtDefaultValue.setText(defaultValue.substring(0, Math.min(10, defaultValue.length())) + "..."); //$NON-NLS-1$
		} else {
			txtDefaultValue.setText(defaultValue);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ArrayDialogMessages.ARRAY_INPUT);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return calculateSizeBasedOnDPI(new Point(500, 400));
	}

	/**
	 * Changes the number format used to display the elements values.
	 * Also refactors the components, so that the user can only enter values in the desired format
	 * 
	 * @param selectedFormat the number format to be used
	 */
	private void changeDisplayFormat(EditorNumberFormat selectedFormat) {
		this.selectedFormat = selectedFormat;
		toStringConverter = new ElementValueItemToStringConverter(this.selectedFormat);
		fromStringConverter = new StringToElementValueItemConverter(type, this.selectedFormat);
		
		// Removing the old listener leaves only the validator for the new format active on the
		// default field.
		if(this.verifyListener != null) {
			txtDefaultValue.removeVerifyListener(verifyListener);
		}
		this.verifyListener = new ValidatorVerifyListener(new ElementValueItemStringValidator(type, this.selectedFormat));
		// Cell editors pick up the current listener when they are created, so cells edited later
		// follow the new format.
		txtDefaultValue.addVerifyListener(this.verifyListener);
		// Redisplays the stored default value in the new format, possibly shortened.
		setDefaultValue((String) toStringConverter.convert(defaulItemValue));
		
		// During createDialogArea the table does not exist yet; afterwards the refresh repaints
		// every cell with the new converter.
		if(tblArray != null && !tblArray.getTable().isDisposed()) {
			tblArray.refresh();
		}
	}

	/**
	 * Get the initial location of the dialog.
	 */
	@Override
	protected Point getInitialLocation(Point initialSize) {
		Rectangle shellBounds = getShell().getBounds();
		Point p = new Point(shellBounds.x + (shellBounds.width - initialSize.x)/2,
				shellBounds.y + (shellBounds.height - initialSize.y)/2);
		return super.getInitialLocation(p);
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 * Adapted to only create the OK and CANCEL Button
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter in a field triggers okPressed.
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * EditingSupport used to provide the cellEditor.
	 * Only operates on an object array.
	 *
	 */
	private class ItemEditingSupport extends EditingSupport {
		/**
		 * The index of this column within each row array.
		 */
		private int colIndex;
		
		public ItemEditingSupport(ColumnViewer viewer, int colIndex) {
			super(viewer);
			this.colIndex = colIndex;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// A new editor is built for each edit, so it gets whichever verify listener is
			// current.
			NetProxyTextCellEditor cellEditor = new NetProxyTextCellEditor(tblArray.getTable());
			((Text) cellEditor.getControl()).addVerifyListener(verifyListener);
			return cellEditor;
		}

		@Override
		protected boolean canEdit(Object element) {
			// Cells are read-only while the default-value checkbox is set.
			return !chckUseDefault.getSelection();
		}

		@Override
		protected Object getValue(Object element) {
			Object[] row = (Object[]) element;
			// The editor works on strings, so the item is converted with the current format.
			return toStringConverter.convert(row[colIndex]);
		}

		@Override
		protected void setValue(Object element, Object value) {
			Object[] row = (Object[]) element;
			// Writes into the row array, which is the same array held in tblInput, so
			// transferToElementValue later sees the edit.
			row[colIndex] = fromStringConverter.convert(value);
			// Repaints the edited row.
			tblArray.update(element, null);
		}
	}


	/**
	 * Transfers the table values into the element value before closing the dialog.
	 */
	@Override
	protected void okPressed() {
		// The default field keeps focus when Enter triggers OK, so its text is read here.
		if(txtDefaultValue.isFocusControl()) {
			defaulItemValue = fromStringConverter.convert(txtDefaultValue.getText());
		}
		// Runs before super.okPressed closes the dialog, because the transfer still reads the
		// checkbox and the table.
		transferToElementValue();
		super.okPressed();
	}

	@Override
	public boolean close() {
		// The toolkit stays alive if closing was vetoed, since the dialog's widgets still use it.
		boolean closed = super.close();
		if(closed) {
			formToolkit.dispose();
		}
		return closed;
	}

	/**
	 * Transfers the values which are displayed in the table into the elementValue objects array.
	 */
	private void transferToElementValue() {
		// Nothing has been displayed before the first table build, so the array is left as it is.
		if(tblInput == null) {
			return;
		}
		// With the checkbox set and the table still live (on OK), every element receives
		// defaulItemValue and table edits are not copied.
		if(chckUseDefault.getSelection() && !tblArray.getTable().isDisposed()) {
			for (int i = 0; i < elValue.getValue().length; i++) {
				elValue.getValue()[i] = defaulItemValue;
			}
			return;
		}
		
		// Copies the values back into the element's array in place, in the same row-major order:
		// with 5 columns, item 7 comes from row 1, column 2.
		Object[] items = elValue.getValue();
		int row = 0, col = 0;
		for (int i =0; i< items.length; i++) {
			items[i] = tblInput[row][col];
			
			col++;
			if(col >= tblInput[row].length) {
				col = 0;
				row++;
			}
		}
	}	
}
