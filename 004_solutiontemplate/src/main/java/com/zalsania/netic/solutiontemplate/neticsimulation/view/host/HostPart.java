/*
 * Shows the host-side element table of the simulation and keeps it in sync with the shared
 * simulation manager. A user edit changes a row bean, and the bean's property change reaches
 * rowChangeListener, which reports the new value to the manager tagged with this part's random ID.
 * The manager's callbacks come back through simulationListener, which ignores events carrying its
 * own ID and applies the rest to the table bean while doFireChangedElement is false, so applied
 * changes are not reported again. The constructor registers the listener, builds the widgets,
 * binds them, attaches value editing and then loads rows already added through the manager.
 * dispose unregisters the listener.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.host;

import com.zalsania.netic.solutiontemplate.neticsimulation.NetIcSimulationMessages;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.ISimulationListener;
import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.SimulationElement;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.viewmodel.HostTableBean;
import com.zalsania.netic.solutiontemplate.neticsimulation.view.host.viewmodel.HostTableRowElementBean;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyTableViewer;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.IVerifyListenerProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.ValidatorVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueStringValidator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class HostPart extends Composite {

	/**
	 * Random per instance; used both to tag outgoing changes and to recognise and skip those same
	 * changes when the manager echoes them back.
	 */
	private final UUID ID = UUID.randomUUID();

	private DataBindingContext m_bindingContext;

	private final FormToolkit toolkit = new FormToolkit(Display.getCurrent());
	private Section sctnHost;
	private Table table;
	private Composite container;
	private ImageHyperlink linkRemoveElement;
	private NetProxyTableViewer tableViewer;
	private HostTableBean hostTableBean;
	private TableViewerColumn viewerClmnValue;
	/**
	 * Static, so one flag is shared by every HostPart instance; while false, row property changes
	 * are not forwarded to the manager.
	 */
	private static boolean doFireChangedElement = true;
	private PropertyChangeListener rowChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only row-bean events are forwarded, and only while no incoming manager change is
			// being applied.
			if (evt.getSource() instanceof HostTableRowElementBean && doFireChangedElement) {
				HostTableRowElementBean rowBean = (HostTableRowElementBean) evt.getSource();
				HostElement changedElement = rowBean.getHostElement();

				// Sends the row's element address and its new value, tagged with this part's ID so
				// its own simulationListener skips the echo.
				simulationManager.elementChanged(ID, changedElement.getObjectId(), changedElement.getInstanceNumber(), changedElement.getElementIndex(),
						changedElement.getValue());

			}
		}

	};

	private ImageHyperlink linkAddElement;

	private ISimulationListener simulationListener;
	private Font font = ZalsaniaFontManager.getNormalFont();
	private NetICSimulationManager simulationManager;

	public HostPart(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		hostTableBean = new HostTableBean(rowChangeListener);
		simulationListener = new ISimulationListener() {

			@Override
			public void byteChanged(UUID ID, long objectId, int instanceNumber, int elementIndex, int offset, byte byteValue) {
				// Events carrying this part's own ID were produced here, so they are already
				// shown.
				if (HostPart.this.ID.equals(ID)) {
					return;
				}

				// Cleared before the table bean changes the row and restored after the refresh, so
				// the resulting row property events are not sent back to the manager.
				doFireChangedElement = false;
				// Updates one byte at the given offset inside the addressed element's value
				// instead of replacing the whole value.
				hostTableBean.changeElementValue(objectId, instanceNumber, elementIndex, offset, byteValue);
				tableViewer.refresh();
				doFireChangedElement = true;
			}

			@Override
			public void elementChanged(UUID ID, long objectId, int instanceNumber, int elementIndex, ElementValue elementValue) {
				if (HostPart.this.ID.equals(ID)) {
					return;
				}

				doFireChangedElement = false;
				hostTableBean.changeElementValue(objectId, instanceNumber, elementIndex, elementValue);
				tableViewer.refresh();
				doFireChangedElement = true;
			}

			@Override
			public void numberFormatChanged(EditorNumberFormat format) {
				hostTableBean.setNumberFormat(format);
				tableViewer.refresh();
			}
		};

		simulationManager = NetICSimulationManager.getManager();

		simulationManager.addSimulationListener(simulationListener);

		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 10;
		setLayout(fillLayout);

		sctnHost = toolkit.createSection(this, 288);
		sctnHost.setText("Host");
		sctnHost.setFont(font);

		container = toolkit.createComposite(sctnHost);
		sctnHost.setClient(container);
		container.setLayout(new FormLayout());

		tableViewer = new NetProxyTableViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		table = tableViewer.getTable();
		table.setFont(SWTResourceManager.getFont("Arial regular", 9, SWT.NORMAL));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		FormData fd_tbl = new FormData();
		fd_tbl.top = new FormAttachment(0);
		fd_tbl.left = new FormAttachment(0);
		// The table stops 20 pixels short of the right edge, leaving the strip where the add and
		// remove links are attached at 100%.
		fd_tbl.right = new FormAttachment(100, -20);
		fd_tbl.bottom = new FormAttachment(100, -5);
		table.setLayoutData(fd_tbl);
		toolkit.paintBordersFor(table);

		TableViewerColumn viewerClmnElement = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnElement = viewerClmnElement.getColumn();
		tblclmnElement.setWidth(400);
		tblclmnElement.setText("Element");

		TableViewerColumn viewerClmnType = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnType = viewerClmnType.getColumn();
		tblclmnType.setWidth(100);
		tblclmnType.setText("Type");

		viewerClmnValue = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnValue = viewerClmnValue.getColumn();
		tblclmnValue.setWidth(100);
		tblclmnValue.setText("Value");

		linkAddElement = new ImageHyperlink(container, SWT.NONE);
		linkAddElement.setToolTipText(NetIcSimulationMessages.HOST_ADD_ELEMENT_TOOLTIP);
		linkAddElement.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				addElement();
			}
		});
		linkAddElement.setImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/add.gif"));
		FormData fd_linkAddElement = new FormData();
		fd_linkAddElement.top = new FormAttachment(0);
		fd_linkAddElement.right = new FormAttachment(100);
		linkAddElement.setLayoutData(fd_linkAddElement);
		toolkit.adapt(linkAddElement, true, true);

		linkRemoveElement = new ImageHyperlink(container, SWT.NONE);
		linkRemoveElement.setToolTipText(NetIcSimulationMessages.HOST_REMOVE_ELEMENT_TOOLTIP);
		linkRemoveElement.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				hostTableBean.removeSelectedElement();
			}
		});
		// Starts disabled; once initDataBindings runs, the binding to the bean's removeEnabled
		// property controls it.
		linkRemoveElement.setEnabled(false);
		linkRemoveElement.setImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/delete.gif"));
		FormData fd_linkRemoveElement = new FormData();
		// Stacks the remove link 4 pixels below the add link in the same right-hand strip.
		fd_linkRemoveElement.top = new FormAttachment(linkAddElement, 4);
		fd_linkRemoveElement.right = new FormAttachment(100);
		linkRemoveElement.setLayoutData(fd_linkRemoveElement);
		toolkit.adapt(linkRemoveElement);
		toolkit.paintBordersFor(linkRemoveElement);
		// Must run after the table viewer and the remove link exist, because the bindings observe
		// both, and before the editing support is built, which needs the returned context.
		m_bindingContext = initDataBindings();

		// Edits the value column through the row bean's elementValue, dataType and count
		// properties, and observes numberFormat on the table bean.
		ElementValueEditingSupport valueEditingSupport = new ElementValueEditingSupport(tableViewer, m_bindingContext, BeanProperties.value("elementValue"), //$NON-NLS-1$
				BeanProperties.value("dataType"), BeanProperties.value("count"), BeanProperties.value("numberFormat").observe(hostTableBean)); //$NON-NLS-1$
		valueEditingSupport.setConverterProvider(new IConverterProvider() {

			@Override
			public IConverter getTargetToModelConverter(Object element) {
				HostTableRowElementBean itemBean = (HostTableRowElementBean) element;
				return new StringToElementValueConverter(itemBean.getDataType(), itemBean.getCount(), hostTableBean.getNumberFormat());
			}

			@Override
			public IConverter getModelToTargetConverter(Object element) {
				return new ElementValueToStringConverter(hostTableBean.getNumberFormat());
			}
		});
		valueEditingSupport.setVerifyListenerProvider(new IVerifyListenerProvider() {

			@Override
			public VerifyListener getVerifyListener(Object object) {
				HostTableRowElementBean bean = (HostTableRowElementBean) object;
				return new ValidatorVerifyListener(new ElementValueStringValidator(bean.getDataType(), bean.getCount(), simulationManager
						.getSimulationNumericFormat()));
			}
		});

		viewerClmnValue.setEditingSupport(valueEditingSupport);
		// Loads the rows the manager already lists as added, so a newly opened part starts with
		// those rows.
		List<HostTableRowElementBean> hostElements = simulationManager.getAddedHostElements();
		for (HostTableRowElementBean hostElement : hostElements) {
			hostTableBean.addElement(hostElement);
		}

	}

	/**
	 * Offers every host element not yet in the table, then adds the chosen ones as rows. The
	 * candidate list is a copy, so removing shown elements leaves the manager's list untouched,
	 * and removal matches by reference because HostElement defines no equals. Each chosen element
	 * takes its value from the first element of the selected configuration with the same object
	 * id, instance number and element index, searching input elements before output elements. When
	 * nothing matches, the element keeps its current value. Cancelling the dialog or choosing
	 * nothing adds no rows.
	 */
	private void addElement() {
		List<HostElement> hostElements = new ArrayList<HostElement>(simulationManager.getAllHostElements());
		List<HostTableRowElementBean> rowElements = hostTableBean.getRowElements();

		for (HostTableRowElementBean rowElement : rowElements) {
			hostElements.remove(rowElement.getHostElement());
		}

		IStructuredContentProvider contentProvider = new IStructuredContentProvider() {

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public Object[] getElements(Object Element) {
				// The dialog's input is the candidate list passed at construction, so the cast
				// always sees that List.
				return ((List<HostElement>) Element).toArray();
			}
		};

		ListSelectionDialog dialog = new ListSelectionDialog(Display.getCurrent().getActiveShell(), hostElements, contentProvider,
				new HostTableDialogLabelProvider(), "Select elements");
		dialog.setMessage(NetIcSimulationMessages.HOST_ADD_ELEMENT_MESSAGE);
		dialog.setTitle(NetIcSimulationMessages.HOST_ADD_ELEMENT_TITLE);
		dialog.setHelpAvailable(false);
		if (dialog.open() == Dialog.OK) {
			Object[] results = dialog.getResult();
			if (results == null || results.length < 1) {
				return;
			}

			// The dialog returns Object[]; this makes a typed HostElement[] copy of the same
			// length.
			HostElement[] selectedHostElements = Arrays.copyOf(results, results.length, HostElement[].class);
			List<SimulationElement> simulationElements = new ArrayList<SimulationElement>(simulationManager.getSelectedConfiguration().getInputElements());
			simulationElements.addAll(simulationManager.getSelectedConfiguration().getOutputElements());

			for (HostElement hostElement : selectedHostElements) {
				for (SimulationElement simulationElement : simulationElements) {
					if (simulationElement.getObjectId() == hostElement.getObjectId() && simulationElement.getInstanceNumber() == hostElement.getInstanceNumber()
							&& simulationElement.getElementIndex() == hostElement.getElementIndex()) {
						hostElement.setValue(simulationElement.getValue());
						break;
					}
				}
				hostTableBean.addElement(new HostTableRowElementBean(hostElement));
			}
		}
	}

	@Override
	public void dispose() {
		// Unregistered first, so no manager callback can refresh a viewer that is being disposed;
		// the toolkit is disposed after the widgets it painted.
		simulationManager.removeSimulationListener(simulationListener);
		super.dispose();
		toolkit.dispose();
	}

	/**
	 * Connects the viewer to the table bean. The content provider tracks the rows as known
	 * elements, and the observed maps on hostElement, elementType and elementValue let the label
	 * provider refresh a row when one of those properties changes. The viewer's input is the
	 * observable rowElements list, so adding or removing rows in the bean updates the table. The
	 * single selection is bound both ways to selectedRowElement, and the remove link's enabled
	 * state to removeEnabled, using the default update strategies.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap[] observableMap = BeansObservables.observeMaps(listContentProvider.getKnownElements(), HostTableRowElementBean.class, new String[] {
				"hostElement", "elementType", "elementValue" });

		tableViewer.setLabelProvider(new HostTableLabelProvider(observableMap));
		tableViewer.setContentProvider(listContentProvider);
		IObservableList rowElementsHostTableBeanObserveList = BeanProperties.list("rowElements").observe(hostTableBean);
		tableViewer.setInput(rowElementsHostTableBeanObserveList);
		IObservableValue observeSingleSelectionTableViewer = ViewerProperties.singleSelection().observe(tableViewer);
		IObservableValue selectedRowElementHostTableBeanObserveValue = BeanProperties.value("selectedRowElement").observe(hostTableBean);
		bindingContext.bindValue(observeSingleSelectionTableViewer, selectedRowElementHostTableBeanObserveValue, null, null);
		IObservableValue observeEnabledLinkRemoveElementObserveWidget = WidgetProperties.enabled().observe(linkRemoveElement);
		IObservableValue removeEnabledHostTableBeanObserveValue = BeanProperties.value("removeEnabled").observe(hostTableBean);
		bindingContext.bindValue(observeEnabledLinkRemoveElementObserveWidget, removeEnabledHostTableBeanObserveValue, null, null);
		return bindingContext;
	}
}
