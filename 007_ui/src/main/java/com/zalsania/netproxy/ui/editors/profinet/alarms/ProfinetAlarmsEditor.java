/*
 * Eclipse editor part that shows the alarm elements of one editor input as a five-column table and
 * lets the user add, remove and edit them in place. init wraps the input's alarms in a
 * ProfinetAlarmsEditorBean, which owns the link to the model. createPartControl then builds the
 * form, table, columns and buttons, and wires label providers, data bindings and cell editors in
 * that order. The table reads the bean's elements property, and the table selection and the remove
 * button's enabled state are bound to bean properties, so add and remove work on the bean rather
 * than on the widgets. Saving does nothing because the bean passes element changes to the model
 * through its own binding.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.MaxValueVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxySimpleObserValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;
import com.zalsania.netproxy.ui.editors.profinet.alarms.converters.ProfinetAlarmsChannelTypeToStringConverter;
import com.zalsania.netproxy.ui.editors.profinet.alarms.converters.ProfinetAlarmsDataTypeToStringConverter;
import com.zalsania.netproxy.ui.editors.profinet.alarms.converters.ProfinetAlarmsDirectionToStringConverter;
import com.zalsania.netproxy.ui.editors.profinet.alarms.converters.ProfinetAlarmsErrorTypeToStringConverter;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.wb.swt.ResourceManager;

public class ProfinetAlarmsEditor extends NetProxyEditor {

	public static final String ID = "com.zalsania.netproxy.ui.editors.profinet.alarms";

	/**
	 * Created in init and used by every handler: it holds the element array, the selection and the
	 * remove-enabled flag that the widgets bind to.
	 */
	private ProfinetAlarmsEditorBean bean;
	private Image editImage;
	/**
	 * Holds the DPI-rescaled header image only when rescaling produced a new image and null
	 * otherwise, so dispose frees only an image this editor created.
	 */
	private Image headImageRescale;
	private Font normalFont;
	private Font buttonFont;

	private Form mainForm;
	private Table table;
	private NetProxyTableViewer tableViewer;
	private TableViewerColumn colChannel;
	private TableViewerColumn colChannelNumber;
	private TableViewerColumn colDataType;
	private TableViewerColumn colDirection;
	private TableViewerColumn colErrorType;
	private DataBindingContext bindingContext;
	private CanvasButton btnRemove;

	/**
	 * Registered on the bean's "disposed" property so that the editor closes itself when that
	 * property changes.
	 */
	PropertyChangeListener disposeListener = evt -> EditorHelper.closeEditorInUI(this, false);

	/**
	 * Nothing to save: edits reach the model through the bean's binding as they are made, which is
	 * also why isDirty returns false.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// Any other input type throws ClassCastException here; the name, tooltip and alarms all
		// come from this input.
		ProfinetAlarmsEditorInput editorInput = (ProfinetAlarmsEditorInput) input;
		setPartName(editorInput.getName());
		setTitleToolTip(editorInput.getToolTipText());
		// Building the bean before any widget exists means its element array, filled from the
		// model by the bean's constructor, is ready as table input in createPartControl.
		bean = new ProfinetAlarmsEditorBean(editorInput.getAlarms());
		bean.addPropertyChangeListener("disposed", disposeListener);
		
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
	public void createPartControl(Composite parent) {
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/profinet_alarms_24x24.png");
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// The same instance back means no rescaling took place; clearing the field keeps dispose
		// from freeing the plugin image, which ResourceManager caches and owns.
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}

		editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());
		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();

		mainForm = formToolkit.createForm(parent);
		mainForm.setText(ProfinetAlarmsEditorMessages.ALARMS);
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);
		mainForm.getBody().setLayout(new GridLayout(1, false));
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);

		Composite composite = new Composite(mainForm.getBody(), SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite.setBackground(backgroundColor);
		formToolkit.paintBordersFor(composite);
		
				Composite compositeTable = new Composite(composite, SWT.NONE);
				compositeTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
				TableColumnLayout tableLayout = new TableColumnLayout();
				compositeTable.setLayout(tableLayout);
				compositeTable.setBackground(backgroundColor);
				formToolkit.adapt(compositeTable);
				formToolkit.paintBordersFor(compositeTable);
						
								// MULTI allows several rows to be selected, which the list
								// selection binding and the multi-row remove depend on.
								tableViewer = new NetProxyTableViewer(compositeTable, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
								table = tableViewer.getTable();
								table.setHeaderVisible(true);
								table.setLinesVisible(true);
								table.setFont(normalFont);
								formToolkit.paintBordersFor(table);
								
								colChannel = new TableViewerColumn(tableViewer, SWT.NONE);
								TableColumn col = colChannel.getColumn();
								col.setText(ProfinetAlarmsEditorMessages.CHANNEL);
								col.setImage(editImage);
								// Each column gets weight 50, a 20-pixel minimum and is resizable,
								// so the five columns share the table width equally.
								tableLayout.setColumnData(col, new ColumnWeightData(50, 20, true)); 
								
								colChannelNumber = new TableViewerColumn(tableViewer, SWT.NONE);
								col = colChannelNumber.getColumn();
								col.setText(ProfinetAlarmsEditorMessages.CHANNEL_NUMBER);
								col.setImage(editImage);
								tableLayout.setColumnData(col, new ColumnWeightData(50, 20, true)); 

								colDataType = new TableViewerColumn(tableViewer, SWT.NONE);
								col = colDataType.getColumn();
								col.setText(ProfinetAlarmsEditorMessages.DATA_TYPE);
								col.setImage(editImage);
								tableLayout.setColumnData(col, new ColumnWeightData(50, 20, true)); 

								colDirection = new TableViewerColumn(tableViewer, SWT.NONE);
								col = colDirection.getColumn();
								col.setText(ProfinetAlarmsEditorMessages.DIRECTION);
								col.setImage(editImage);
								tableLayout.setColumnData(col, new ColumnWeightData(50, 20, true)); 

								colErrorType = new TableViewerColumn(tableViewer, SWT.NONE);
								col = colErrorType.getColumn();
								col.setText(ProfinetAlarmsEditorMessages.ERROR_TYPE);
								col.setImage(editImage);
								tableLayout.setColumnData(col, new ColumnWeightData(50, 20, true)); 
								
								// The label providers are set on the five columns, so this must
								// run only after all of them exist.
								initTable();

		Composite compositeButtons = new Composite(composite, SWT.NONE);
		compositeButtons.setBackground(backgroundColor);
		GridLayout rl_composite_2 = new GridLayout();
		compositeButtons.setLayout(rl_composite_2);
		compositeButtons.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
		formToolkit.paintBordersFor(compositeButtons);

		// Add needs no selection and is never disabled, unlike the remove button whose enabled
		// state is bound below.
		CanvasButton btnAdd = new CanvasButton(compositeButtons, SWT.NONE);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addElement();
			}
		});
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAdd.setText(ProfinetAlarmsEditorMessages.ADD);
		btnAdd.setFont(buttonFont);

		btnRemove = new CanvasButton(compositeButtons, SWT.NONE);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeSelectedElements();
			}
		});
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnRemove.setText(ProfinetAlarmsEditorMessages.REMOVE);
		btnRemove.setFont(buttonFont);

		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.profinetAlarmsEditorHelp"));
		mainForm.getToolBarManager().update(true);

		// Must follow creation of btnRemove and the table viewer, which it observes;
		// createEditingSupport then reads the bindingContext field set here, so swapping these two
		// calls would hand null to every editing support.
		bindingContext = initDataBindings();
		
		createEditingSupport();

	}

	@Override
	public void setFocus() {
		tableViewer.getTable().setFocus();
	}
	
	/**
	 * Appends one new element by building a fresh array and passing it to the bean; the new array
	 * instance is what fires the elements change and, through the bean's binding, reaches the
	 * model. Slot and subslot come from the editor input and stay -1 if the input is of another
	 * type.
	 */
	private void addElement() {
		List<ProfinetAlarmsElementBean> list = new ArrayList<>(Arrays.asList(bean.getElements()));
		IEditorInput editorInput = getEditorInput(); 
		int slot = -1;
		int subslot = -1;
		if (editorInput instanceof ProfinetAlarmsEditorInput) {
			slot = ((ProfinetAlarmsEditorInput) editorInput).getSlot();
			subslot = ((ProfinetAlarmsEditorInput) editorInput).getSubslot();
		}

		ProfinetAlarmsElementBean newElement = new ProfinetAlarmsElementBean();
		newElement.setSlot(slot);
		newElement.setSubslot(subslot);
		list.add(newElement);
		bean.setElements(list.toArray(new ProfinetAlarmsElementBean[list.size()]));
	}
	
	/**
	 * Needs a non-empty selection, because the last selected element is read at index length - 1;
	 * the remove button is enabled only while the bean's selection is non-empty. After removal,
	 * the row now at the old position of that element is selected, clamped to the new end of the
	 * list.
	 */
	private void removeSelectedElements() {
		List<ProfinetAlarmsElementBean> list = new ArrayList<>(Arrays.asList(bean.getElements()));
		
		// Position, before removal, of the last element in the selection array. With [A, B, C, D]
		// and B, C selected this is 2; removal leaves [A, D], 2 is clamped to 1 and D becomes
		// selected.
		int lastIndex = list.indexOf(bean.getSelectedElements()[bean.getSelectedElements().length - 1]);

		list.removeAll(Arrays.asList(bean.getSelectedElements()));
		bean.setElements(list.toArray(new ProfinetAlarmsElementBean[list.size()]));
		
		// Nothing is left to select once every element was removed.
		if (list.isEmpty()) {
			return;
		}
		
		if (lastIndex >= list.size()) {
			lastIndex = list.size() - 1;
		}
		
		bean.setSelectedElements(new ProfinetAlarmsElementBean[] { list.get(lastIndex) });
	}
	
	private void initTable() {
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Each label provider receives the content provider's known elements with a property name,
		// so it follows that property on the rows the viewer holds and refreshes cell text when it
		// changes.
		IObservableSet knownElements = listContentProvider.getKnownElements();

		colChannel.setLabelProvider(
				new NetProxyCellLabelProvider(knownElements, "channel", new ProfinetAlarmsChannelTypeToStringConverter()));
		colChannelNumber.setLabelProvider(
				new NetProxyCellLabelProvider(knownElements, "channelNumber", new Converter(Integer.class, String.class) {
					@Override
					public Object convert(Object fromObject) {
						// Elements whose channel number equals the module marker constant show a
						// dash instead of a number.
						if(((Integer)fromObject).equals(IProfinetAlarmsElement.MODULE_CHANNEL_NUMBER)) {
							return "-";
						}
						return Integer.toString((Integer)fromObject);
					};
				}));
		colDataType.setLabelProvider(
				new NetProxyCellLabelProvider(knownElements, "dataType", new ProfinetAlarmsDataTypeToStringConverter()));
		colDirection.setLabelProvider(
				new NetProxyCellLabelProvider(knownElements, "direction", new ProfinetAlarmsDirectionToStringConverter()));
		colErrorType.setLabelProvider(
				new NetProxyCellLabelProvider(knownElements, "errorType", new ProfinetAlarmsErrorTypeToStringConverter()));
		tableViewer.setContentProvider(listContentProvider);
		// Input is an observable of the bean's elements property, so each setElements call
		// refreshes the rows.
		tableViewer.setInput(BeanProperties.list(ProfinetAlarmsEditorBean.PROP_ELEMENTS).observe(bean));

	}

	/**
	 * Builds a read-only drop-down editor whose choices are the given array and whose labels come
	 * from the same converter the column uses for display. The editing support binds the combo
	 * viewer's single selection, reached through the cell editor's viewer property, to the named
	 * bean property of the edited row.
	 */
	private NetProxySimpleObserValueEditingSupport createComboViewerEditingSupport(DataBindingContext bindingContext, String elementProperty, Object comboValues, Converter toStringConverter) {
		ComboBoxViewerCellEditor cellEditor = new NetProxyComboBoxViewerCellEditor(tableViewer.getTable(), SWT.READ_ONLY);
		// Opens the list on mouse, key and traverse activation, so one click or keystroke shows
		// the choices at once.
		cellEditor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_KEY_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);
		cellEditor.getViewer().setContentProvider(new ArrayContentProvider());
		cellEditor.getViewer().setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return (String) toStringConverter.convert(element);
			}
		});
		cellEditor.getViewer().setInput(comboValues);
		
		IValueProperty cellEditorProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
		IBeanValueProperty valueProperty = BeanProperties.value(elementProperty);
	
		return new NetProxySimpleObserValueEditingSupport(tableViewer, bindingContext, cellEditor, cellEditorProperty, valueProperty);
	}

	/**
	 * Text editor for the channel number; typed input passes through a verify listener built with
	 * MAX_CHANNEL_NUMBER.
	 */
	private EditingSupport createChannelNumberEditingSupport(DataBindingContext bindingContext) {
		NetProxyTextCellEditor cellEditor = new NetProxyTextCellEditor(tableViewer.getTable());
		
		IValueProperty widgetProperty = PojoProperties.value("control"); //$NON-NLS-1$
		IBeanValueProperty valueProperty = BeanProperties.value("channelNumber"); //$NON-NLS-1$
		NetProxyObservableValueEditingSupport editingSupport = new NetProxyObservableValueEditingSupport(tableViewer, bindingContext,
				cellEditor, valueProperty, widgetProperty, SWT.NONE) {

			@Override
			protected boolean canEdit(Object element) {
				// Only rows whose channel is CHANNEL allow editing the number; other rows keep
				// whatever channel number they hold.
				if (((ProfinetAlarmsElementBean)element).getChannel() == IProfinetAlarmsElement.ChannelType.CHANNEL) {
					return true;
				}
				return false;
			}
		};

		editingSupport.setVerifyListenerProvider(object -> new MaxValueVerifyListener(IProfinetAlarmsElement.MAX_CHANNEL_NUMBER));
		return editingSupport;
	}

	/**
	 * Channel and error type combos get no edit predicate, while data type and direction share one
	 * that allows editing only on CHANNEL rows, the same rule the channel number editor applies.
	 */
	private void createEditingSupport() {
		colChannel.setEditingSupport(createComboViewerEditingSupport(bindingContext, "channel", IProfinetAlarmsElement.ChannelType.values(), new ProfinetAlarmsChannelTypeToStringConverter()));
		colChannelNumber.setEditingSupport(createChannelNumberEditingSupport(bindingContext));
		
		Predicate<Object> canEditPredicate = new Predicate<Object>() {
			@Override
			public boolean test(Object t) {
				// Rows that are not element beans are never editable.
				if (t instanceof ProfinetAlarmsElementBean) {
					if (((ProfinetAlarmsElementBean)t).getChannel() == IProfinetAlarmsElement.ChannelType.CHANNEL) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		
		// Offers only usableValues() as choices, not every constant of the type.
		NetProxySimpleObserValueEditingSupport editingSupport = createComboViewerEditingSupport(bindingContext, "dataType", IProfinetAlarmsElement.DataType.usableValues(), new ProfinetAlarmsDataTypeToStringConverter());
		editingSupport.setCanEditPredicate(canEditPredicate);
		colDataType.setEditingSupport(editingSupport);
		
		editingSupport = createComboViewerEditingSupport(bindingContext, "direction", IProfinetAlarmsElement.Direction.usableValues(), new ProfinetAlarmsDirectionToStringConverter());
		editingSupport.setCanEditPredicate(canEditPredicate);
		colDirection.setEditingSupport(editingSupport);

		colErrorType.setEditingSupport(createComboViewerEditingSupport(bindingContext, "errorType", IProfinetAlarmsElement.ErrorType.usableValues(), new ProfinetAlarmsErrorTypeToStringConverter()));
		
	}
	
	@Override
	public void dispose() {
		// bindingContext is still null if createPartControl never ran.
		if (bindingContext != null) {
			bindingContext.dispose();
		}
		if (headImageRescale != null) {
			headImageRescale.dispose();
		}
		// Removing the listener first keeps a "disposed" change raised while this editor disposes
		// the bean from calling closeEditorInUI on an editor already being disposed; the
		// isDisposed check skips a bean that was disposed already, as when its model went away.
		bean.removePropertyChangeListener("disposed", disposeListener);
		if (!bean.isDisposed()) {
			bean.dispose();
		}
		super.dispose();
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeEnabledBtnRemoveObserveWidget = WidgetProperties.enabled().observe(btnRemove);
		IObservableValue removeEnabledBeanObserveValue = BeanProperties.value(ProfinetAlarmsEditorBean.PROP_REMOVE_ENABLED).observe(bean);
		// POLICY_NEVER stops the button from writing back, so only the bean's removeEnabled drives
		// the enabled state.
		bindingContext.bindValue(observeEnabledBtnRemoveObserveWidget, removeEnabledBeanObserveValue, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
		IViewerObservableList viewerSelection = ViewerProperties.multipleSelection().observe(tableViewer);
		IObservableList beanList = BeanProperties.list(ProfinetAlarmsEditorBean.PROP_SELECTED_ELEMENTS).observe(bean);
		// Two-way list binding: user selection updates selectedElements, which recomputes
		// removeEnabled, and the setSelectedElements call after a removal selects that row in the
		// table.
		bindingContext.bindList(viewerSelection, beanList);
		return bindingContext;
	}
		
}
