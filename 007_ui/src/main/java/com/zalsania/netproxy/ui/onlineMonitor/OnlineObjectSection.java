/*
 * Builds one collapsible form section that lists the element rows of an OnlineObjectSectionBean in
 * a four-column table (element name, variable name, data type, value) and keeps the table in step
 * with the bean. The constructor creates the widgets and registers a "readErrorState" listener on
 * the bean that swaps the title icon and tooltip on the display thread. It then calls
 * initDataBindings, which feeds the bean's "elementBeans" list into the table and installs the
 * label providers. Clicking a value cell that holds more than one element of a non-char type opens
 * one array dialog per variable name. The close link and dispose() both unregister the bean
 * listener, dispose the toolkit and close the owning OnlineViewItem.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.OnlineElementValueToStringConverter;
import com.zalsania.netproxy.ui.onlineMonitor.viewmodel.OnlineObjectSectionBean;
import com.zalsania.netproxy.ui.onlineMonitor.viewmodel.OnlineObjectionSectionRowBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * GUI class for one section in an online view. There is one instance of this class
 * for each open section.
 */
@SuppressWarnings("synthetic-access")
public class OnlineObjectSection {
  /**
   * Styles every widget created here; dispose() disposes it when the section closes.
   */
  private final FormToolkit formToolkit = new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));
  /**
   * initDataBindings assigns this field and also returns the same context, which the constructor
   * assigns to it again.
   */
  private DataBindingContext m_bindingContext;

  /**
   * Parent of the table client and of the array dialogs, and the composite handed out by
   * getSectionComposite.
   */
  private ImageSection onlineObjectSection;

  /**
   * Kept in a field so dispose() can remove exactly the instance that was added to the bean.
   */
  private PropertyChangeListener sectionReadErrorStateChanged;
  private OnlineObjectSectionBean onlineObjectSectionBean;
  private Table tblElements;
  /**
   * Zero-based index of the value column: name is 0, variable name 1, data type 2, value 3. The
   * mouse handler opens dialogs only for clicks in this column.
   */
  private final int ELEMENT_VALUE_COLUMN = 3;
  /**
   * Drawn in value cells that can open an array dialog, as chosen by the edit-image predicate in
   * initDataBindings.
   */
  private Image magnifierImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/magnifier.png");
  private OnlineViewItem onlineViewItem;

  /**
   * A listener that will remove a {@link OnlineViewArrayDialog} from {@code openedArrayDialogs} when its dialog is closed.
   */
  private class ArrayDialogCloseListener implements Listener {

    /**
     * Key of the openedArrayDialogs entry this listener removes.
     */
    private String variableName;

    /**
     * Create a new listener for a dialog.
     * @param variableName Name of the variable that's displayed in the dialog.
     */
    ArrayDialogCloseListener(String variableName) {
      this.variableName = variableName;
    }

    /**
     * Removes the dialog from the opened dialogs when the listener is notified.
     * @param event The {@link Event} that triggered the notification. Should be {@link SWT#Close} if all is ok.
     */
    @Override
    public void handleEvent(Event event) {
      // Once the entry is gone, the next click on the same variable builds a new dialog instead of
      // activating the closed one.
      openedArrayDialogs.remove(this.variableName);
    }

  }

  /**
   * Used to store the dialogs that have been opened for array values.
   * Key is the variable name.
   */
  private Map<String, OnlineViewArrayDialog> openedArrayDialogs = new HashMap<String, OnlineViewArrayDialog>();

  private Font font = ZalsaniaFontManager.getNormalFont();

  private NetProxyTableViewer tableViewer;
  private TableViewerColumn tableViewerColumnName;
  private TableViewerColumn tableViewerColumnVarName;
  private TableViewerColumn tableViewerColumnDataType;
  private TableViewerColumn tableViewerColumnValue;
  /**
   * Built once from the bean's number format; later format changes give the value column a new
   * converter and leave this field unchanged.
   */
  private OnlineElementValueToStringConverter valueConverter;
  /**
   * Value-column provider; the "numberFormat" listener swaps its converter.
   */
  private NetProxyCellLabelProvider valueLabelProvider;
  
  /**
   * Creates a new OnlineObjectSection GUI element.
   * @param parent parent composite
   * @param onlineSectionBean data to display
   */
  public OnlineObjectSection(OnlineViewItem onlineViewItem, Composite parent, final OnlineObjectSectionBean onlineSectionBean) {
    this.onlineViewItem = onlineViewItem;
    this.onlineObjectSectionBean = onlineSectionBean;

    // create a temporary section which has default colors for heading etc.
    Section tmp = formToolkit.createSection(parent, Section.EXPANDED | Section.TITLE_BAR);
    // create our new section with gradient heading
    onlineObjectSection = new ImageSection(parent, Section.EXPANDED | Section.TITLE_BAR, tmp.getTitleBarBackground(),
        tmp.getTitleBarForeground(), tmp.getTitleBarBorderColor());
    
    formToolkit.adapt(onlineObjectSection);
    // The temporary section exists only to read the toolkit's default title colors, so it is
    // disposed once they are passed to the ImageSection.
    tmp.dispose(); // tmp was only needed for the defaults
    
    GridData gd_section = new GridData(SWT.RIGHT, SWT.FILL, false, true);
    gd_section.grabExcessVerticalSpace = true;
    onlineObjectSection.setLayoutData(gd_section);
    formToolkit.paintBordersFor(onlineObjectSection);

    onlineObjectSection.setText(onlineSectionBean.getSectionName());
    // Starts out assuming a successful read; the readErrorState listener rewrites this text.
    onlineObjectSection.setToolTipText("Reading "+onlineSectionBean.getSectionName()+" OK.");

    ImageHyperlink closeImagehyperlink = formToolkit.createImageHyperlink(onlineObjectSection, SWT.NONE);
    closeImagehyperlink.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    onlineObjectSection.setTextClient(closeImagehyperlink);
    formToolkit.paintBordersFor(closeImagehyperlink);
    closeImagehyperlink.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/delete.gif"));
    // Matches the link background to the title-bar gradient so the icon blends into the heading.
    closeImagehyperlink.setBackground(onlineObjectSection.getTitleBarGradientBackground());

    Composite cmpElements = new Composite(onlineObjectSection, SWT.NONE);
    formToolkit.adapt(cmpElements);
    formToolkit.paintBordersFor(cmpElements);
    onlineObjectSection.setClient(cmpElements);

    // Each column gets a fixed pixel width plus platform trim from this layout: 90, 90, 90 and 80
    // pixels in column order.
    TableColumnLayout tcl_cmpElements = new TableColumnLayout();
    cmpElements.setLayout(tcl_cmpElements);
    
    // MULTI allows several selected rows; FULL_SELECTION selects whole rows rather than single
    // cells.
    tableViewer = new NetProxyTableViewer(cmpElements, SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.MULTI);
    
    tblElements = tableViewer.getTable();
    tblElements.setHeaderVisible(false);
    tblElements.setFont(font);
    formToolkit.paintBordersFor(tblElements);
    tableViewer.enableColumnResizeSupport(true);
    tableViewer.enableCellHighlighting(false);
    tableViewerColumnName = new TableViewerColumn(tableViewer, SWT.NONE);
    
    TableColumn tblclmnElementname = tableViewerColumnName.getColumn();
    tblclmnElementname.setResizable(true);
    tcl_cmpElements.setColumnData(tblclmnElementname, new ColumnPixelData(90, false, true));
    tblclmnElementname.setText("elementName");
    
    tableViewerColumnVarName = new TableViewerColumn(tableViewer, SWT.NONE);
    
    TableColumn tblclmnVariablename = tableViewerColumnVarName.getColumn();
    tblclmnVariablename.setResizable(true);
    tcl_cmpElements.setColumnData(tblclmnVariablename, new ColumnPixelData(90, false, true));
    tblclmnVariablename.setText("variableName");
    tableViewerColumnDataType = new TableViewerColumn(tableViewer, SWT.NONE);
    
    TableColumn tblclmnDatatype = tableViewerColumnDataType.getColumn();
    tblclmnDatatype.setResizable(true);
    tcl_cmpElements.setColumnData(tblclmnDatatype, new ColumnPixelData(90, false, true));
    tblclmnDatatype.setText("dataType");
    tableViewerColumnValue = new TableViewerColumn(tableViewer, SWT.NONE);
    
    TableColumn tblclmnValue = tableViewerColumnValue.getColumn();
    tblclmnValue.setResizable(true);
    tcl_cmpElements.setColumnData(tblclmnValue, new ColumnPixelData(80, false, true));
    tblclmnValue.setText("value");
    
    // hyperlink handling
    closeImagehyperlink.addHyperlinkListener(new IHyperlinkListener() {
      @Override
      public void linkActivated(HyperlinkEvent e) {
        // Same path as calling dispose() directly, so the section also closes its view item.
        dispose();
      }

      @Override
      public void linkEntered(HyperlinkEvent e) {
        // nothing to do here
      }

      @Override
      public void linkExited(HyperlinkEvent e) {
        // nothing to do here
      }
    });

    sectionReadErrorStateChanged = new PropertyChangeListener() {

      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        // Other bean properties pass through with no effect.
        if (evt.getPropertyName() == "readErrorState") {
          final Display display = PlatformUI.getWorkbench().getDisplay();
          // syncExec runs the update on the display thread and blocks the thread that fired the
          // change until it finishes.
          display.syncExec(new Runnable() {

            @Override
            public void run() {
              // The new value is unboxed from an Integer.
              int errState = (Integer) evt.getNewValue();
              // For a state other than 0 or 1 the image name stays empty and the tooltip keeps its
              // previous text.
              String imageFile = "";
              // 1: read error, 0: read ok
              if (errState == 1) {
                imageFile = "icons/exclamation.gif";
                onlineObjectSection.setToolTipText("Error reading "+onlineSectionBean.getSectionName()+".");
              }
              else if (errState == 0) {
                imageFile = "icons/ok.gif";
                onlineObjectSection.setToolTipText("Reading "+onlineSectionBean.getSectionName()+" OK.");
              }
              
              // Re-renders the value cells, whose text becomes "-" for every row while the error
              // state is 1.
              tableViewer.refresh();
              
              setTitleImage(imageFile);
            }
          });
        }
      }
    };
    onlineSectionBean.addPropertyChangeListener(sectionReadErrorStateChanged);
    // Initial icon matches the initial "OK" tooltip.
    setTitleImage("icons/ok.gif");
    tableViewer.getTable().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) {
        super.mouseUp(e);
        // getCell returns null when the click lands outside any cell, which the next check guards.
        ViewerCell clickedCell = tableViewer.getCell(new Point(e.x, e.y));
        // Excluding the resize area keeps a drag on a column border from opening a dialog.
        if(clickedCell != null && clickedCell.getColumnIndex() == ELEMENT_VALUE_COLUMN && !tableViewer.isInResizeArea()) {
          OnlineObjectionSectionRowBean clickedRowBean = (OnlineObjectionSectionRowBean) clickedCell.getElement();
          DataType<?> dataType = clickedRowBean.getDataType();
          ElementValue value = clickedRowBean.getValue();
          // Same test as the edit-image predicate, so only cells showing the magnifier react. A
          // non-char value with 4 elements opens a dialog; a char value with 10 elements does not.
          if((dataType != DataType.TYPE_CHAR) && (value.getValue().length > 1)){
            // At most one dialog per variable name: a second click only activates the existing
            // dialog's shell.
            if(openedArrayDialogs.containsKey(clickedRowBean.getVariableName())) {
              openedArrayDialogs.get(clickedRowBean.getVariableName()).getShell().setActive();
            } else {
              OnlineViewArrayDialog dialog = new OnlineViewArrayDialog(
                  onlineObjectSection, 
                  onlineSectionBean.getObjectInstance(), 
                  clickedRowBean, 
                  onlineSectionBean);
              // Registered under the variable name so the close listener can find and remove it.
              openedArrayDialogs.put(clickedRowBean.getVariableName(), dialog);
              dialog.open();
              // When the shell closes, the listener removes this entry from the map.
              dialog.getShell().addListener(SWT.Close, new ArrayDialogCloseListener(clickedRowBean.getVariableName()));
            }
          }
        }
      }
      
    });
    m_bindingContext = initDataBindings();
    tableViewer.getTable().setToolTipText("");
  }

  /**
   * @return the composite which represents the whole section area.
   */
  public Composite getSectionComposite() {
    return onlineObjectSection;
  }

  public IInstance getObjectInstance() {
    return onlineObjectSectionBean.getObjectInstance();
  }

  /**
   * Adds an image denoting status information to the title.
   * @param imageFile name of the image file to add, relative to "com.zalsania.netproxy.ui"
   */
  void setTitleImage(String imageFile) {
    // Guards against a call before the section widget exists.
    if(onlineObjectSection != null) {
      Image current = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", imageFile);
      onlineObjectSection.setTitleImage(current);
    }
  }

  /**
   * Disposes the GUI of this section and also removes the section from the object list.
   * -> same as clicking the close-image in opened section.
   */
  public void dispose() {
    if (sectionReadErrorStateChanged != null) {
      // Stops bean events from reaching widgets that are about to go away.
      onlineObjectSectionBean.removePropertyChangeListener(sectionReadErrorStateChanged);
    }
    formToolkit.dispose();
    // Closing the view item is what removes this section from its owner.
    onlineViewItem.close();
  }
  /**
   * Installs the tooltip support, the column label providers and the content provider, then sets
   * the bean's "elementBeans" list as table input. The returned context is the one also stored in
   * m_bindingContext.
   */
  protected DataBindingContext initDataBindings() {
    
    // Tooltip support that keeps a visible tooltip's text current: it listens to the hovered
    // cell's label provider while the tooltip is shown and stops when it is hidden.
    class DynamicToolTipSupport extends ColumnViewerToolTipSupport {

      private ColumnViewer viewer;
      /**
       * Row element under the tooltip; null while no tooltip is shown.
       */
      private Object currentElement = null;
      private ILabelProviderListener listener = null;
      private CellLabelProvider currentLabelProvider = null;


      public DynamicToolTipSupport(ColumnViewer viewer, int style, boolean manualActivation) {
        super(viewer, style, manualActivation);
        this.viewer = viewer;
      }

      @Override
      protected Composite createToolTipContentArea(Event event, Composite parent) {
        // The cast relies on the default tooltip content area being a CLabel.
        final CLabel label = (CLabel) super.createToolTipContentArea(event, parent);
        ViewerCell cell = viewer.getCell(new Point(event.x, event.y));
        if (cell == null) {
          return label;
        }
        
        // Takes the row element from the table item's data.
        currentElement = cell.getViewerRow().getItem().getData();
        if (currentElement == null) {
          return label;
        }

        // Providers are per column, so the hovered column decides whose changes are followed.
        currentLabelProvider = viewer.getLabelProvider(cell.getColumnIndex());
        if (currentLabelProvider == null) {
          return label;
        }
        
        // keeps the shown tooltip text up to date while the value changes
        listener = new ILabelProviderListener() {
          @SuppressWarnings("null")
          public void labelProviderChanged(LabelProviderChangedEvent event) {
            // Identity match on the hovered row. The disposed check covers events that arrive
            // after the tooltip label is gone.
            if (event.getElement() == currentElement && !label.isDisposed()) {
              label.setText(currentLabelProvider.getToolTipText(currentElement));
            }
          }
        };
        // One listener is added per shown tooltip; afterHideToolTip removes it, so listeners don't
        // pile up across hovers.
        currentLabelProvider.addListener(listener);
        
        return label;
      }

      @Override
      protected void afterHideToolTip(Event event) {
        if (currentLabelProvider != null) {
          // Removal has to happen before the fields are cleared, or the reference to the
          // registered listener is lost.
          currentLabelProvider.removeListener(listener);
        }
        currentElement = null;
        currentLabelProvider = null;
        listener = null;
        super.afterHideToolTip(event);
      }
      
    };
    // The constructor attaches the support to the viewer, so no reference is kept. NO_RECREATE
    // keeps one tooltip while the mouse stays in the area that created it, and false means it
    // shows on hover rather than manually.
    new DynamicToolTipSupport(tableViewer, ToolTip.NO_RECREATE, false);
    DataBindingContext bindingContext = m_bindingContext = new DataBindingContext();
    ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
    // Rows currently known to the content provider; the label providers observe these elements.
    IObservableSet knownElements = listContentProvider.getKnownElements();
    valueConverter = new OnlineElementValueToStringConverter(onlineObjectSectionBean.getNumberFormat());

    // The strings are row-bean property names read by each column.
    tableViewerColumnName.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "elementName"));
    
    tableViewerColumnVarName.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "variableName"));
    tableViewerColumnDataType.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "dataTypeText"));
    
    valueLabelProvider = new NetProxyCellLabelProvider(knownElements, "value", valueConverter) {
      @Override
      public String getToolTipText(Object element) {
        // Tooltip text equals cell text, so an error state shows "-" in the tooltip too.
        return getText(element);
      }

      @Override
      protected String getText(Object element) {
        // Read error state 1 masks every value as "-"; any other state shows the converted value.
        if(onlineObjectSectionBean.getReadErrorState() == 1) {
          return "-";
        } else {
          return super.getText(element);
        }
      }
    };
    valueLabelProvider.setEditImage(magnifierImage);
    valueLabelProvider.setEditImagePredicate(new Predicate<Object>() {

      @Override
      public boolean test(Object element) {
        // Same condition as the click handler: more than one element and not a char type.
        if(element instanceof OnlineObjectionSectionRowBean &&
            ((OnlineObjectionSectionRowBean) element).getDataType() != DataType.TYPE_CHAR &&
            ((OnlineObjectionSectionRowBean) element).getValue().getValue().length > 1) {
          return true;
        }
        return false;
      }
    });
    tableViewerColumnValue.setLabelProvider(valueLabelProvider);
    // JFace requires the content provider to be set before setInput is called.
    tableViewer.setContentProvider(listContentProvider);
    // Observes the bean's "elementBeans" property, so list changes add or remove table rows.
    IObservableList elementBeansOnlineObjectSectionBeanObserveList = BeanProperties.list("elementBeans").observe(onlineObjectSectionBean);
    tableViewer.setInput(elementBeansOnlineObjectSectionBeanObserveList);
    // Each number-format change gives the value column a fresh converter; the valueConverter field
    // keeps the first one.
    onlineObjectSectionBean.addPropertyChangeListener("numberFormat", evt -> {
      valueLabelProvider.setConverter(new OnlineElementValueToStringConverter(onlineObjectSectionBean.getNumberFormat()));
    });
    return bindingContext;
  }
}
