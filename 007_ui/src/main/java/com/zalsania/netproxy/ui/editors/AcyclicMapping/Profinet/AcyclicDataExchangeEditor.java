/*
 * An Eclipse editor that shows the acyclic data exchange mappings of one Profinet acyclic
 * messaging object in a table with module, index, access, object and size columns, and lets the
 * user add, remove, reorder, sort and edit them. init builds the editor bean from the editor input
 * and registers a listener that closes the editor when that model fires "disposed".
 * createPartControl then builds the form, table, buttons, data bindings and editing support in
 * that order. The bindings need the buttons and viewer to exist, and the editing support needs the
 * binding context. The bean's "mappings" list is the table input, the table's multi-selection is
 * bound to the bean's "currentSelections", and the Remove/Up/Down buttons follow the bean's
 * canRemove, canMoveUp and canMoveDown flags. dispose releases the listener, the bindings and the
 * bean.
 */
package com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.dialogs.addInstances.AddInstancesDialog;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.ObjectEditingSupport;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.AcyclicDataExchangeEditorBean;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.AcyclicDataExchangeMappingBean;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.FontCellLabelProvider;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.ModuleIdToStringConverter;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.MaxValueVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCheckTableViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Predicate;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableValueEditingSupport;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.swt.ResourceManager;

public class AcyclicDataExchangeEditor extends NetProxyEditor{
	public static final String ID = "com.zalsania.netproxy.ui.editors.PNAcyclicDataExchangeEditor";

	/**
	 * Header icon for the four columns that get editing support; the size column, which has none,
	 * shows no icon.
	 */
	private Image editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");

	/**
	 * Kept in a field so dispose can remove the very instance that init registered on the core
	 * model.
	 */
	private PropertyChangeListener disposeListener;

	/**
	 * View model created in init from the editor input; it holds the mapping rows, the selection
	 * and the flags that drive button enablement, and every button action goes through it.
	 */
	private AcyclicDataExchangeEditorBean bean;
	/**
	 * Created in createPartControl and also handed to the cell editing supports, whose bindings
	 * are made in this same context and so are released with it in dispose.
	 */
	private DataBindingContext m_bindingContext;

	private Font normalFont;
	private Font buttonFont;
	/**
	 * System gray used as the optional text color for rows whose bean reports isEditable() as
	 * false; system colors belong to the display and are not disposed here.
	 */
	private Color notEditable;

	private Form mainForm;
	private NetProxyTableViewer tableViewer;
	private TableViewerColumn tvColumnObject;
	private TableViewerColumn tvColumnModule;
	private TableViewerColumn tvColumnIndex;
	private TableViewerColumn tvColumnAccess;

	private CanvasButton btnRemove;
	private CanvasButton btnUp;
	private CanvasButton btnDown;

	/**
	 * Filled by the injection call in the constructor; being optional, it stays null when the
	 * active context has no active shell, and it is used as the parent of the add dialog.
	 */
	@Inject
	@Optional
	@Named("activeShell")
	private Shell shell;

	/**
	 * Non-null only while this editor owns a separately rescaled header image, which dispose then
	 * releases.
	 */
	private Image headImageRescale;

	public AcyclicDataExchangeEditor() {
		super();
		// inject the required objects from the active context
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	/**
	 * Saving does nothing; isDirty always returns false, so the workbench never asks this editor
	 * to save.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Site and input are stored first; the cast below requires the input to be an
		// AcyclicDataExchangeEditorInput, otherwise init fails with a ClassCastException.
		setSite(site);
		setInput(input);
		AcyclicDataExchangeEditorInput editorInput = (AcyclicDataExchangeEditorInput) input;
		setPartName(editorInput.getName());
		setTitleToolTip(editorInput.getToolTipText());
		bean = new AcyclicDataExchangeEditorBean(editorInput.getProfinetAcyclicMessaging());

		// When the edited messaging object reports "disposed", the editor closes itself so it
		// never shows a model that no longer exists.
		disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);
		editorInput.getProfinetAcyclicMessaging().addPropertyChangeListener("disposed",
				disposeListener);
	}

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
		// Only an image this editor created is disposed; when rescaling returned the plugin image
		// itself, the field was set to null in createPartControl.
		if (headImageRescale != null)
			headImageRescale.dispose();

		// Removes the listener added in init, using the model the bean was built from.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener);
		// The binding context is null if createPartControl never ran; it is disposed before the
		// bean so no binding still observes the bean while it is torn down.
		if (m_bindingContext != null)
			m_bindingContext.dispose();
		bean.dispose();
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {

		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui",
				"icons/navigator/parameterMapping_24x24.gif");
		// The rescaler may return the very image it was given; that image comes from
		// ResourceManager's cache and must not be disposed by this editor, hence the identity
		// check below.
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		/* no separate rescaled image: use the original one and do not dispose it */
		if (headImageRescale == headImage)
			headImageRescale = null;

		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);

		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();
		notEditable = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);

		// Create main form
		mainForm = formToolkit.createForm(parent);
		// Falls back to the original plugin image when no rescaled copy exists.
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setText(AcyclicDataExchangeEditorMessages.EDITOR_NAME);
		mainForm.setBackground(backgroundColor);
		GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		mainForm.getBody().setLayout(gridLayout);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);

		mainForm.getToolBarManager()
				.add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.PNAcyclicDataExchangeEditorHelp"));
		mainForm.getToolBarManager().update(true);

		// Two-column container: the table composite on the left grabs the spare space, and the
		// button panel on the right keeps its preferred size.
		Composite tableAndButtonComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		tableAndButtonComposite.setBackground(parent.getBackground());
		GridData tableAndButtonGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A width hint of 1 together with horizontal grab stops the table's preferred width from
		// widening the form; the composite simply fills whatever width the form gives it.
		tableAndButtonGridData.widthHint = 1;
		tableAndButtonComposite.setLayoutData(tableAndButtonGridData);
		GridLayout gl_tableAndButtonComposite = new GridLayout(2, false);
		gl_tableAndButtonComposite.verticalSpacing = 0;
		gl_tableAndButtonComposite.horizontalSpacing = 0;
		gl_tableAndButtonComposite.marginWidth = 0;
		gl_tableAndButtonComposite.marginHeight = 0;
		tableAndButtonComposite.setLayout(gl_tableAndButtonComposite);
		Composite treeComposite = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		treeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// TableColumnLayout sizes the table's columns from the weight data that createTable sets
		// on each column, so the table must be the only child of this composite.
		TableColumnLayout tableLayout = new TableColumnLayout();
		treeComposite.setLayout(tableLayout);

		// create the table and columns
		createTable(treeComposite, tableLayout);

		Composite buttonPanel = formToolkit.createComposite(tableAndButtonComposite, SWT.NONE);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		buttonPanel.setLayout(new GridLayout(1, false));
		buttonPanel.setBackground(backgroundColor);

		// create buttons
		createButtons(buttonPanel);

		// Bindings are made after the buttons and viewer exist because they observe those widgets,
		// and before initEditingSupport, which passes this context to the editing supports.
		m_bindingContext = initDataBindings();

		// Provides special editing support
		initEditingSupport();
	}

	@Override
	public void setFocus() {
		tableViewer.getTable().setFocus();
	}

	/**
	 * Builds the viewer and its five columns in display order: module, index, access, object,
	 * size. Each label provider gets the content provider's known elements and the bean property
	 * names for its text, error and validity, and gray text for non-editable rows. The viewer
	 * input is the observable "mappings" list of the bean.
	 */
	private void createTable(Composite treeComposite, TableColumnLayout tableLayout) {
		// create table
		tableViewer = new NetProxyTableViewer(treeComposite,
				SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();
		table.setFont(normalFont);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		// no-op listener for SWT.MeasureItem
		tableViewer.getControl().addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event) {
			}
		});

		// The content provider is created before the columns because every label provider needs
		// its set of known elements.
		ObservableListContentProvider contentProvider = new ObservableListContentProvider();
		IObservableSet knownElements = contentProvider.getKnownElements();

		// define and create table columns
		tvColumnModule = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnModule = tvColumnModule.getColumn();
		columnModule.setText(AcyclicDataExchangeEditorMessages.CLM_TITLE_MODULE);
		// Weight 43 of the table width, at least 20 pixels, resizable by the user; the other
		// columns use the same scheme with their own weights.
		tableLayout.setColumnData(columnModule, new ColumnWeightData(43, 20, true));
		columnModule.setImage(editImage);
		// Converts the row's module value to display text using the device model behind the edited
		// object.
		ModuleIdToStringConverter moduleConverter = new ModuleIdToStringConverter(
				bean.getCoreModel().getDeviceModel());
		FontCellLabelProvider moduleLabelProvider = new FontCellLabelProvider(knownElements, "module", "moduleError",
				"valid", normalFont, moduleConverter);

		// Rows whose mapping bean is not editable are drawn in the gray color; the same test is
		// repeated for every column.
		moduleLabelProvider.setOptionaColor(notEditable, (o) -> {
			return (o instanceof AcyclicDataExchangeMappingBean) && !((AcyclicDataExchangeMappingBean) o).isEditable();
		});

		tvColumnModule.setLabelProvider(moduleLabelProvider);

		tvColumnIndex = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnIndex = tvColumnIndex.getColumn();
		columnIndex.setText(AcyclicDataExchangeEditorMessages.CLM_TITLE_INDEX);
		tableLayout.setColumnData(columnIndex, new ColumnWeightData(33, 20, true));
		columnIndex.setImage(editImage);
		FontCellLabelProvider indexLabelProvider = new FontCellLabelProvider(knownElements, "index", "indexError",
				"valid", normalFont);
		indexLabelProvider.setOptionaColor(notEditable, (o) -> {
			return (o instanceof AcyclicDataExchangeMappingBean) && !((AcyclicDataExchangeMappingBean) o).isEditable();
		});

		tvColumnIndex.setLabelProvider(indexLabelProvider);

		tvColumnAccess = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnAccess = tvColumnAccess.getColumn();
		columnAccess.setText(AcyclicDataExchangeEditorMessages.CLM_TITLE_ACCESS);
		tableLayout.setColumnData(columnAccess, new ColumnWeightData(75, 20, false));
		columnAccess.setImage(editImage);
		// Renders an access array by joining each value's toString with " / ": an array of two
		// values shows "first / second", one value shows just that value, and an empty array shows
		// an empty string.
		Converter converter = new Converter(ProfinetAcyclicMappingAccess[].class, String.class) {

			@Override
			public Object convert(Object fromObject) {
				StringJoiner joiner = new StringJoiner(" / ");
				for (ProfinetAcyclicMappingAccess access : (ProfinetAcyclicMappingAccess[]) fromObject) {
					joiner.add(access.toString());
				}
				return joiner.toString();
			}
		};
		FontCellLabelProvider accessLabelProvider = new FontCellLabelProvider(knownElements, "access", "accessError",
				"valid", normalFont, converter);
		accessLabelProvider.setOptionaColor(notEditable, (o) -> {
			return (o instanceof AcyclicDataExchangeMappingBean) && !((AcyclicDataExchangeMappingBean) o).isEditable();
		});

		tvColumnAccess.setLabelProvider(accessLabelProvider);

		tvColumnObject = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnObject = tvColumnObject.getColumn();
		columnObject.setText(AcyclicDataExchangeEditorMessages.CLM_TITLE_OBJECT);
		tableLayout.setColumnData(columnObject, new ColumnWeightData(135, 20, true));
		columnObject.setImage(editImage);
		// The object column shows the bean's "name" property and passes no error property and no
		// font.
		FontCellLabelProvider objectLabelProvider = new FontCellLabelProvider(knownElements, "name", null, "valid",
				null);
		objectLabelProvider.setOptionaColor(notEditable, (o) -> {
			return (o instanceof AcyclicDataExchangeMappingBean) && !((AcyclicDataExchangeMappingBean) o).isEditable();
		});

		tvColumnObject.setLabelProvider(objectLabelProvider);

		TableViewerColumn tvColumnSize = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn columnSize = tvColumnSize.getColumn();
		columnSize.setText(AcyclicDataExchangeEditorMessages.CLM_TITLE_SIZE);
		columnSize.setResizable(false);
		tableLayout.setColumnData(columnSize, new ColumnWeightData(25, 20, true));
		FontCellLabelProvider sizeLabelProvider = new FontCellLabelProvider(knownElements, "size", "sizeError", "valid",
				null);
		sizeLabelProvider.setOptionaColor(notEditable, (o) -> {
			return (o instanceof AcyclicDataExchangeMappingBean) && !((AcyclicDataExchangeMappingBean) o).isEditable();
		});

		tvColumnSize.setLabelProvider(sizeLabelProvider);

		setSorting();

		tableViewer.setContentProvider(contentProvider);
		// Observing the bean's "mappings" list means any call to setMappings, including the one
		// made when sorting, replaces the rows shown.
		tableViewer.setInput(BeanProperties.list("mappings").observe(bean));
		// Turns on per-cell tooltips for the viewer.
		ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
	}

	/**
	 * Column header clicks sort by reordering the bean's mappings array itself, so the sorted
	 * order becomes the stored order. Each sortable column keeps its comparator in its own data
	 * slot, and one shared listener reads it from there. Only the module, index and object columns
	 * reorder rows; clicking access or size only moves the sort indicator and its direction.
	 */
	private void setSorting() {
		Listener sortListener = e -> {
			TableColumn sortColumn = tableViewer.getTable().getSortColumn();
			TableColumn selectedColumn = (TableColumn) e.widget;
			int dir = tableViewer.getTable().getSortDirection();
			// A second click on the current sort column flips the direction; a click on another
			// column makes it the sort column and starts ascending.
			if (sortColumn == selectedColumn) {
				dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
			} else {
				tableViewer.getTable().setSortColumn(selectedColumn);
				dir = SWT.UP;
			}

			if (selectedColumn.equals(tvColumnModule.getColumn())
					|| selectedColumn.equals(tvColumnIndex.getColumn())
					|| selectedColumn.equals(tvColumnObject.getColumn())) {
				@SuppressWarnings("unchecked")
				Comparator<AcyclicDataExchangeMappingBean> comparator = (Comparator<AcyclicDataExchangeMappingBean>) selectedColumn
						.getData();

				// Non-editable rows keep their positions: checkEditable records their indices
				// before sorting, and the loop below moves each back. For rows [B, X, A] with X
				// locked at index 1, sorting ascending gives [A, B, X]; X is then removed from
				// index 2 and reinserted at index 1, giving [A, X, B].
				List<AcyclicDataExchangeMappingBean> mappingItems = new ArrayList<AcyclicDataExchangeMappingBean>(
						Arrays.asList(bean.getMappings()));
				Map<Integer, AcyclicDataExchangeMappingBean> sortMap = checkEditable(mappingItems);
				if (dir == SWT.UP) {
					Collections.sort(mappingItems, comparator);
				} else {
					Collections.sort(mappingItems, Collections.reverseOrder(comparator));
				}

				for (Map.Entry<Integer, AcyclicDataExchangeMappingBean> entry : sortMap.entrySet()) {
					int position = mappingItems.indexOf(entry.getValue());
					mappingItems.add(entry.getKey(), mappingItems.remove(position));
				}
				// Writing the reordered array back to the bean updates the table through the
				// observed "mappings" list.
				bean.setMappings(mappingItems.toArray(new AcyclicDataExchangeMappingBean[mappingItems.size()]));
			}
			// The direction is stored even for columns that do not reorder, so the header arrow
			// always reflects the last click.
			tableViewer.getTable().setSortDirection(dir);
		};

		// Orders mappings by object id, then instance index, then the element's position within
		// its instance's elements. The instance is the mapping's own or, when that is null, its
		// element's instance. Object ids 5 and 7 give -1 at once; with the same object and index,
		// a mapping with no element sorts before one with an element.
		tvColumnObject.getColumn().setData(new Comparator<AcyclicDataExchangeMappingBean>() {
			@Override
			public int compare(AcyclicDataExchangeMappingBean o1, AcyclicDataExchangeMappingBean o2) {
				IInstance instance1 = o1.getInstance() != null ? o1.getInstance() : o1.getElement().getInstance();
				IInstance instance2 = o2.getInstance() != null ? o2.getInstance() : o2.getElement().getInstance();

				long objId1 = instance1.getObject().getId();
				long objId2 = instance2.getObject().getId();
				if (objId1 < objId2) {
					return -1;
				}
				if (objId1 > objId2) {
					return 1;
				}
				if (instance1.getIndex() < instance2.getIndex()) {
					return -1;
				}
				if (instance1.getIndex() > instance2.getIndex()) {
					return 1;
				}
				if (o1.getElement() != null && o2.getElement() != null) {
					int index1 = Arrays.asList(instance1.getElements()).indexOf(o1.getElement());
					int index2 = Arrays.asList(instance2.getElements()).indexOf(o2.getElement());
					if (index1 < index2) {
						return -1;
					}
					if (index1 > index2) {
						return 1;
					}
				}
				if (o1.getElement() == null && o2.getElement() != null) {
					return -1;
				}
				if (o1.getElement() != null && o2.getElement() == null) {
					return 1;
				}
				return 0;
			}
		});
		tvColumnObject.getColumn().addListener(SWT.Selection, sortListener);

		// Module order is the natural order of the beans' getModule() values.
		tvColumnModule.getColumn().setData(new Comparator<AcyclicDataExchangeMappingBean>() {
			@Override
			public int compare(AcyclicDataExchangeMappingBean o1, AcyclicDataExchangeMappingBean o2) {
				return o1.getModule().compareTo(o2.getModule());
			}
		});
		tvColumnModule.getColumn().addListener(SWT.Selection, sortListener);

		// Indices are stored as strings and compared as parsed integers, so "9" sorts before "10";
		// an index string that is not a decimal integer makes parseInt throw
		// NumberFormatException.
		tvColumnIndex.getColumn().setData(new Comparator<AcyclicDataExchangeMappingBean>() {
			@Override
			public int compare(AcyclicDataExchangeMappingBean o1, AcyclicDataExchangeMappingBean o2) {
				int i1 = Integer.parseInt(o1.getIndex());
				int i2 = Integer.parseInt(o2.getIndex());
				if (i1 < i2) {
					return -1;
				}
				if (i1 > i2) {
					return 1;
				}
				return 0;
			}
		});
		tvColumnIndex.getColumn().addListener(SWT.Selection, sortListener);
	}

	/**
	 * Add opens the add-instances dialog and hands its result to the bean; Remove, Up and Down
	 * take no arguments and act on the bean's current selections, which initDataBindings keeps
	 * equal to the table selection.
	 */
	private void createButtons(Composite buttonPanel) {
		// add
		CanvasButton btnAdd = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		btnAdd.setFont(buttonFont);
		btnAdd.setText(AcyclicDataExchangeEditorMessages.BTN_ADD);
		// This initial state is replaced as soon as initDataBindings binds each button's enabled
		// state to a bean flag.
		btnAdd.setEnabled(true);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAdd.setBackground(buttonPanel.getBackground());
		btnAdd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				AddInstancesDialog dialog = new AddInstancesDialog(shell,
						bean.getCoreModel().getDeviceModel(), true);
				dialog.setProfinet(true);
				// On Cancel nothing changes; on OK the chosen module, index, access and objects
				// are passed to the bean together.
				if (dialog.open() == Window.OK) {
					bean.addMappings(dialog.getModule(), dialog.getIndex(), dialog.getAccess(),
							dialog.getObjects());
				}
			}
		});

		// remove
		btnRemove = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		btnRemove.setFont(buttonFont);
		btnRemove.setText(AcyclicDataExchangeEditorMessages.BTN_REMOVE);
		btnRemove.setEnabled(true);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnRemove.setBackground(buttonPanel.getBackground());
		btnRemove.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				bean.removeMappings();
			}
		});

		// up
		btnUp = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		btnUp.setFont(buttonFont);
		btnUp.setText(AcyclicDataExchangeEditorMessages.BTN_UP);
		btnUp.setEnabled(true);
		btnUp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnUp.setBackground(buttonPanel.getBackground());
		btnUp.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				bean.moveUpCurrentSelections();
			}
		});

		// down
		btnDown = new CanvasButton(buttonPanel, SWT.DOUBLE_BUFFERED);
		btnDown.setFont(buttonFont);
		btnDown.setText(AcyclicDataExchangeEditorMessages.BTN_DOWN);
		btnDown.setEnabled(true);
		btnDown.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnDown.setBackground(buttonPanel.getBackground());
		btnDown.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				bean.moveDownCurrentSelections();
			}
		});

		// create undo redo action group
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(),
				true);
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}

	/**
	 * Each binding puts the widget as target and the bean property as model with default
	 * strategies, so widgets take the bean's values when the binding is made and then follow its
	 * changes. The selection list binding also runs the other way, keeping currentSelections equal
	 * to the rows selected in the table.
	 */
	private DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeEnabledBtnRemoveObserveWidget = WidgetProperties.enabled().observe(btnRemove);
		IObservableValue canRemoveBeanObserveValue = BeanProperties.value("canRemove").observe(bean);
		bindingContext.bindValue(observeEnabledBtnRemoveObserveWidget, canRemoveBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnUpObserveWidget = WidgetProperties.enabled().observe(btnUp);
		IObservableValue canMoveUpBeanObserveValue = BeanProperties.value("canMoveUp").observe(bean);
		bindingContext.bindValue(observeEnabledBtnUpObserveWidget, canMoveUpBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnDownObserveWidget = WidgetProperties.enabled().observe(btnDown);
		IObservableValue canMoveDownBeanObserveValue = BeanProperties.value("canMoveDown").observe(bean);
		bindingContext.bindValue(observeEnabledBtnDownObserveWidget, canMoveDownBeanObserveValue, null, null);
		IObservableList observeMultiSelectionTableViewer = ViewerProperties.multipleSelection().observe(tableViewer);
		IObservableList currentSelectionsBeanObserveList = BeanProperties.list("currentSelections").observe(bean);
		bindingContext.bindList(observeMultiSelectionTableViewer, currentSelectionsBeanObserveList, null, null);
		return bindingContext;
	}

	/**
	 * Read-only combo cell editor listing network IO configurations by name; the drop-down opens
	 * on key, mouse or traversal activation. Every item given to it must be an
	 * INetworkIOConfiguration, because the label provider casts to that type.
	 */
	private ComboBoxViewerCellEditor createComboEditingSupport() {
		final ComboBoxViewerCellEditor cellEditorType = new NetProxyComboBoxViewerCellEditor(tableViewer.getTable(),
				SWT.READ_ONLY);
		cellEditorType.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_KEY_ACTIVATION
				| ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION
				| ComboBoxViewerCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);
		cellEditorType.getViewer().setContentProvider(new ArrayContentProvider());
		cellEditorType.getViewer().setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((INetworkIOConfiguration) element).getName();
			}
		});
		return cellEditorType;
	}

	/**
	 * Editing support for the module column that reuses a single cell editor for every row. The
	 * combo selection is a configuration object while the row's module property holds a Long
	 * module ID, so createBinding converts between the two.
	 */
	private EditingSupport createComboModuleObservableValueEditingSupport(ColumnViewer viewer, DataBindingContext dbc,
			CellEditor cellEditor, IValueProperty cellEditorProperty, IValueProperty elementProperty) {
		return new ObservableValueEditingSupport(viewer, dbc) {
			@Override
			protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor) {
				return cellEditorProperty.observe(cellEditor);
			}

			@Override
			protected IObservableValue doCreateElementObservable(Object element, ViewerCell cell) {
				return elementProperty.observe(element);
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return cellEditor;
			}

			// Non-editable rows, and any element that is not a mapping bean, never open the combo.
			@Override
			protected boolean canEdit(Object element) {
				if ((element instanceof AcyclicDataExchangeMappingBean)
						&& ((AcyclicDataExchangeMappingBean) element).isEditable()) {
					return true;
				}
				return false; // only editable mapping beans can be edited
			}

			@Override
			protected Binding createBinding(IObservableValue target, IObservableValue model) {
				// Target to model uses POLICY_CONVERT, so the converted selection is only written
				// when the editing support commits the edit; model to target uses POLICY_UPDATE,
				// so the combo shows the row's current module when editing starts.
				UpdateValueStrategy targetToModelStrategy = new UpdateValueStrategy(
						UpdateValueStrategy.POLICY_CONVERT);
				UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy(UpdateValueStrategy.POLICY_UPDATE);
				Converter converterTargetToModel = new Converter(INetworkIOConfiguration.class, Long.class) {

					@Override
					public Object convert(Object fromObject) {
						// A selected configuration becomes its module ID; every configuration must
						// be an IProfinetModule or the cast fails. No selection yields null.
						return fromObject != null
								? Long.valueOf(((IProfinetModule) fromObject).getSettings().getModuleID()) : null;
					}
				};
				targetToModelStrategy.setConverter(converterTargetToModel);
				Converter converterModelToTarget = new Converter(Long.class, INetworkIOConfiguration.class) {

					@Override
					public Object convert(Object fromObject) {
						// Searches all configurations of the device model for one whose module ID
						// equals the stored value; if several match, the last one wins, and with
						// no match or a null value the combo shows no selection.
						INetworkIOConfiguration result = null;
						if (fromObject == null) {
							return result;
						}
						Long moduleID = (Long) fromObject;
						INetworkIOConfiguration[] configs = bean.getCoreModel().getDeviceModel()
								.getNetworkIOConfigurationManager().getConfigurations();
						for (INetworkIOConfiguration config : configs) {
							if (((IProfinetModule) config).getSettings().getModuleID() == moduleID.longValue()) {
								result = config;
							}
						}
						return result;
					}
				};
				modelToTargetStrategy.setConverter(converterModelToTarget);
				return dbc.bindValue(target, model, targetToModelStrategy, modelToTargetStrategy);
			}
		};
	}

	/**
	 * Sets up editing for the object, module, index and access columns; only rows whose bean is
	 * editable can be edited. Each editor uses m_bindingContext, so this must run after
	 * initDataBindings.
	 */
	private void initEditingSupport() {
		tvColumnObject.setEditingSupport(new ObjectEditingSupport(tableViewer, bean.getCoreModel().getDeviceModel()));

		ComboBoxViewerCellEditor cellEditorModule = createComboEditingSupport();
		// The combo offers the device model's configurations as they are at the moment this
		// editing support is created.
		cellEditorModule.getViewer().setInput(bean.getCoreModel().getDeviceModel().getNetworkIOConfigurationManager()
				.getConfigurations());

		// Observes the single selection of the cell editor's "viewer" property, which is the
		// combo's selected configuration.
		IValueProperty cellEditorModuleProperty = PojoProperties.value("viewer")
				.value(ViewerProperties.singleSelection());
		IBeanValueProperty valuePropertyModule = BeanProperties.value("module");
		final EditingSupport moduleEditingSupport = createComboModuleObservableValueEditingSupport(
				tvColumnModule.getViewer(), m_bindingContext, cellEditorModule, cellEditorModuleProperty,
				valuePropertyModule);
		tvColumnModule.setEditingSupport(moduleEditingSupport);

		NetProxyTextCellEditor cellEditorIndex = new NetProxyTextCellEditor(tableViewer.getTable());
		// Index input in the text cell editor is checked by a MaxValueVerifyListener built with
		// 32767 and 1.
		cellEditorIndex.setVerifyListener(new MaxValueVerifyListener(32767, 1));
		IValueProperty cellEditorIndexProperty = PojoProperties.value("control");
		IBeanValueProperty valuePropertyIndex = BeanProperties.value(AcyclicDataExchangeMappingBean.class, "index");
		NetProxyObservableValueEditingSupport indexEditingSupport = new NetProxyObservableValueEditingSupport(
				tableViewer, m_bindingContext, cellEditorIndex, valuePropertyIndex, cellEditorIndexProperty, 0);
		indexEditingSupport.setCanEditPredicate(t -> {
			return (t instanceof AcyclicDataExchangeMappingBean) && ((AcyclicDataExchangeMappingBean) t).isEditable();
		});
		tvColumnIndex.setEditingSupport(indexEditingSupport);

		// The access column is edited as a check list of every ProfinetAcyclicMappingAccess value;
		// the checked elements are bound to the row's "access" array.
		NetProxyCheckTableViewerCellEditor cellEditorAccess = new NetProxyCheckTableViewerCellEditor(tableViewer.getTable());
		cellEditorAccess.setContentProvider(new ArrayContentProvider());
		cellEditorAccess.setLabelProvider(new LabelProvider());
		cellEditorAccess.setInput(ProfinetAcyclicMappingAccess.values());
		IBeanValueProperty cellEditorCheckedProperty = BeanProperties.value("checkedElements");
		IBeanValueProperty valuePropertyAccess = BeanProperties.value("access");

		// keep grayed entries checked
		Listener disableGrayedSelection = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if (event.detail == SWT.CHECK) {
					if (((TableItem) event.item).getGrayed()) {
						event.detail = SWT.NONE;
						event.type = SWT.NONE;
						event.doit = false;
						((TableItem) event.item).setChecked(true);
					}
				}
			}
		};
		cellEditorAccess.getViewer().getTable().addListener(SWT.Selection, disableGrayedSelection);
		// The first access value is grayed, so the listener above keeps it checked on every row.
		cellEditorAccess.getViewer().setGrayed(ProfinetAcyclicMappingAccess.values()[0], true);

		NetProxyObservableValueEditingSupport supp = new NetProxyObservableValueEditingSupport(tableViewer,
				m_bindingContext, cellEditorAccess, valuePropertyAccess, cellEditorCheckedProperty, 0) {

			// Observes the cell editor through the inherited textControlProperty instead of
			// through the base implementation.
			@Override
			protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor) {
				return textControlProperty.observe(cellEditor);
			}
		};
		supp.setCanEditPredicate(new Predicate<Object>() {
			@Override
			public boolean test(Object elem) {
				if ((elem instanceof AcyclicDataExchangeMappingBean)
						&& ((AcyclicDataExchangeMappingBean) elem).isEditable()) {
					return true;
				}
				return false;
			}
		});

		// The check list works with plain Object arrays while the bean stores a
		// ProfinetAcyclicMappingAccess array, so each direction copies element by element in the
		// same order; two checked values give an array of length two with the same two values.
		// Every checked element must be a ProfinetAcyclicMappingAccess, which holds because the
		// list input is exactly that enum's values.
		supp.setConverterProvider(new IConverterProvider() {
			@Override
			public IConverter getTargetToModelConverter(Object element) {
				return new Converter(Object[].class, ProfinetAcyclicMappingAccess[].class) {

					@Override
					public Object convert(Object fromObject) {
						Object[] fromArray = (Object[]) fromObject;
						ProfinetAcyclicMappingAccess[] ret = new ProfinetAcyclicMappingAccess[fromArray.length];
						for (int i = 0; i < fromArray.length; i++) {
							ret [i] = (ProfinetAcyclicMappingAccess) fromArray[i];
						}

						return ret;
					}
				};
			}

			@Override
			public IConverter getModelToTargetConverter(Object element) {
				return new Converter(ProfinetAcyclicMappingAccess[].class, Object[].class) {

					@Override
					public Object convert(Object fromObject) {
						ProfinetAcyclicMappingAccess[] fromArray = (ProfinetAcyclicMappingAccess[]) fromObject;
						Object[] ret = new Object[fromArray.length];
						for (int i = 0; i < fromArray.length; i++) {
							ret[i] = fromArray[i];
						}

						return ret;
					}
				};
			}
		});
		tvColumnAccess.setEditingSupport(supp);
	}

	/**
	 * Maps the current index of each item the bean reports as not editable to that item;
	 * setSorting uses it to put those items back after sorting. If the same bean appears twice,
	 * indexOf gives its first index, so it ends up in the map only once.
	 */
	private Map<Integer, AcyclicDataExchangeMappingBean> checkEditable(List<AcyclicDataExchangeMappingBean> addressItems) {
		Map<Integer, AcyclicDataExchangeMappingBean> map = new HashMap<Integer, AcyclicDataExchangeMappingBean>();
		List<AcyclicDataExchangeMappingBean> notEditableItems = bean.checkEditableList(addressItems);
		for (AcyclicDataExchangeMappingBean treeItem : notEditableItems) {
			map.put(addressItems.indexOf(treeItem), treeItem);
		}
		return map;
	}
}
