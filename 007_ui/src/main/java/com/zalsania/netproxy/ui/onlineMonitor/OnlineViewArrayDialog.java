/*
 * Shows one array-valued row of an online object section in a non-modal, resizable window with no
 * button bar. The elements are laid out row by row in a grid of at most five columns. The
 * constructor takes the initial array from the clicked row bean, which fixes the element count and
 * the grid shape. It also subscribes to the row bean, so each change re-renders the table through
 * setTableValue. createDialogArea builds the columns and a string matrix and fills it; the
 * owner-drawn label provider and the tooltip read that matrix and map a cell to its element index
 * as row times column count plus column. close unsubscribes the listener, and disposing the parent
 * composite closes the dialog.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.OnlineElementValueToStringConverter;
import com.zalsania.netproxy.ui.onlineMonitor.viewmodel.OnlineObjectSectionBean;
import com.zalsania.netproxy.ui.onlineMonitor.viewmodel.OnlineObjectionSectionRowBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.SWTResourceManager;

public class OnlineViewArrayDialog  extends TrayDialog{
 
  private final FormToolkit formToolkit =  new FormToolkit(Display.getDefault());
 
  private NetProxyTableViewer tblArray; 
  /**
   * Array read once at construction; its length sets the column count, the matrix size and the
   * element count that every later update must match.
   */
  private Object[] initArrayElements;
  /**
   * Row-major grid of display strings shared by setTableValue, paint and the tooltip; cells past
   * the last element stay null and are never read, because both readers return early for those
   * indices.
   */
  private Object[][] elementMatrix;
  private OnlineObjectionSectionRowBean rowBean;
  private PropertyChangeListener rowChangeListener;


  private String name;
  private OnlineElementValueToStringConverter elementValueConverter;
  private OnlineObjectSectionBean sectionBean;

  /**
   * Create the dialog.
   * @param parent
   */
  public OnlineViewArrayDialog (Composite parent, IInstance instance ,  OnlineObjectionSectionRowBean clickedRowBean,  OnlineObjectSectionBean sectionBean) {
    super(parent.getShell());
    
    // Window title applied in configureShell, built from the instance's object id in hex, its
    // index and name, and the clicked row's variable name.
    name = String.format("Object %s - Instance %d (%s) - %s",instance.getObject().getIdAsHex(),  instance.getIndex(), instance.getName(), clickedRowBean.getVariableName());
    // Non-blocking, so open() returns at once and the dialog stays up while the monitor keeps
    // updating values.
    setBlockOnOpen(false);
    setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE); //don't use SWT.NONE, with that style the dialog can not be resized
    rowBean = clickedRowBean;
    this.sectionBean = sectionBean;
    // Ties the dialog's life to the parent composite; closing this way also removes the row
    // listener through close().
    parent.addDisposeListener(new DisposeListener(){
      @Override
      public void widgetDisposed(DisposeEvent e) {
        OnlineViewArrayDialog.this.close();
      }
    });
    
    initArrayElements =  clickedRowBean.getValue().getValue();
    // Fires on each property change of the row bean and replaces the whole table content with the
    // row's current value.
    rowChangeListener = new PropertyChangeListener(){
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Redraw is suspended while the matrix is refilled, so the table repaints once rather than
        // cell by cell.
        tblArray.getControl().setRedraw(false);
        setTableValue(rowBean.getValue());
        tblArray.getControl().setRedraw(true);
      }
    };
    
    rowBean.addPropertyChangeListener(rowChangeListener);
 }
  
  /**
   * Converts the value to one string, splits it on ';' and copies the parts into elementMatrix in
   * row-major order before handing the matrix to the viewer. It does nothing until
   * createDialogArea has built the table and the matrix. A new converter is made on each call, so
   * the section's current number format applies. Example with 12 elements and 5 columns: part 7
   * goes to row 7/5=1, column 7%5=2.
   */
  private void setTableValue(ElementValue elementValue ){
    elementValueConverter = new OnlineElementValueToStringConverter(sectionBean.getNumberFormat());
    
    String[] newValue = ((String)elementValueConverter.convert(elementValue)).split(";");

    if(tblArray != null){
      if(elementMatrix == null)
        return;
     
      if(newValue != null){
        // The grid keeps the shape fixed by the initial length, so a mismatch is shown in the
        // cells rather than by reshaping the table.
        if(newValue.length != initArrayElements.length){
          //element count differs from the array, show 'error' in every cell
          newValue = new String[initArrayElements.length];
          for(int j =0;j< newValue.length;j++)
            newValue[j] = "error";
        }
        int i =0;
        int row=0, col=0;
        for(Object o: newValue ){
          // All rows have the same length, so indexing with the previous row's length still gives
          // i divided by the column count.
          row = i/elementMatrix[row].length;
          col = i%elementMatrix[row].length;
          
          elementMatrix[row][col] = o;
          i++;
        }
      }
      tblArray.setInput(elementMatrix);
    }
  }

  @Override
  protected Control createContents(Composite parent) {
    
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    applyDialogFont(composite);
    // initialize the dialog units
    initializeDialogUnits(composite);
    // create the dialog area only, no button bar
    dialogArea = createDialogArea(composite);
    
    return composite;
  }
 
  
  /**
   * Create contents of the dialog.
   * @param parent
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    setHelpAvailable(false);
    // The toolkit is disposed together with this container.
    Composite container =  formToolkit.createComposite(parent);
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

    GridLayout layout = new GridLayout();
    container.setLayout(layout);
    container.addDisposeListener(new DisposeListener(){
      @Override
      public void widgetDisposed(DisposeEvent e) {
        formToolkit.dispose();
      }
    });
    
    // Virtual owner-drawn table: cells are measured and painted on demand by the label provider
    // below.
    tblArray = new NetProxyTableViewer(container,     SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);

    tblArray.enableColumnResizeSupport(true);
    tblArray.enableCellHighlighting(false); 

    Table table = tblArray.getTable();
    table.setHeaderVisible(false);
    table.setLinesVisible(true);
    tblArray.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    
    
    int i =0;
    // One 80-pixel column per element, up to five; an array with fewer than five elements gets one
    // column per element.
    for(i=0;i < 5 && i < initArrayElements.length; i++){
      TableViewerColumn tableViewerColumn = new TableViewerColumn(tblArray, SWT.NONE);
      TableColumn tblclmn0 = tableViewerColumn.getColumn();
      tblclmn0.setWidth(80);
      tblclmn0.setResizable(true);
    }
    // Row count is the ceiling of length over column count: 12 elements and 5 columns give
    // (12-1)/5+1 = 3 rows, or 15 cells, of which the last three stay empty.
    elementMatrix =  new String[(initArrayElements.length - 1)/tblArray.getTable().getColumnCount() +1][tblArray.getTable().getColumnCount()];
    tblArray.setContentProvider(new ArrayContentProvider());
    
    tblArray.setLabelProvider(new OwnerDrawLabelProvider()
    {   
      @Override
      protected void measure(Event event, Object element)
      {
        // Each row is twice the height of one text line, leaving room for the index line above the
        // value line.
        Point size = event.gc.textExtent("Aa");//$NON-NLS-1$
        event.width = tblArray.getTable().getColumn(event.index).getWidth();
        event.height = 2 * size.y; 
      }
      
      @Override
      protected void paint(Event event, Object element)
      {
        // get the ViewerCell for the requested position
        ViewerCell cell = tblArray.getCell(new Point(event.x+1, event.y+1));
        if (cell == null)
        {
          return;
        }
        
        // The item's position in the table is the matrix row, because the viewer input is the
        // matrix's rows in order.
        int rowIndex = Arrays.asList(tblArray.getTable().getItems()).indexOf(cell.getItem());
        int colIndex = cell.getColumnIndex();
        
        int elementIndex = rowIndex*tblArray.getTable().getColumnCount()+colIndex;
        // Cells past the last element in the final row are left blank.
        if(elementIndex >= initArrayElements.length)
          return;
        
        Font defaultFont = event.gc.getFont();
        event.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
        event.gc.setFont(SWTResourceManager.getFont("Segoe UI", 5, SWT.NONE));
        // Element index in small dark gray text on the first line; cells after the first column
        // are shifted 2 pixels away from the grid line.
        event.gc.drawText(String.valueOf(elementIndex), event.x + (colIndex == 0 ? 0 : 2), event.y, true);
        
        Point firstLine = event.gc.textExtent(String.valueOf(elementIndex));
        
        event.gc.setFont(defaultFont);
        event.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
        
        Point textPoint = event.gc.textExtent(elementMatrix[rowIndex][colIndex].toString());

        textPoint.x+=4; //looks better
        int secondLineX=0; 
        // If the value plus 4 pixels of padding is wider than the cell, it starts at the cell's
        // left edge and is clipped on the right; otherwise it is right-aligned. Example: an
        // 80-pixel cell and 50-pixel text start at x + 80 - 54 = x + 26.
        if(cell.getBounds().width - textPoint.x < 0)
          //start at the first char of line
         secondLineX = event.x;
        else
          //start at begin of unvisible area
          secondLineX = event.x + (cell.getBounds().width - textPoint.x);
        
        
        // The value line sits 2 pixels below the height of the index text.
        event.gc.drawText(elementMatrix[rowIndex][colIndex].toString(), secondLineX + (colIndex == 0 ? 0 : 2), event.y+firstLine.y+2, true);
       
        //picker for last char
        event.gc.fillRectangle(event.x + (cell.getBounds().width - 2) , event.y+firstLine.y+2, 2, textPoint.y);
      }
      
      @Override
      public String getToolTipText(Object element){
        if (Display.getCurrent().getFocusControl() == null )
          return "";
          Point cursorLocation = Display.getCurrent().getCursorLocation();
          Point relativeCursorLocation = tblArray.getTable().toControl(cursorLocation);
     
          
          ViewerCell cell = tblArray.getCell(relativeCursorLocation);
          
          if(cell == null)
            return "";
          
          int rowIndex = Arrays.asList(tblArray.getTable().getItems()).indexOf(cell.getItem());
          int colIndex = cell.getColumnIndex();
          
          int elementIndex = rowIndex*tblArray.getTable().getColumnCount()+colIndex;
          if(elementIndex >= initArrayElements.length)
            return "";
          
        return elementMatrix[rowIndex][colIndex].toString()+"";
      }
    } );

    // First fill of the table; it has to come after the matrix is created, since setTableValue
    // returns early while elementMatrix is null.
    setTableValue(rowBean.getValue());

    // Clears any selection on click; together with the erase listener, no selection is ever shown.
    table.addListener(SWT.MouseDown, new Listener() {
      @Override
      public void handleEvent(Event event) {
         tblArray.getTable().deselectAll();
      }
    });
  
    
    // Erases each item with its own background and strips the selected and hot flags, so the
    // platform paints neither selection nor hover highlight behind the owner-drawn text.
    table.addListener(SWT.EraseItem, new Listener() {
      @Override
      public void handleEvent(Event event) 
      {
        // disable drawing of the selection
        event.detail &= ~SWT.SELECTED;
        
        // disable hot (hover) highlighting
        event.detail &= ~SWT.HOT; 
        
        GC gc = event.gc;
        TableItem item = (TableItem) event.item;
 
        gc.setBackground(item.getBackground(event.index));
        gc.fillRectangle(event.x, event.y, event.width, event.height);
      }
    });
    
    ColumnViewerToolTipSupport.enableFor(tblArray);
    table.deselectAll();
    return container;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#isResizable()
   */
  @Override
  protected boolean isResizable() {
      return true;
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(name);
  }
 
  /**
   * Return the initial size of the dialog.
   */
  @Override
  protected Point getInitialSize() {
    return new Point(476, 400);
  }
  
  @Override
  protected Point getInitialLocation(Point initialSize) {
     Rectangle shellBounds = getParentShell().getBounds();
    
     // Centers the dialog over the parent shell: a 1000x800 parent at (100,50) with the 476x400
     // initial size gives (362,250).
     return new Point (shellBounds.x + (shellBounds.width - initialSize.x)/2,shellBounds.y + (shellBounds.height - initialSize.y)/2);
  }
  
  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {   
    // Collapses a button bar to zero size if one is ever created; createContents does not build
    // one.
    parent.setBounds(0, 0, 0, 0);
  }
  

  @Override
  public boolean close() {
    // Unsubscribes first, so no later row change tries to refresh a disposed table.
    rowBean.removePropertyChangeListener(rowChangeListener);
   
    return super.close();
  }
}
