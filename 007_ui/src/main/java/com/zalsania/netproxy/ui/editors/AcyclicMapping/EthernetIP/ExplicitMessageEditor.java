/*
 * Shows the EtherNet/IP explicit message mappings of one core model as an editable table with Add,
 * Remove, Up and Down buttons. init wraps the input's explicit messaging model in an
 * ExplicitMessageEditorBean and closes the editor when that model fires "disposed".
 * createPartControl then builds the form, a table whose rows come from the bean's "mappings" list,
 * and the buttons. Button enablement and the table's multi-selection are bound to bean properties,
 * and cell editors with converters and validators write each edit straight into the row's bean.
 * The binding context must exist before editing support is created, because each bound column's
 * editing support is built on it.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.dialogs.addInstances.AddInstancesDialog;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.editingSupport.CIPRange;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.editingSupport.CIPValidator;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.editingSupport.CIPVerifyListener;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel.ExplicitMessageEditorBean;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel.ExplicitMessageMappingBean;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.ObjectEditingSupport;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.AllowOnlyNumericVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.IValidatorProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueStringValidator;

import java.beans.PropertyChangeListener;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This editor controls the display of EtherNet/IP explicit message mappings.
 */
public class ExplicitMessageEditor extends NetProxyEditor {
	public static final String ID = "com.zalsania.netproxy.ui.editors.EIPExplicitMessageEditor";
	
	/**
	 * Pencil icon set on the header of each editable column; the read-only Size column gets none.
	 * It comes from ResourceManager and is never disposed here.
	 */
	private Image editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");
	/**
	 * DPI-rescaled copy of the form's header image, owned and disposed by this editor; null when
	 * rescaling returned the original image.
	 */
	private Image headImageRescale;
	/**
	 * Added to the core model in init and removed in dispose; any "disposed" event from the model
	 * closes this editor.
	 */
	private PropertyChangeListener i_disposeListener;
	/**
	 * View model around the explicit messaging core model; created in init, disposed in dispose,
	 * and the source of table rows, selection state and button enablement.
	 */
	private ExplicitMessageEditorBean m_bean;
	/**
	 * Holds the button and selection bindings and is handed to the editing support of the bound
	 * columns; disposed with the editor.
	 */
	private DataBindingContext m_bindingContext;

    private Font m_normalFont;
    private Font m_buttonFont;
    
    private Form m_mainForm;
    private NetProxyTableViewer m_tableViewer;
    private TableViewerColumn m_tvColumnObject;
    private TableViewerColumn m_tvColumnCIPClassID;
    private TableViewerColumn m_tvColumnInstance;
    private TableViewerColumn m_tvColumnAttribute;
    private TableViewerColumn m_tvColumnService;
    
    // Buttons
    private CanvasButton m_btnRemove;
    private CanvasButton m_btnUp;
    private CanvasButton m_btnDown;
    
    @Inject
    @Optional
    @Named("activeShell")
    private Shell shell;

	@Override
	public void doSave(IProgressMonitor monitor) {
		// nothing to save
	}

	@Override
	public void doSaveAs() {
		// not possible
	}

	/**
	 * The input must be an ExplicitMessageEditorInput, or the cast throws ClassCastException. The
	 * bean is built here, before createPartControl, because the table input and all bindings read
	 * from it.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		ExplicitMessageEditorInput editorInput = (ExplicitMessageEditorInput)input;
		setPartName(editorInput.getName());
		setTitleToolTip(editorInput.getToolTipText());
		m_bean = new ExplicitMessageEditorBean(editorInput.getExplicitMessaging());
		
        i_disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
		editorInput.getExplicitMessaging().addPropertyChangeListener("disposed", i_disposeListener );
	}

	/**
	 * Always clean, in line with doSave having nothing to write; edits reach the bean through
	 * bindings as they are made.
	 */
	@Override
	public boolean isDirty() {
		return false;
	}
	
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	@Override
	public void dispose() {
	    // Only a rescaled copy is disposed; the original ResourceManager image is left alone,
	    // which is why createPartControl nulls the field when no copy was made.
	    if (headImageRescale != null ) {
	        headImageRescale.dispose();
	    }
		// Unregistering before the bean is disposed stops a later "disposed" event on the model
		// from trying to close an editor that is already gone.
		m_bean.getCoreModel().removePropertyChangeListener("disposed", i_disposeListener);
		// Null when createPartControl never ran, since m_bindingContext is only assigned there.
		if (m_bindingContext != null) {
			m_bindingContext.dispose();
		}
		// The binding context is disposed first, detaching its observers from the bean before the
		// bean itself is disposed.
		m_bean.dispose();
		super.dispose();
	}

	/**
	 * Create contents of the editor part.
	 */
	@Override
	public void createPartControl(Composite parent) {
		
	    // The header image comes from the plugin image cache; rescaleImage can hand back the same
	    // instance, which the identity check below detects.
	    final Image headImage = ResourceManager.getPluginImage ("com.zalsania.netproxy.ui", "icons/navigator/object_root_24x24.gif");
        headImageRescale = RescaleImageBasedOnDPI.rescaleImage (headImage );
        if (headImageRescale == headImage ) {
            headImageRescale = null;
        }
		final Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		
		parent.setBackground(backgroundColor);
		parent.setLayout( EditorManager.getInstance().getParentGridLayout()  );
		m_normalFont = ZalsaniaFontManager.getNormalFont();
        m_buttonFont = ZalsaniaFontManager.getButtonFont();
		
		m_mainForm = formToolkit.createForm(parent);
		m_mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		m_mainForm.setText(ExplicitMessageEditorMessages.EDITOR_NAME);
		m_mainForm.setBackground(backgroundColor);
		final GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		// Left margin of the EditorManager body layout is forced to 0 so the table starts flush
		// with the form body.
		gridLayout.marginLeft = 0;
		m_mainForm.getBody ().setLayout (gridLayout);
		m_mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(m_mainForm);
		// Help action in the form toolbar for this editor's help context; update(true) makes the
		// toolbar show it at once.
		m_mainForm.getToolBarManager ().add (HelpSystem.createHelpAction (parent, "com.zalsania.netproxy.ui.EIPExplicitMessageEditorHelp"));
		m_mainForm.getToolBarManager ().update (true);
		
		final Composite treeAndButtonComposite = formToolkit.createComposite(m_mainForm.getBody(), SWT.NONE);
		treeAndButtonComposite.setBackground(parent.getBackground());
		GridData tableAndButtonGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A widthHint of 1 together with horizontal grab stops the table's preferred width from
		// widening the form; the composite takes its width from the space available.
		tableAndButtonGridData.widthHint = 1;
		treeAndButtonComposite.setLayoutData(tableAndButtonGridData);
		// Two columns: the table on the left and the button panel on the right, with no spacing or
		// margins between them.
		GridLayout gl_tableAndButtonComposite = new GridLayout(2, false);
		gl_tableAndButtonComposite.verticalSpacing = 0;
		gl_tableAndButtonComposite.horizontalSpacing = 0;
		gl_tableAndButtonComposite.marginWidth = 0;
		gl_tableAndButtonComposite.marginHeight = 0;
		treeAndButtonComposite.setLayout(gl_tableAndButtonComposite);
		
		final Composite treeComposite = formToolkit.createComposite(treeAndButtonComposite, SWT.NONE);
		treeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		final TableColumnLayout tablelayout = new TableColumnLayout();
		treeComposite.setLayout(tablelayout);
		// TableColumnLayout shares out the width by the ColumnWeightData set in createTable, so
		// the table must stay the only child of this composite.
		createTable(treeComposite, tablelayout);
		
		// Buttons
		final Composite buttonPanel = formToolkit.createComposite(treeAndButtonComposite, SWT.NONE);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		buttonPanel.setLayout(new GridLayout(1, false));
		buttonPanel.setBackground(backgroundColor);
		createButtons(buttonPanel);
		
		// Order matters: initDataBindings assigns m_bindingContext, which initEditingSupport hands
		// to the column editing supports; swapping the calls would pass null.
		m_bindingContext = initDataBindings();
		initEditingSupport();
	}

	@Override
	public void setFocus() {
		m_tableViewer.getTable().setFocus();
	}
	
	/**
	 * Builds the viewer with six columns: Object, CIP class, Instance, Attribute, Service and a
	 * read-only Size. Each ColumnWeightData gives a relative weight and a 20 pixel minimum, so the
	 * weights sum to 341 and Object gets 135 of them, roughly 40 percent of the width.
	 */
	private void createTable(Composite tableComposite, TableColumnLayout tablelayout){
        // SWT.MULTI lets several rows be selected; the multi-selection binding passes them all to
        // the bean's currentSelections for Remove, Up and Down.
        m_tableViewer = new NetProxyTableViewer(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
        Table table = m_tableViewer.getTable();
        table.setFont(m_normalFont);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        final ObservableListContentProvider contentProvider = new ObservableListContentProvider();
        // Rows the content provider currently tracks; each label provider gets this set together
        // with the name of the bean property it displays.
        final IObservableSet knownElements = contentProvider.getKnownElements();

        m_tvColumnObject = new TableViewerColumn(m_tableViewer, SWT.NONE);
        final TableColumn columnObject = m_tvColumnObject.getColumn();
        columnObject.setText(ExplicitMessageEditorMessages.CLM_TITLE_OBJECT);
        tablelayout.setColumnData(columnObject, new ColumnWeightData(135, 20, true));
        columnObject.setImage(editImage);
        m_tvColumnObject.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "name"));
        
        m_tvColumnCIPClassID = new TableViewerColumn(m_tableViewer, SWT.NONE);
        final TableColumn columnCIPClassID = m_tvColumnCIPClassID.getColumn();
        columnCIPClassID.setText(ExplicitMessageEditorMessages.CLM_TITLE_CIP);
        tablelayout.setColumnData(columnCIPClassID, new ColumnWeightData(43, 20, true));
        columnCIPClassID.setImage(editImage);
		// The CIP class id is displayed in hex, the same format the cell editor parses and writes
		// back.
		NetProxyCellLabelProvider cipClassIDProvider = new NetProxyCellLabelProvider(knownElements,
				"cipClassID",
				new ElementValueToStringConverter(EditorNumberFormat.Hex));
        m_tvColumnCIPClassID.setLabelProvider(cipClassIDProvider);

        m_tvColumnInstance = new TableViewerColumn(m_tableViewer, SWT.NONE);
        final TableColumn columnInstance = m_tvColumnInstance.getColumn();
        columnInstance.setText(ExplicitMessageEditorMessages.CLM_TITLE_INSTANCE);
        tablelayout.setColumnData(columnInstance, new ColumnWeightData(35, 20, true));
        columnInstance.setImage(editImage);
        m_tvColumnInstance.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "cipInstance"));

        m_tvColumnAttribute = new TableViewerColumn(m_tableViewer, SWT.NONE);
        final TableColumn columnAttribute = m_tvColumnAttribute.getColumn();
        columnAttribute.setText(ExplicitMessageEditorMessages.CLM_TITLE_ATTRIBUTE);
        tablelayout.setColumnData(columnAttribute, new ColumnWeightData(33, 20, true));
        columnAttribute.setImage(editImage);
        m_tvColumnAttribute.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "attribute"));

        m_tvColumnService = new TableViewerColumn(m_tableViewer, SWT.NONE);
        final TableColumn columnService = m_tvColumnService.getColumn();
        columnService.setText(ExplicitMessageEditorMessages.CLM_TITLE_SERVICE);
        tablelayout.setColumnData(columnService, new ColumnWeightData(75, 20, false));
        columnService.setImage(editImage);
        m_tvColumnService.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "service"));

        // No editing support and no edit icon, so this column is display only.
        TableViewerColumn tvColumnSize = new TableViewerColumn(m_tableViewer, SWT.NONE);
        final TableColumn columnSize = tvColumnSize.getColumn();
        columnSize.setText(ExplicitMessageEditorMessages.CLM_TITLE_SIZE);
        columnSize.setResizable(false);
        tablelayout.setColumnData(columnSize, new ColumnWeightData(20, 20, true));
        tvColumnSize.setLabelProvider(new NetProxyCellLabelProvider(knownElements, "size"));

        // The content provider is set before the input because JFace needs it to read the
        // observable list.
        m_tableViewer.setContentProvider(contentProvider);
        
        // The input is a live observable of the bean's "mappings" list, so mappings the bean adds,
        // removes or reorders show up in the table without a manual refresh.
        m_tableViewer.setInput(BeanProperties.list("mappings").observe( m_bean ));        
	}
	
	/**
	 * Creates the four buttons and the undo/redo actions. Remove, Up and Down are kept in fields
	 * because initDataBindings binds their enabled state; Add stays enabled.
	 */
	private void createButtons(Composite buttonPanel){
		CanvasButton btnAdd = new CanvasButton( buttonPanel, SWT.DOUBLE_BUFFERED);
		btnAdd.setFont(m_buttonFont);
		btnAdd.setText(ExplicitMessageEditorMessages.BTN_ADD);
		btnAdd.setEnabled(true);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAdd.setBackground(buttonPanel.getBackground());
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
                // The dialog lists objects from the core model's device model; when it is
                // cancelled no mapping is added.
                final AddInstancesDialog dialog = new AddInstancesDialog(shell, m_bean.getCoreModel().getDeviceModel(), false);
                if (dialog.open() == Window.OK) {
                	m_bean.addMappings(dialog.getObjects());
                }
			}
		});
		
		// Remove Button
        m_btnRemove = new CanvasButton( buttonPanel, SWT.DOUBLE_BUFFERED);
        m_btnRemove.setFont(m_buttonFont);
        m_btnRemove.setText(ExplicitMessageEditorMessages.BTN_REMOVE);
        // This enabled flag only lasts until initDataBindings binds it, since binding pushes the
        // bean's canRemove value to the button right away.
        m_btnRemove.setEnabled(true);
        m_btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_btnRemove.setBackground(buttonPanel.getBackground());
        m_btnRemove.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// Takes no arguments; the rows to remove reach the bean only through the
        		// currentSelections binding set up in initDataBindings.
        		m_bean.removeMappings();
        	}
        });

		// Up Button
        m_btnUp = new CanvasButton( buttonPanel, SWT.DOUBLE_BUFFERED);
        m_btnUp.setFont(m_buttonFont);
        m_btnUp.setText(ExplicitMessageEditorMessages.BTN_UP);
        m_btnUp.setEnabled( true );
        m_btnUp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_btnUp.setBackground(buttonPanel.getBackground());
        m_btnUp.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// Like Remove, this acts on the bean's current selection state rather than on an
        		// argument.
        		m_bean.moveUpCurrentSelections();
        	}
        });

		// Down Button
        m_btnDown = new CanvasButton( buttonPanel, SWT.DOUBLE_BUFFERED);
        m_btnDown.setFont(m_buttonFont);
        m_btnDown.setText(ExplicitMessageEditorMessages.BTN_DOWN);
        m_btnDown.setEnabled( true );
        m_btnDown.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_btnDown.setBackground(buttonPanel.getBackground());
        m_btnDown.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		m_bean.moveDownCurrentSelections();
        	}
        });

        // Puts undo and redo actions for the context from UndoRedoUtils into this editor's action
        // bars, so operations recorded there can be undone and redone while the editor is active.
        final UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), 
        		UndoRedoUtils.getUndoContext(), true);
        historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());	
	}
	
	
    /**
     * Binds the enabled state of Remove, Up and Down to the bean's canRemove, canMoveUp and
     * canMoveDown, and the table's multi-selection to its currentSelections list. Null strategies
     * select the default two-way updates, and at bind time the bean's values are pushed to the
     * widgets.
     */
    private DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        IObservableValue observeEnabledBtnRemoveObserveWidget = WidgetProperties.enabled().observe(m_btnRemove);
        IObservableValue canRemoveBeanObserveValue = BeanProperties.value("canRemove").observe(m_bean);
        bindingContext.bindValue(observeEnabledBtnRemoveObserveWidget, 
        		canRemoveBeanObserveValue, null, null);
        IObservableValue observeEnabledBtnUpObserveWidget = WidgetProperties.enabled().observe(m_btnUp);
        IObservableValue canMoveUpBeanObserveValue = BeanProperties.value("canMoveUp").observe(m_bean);
        bindingContext.bindValue(observeEnabledBtnUpObserveWidget, 
        		canMoveUpBeanObserveValue, null, null);
        IObservableValue observeEnabledBtnDownObserveWidget = WidgetProperties.enabled().observe(m_btnDown);
        IObservableValue canMoveDownBeanObserveValue = BeanProperties.value("canMoveDown").observe(m_bean);
        bindingContext.bindValue(observeEnabledBtnDownObserveWidget, 
        		canMoveDownBeanObserveValue, null, null);
        // Selecting rows in the table rewrites currentSelections in the bean, which is how the
        // button actions learn which rows to act on.
        IObservableList observeMultiSelectionTableViewer = ViewerProperties.multipleSelection().observe(m_tableViewer);
        IObservableList currentSelectionsBeanObserveList = BeanProperties.list("currentSelections").observe(m_bean);
        bindingContext.bindList(observeMultiSelectionTableViewer,
        		currentSelectionsBeanObserveList, null, null);
        return bindingContext;
    }	

    /**
     * Attaches a cell editor to every column except Size. CIP class and Attribute check input both
     * per keystroke and before writing to the bean, Instance only filters non-digit keys, and
     * Service picks from the enum values.
     */
    private void initEditingSupport(){
    	m_tvColumnObject.setEditingSupport( new ObjectEditingSupport(m_tableViewer, m_bean.getCoreModel().getDeviceModel()));
    	
    	//////////////////////////////////
    	// CIP Class
    	//////////////////////////////////
    	NetProxyTextCellEditor cellEditorCIPClassID = new NetProxyTextCellEditor(m_tableViewer.getTable());
		// The hex bounds in the message match the decimal bounds in the predicate below: 0x64 =
		// 100, 0xC7 = 199, 0x300 = 768, 0x4FF = 1279.
		String cipErrorMessage = String.format("Value between [%s and %s] or [%s and %s] expected.",
				"0x64", "0xC7", "0x300", "0x4FF");
		// Accepts 100 to 199 and 768 to 1279 inclusive; e.g. 0x65 (101) passes, while 0x200 (512)
		// and 0x500 (1280) fail.
		CIPRange cipClassIDRange = new CIPRange(i -> (i >= 100 && i <= 199) || (i >= 768 && i <= 1279), cipErrorMessage);
		ElementValueStringValidator cipDoitValidator = new ElementValueStringValidator(DataType.TYPE_WORD, 1, EditorNumberFormat.Hex);
        // Keystrokes go through a CIPVerifyListener that receives both the hex word range
        // validator and the word-sized hex string validator.
        cellEditorCIPClassID.setVerifyListener(
        		new CIPVerifyListener(new CIPValidator(DataType.TYPE_WORD, EditorNumberFormat.Hex, cipClassIDRange), cipDoitValidator));
        
        // Defining editing support for 'CIP Class' property of bean class 
        IValueProperty cellEditorCIPClassIDProperty = PojoProperties.value("control");
        IBeanValueProperty valuePropertyCIPClassID = BeanProperties.value(ExplicitMessageMappingBean.class, "cipClassID");   
        NetProxyObservableValueEditingSupport cipClassIDEditingSupport = 
        		new NetProxyObservableValueEditingSupport(m_tableViewer, m_bindingContext, cellEditorCIPClassID, valuePropertyCIPClassID, cellEditorCIPClassIDProperty, 0);
        // Edited text is parsed as a hex word into an ElementValue and written back as hex text,
        // matching the column label.
        StringToElementValueConverter targetToModelConverter = new StringToElementValueConverter(DataType.TYPE_WORD, 1, EditorNumberFormat.Hex);
        ElementValueToStringConverter modelToTargetConverter = new ElementValueToStringConverter(EditorNumberFormat.Hex);
        cipClassIDEditingSupport.setConverterProvider(new IConverterProvider() {
			
			@Override
			public IConverter getTargetToModelConverter(Object element) {
				return targetToModelConverter;
			}
			
			@Override
			public IConverter getModelToTargetConverter(Object element) {
				return modelToTargetConverter;
			}
		});
        // Accept only values inside the CIP class range
        IValidator cipBeforeSetValidator= new IValidator(){
			@Override
			public IStatus validate(Object value) {
				// Only an ElementValue whose first entry lies in the class range is written to the
				// bean; any other object, a null or empty value array, or an out-of-range first
				// entry cancels the set, so a converted 0x500 never reaches the row.
				if(value instanceof ElementValue){
					final ElementValue elementValue = (ElementValue)value;
					final Object val = (elementValue.getValue() == null || elementValue.getValue().length == 0) ? null : elementValue.getValue()[0];
					if( val == null || !cipClassIDRange.inRange((Integer)val)){
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS; 
				}
				return Status.CANCEL_STATUS;
			}};
        cipClassIDEditingSupport.setValidatorProvider(new IValidatorProvider(){
			@Override
			public IValidator getBeforeSetValidator(Object element) {
				return cipBeforeSetValidator;
			}
			@Override
			public IValidator getAfterGetValidator(Object element) {
				// No after-get or after-convert checks; the before-set validator alone guards the
				// class id.
				return null;
			}
			@Override
			public IValidator getAfterConvertValidator(Object element) {
				return null;
			}});
		m_tvColumnCIPClassID.setEditingSupport( cipClassIDEditingSupport );

    	//////////////////////////////////
    	// CIP Instance
    	//////////////////////////////////
        NetProxyTextCellEditor cellEditorInstance = new NetProxyTextCellEditor(m_tableViewer.getTable());
        // Instance accepts digit keystrokes only and has no range check before the value is set.
        cellEditorInstance.setVerifyListener( new AllowOnlyNumericVerifyListener() );
        // Defining editing support for 'CIP Instance' property of bean class 
        IValueProperty cellEditorInstanceProperty = PojoProperties.value("control");
        IBeanValueProperty valuePropertyInstance = BeanProperties.value(ExplicitMessageMappingBean.class, "cipInstance");        
        m_tvColumnInstance.setEditingSupport( 
        		new NetProxyObservableValueEditingSupport(m_tableViewer, m_bindingContext, cellEditorInstance, valuePropertyInstance, cellEditorInstanceProperty, 0));

    	//////////////////////////////////
    	// Attribute
    	//////////////////////////////////
        NetProxyTextCellEditor cellEditorAttribute = new NetProxyTextCellEditor(m_tableViewer.getTable());
		// Attribute ranges are written in decimal; the third range, 2304 to 3327, is 0x900 to
		// 0xCFF.
		String attErrorMessage = String.format("Value between [%s and %s] or [%s and %s] or [%s and %s] expected.",
				"100", "199", "768", "1279", "2304", "3327");
		CIPRange attRange = new CIPRange(
				i -> (i >= 100 && i <= 199) || (i >= 768 && i <= 1279) || (i >= 2304 && i <= 3327), attErrorMessage);
		// The same kind of range check as the class id, but on decimal text; it is used both while
		// typing and before the value is set.
		CIPValidator attValidator = new CIPValidator(DataType.TYPE_WORD, EditorNumberFormat.Dec, attRange);
		// Checks the text as typed: empty text passes so the field can be cleared, any non-digit
		// cancels, and a number passes only below 65535; e.g. "65534" passes, "65535" fails, and a
		// digit string too long for an int fails through NumberFormatException.
		IValidator attDoitValidator = new IValidator() {
			@Override
			public IStatus validate(Object value) {
				if (!(value instanceof String)) {
					return Status.CANCEL_STATUS;
				}
				String val = (String) value;
				if( val.isEmpty() ){
					return Status.OK_STATUS; 
				}
				if(!val.matches("[0-9]*") || val.isEmpty()){
					return Status.CANCEL_STATUS;
				}else{
					int count;
					try {
						count = Integer.parseInt(val);
					} catch (NumberFormatException ex) {
						return Status.CANCEL_STATUS;
					}
					if( count < 65535 ){
						return Status.OK_STATUS;
					}else{
						return Status.CANCEL_STATUS;
					}
				}
			}
		};
        cellEditorAttribute.setVerifyListener(new CIPVerifyListener(attValidator, attDoitValidator));
        // Defining editing support for 'Attribute' property of bean class 
        IValueProperty cellEditorAttributeProperty = PojoProperties.value("control");
        IBeanValueProperty valuePropertyAttribute = BeanProperties.value(ExplicitMessageMappingBean.class, "attribute");        
        NetProxyObservableValueEditingSupport attObservableValueEditingSupport = 
        		new NetProxyObservableValueEditingSupport(m_tableViewer, m_bindingContext, cellEditorAttribute, valuePropertyAttribute, cellEditorAttributeProperty, 0);
        // Accept only values inside the attribute range
        attObservableValueEditingSupport.setValidatorProvider(new IValidatorProvider(){
			@Override
			public IValidator getBeforeSetValidator(Object element) {
				// Reuses attValidator, so a value outside all three attribute ranges is never
				// written to the row's attribute.
				return attValidator;
			}
			@Override
			public IValidator getAfterGetValidator(Object element) {
				return null;
			}
			@Override
			public IValidator getAfterConvertValidator(Object element) {
				return null;
			}});
        m_tvColumnAttribute.setEditingSupport( attObservableValueEditingSupport );

        // Defining editing support for 'Service' property of bean class 
		ComboBoxViewerCellEditor cellEditorService = new NetProxyComboBoxViewerCellEditor(
				m_tableViewer.getTable(), SWT.READ_ONLY);
		// The drop-down opens at once on mouse, key or traversal activation, so a single
		// activation shows the service list.
		cellEditorService.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION
				| ComboBoxViewerCellEditor.DROP_DOWN_ON_KEY_ACTIVATION
				| ComboBoxViewerCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);
		cellEditorService.getViewer().setContentProvider(new ArrayContentProvider());
		// Choices are all values of EtherNetIPExplicitMessagingService; the READ_ONLY combo allows
		// no free text.
		cellEditorService.getViewer().setInput(EtherNetIPExplicitMessagingService.values());

		// The combo viewer's single selection is the edit target and the row's "service" property
		// the model; unlike the other columns, this one uses the stock JFace
		// ObservableValueEditingSupport.
		IValueProperty cellEditorServiceProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
		IBeanValueProperty valuePropertyService = BeanProperties.value("service");
		m_tvColumnService.setEditingSupport(ObservableValueEditingSupport.create(
				m_tableViewer, m_bindingContext, cellEditorService, cellEditorServiceProperty, valuePropertyService));        
    }
    
}
