package com.zalsania.netproxy.ui.dialogs.addInstances;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetModule;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.shared.utils.CheckedDropListSelectionChangedEventData;
import com.zalsania.netproxy.shared.utils.CheckedDropListViewer;
import com.zalsania.netproxy.shared.utils.DropListItem;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.ui.editors.editingSupport.AllowOnlyNumericVerifyListener;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;

/**
 * 
 * Dialog for selecting the objects to be added
 * 
 */
public class AddInstancesDialog extends TitleAreaDialog {

	public static class AddInstancesDialogMessages extends NLS
	{
		public static String ADD_OBJECTS_WINDOW_TITLE;
		public static String ADD_OBJECTS_DIALOG_TITLE;
		public static String ADD_OBJECTS_DIALOG_DESCRIPTION;
		public static String ADD_OBJECTS_DIALOG_DESCRIPTION_SINGLE;
		public static String TXT_OBJECT_FILTER;
		static
		{
			LocalizationUtil.initializeMessages(AddInstancesDialogMessages.class);
		}
	}
	private static final int MIN_DIALOG_WIDTH = 350;
	private static final int MIN_DIALOG_HEIGHT = 150;

	private DataBindingContext m_bindingContext;

	private Text txtFilter;

	private ComboViewer comboModule;
	private Text txtIndex;
	private CheckedDropListViewer accessViewer;


	private CheckboxTreeViewer treeViewer;
	private Font normalFont;
	private Image titleImage;
	private boolean isProfinet;
	private AddInstancesDialogBean bean;
	private IDeviceModel deviceModel;
	private IModelVariant modelVariant;
	private boolean singleCheck;
	private TreeItem root;
	private List<ProfinetAcyclicMappingAccess> inputArray;
	private Object[] selectedObjects;

	protected class AddInstancesDialogBean extends AbstractBean
	{
		public static final String PROP_FILTER_TEXT = "filterText";
		public static final String PROP_FILTERS = "filters";	
		public static final String PROP_MODULE = "module";
		public static final String PROP_INDEX = "index";
		public static final String PROP_ACCESS = "access";




		private String filterText = "";
		private ViewerFilter[] filters = new ViewerFilter[0];

		private Long module;
		private String index = "1";
		private ProfinetAcyclicMappingAccess[] access = new ProfinetAcyclicMappingAccess[] {ProfinetAcyclicMappingAccess.getDefault()};
		public String getFilterText() {
			return filterText;
		}
		public void setFilterText(String filterText) {
			String previousFilterText = this.filterText;
			this.filterText = filterText;
			firePropertyChange(PROP_FILTER_TEXT,previousFilterText,filterText);
			if(this.filterText!=null && !this.filterText.isEmpty()){
				setFilters(new ViewerFilter[]{new AddInstancesDialogFilter(this.filterText)});
			} else {
				setFilters(new ViewerFilter[0]);
			}
		}
		public ViewerFilter[] getFilters() {
			return filters;
		}
		public void setFilters(ViewerFilter[] filters) {
			ViewerFilter[] previousFilters = this.filters;
			this.filters = filters;
			firePropertyChange(PROP_FILTERS,previousFilters,filters);
		}
		public Long getModule() {
			return module;
		}
		public void setModule(Long module) {
			Long previousModule = this.module; 
			this.module = module;
			firePropertyChange(PROP_MODULE,previousModule,module);
		}
		public String getIndex() {
			return index;
		}
		public void setIndex(String index) {
			String previousIndex = this.index; 
			this.index = index;
			firePropertyChange(PROP_INDEX,previousIndex,index);

		}
		public ProfinetAcyclicMappingAccess[] getAccess() {
			return access;
		}
		public void setAccess(ProfinetAcyclicMappingAccess[] access) {
			ProfinetAcyclicMappingAccess[] previousAccess = this.access;
			this.access = access;
			firePropertyChange(PROP_ACCESS, previousAccess, access);
		}


	}

	/**
	 * Create the dialog.
	 */
	public AddInstancesDialog(Shell parentShell, IDeviceModel deviceModel, boolean singleCheck) {
		super(parentShell);
		normalFont = ZalsaniaFontManager.getNormalFont();
		this.deviceModel = deviceModel;
		this.modelVariant = this.deviceModel.getModelVariant();
		bean = new AddInstancesDialogBean();
		this.singleCheck = singleCheck;

		inputArray = new ArrayList<ProfinetAcyclicMappingAccess>(Arrays.asList(ProfinetAcyclicMappingAccess.values()));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(AddInstancesDialogMessages.ADD_OBJECTS_WINDOW_TITLE);
	}	

	@Override
	protected Point getInitialSize() {
		Point shellSize = super.getInitialSize();
		return new Point(convertHorizontalDLUsToPixels(MIN_DIALOG_WIDTH), Math.max(convertVerticalDLUsToPixels(MIN_DIALOG_HEIGHT), shellSize.y));
	}

	@Override
	public boolean close() {
		if (this.titleImage != null)
		{
			this.titleImage.dispose();
		}
		return super.close();
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		// HACK to remove the image
		this.titleImage = new Image(Display.getCurrent(), 1, 1);
		this.setTitleImage(this.titleImage);

		return control;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// Initialize dialog
		this.setTitle(AddInstancesDialogMessages.ADD_OBJECTS_WINDOW_TITLE);
		this.setMessage(singleCheck ? AddInstancesDialogMessages.ADD_OBJECTS_DIALOG_DESCRIPTION_SINGLE : AddInstancesDialogMessages.ADD_OBJECTS_DIALOG_DESCRIPTION);
		Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(dialogAreaComposite, "com.zalsania.netproxy.ui.addObjectWizardHelp");

		Composite container = new Composite(dialogAreaComposite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginWidth = 6;
		container.setLayout(gl_container);

		if(isProfinet){
			createProfinetAddress(container);
		}

		txtFilter = new Text(container, SWT.BORDER);

		txtFilter.setMessage(AddInstancesDialogMessages.TXT_OBJECT_FILTER);

		txtFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.treeViewer = new CheckboxTreeViewer(container,SWT.BORDER | SWT.FULL_SELECTION);
		Tree tree = this.treeViewer.getTree();
		GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_tree.heightHint = 250;
		tree.setLayoutData(gd_tree);
		tree.setFocus();
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(TreeItem.class, "children");
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(TreeItem.class, "parent", null, null);
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);
		treeViewer.setContentProvider(treeContentProvider);
		treeViewer.setLabelProvider(new AddInstancesLabelProvider());
		treeViewer.setSorter(new AddInstancesDialogSorter());

		// SET INPUT

		root = new TreeItem();
		List<InstanceTreeItem> childs = new ArrayList<InstanceTreeItem>();
		for (IInstance iInstance : modelVariant.getInstances()) {
			InstanceTreeItem child = new InstanceTreeItem();
			child.setInstance(iInstance);
			childs.add(child);
		}
		root.setChildren(childs.toArray(new InstanceTreeItem[childs.size()]));
		treeViewer.setInput(root);
		m_bindingContext = initDataBindings();
		if(singleCheck){
			treeViewer.addCheckStateListener(new ICheckStateListener() {
				public void checkStateChanged(CheckStateChangedEvent event) {
					treeViewer.setCheckedElements(new Object[]{event.getElement()});
				}
			});
		}
		if(isProfinet){
			getShell().getDisplay().asyncExec(new Runnable() {

				@Override
				public void run() {
					init = false;
					validate();		
				}
			});

		}
		return dialogAreaComposite;
	}
	private void createProfinetAddress(Composite parent) {

		Composite profinetAddress = new Composite(parent, SWT.NONE);

		profinetAddress.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_profinetAddress = new GridLayout(6, false);

		gl_profinetAddress.marginWidth = 1;

		profinetAddress.setLayout(gl_profinetAddress);

		Label lblModule = new Label(profinetAddress, SWT.NONE);

		lblModule.setFont(normalFont);
		GridData gridDataMoudle = EditorManager.getInstance().getLabelsGridData();
		gridDataMoudle.verticalAlignment = SWT.CENTER;
		gridDataMoudle.grabExcessVerticalSpace = true;
		lblModule.setLayoutData(gridDataMoudle);
		lblModule.setText("Module:");

		comboModule = new ComboViewer(profinetAddress);
		comboModule.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		comboModule.setContentProvider(new ArrayContentProvider());
		comboModule.setLabelProvider(new LabelProvider(){

			@Override
			public String getText(Object element) {
				return ((INetworkIOConfiguration)element).getName();
			}

		});
		comboModule.setInput(deviceModel.getNetworkIOConfigurationManager().getConfigurations());
		comboModule.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				validate();		
			}
		});

		Label lblIndex = new Label(profinetAddress, SWT.NONE);
		lblIndex.setFont(normalFont);
		GridData gridDataIndex = EditorManager.getInstance().getLabelsGridData();
		gridDataIndex.verticalAlignment = SWT.CENTER;
		gridDataIndex.grabExcessVerticalSpace = true;
		lblIndex.setLayoutData(gridDataIndex);
		lblIndex.setText("Index:");

		txtIndex = new Text(profinetAddress, SWT.BORDER);

		GridData gd_txtIndex = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_txtIndex.widthHint = comboModule.getCombo().computeSize(-1, -1).x - 12;
		txtIndex.setLayoutData(gd_txtIndex);
		txtIndex.addVerifyListener(new AllowOnlyNumericVerifyListener());

		txtIndex.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				validate();		
			}
		});

		Label lblAccess = new Label(profinetAddress, SWT.NONE);
		lblAccess.setFont(normalFont);
		GridData gridDataAccess = EditorManager.getInstance().getLabelsGridData();
		gridDataAccess.verticalAlignment = SWT.CENTER;
		gridDataAccess.grabExcessVerticalSpace = true;
		lblAccess.setLayoutData(gridDataAccess);
		lblAccess.setText("Access:");

		accessViewer = new CheckedDropListViewer(profinetAddress, null, SWT.READ_ONLY | SWT.BORDER );
		accessViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));


		for(ProfinetAcyclicMappingAccess access : inputArray)
		{
			accessViewer.add(new DropListItem(access.name(), access));
		}

		for(ProfinetAcyclicMappingAccess currentAccess : bean.getAccess())
		{
			accessViewer.select(inputArray.indexOf(currentAccess));
		}
		accessViewer.setGrayed(0, true);


		accessViewer.addSelectionListener( new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				if(!(e.data instanceof CheckedDropListSelectionChangedEventData))
					return;

				List<ProfinetAcyclicMappingAccess> modeSelection = null;
				List<DropListItem> elements = null;

				modeSelection = new ArrayList<ProfinetAcyclicMappingAccess>();
				elements = ((CheckedDropListSelectionChangedEventData)e.data).getNewSelectedItemsData();

				for(DropListItem item : elements)
				{
					modeSelection.add( (ProfinetAcyclicMappingAccess) item.getItemData() );
				}

				bean.setAccess(modeSelection.toArray(new ProfinetAcyclicMappingAccess[0]));
				validate();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});


	}

	@Override
	protected void okPressed() {
		List<Object> list = new ArrayList<Object>();
		for (Object o : treeViewer.getCheckedElements()) {
			if(o instanceof TreeItem){
				if(o instanceof InstanceTreeItem){
					list.add(((InstanceTreeItem) o).getInstance());
				}
				if(o instanceof ElementTreeItem){
					list.add(((ElementTreeItem) o).getElement());
				}
			}
		}
		selectedObjects = list.toArray();

		root.dispose();
		super.okPressed();

	}

	public Object[] getObjects() {
		return selectedObjects;
	}
	public Long getModule(){
		return bean.getModule();
	}
	public String getIndex(){
		return bean.getIndex();
	}
	public ProfinetAcyclicMappingAccess[] getAccess(){
		return bean.getAccess();
	}

	public void setProfinet(boolean isProfinet) {
		this.isProfinet = isProfinet;		
	}
	private boolean init = false;
	private void validate() {
		boolean status = false;
		if(isProfinet){
			status = comboModule.getSelection().isEmpty() || txtIndex.getText().isEmpty() || bean.getAccess().length == 0;
		}
		if(comboModule.getSelection().isEmpty()){
			setErrorMessage("Module selection is required.");
		}
		if(txtIndex.getText().isEmpty()){
			setErrorMessage("Index field is required.");
		}
		if(!txtIndex.getText().isEmpty()){
			Integer index = null; 
			try {
				index = Integer.parseInt(txtIndex.getText());
			} catch (Exception e) {
			}
			if(index == null || index>32767 || index < 1){
				setErrorMessage("Index is invalid. Must be between 1 and 32767.");
				status = true;
			}
		}
		if(bean.getAccess().length == 0){
			setErrorMessage(ValidationMessages.ACCESS_REQUIRED);
		}

		if(!status || !init){
			setErrorMessage(null);
		}
		init = true;
		Button okButton = this.getButton(IDialogConstants.OK_ID);
		if(okButton!=null){
			okButton.setEnabled(!status);
		}


	}
	/**
	 * DO NOT EDIT THIS METHOD.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtFilterObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtFilter);
		IObservableValue filterTextBeanObserveValue = BeanProperties.value(AddInstancesDialogBean.PROP_FILTER_TEXT).observe(bean);
		bindingContext.bindValue(observeTextTxtFilterObserveWidget, filterTextBeanObserveValue, null, null);
		IViewerObservableSet viewerFilters = ViewerProperties.filters().observe(treeViewer);
		IObservableSet beanFilters = BeanProperties.set(AddInstancesDialogBean.PROP_FILTERS).observe(bean);
		bindingContext.bindSet(viewerFilters, beanFilters);

		if(isProfinet){
			Converter stringToConfiguration;
			stringToConfiguration = new Converter(Long.class, INetworkIOConfiguration.class) {

				@Override
				public Object convert(Object fromObject) {
					INetworkIOConfiguration result = null;
					if (fromObject == null) {
						return result;
					}
					Long moduleID = (Long)fromObject;
					for (INetworkIOConfiguration config : deviceModel.getNetworkIOConfigurationManager().getConfigurations()) {
						if(((IProfinetModule)config).getSettings().getModuleID() == moduleID){
							result = config;
						}
					}
					return result;
				}
			};
			if(bean.getModule() == null){
				INetworkIOConfiguration[] configs = deviceModel.getNetworkIOConfigurationManager().getConfigurations();
				if (configs.length > 0) {
					IProfinetModule config = (IProfinetModule) configs[0];
					bean.setModule(config.getSettings().getModuleID());
				}
			}

			Object selection = stringToConfiguration.convert(bean.getModule());
			if (selection != null) {
				comboModule.setSelection(new StructuredSelection(selection));
			}
			IObservableValue observeSelectionComboModuleObserveWidget = ViewersObservables.observeSingleSelection(comboModule);
			IObservableValue moduleBeanObserveValue = BeanProperties.value(AddInstancesDialogBean.PROP_MODULE).observe(bean);
			
			UpdateValueStrategy modelToTargetModule = new UpdateValueStrategy();
			modelToTargetModule.setConverter(stringToConfiguration);
			UpdateValueStrategy targetToModelModule = new UpdateValueStrategy();
			targetToModelModule.setConverter(new Converter(INetworkIOConfiguration.class, Long.class) {
				
				@Override
				public Object convert(Object fromObject) {
					return (fromObject != null) ? Long.valueOf(((IProfinetModule) fromObject).getSettings().getModuleID()) : null;
				}
			});
			
			bindingContext.bindValue(observeSelectionComboModuleObserveWidget, moduleBeanObserveValue,targetToModelModule,modelToTargetModule);
			IObservableValue observeTextTxtIndexObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtIndex);
			IObservableValue indexBeanObserveValue = BeanProperties.value(AddInstancesDialogBean.PROP_INDEX).observe(bean);
			UpdateValueStrategy indexTargetToModel = new UpdateValueStrategy();
			bindingContext.bindValue(observeTextTxtIndexObserveWidget, indexBeanObserveValue, indexTargetToModel, null);
			
		}
		
		
		return bindingContext;
	}
}
