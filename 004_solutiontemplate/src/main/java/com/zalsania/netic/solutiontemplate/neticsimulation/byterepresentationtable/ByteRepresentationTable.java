/*
 * Displays a flat list of SimulationByteElement bytes as a grid of eight byte columns, lets the
 * user pick a starting cell, and edits up to seven consecutive bytes in the bottom text boxes.
 * setInput fills elementMatrix in row-major order, and every other method reads that matrix. Mouse
 * clicks, the arrow links and the offset boxes all go through markElements, which binds each edit
 * box to a CellLocation in the boxes map. Editing a bound box writes the byte back into the matrix
 * and reports the edited element to the registered IByteChangedListeners. External calls such as
 * setElement, setBytes and setActiveBytes change byte values or active flags, refresh the box
 * texts and can scroll the table.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.byterepresentationtable;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationByteElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Interactive table-view, that allows you to change the data sent to NetIC by changing the values in the edit fields.
 * It displays the byte values of NetICs input data in a table with 8 columns.
 * When a cell is clicked, the bytes starting at that cell are marked
 * and their data is then loaded into the seven bottom middle textboxes.
 */
public class ByteRepresentationTable extends Composite
{
	/* The instance which is used to create different SWT objects */
	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent()); 
	
	/* The number of columns that the table-view has */
	private final int COLUMN_COUNT = 8;
	
	/* The matrix that holds all the byte-data of input values */
	private SimulationByteElement[][] elementMatrix;
	
	/* Maps from the textbox, to the cell-location of the box in the table.
	 * Which byteElementData the boxed is bound to can be found with:
	 * elementMatrix[boxes.get(box).rowIndex][boxes.get(box).columnIndex] */
	private Map<Text, CellLocation> boxes = new LinkedHashMap<Text, CellLocation>();
	
	/**
	 * The seven edit boxes are put into the LinkedHashMap boxes in this order, so txtByte0 always
	 * holds the starting cell and each later box holds the next byte.
	 */
	private Text txtByte0;
	private Text txtByte1;
	private Text txtByte2;
	private Text txtByte3;
	private Text txtByte4;
	private Text txtByte5;
	private Text txtByte6;
	/**
	 * The left box shows the flat offset of the first marked byte and the right box shows that
	 * offset plus six; typing a number into either one moves the marking.
	 */
	private Text txtLeftOffset;
	private Text txtRightOffset;
	
	/**
	 * The viewer has a narrow leading column before the eight byte columns, so a viewer column
	 * index is one higher than the matching matrix column.
	 */
	private TableViewer tableViewer;
	private Table table;
	
	/* The element that is currently hovered */
	private SimulationElement lastHoveredElement;
	
	/* Remembers if the table should automatically scroll to the inspected elements */
	private boolean isAutoScrollOn = true;
	
	/**
	 * Each listener here is called by changeByte whenever a bound edit box commits a byte.
	 */
	private List<IByteChangedListener> byteChangedListeners = new ArrayList<IByteChangedListener>();
	/**
	 * The boxes and the table share one font.
	 */
	private Font font = SWTResourceManager.getFont("Arial regular", 9, SWT.NORMAL);
	private ImageHyperlink imghprlnkLeft;
	private ImageHyperlink imghprlnkRight;
	private Label lblTitle;

	
	/**
	 *  Create the composite.
	 *  @param parent the parent of this composite
	 */
	public ByteRepresentationTable(Composite parent)
	{
		super(parent, SWT.NONE);
		// FormLayout lets the bottom widgets attach to each other and the table fill the space
		// above them.
		setLayout(new FormLayout());
		// The toolkit is created for each instance, so it is disposed together with this
		// composite.
		addListener(SWT.Dispose, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				toolkit.dispose();
			}
		});
		
				
		/** Bottom Left Offset Display */
		
		txtLeftOffset = new Text(this, SWT.BORDER);
		// On focus loss the typed offset is applied, but only for digit-only text and only once a
		// non-empty matrix exists, because setOffset reads elementMatrix[0].
		txtLeftOffset.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				super.focusLost(e);
				String offsetText = txtLeftOffset.getText();
				if (offsetText.isEmpty() || !offsetText.matches("^[0-9]+$")) return;
				try
				{
					// A digit string beyond the int range, such as eleven nines, throws
					// NumberFormatException here; the catch drops it and the marking stays as it
					// was.
					int offset = Integer.parseInt(offsetText);
					if (elementMatrix == null || elementMatrix.length == 0) return;
					setOffset(offset);
				}
				catch (NumberFormatException e1) { }
			}
		});
		// Enter moves focus to the table, which makes this box lose focus and so runs the
		// focusLost handler that applies the offset.
		txtLeftOffset.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e)
			{
				if (e.keyCode == SWT.CR)
				{
					table.setFocus();
				}
			}
		});
		txtLeftOffset.setFont(font);
		FormData fd_txtLeftOffset = new FormData();
		fd_txtLeftOffset.left = new FormAttachment(0, 16);
		fd_txtLeftOffset.height = 12;
		fd_txtLeftOffset.width = 21;
		fd_txtLeftOffset.bottom = new FormAttachment(100, 0);
		txtLeftOffset.setLayoutData(fd_txtLeftOffset);
		toolkit.adapt(txtLeftOffset, true, true);
		
		
		/** Bottom Left Arrow */
		
		imghprlnkLeft = toolkit.createImageHyperlink(this, SWT.NONE);
		imghprlnkLeft.setActiveImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/arrow_left_green.png"));
		imghprlnkLeft.setHoverImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/arrow_left_green.png"));
		imghprlnkLeft.setImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/arrow_left.png"));
		FormData fd_imghprlnkLeft = new FormData();
		fd_imghprlnkLeft.left = new FormAttachment(0, 30);
		fd_imghprlnkLeft.bottom = new FormAttachment(txtLeftOffset);
		imghprlnkLeft.setLayoutData(fd_imghprlnkLeft);
		toolkit.paintBordersFor(imghprlnkLeft);
		
		/** Bottom Middle Seven Textboxes */
		
		txtByte0 = new Text(this, SWT.BORDER);
		txtByte0.setFont(font);
		FormData fd_txtByte0 = new FormData();
		// Each byte box is 30 pixels wide and sits right of the one before it, 14 pixels above the
		// bottom edge, forming one row from the left arrow to the right arrow.
		fd_txtByte0.left = new FormAttachment(imghprlnkLeft);
		fd_txtByte0.right = new FormAttachment(imghprlnkLeft, 30, SWT.RIGHT);
		fd_txtByte0.bottom = new FormAttachment(100, -14);
		txtByte0.setLayoutData(fd_txtByte0);
		toolkit.adapt(txtByte0, true, true);
		// A null location means the box is not bound to a cell yet; markElements fills these
		// values later.
		boxes.put(txtByte0, null);
		setupTextFieldListeners(txtByte0);
		
		txtByte1 = new Text(this, SWT.BORDER);
		txtByte1.setFont(font);
		FormData fd_txtByte1 = new FormData();
		fd_txtByte1.left = new FormAttachment(txtByte0);
		fd_txtByte1.right = new FormAttachment(txtByte0, 30, SWT.RIGHT);
		fd_txtByte1.bottom = new FormAttachment(100, -14);
		txtByte1.setLayoutData(fd_txtByte1);
		toolkit.adapt(txtByte1, true, true);
		
		boxes.put(txtByte1, null);
		setupTextFieldListeners(txtByte1);

		txtByte2 = new Text(this, SWT.BORDER);
		txtByte2.setFont(font);
		FormData fd_txtByte2 = new FormData();
		fd_txtByte2.right = new FormAttachment(txtByte1, 30, SWT.RIGHT);
		fd_txtByte2.bottom = new FormAttachment(100, -14);
		fd_txtByte2.left = new FormAttachment(txtByte1);
		txtByte2.setLayoutData(fd_txtByte2);
		toolkit.adapt(txtByte2, true, true);
		
		boxes.put(txtByte2, null);
		setupTextFieldListeners(txtByte2);
		
		txtByte3 = new Text(this, SWT.BORDER);
		txtByte3.setFont(font);
		FormData fd_txtByte3 = new FormData();
		fd_txtByte3.right = new FormAttachment(txtByte2, 30, SWT.RIGHT);
		fd_txtByte3.bottom = new FormAttachment(100, -14);
		fd_txtByte3.left = new FormAttachment(txtByte2);
		txtByte3.setLayoutData(fd_txtByte3);
		toolkit.adapt(txtByte3, true, true);
		
		boxes.put(txtByte3, null);
		setupTextFieldListeners(txtByte3);
		
		txtByte4 = new Text(this, SWT.BORDER);
		txtByte4.setFont(font);
		FormData fd_txtByte4 = new FormData();
		fd_txtByte4.right = new FormAttachment(txtByte3, 30, SWT.RIGHT);
		fd_txtByte4.bottom = new FormAttachment(100, -14);
		fd_txtByte4.left = new FormAttachment(txtByte3);
		txtByte4.setLayoutData(fd_txtByte4);
		toolkit.adapt(txtByte4, true, true);
		
		boxes.put(txtByte4, null);
		setupTextFieldListeners(txtByte4);
		
		txtByte5 = new Text(this, SWT.BORDER);
		txtByte5.setFont(font);
		FormData fd_txtByte5 = new FormData();
		fd_txtByte5.right = new FormAttachment(txtByte4, 30, SWT.RIGHT);
		fd_txtByte5.bottom = new FormAttachment(100, -14);
		fd_txtByte5.left = new FormAttachment(txtByte4);
		txtByte5.setLayoutData(fd_txtByte5);
		toolkit.adapt(txtByte5, true, true);
		
		boxes.put(txtByte5, null);
		setupTextFieldListeners(txtByte5);
		
		txtByte6 = new Text(this, SWT.BORDER);
		txtByte6.setFont(font);
		FormData fd_txtByte6 = new FormData();
		fd_txtByte6.right = new FormAttachment(txtByte5, 30, SWT.RIGHT);
		fd_txtByte6.bottom = new FormAttachment(100, -14);
		fd_txtByte6.left = new FormAttachment(txtByte5);
		txtByte6.setLayoutData(fd_txtByte6);
		toolkit.adapt(txtByte6, true, true);
		
		boxes.put(txtByte6, null);
		setupTextFieldListeners(txtByte6);
		
		
		/** Bottom Right Offset Display */
		
		txtRightOffset = new Text(this, SWT.BORDER);
		txtRightOffset.setFont(font);
		txtRightOffset.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e)
			{
				if (e.keyCode == SWT.CR)
				{
					table.setFocus();
				}
			}
		});
		txtRightOffset.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				super.focusLost(e);
				String offsetText = txtRightOffset.getText();
				if (offsetText.isEmpty() || !offsetText.matches("[0-9]+")) return;
				try
				{
					int offset = Integer.parseInt(offsetText);
					if (elementMatrix == null || elementMatrix.length == 0) return;
					// The right box shows the last of the seven bytes, so six is subtracted to
					// find the start. Typing 20 marks offsets 14 to 20, and typing 3 gives -3,
					// which setOffset clamps to 0.
					offset -= 6;
					setOffset(offset);
				}
				catch (NumberFormatException e1) { }
			}
		});
		FormData fd_txtRightOffset = new FormData();
		// The right offset box overlaps the last byte box by one pixel and sits below the right
		// arrow.
		fd_txtRightOffset.left = new FormAttachment(txtByte6, -1);
		fd_txtRightOffset.bottom = new FormAttachment(100, 0);
		fd_txtRightOffset.height = 12;
		fd_txtRightOffset.width = 21;
		txtRightOffset.setLayoutData(fd_txtRightOffset);
		toolkit.adapt(txtRightOffset, true, true);
		
		
		/** Bottom Right Arrow */
		
		imghprlnkRight = toolkit.createImageHyperlink(this, SWT.NONE);
		imghprlnkRight.setActiveImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/arrow_right_green.png"));
		imghprlnkRight.setHoverImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/arrow_right_green.png"));
		imghprlnkRight.setImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/arrow_right.png"));
		FormData fd_imghprlnkRight = new FormData();
		fd_imghprlnkRight.left = new FormAttachment(txtByte6);
		fd_imghprlnkRight.bottom = new FormAttachment(txtRightOffset);
		imghprlnkRight.setLayoutData(fd_imghprlnkRight);
		toolkit.paintBordersFor(imghprlnkRight);
		
		
		/** Top Label */
		
		lblTitle = new Label(this, SWT.CENTER);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.right = new FormAttachment(60);
		fd_lblNewLabel.left = new FormAttachment(40);
		lblTitle.setLayoutData(fd_lblNewLabel);
		toolkit.adapt(lblTitle, true, true);
		// This text is shown until setTitle replaces it.
		lblTitle.setText("New Label");
		
		
		/** The Actual Byte-Representation Table */
		
		tableViewer = new NetProxyTableViewer(this, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		table = tableViewer.getTable();
		table.setTouchEnabled(true);
		// When the pointer leaves the table, the hover flag of the last hovered element is cleared
		// and the table is redrawn without it.
		table.addMouseTrackListener(new MouseTrackAdapter()
		{	
			@Override
			public void mouseExit(MouseEvent e)
			{
				if (lastHoveredElement != null)
					lastHoveredElement.setHovered(false);
				tableViewer.refresh();
			}
		});
		// The previous hover is cleared before processMouseEvent sets the new one. A move with a
		// button or modifier held sets stateMask, so dragging also moves the marking.
		table.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e)
			{	
				if (lastHoveredElement != null)
					lastHoveredElement.setHovered(false);
				processMouseEvent(e);
			}
		});
		table.setFont(font);
		table.setLinesVisible(true);
		FormData fd_tblInput = new FormData();
		// The table stretches across the full width, between the title label and the row of byte
		// boxes.
		fd_tblInput.top = new FormAttachment(lblTitle);
		fd_tblInput.bottom = new FormAttachment(txtByte0, -4);
		fd_tblInput.left = new FormAttachment(0);
		fd_tblInput.right = new FormAttachment(100);
		table.setLayoutData(fd_tblInput);
		toolkit.paintBordersFor(table);
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		table.deselectAll();
		// mouseDown always carries a button number, so a click both hovers and marks the cells
		// from the clicked byte onward.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				super.mouseDown(e);
				
				processMouseEvent(e);
			}
		});
		// The SELECTED and HOT bits are cleared so the native selection and hover highlight is not
		// drawn. The cell is filled with the item's own background, which makes the label
		// provider's colours the only visible highlighting.
		table.addListener(SWT.EraseItem, new Listener()
        {
			@Override
			public void handleEvent(Event event)
            {
				event.detail &= ~SWT.SELECTED;
				event.detail &= ~SWT.HOT;
				GC gc = event.gc;
                TableItem item = (TableItem) event.item;
                gc.setBackground(item.getBackground(event.index));
                gc.fillRectangle(event.x, event.y, event.width, event.height);
            }
        });
		
		
		/*Set up the collumns of the table */
		
		TableViewerColumn viewerClmnFirst = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn column = viewerClmnFirst.getColumn();
		column.setWidth(30);
		createColumns(tableViewer, COLUMN_COUNT);
		
		
		/* Set the content- and label-providers of the table */
		
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setLabelProvider(new ByteRepresentationTableLabelProvider(tableViewer));

		
		// Moves the start of the marking one byte back. From column 0 it wraps to column 7 of the
		// previous row; at row 0, column 0 it stays put. When no box is bound yet it marks cell
		// 0,0.
		imghprlnkLeft.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(final HyperlinkEvent e)
			{
			    int colIndex = 0;
			    int rowIndex = 0;
			    // The first value of the LinkedHashMap belongs to txtByte0, which holds the
			    // current starting cell.
			    if (boxes.values().toArray()[0] != null)
			    {	
			    	colIndex = ((CellLocation) boxes.values().toArray()[0]).columnIndex;
			    	rowIndex = ((CellLocation) boxes.values().toArray()[0]).rowIndex;
			    	if (colIndex == 0)
			    	{
			    		if (rowIndex > 0)
			    		{
			    			rowIndex--;
			    			colIndex = 7;
			    		}
			    	}
			    	else
			    		colIndex--;
			    }
			    markElements(colIndex, rowIndex);
			    tableViewer.refresh();
			}
		});
		// Moves the start one byte forward, wrapping from column 7 to column 0 of the next row and
		// staying put at the end of the last row. If the target cell is an empty cell of a partial
		// last row, markElements leaves the marking unchanged.
		imghprlnkRight.addHyperlinkListener(new HyperlinkAdapter()
		{
			public void linkActivated(final HyperlinkEvent e)
			{
			    int colIndex = 0;
			    int rowIndex = 0;
			    if (boxes.values().toArray()[0] != null)
			    {	
			    	colIndex = ((CellLocation) boxes.values().toArray()[0]).columnIndex;
			    	rowIndex = ((CellLocation) boxes.values().toArray()[0]).rowIndex;
			    	if (colIndex == 7)
			    	{
			    		if (rowIndex != elementMatrix.length - 1)
			    		{
			    			rowIndex++;
			    			colIndex = 0;
			    		}
			    	}
			    	else
			    		colIndex++;
			    }
			    markElements(colIndex, rowIndex);
			    tableViewer.refresh();			
			}
		});
	}
	
	/**
	 * Helper method to setup the listeners of an edit field.
	 * @param text the edit field
	 */
	private void setupTextFieldListeners(Text text)
	{
		// Enter commits the box text to its bound byte. It notifies the listeners even if the
		// value is unchanged, unlike the focusLost path.
		text.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				if (e.keyCode == SWT.CR)
				{
					Text text = (Text)e.widget;
					// An empty box counts as zero.
					String textString = text.getText().isEmpty() ? "0" : text.getText();
					byte parsedByte;
					if (NetICSimulationManager.getManager().getSimulationNumericFormat().equals(EditorNumberFormat.Hex))
					{
						// Hex text is parsed as an int and cast to a byte, then written back as
						// two upper-case digits. For example "a" becomes 10 and shows "0A", and
						// "FF" becomes -1 and still shows "FF".
						parsedByte = (byte)Integer.parseInt(textString, 16);
						text.setText(String.format("%02X", parsedByte));
					}
					else
					{
						// Decimal text is parsed as a short and cast to a byte, so values from 128
						// to 255 become negative bytes; "200", for example, is stored as -56.
						parsedByte = (byte)Short.parseShort(textString);
					}
					CellLocation cellLocation = boxes.get(text);
					// An unbound box, or an empty matrix, leaves the data alone; only the hex
					// reformatting above has taken effect.
					if (elementMatrix == null || elementMatrix.length == 0 || cellLocation == null)
						return;
					elementMatrix[cellLocation.rowIndex][cellLocation.columnIndex].setByte(parsedByte);
					// Setting the same matrix as input again makes the viewer redraw the changed
					// byte.
					tableViewer.setInput(elementMatrix);
					changeByte(cellLocation);
				}
			}
		});
		
		text.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				super.focusLost(e);
				Text text = (Text)e.widget;
				// A box with no bound cell is cleared when it loses focus, so a stray entry does
				// not stay visible.
				if (boxes.get(text) == null)
				{
					text.setText("");
					return;
				}
				
				String textString = text.getText().isEmpty() ? "0" : text.getText();
				byte parsedByte;
				if (NetICSimulationManager.getManager().getSimulationNumericFormat().equals(EditorNumberFormat.Hex))
				{
					parsedByte = (byte)Integer.parseInt(textString, 16);
					text.setText(String.format("%02X", parsedByte));
				}
				else
				{
					parsedByte = (byte)Short.parseShort(textString);
				}
				CellLocation cellLocation = boxes.get(text);
				if (elementMatrix == null || elementMatrix.length == 0 || cellLocation == null)
				{
					return;
				}
				else if (elementMatrix[cellLocation.rowIndex][cellLocation.columnIndex].getByte() == parsedByte)
					return;
				elementMatrix[cellLocation.rowIndex][cellLocation.columnIndex].setByte(parsedByte);
				tableViewer.setInput(elementMatrix);
				changeByte(cellLocation);
			}
		});
		
		// Checks the text that the edit would produce and rejects the keystroke or paste unless it
		// is a valid byte in the current number format.
		text.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent e)
			{
				String oldText = e.widget instanceof StyledText ? ((StyledText)e.widget).getText() : ((Text)e.widget).getText();
				StringBuilder textBuilder = new StringBuilder(oldText);
			    // Builds the text the edit would create by replacing the range from e.start to
			    // e.end with the inserted text.
			    String text = textBuilder.replace(e.start, e.end, e.text).toString();
			    
			    if (NetICSimulationManager.getManager().getSimulationNumericFormat().equals(EditorNumberFormat.Hex))
			    {
			    	// In hex mode only empty text or one or two hex digits is allowed.
			    	if ((text.isEmpty() || text.matches("[0-9a-fA-F]{1,2}")))
			    		e.doit = true;
			    	else
			    		e.doit = false;
			    }
			    else
			    {
				    // In decimal mode only up to three digits with a value of at most 255 is
				    // allowed; "25" passes and "256" is rejected.
				    if (text.matches("^\\d{0,3}$"))
				    {
				    	if ((text.isEmpty() || (Integer.parseInt(text) <= 255 && Integer.parseInt(text) >= 0)))
					    	e.doit = true;
					    else
					    	e.doit = false;
				    }
				    else
				    {
				    	e.doit = false;
				    }
			    }
			}
		});
	}
	
	/**
	 * Sets the enabled state of this control.
	 * @param flag <code>true</code> if this control should be enabled.
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean flag)
	{
		// Only the edit boxes, the offset boxes and the arrows are switched; super.setEnabled is
		// not called, so the table and the composite itself keep their state.
		txtByte0.setEnabled(flag);
		txtByte1.setEnabled(flag);
		txtByte2.setEnabled(flag);
		txtByte3.setEnabled(flag);
		txtByte4.setEnabled(flag);
		txtByte5.setEnabled(flag);
		txtByte6.setEnabled(flag);
		txtLeftOffset.setEnabled(flag);
		txtRightOffset.setEnabled(flag);
		imghprlnkLeft.setEnabled(flag);
		imghprlnkRight.setEnabled(flag);
	}

	/**
	 * Sets the input. Represents every input entity as bytes in the table.
	 * @param values A list of SimulationByteElement instances that will be used as the content of the table
	 */
	public void setInput(List<SimulationByteElement> values)
	{
		/* Reset all old boxes */
		for (Entry<Text, CellLocation> boxEntry : boxes.entrySet())
		{
			// Unmarking has to happen before elementMatrix is replaced, because the stored
			// locations point into the old matrix. Each box is also unbound.
			CellLocation cellLocation = boxEntry.getValue();
			if (cellLocation != null)
			{
				elementMatrix[cellLocation.rowIndex][cellLocation.columnIndex].setMarked(false);
				boxEntry.setValue(null);
			}
		}
		
		if (values != null && values.size() > 0)
		{
			// The row count is the number of values divided by eight, rounded up. For 17 values,
			// (17 - 1) / 8 + 1 = 3 rows; the last row holds one element and seven nulls, which the
			// other methods check for.
			elementMatrix = new SimulationByteElement[(values.size() - 1) / COLUMN_COUNT + 1][COLUMN_COUNT];
			createElementMatrix(values);
		}
		else
		{
			// An empty or null list gives a 0x0 matrix, which the methods here test through
			// elementMatrix.length == 0.
			elementMatrix = new SimulationByteElement[0][0];
		}
		
		// setInput can arrive after the table has been disposed, so the viewer is only fed while
		// the table exists.
		if (!tableViewer.getTable().isDisposed())
		{
			tableViewer.setInput(elementMatrix);
		}
	}

	/**
	 * Marks the bytes starting at the given offset, clamped to the existing bytes.
	 * 
	 * @param offset
	 */
	private void setOffset(int offset)
	{
		// Clamps the offset into the matrix and marks from the nearest existing byte. Callers must
		// make sure the matrix is not empty.
		offset = offset < 0 ? 0 : offset;
		if (elementMatrix.length * elementMatrix[0].length <= offset)
			offset = elementMatrix.length * elementMatrix[0].length - 1;
		
		int rowIndex = offset / elementMatrix[0].length;
		int columnIndex = offset % elementMatrix[0].length;
		// With 20 bytes the matrix is 3x8. An offset of 30 is clamped to 23, which is row 2,
		// column 7; that cell is null, so the loop walks left to column 3, which is byte 19.
		while(elementMatrix[rowIndex][columnIndex] == null)
			columnIndex--;
		markElements(columnIndex, rowIndex);
		if (isAutoScrollOn)
			table.setTopIndex(rowIndex);
		tableViewer.refresh();
	}
	
	/**
	 * Sets the title
	 */
	public void setTitle(String title)
	{
		lblTitle.setText(title);
	}

	/**
	 * Highlights/Sets the element at the given cellLocation active.
	 * @param byteLocations The bytes that should be set active
	 */
	public void setActiveBytes(List<CellLocation> byteLocations)
	{
		/* Set all bytes inactive first */
		for(SimulationByteElement[] elementMatrixRow : elementMatrix)
		{
			// Every byte becomes inactive before the new set is applied, so only the given
			// locations stay highlighted.
			for(SimulationByteElement byteElementData : elementMatrixRow)
			{
				if (byteElementData != null)
					byteElementData.setActive(false);
			}
		}
		
		/* Set all parts of element byteLocations active */
		int scrollIndex = -1;
		// The table scrolls to the row of the first location in list order, not to the smallest
		// row. Null cells in the list are skipped, but every location must lie inside the matrix.
		if (elementMatrix.length > 0)
		{
			for (CellLocation byteLocation : byteLocations)
			{	
				if (scrollIndex == -1)
					scrollIndex = byteLocation.rowIndex;
				if (elementMatrix[byteLocation.rowIndex][byteLocation.columnIndex] != null)
					elementMatrix[byteLocation.rowIndex][byteLocation.columnIndex].setActive(true);
			}
		}
		if (isAutoScrollOn && scrollIndex != -1)
			table.setTopIndex(scrollIndex);
		
		tableViewer.refresh();
	}
	
	/** Sets the value of the given element.
	 * @param element Then element whose value should be replaced.
	 * @param elementValue New value of the element.
	 */
	public void setElement(SimulationElement element, ElementValue elementValue)
	{
		// Encodes the new value, and each cell of the element takes the byte at its own byte
		// number from this array.
		byte[] bytes = ElementValue.getBytes(element.getElementType(), elementValue);
		int foundRow = -1;
		boolean found = false;
		// Scans the whole matrix; cells that belong to the element get their new byte and become
		// active, and all other cells become inactive. foundRow ends as the last row that contains
		// the element, and the table scrolls there.
		for (int rowIndex = 0; rowIndex < elementMatrix.length; rowIndex++)
		{
			for (SimulationByteElement byteElementData : elementMatrix[rowIndex])
			{
				if (byteElementData != null)
				{
					if (byteElementData.getElemenBeingPartOf().equals(element))
					{
						byteElementData.setByte( bytes[byteElementData.getByteNumber()] );
						byteElementData.setActive(true);
						found = true;
						foundRow = rowIndex;
					}
					else
					{
						byteElementData.setActive(false);
					}
				}
			}
		}
		
		// Rewrites the texts of the bound edit boxes, because they may now show bytes that just
		// changed.
		resetBoxes(NetICSimulationManager.getManager().getSimulationNumericFormat());
		
		if (isAutoScrollOn && found)
			table.setTopIndex(foundRow);
		
		tableViewer.refresh();
	}
	
	private void processMouseEvent(MouseEvent e)
	{
		// The native selection is cleared because marking and hovering are shown through element
		// state instead.
		table.deselectAll();
		// getCell returns null when the pointer is over no cell, for example below the last row.
		ViewerCell cell = tableViewer.getCell(new Point(e.x, e.y));
		if (cell == null)
		{
			tableViewer.refresh();
			return;
		}
		else
		{
			// Finds the row number by locating the row's item in the table's item array.
			int rowIndex = Arrays.asList(table.getItems()).indexOf(cell.getItem());
			// Subtracting one removes the leading column, so a hit on that column gives -1 and is
			// ignored.
			int colIndex = cell.getColumnIndex() - 1;
			if (elementMatrix == null || colIndex < 0 || elementMatrix[rowIndex][colIndex] == null)
			{
				tableViewer.refresh();
				return;
			}
			else
			{
				// The hover flag goes to the element that owns the byte, not to the byte cell
				// itself.
				lastHoveredElement = elementMatrix[rowIndex][colIndex].getElemenBeingPartOf();
				if (lastHoveredElement != null)
					lastHoveredElement.setHovered(true);
				
				// A plain mouse move has neither a button nor a modifier, so it only hovers; a
				// click, a drag or a move with a modifier also marks.
				if (e.stateMask != 0 || e.button != 0)
				{
					markElements(colIndex, rowIndex);
				}
				tableViewer.refresh();
			}
		}		
	}

	/**
	 * Mark the elements that start at the given column- and row-position.
	 * @param startColIndex the startColIndex
	 * @param startRowIndex the starting row-position
	 */
	private void markElements(int startColIndex, int startRowIndex)
	{
		// An invalid or empty starting cell returns early and leaves the current marking and the
		// box bindings unchanged.
		if (elementMatrix == null || startColIndex < 0 || elementMatrix.length < 1 || elementMatrix[0].length < 1 || elementMatrix[startRowIndex][startColIndex] == null)
			return;
		
		/* Reset all old boxes */
		for (Entry<Text, CellLocation> boxEntry : boxes.entrySet())
		{
			// Unmarks the previously bound cells and unbinds each box before the new binding
			// starts.
			CellLocation cellLocation = boxEntry.getValue();
			if (cellLocation != null)
			{
				elementMatrix[cellLocation.rowIndex][cellLocation.columnIndex].setMarked(false);
				boxEntry.setValue(null);
			}
		}
		
		// Row-major offset: column 3 in row 2 gives 3 + 16 = 19, so the left box shows 19 and the
		// right box shows 25.
		int offset = startColIndex +  startRowIndex * (COLUMN_COUNT);
		txtLeftOffset.setText(String.valueOf(offset));
		txtRightOffset.setText(String.valueOf(offset + 6));
		// Lays out the composite again after both offset texts have changed.
		txtLeftOffset.getParent().layout();
		
		// Binds the boxes in order to consecutive cells, wrapping to column 0 of the next row. It
		// stops at the end of the matrix or at the first null cell. With 20 bytes and a start at
		// byte 19, only txtByte0 is bound and the other six boxes stay null.
		for (Entry<Text, CellLocation> boxEntry : boxes.entrySet())
		{
			if (startColIndex >= elementMatrix[startRowIndex].length)
			{
				if (elementMatrix.length <= startRowIndex + 1)
					break;
				startRowIndex++;
				startColIndex = 0;
			}
			if (elementMatrix[startRowIndex][startColIndex] == null)
				break;
			CellLocation cellLocation = new CellLocation(startRowIndex, startColIndex);
			boxEntry.setValue(cellLocation);
			startColIndex++;
		}
		// Bound cells are marked and their boxes show the element text; unbound boxes are emptied.
		for (Entry<Text, CellLocation> boxEntry : boxes.entrySet())
		{
			if (boxEntry.getValue() != null)
			{	
				SimulationByteElement element = elementMatrix[boxEntry.getValue().rowIndex][boxEntry.getValue().columnIndex];
				element.setMarked(true);
				boxEntry.getKey().setText(element.toString());
			}
			else
			{
				boxEntry.getKey().setText("");
			}
		}
	}

	/**
	 * Sets whether the table should or shouldn't automatically scroll to highlighted elements
	 * @param isAutoScrollOn true, if the table should automatically scroll
	 */
	public void setAutoScroll(boolean isAutoScrollOn)
	{
		this.isAutoScrollOn = isAutoScrollOn;
	}

	/**
	 * Creates the element matrix.
	 * @param content list of SimulationByteElement instances that will be used as the content of the table
	 */
	private void createElementMatrix(List<SimulationByteElement> content)
	{	
		if (table == null)
		{
			return;
		}
		else
		{
			if (elementMatrix == null)
				return;
			
			int i = 0;
			int j = 0;
			for (SimulationByteElement value : content)
			{
				// Fills the matrix in row-major order: value i goes to row i / 8, column i % 8, so
				// i = 10 lands in row 1, column 2. All rows have the same length, so the row used
				// for the division does not matter.
				j = i / elementMatrix[j].length;
				elementMatrix[j][i % elementMatrix[j].length] = value;
				i++;
			}
		}		
	}
	
	/**
	 * Is used when a byte is edited to notify a byte-changed-listener.
	 * @param cellLocation The cellLocation whose byte was changed in the elementMatrix.
	 */
	private void changeByte(CellLocation cellLocation)
	{
		// Passes the edited cell's element to every listener, in the order they were added.
		SimulationByteElement byteElement = elementMatrix[cellLocation.rowIndex][cellLocation.columnIndex];
		for (IByteChangedListener listener : byteChangedListeners)
		{
			listener.byteChanged(byteElement);
		}
	}
	
	/**
	 * Is used to set a single byte at the given offset.
	 * @param offset
	 * @param byteValue
	 */
	public void setByte(int offset, byte byteValue)
	{
		// A single byte goes through the same path as a batch, as a one-entry map.
		Map<Integer, Byte> changedBytes = new HashMap<Integer, Byte>();
		changedBytes.put(offset, byteValue);
		setBytes(changedBytes);
	}
	
	/**
	 * Is used to set multiple bytes 
	 * @param changedBytes
	 */
	public void setBytes(Map<Integer, Byte> changedBytes)
	{
		if (elementMatrix == null || elementMatrix.length == 0)
			return;
		
		List<CellLocation> cellLocations = new ArrayList<CellLocation>();
		
		for (Entry<Integer, Byte> entry : changedBytes.entrySet())
		{
			// Each flat offset is split into row and column; offset 13 is row 1, column 5. Offsets
			// past the last row are skipped.
			int row = entry.getKey() / elementMatrix[0].length;
			int col = entry.getKey() % elementMatrix[0].length;
			if (row >= elementMatrix.length || col >= elementMatrix[row].length)
				continue;
			cellLocations.add(new CellLocation(row, col));
			// A null cell in a partial last row is still passed on as a location but gets no byte;
			// setActiveBytes skips it as well.
			if (elementMatrix[row][col] != null)
				elementMatrix[row][col].setByte(entry.getValue());
		}
		// The box texts are refreshed first, and then the changed cells become the active ones and
		// the table may scroll to them.
		resetBoxes(NetICSimulationManager.getManager().getSimulationNumericFormat());
		setActiveBytes(cellLocations);
	}

	/**
	 * When the table object is disposed.
	 */
	@Override
	public void dispose()
	{
		// Listeners are dropped so that none is reached after disposal.
		byteChangedListeners.clear();
		super.dispose();
	}
	
	/**
	 * Add a listener that gives out a SimulationByteElement instance, whenever a byte has been edited in the edit fields.
	 * @param listener the listener who listens to byte-changed events
	 */
	public void addByteChangedListener(IByteChangedListener listener)
	{
		byteChangedListeners.add(listener);
	}
	
	/**
	 * Remove a byte-changed-listener.
	 * @param listener the listener who listens to byte-changed events
	 */
	public void removeByteChangedListener(IByteChangedListener listener)
	{
		byteChangedListeners.remove(listener);
	}
	
	/**
	 * Create the table-columns.
	 * @param tableViewer the viewer
	 * @param columnCount the number of columns to create
	 */
	private void createColumns(TableViewer tableViewer, int columnCount)
	{
		// Adds the eight 32-pixel byte columns after the leading column.
		for (int i = 0; i < columnCount; i++)
		{
			TableViewerColumn viewerClmn = new TableViewerColumn(tableViewer, SWT.NONE);
			TableColumn tblclmn = viewerClmn.getColumn();
			tblclmn.setWidth(32);
		}
	}

	/**
	 * Returns the matrix field itself, so changes made to its elements show up in the table after
	 * the next refresh.
	 */
	public SimulationByteElement[][] getElementMatrix() {
		return elementMatrix;
	}

	public void numericFormatChanged(EditorNumberFormat format)
	{
		// The table labels are redrawn first, and then each bound box gets its text again from its
		// element's toString().
		tableViewer.refresh();
		resetBoxes(format);
	}
	
	/**
	 * Rewrites the text of each bound box from the current byte of its cell; unbound boxes keep
	 * whatever they show.
	 */
	private void resetBoxes(EditorNumberFormat numericFormat)
	{
		if (elementMatrix == null || elementMatrix.length <= 0)
			return;
		
		for (Entry<Text, CellLocation> boxEntry : boxes.entrySet())
		{
			if (boxEntry.getValue() == null)
				continue;
			SimulationByteElement element = elementMatrix[boxEntry.getValue().rowIndex][boxEntry.getValue().columnIndex];
			if (element != null)
				boxEntry.getKey().setText(element.toString());
		}
	}
}
