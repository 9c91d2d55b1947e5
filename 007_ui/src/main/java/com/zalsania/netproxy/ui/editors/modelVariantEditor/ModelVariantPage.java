package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.dialogs.UiMessages;
import com.zalsania.netproxy.ui.dialogs.addObjects.AddObjectsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsDialog;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsHelper;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyActionAutoResize;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueDialogCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.IVerifyListenerProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyObservableValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyTextCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.ValidatorVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.StringToElementValueConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueStringValidator;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.ApplicationMultiEditorBean;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.FontValueLabelProvider;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ModelVariantEditorBean;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectDefinitionTreeElement;
import com.zalsania.netproxy.ui.utils.NetProxyActionCollapseAll;
import com.zalsania.netproxy.ui.utils.NumberFormatContributionItem;
import com.zalsania.netproxy.ui.utils.TreeViewerNetProxy;
import com.zalsania.netproxy.ui.utils.converter.ElementAttributesToStringConverter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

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
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;

public class ModelVariantPage extends Composite {
	/**
	 * Created in createButtons by initDataBindings and extended by additionalBindings; the editing
	 * support created afterwards binds into the same context, and dispose releases it before the
	 * bean.
	 */
	private DataBindingContext m_bindingContext;

	/**
	 * Owned by this page: the form and composites built here come from this toolkit, and dispose
	 * releases it.
	 */
	private final FormToolkit formToolkit = new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));

	private ModelVariantEditorBean bean;
	/**
	 * Set only when rescaling produced a new image, so it is the one head image this page
	 * disposes; the unscaled plugin image is left alone.
	 */
	private Image headImageRescale;
	private Font normalFont;
	private Font italicFont;
	private Font italicBoldFont;
	private Font buttonFont;
	private TreeViewerNetProxy treeViewer;
	private CanvasButton btnRemove;
	private CanvasButton btnDefault;
	private CanvasButton btnUp;
	private CanvasButton btnDown;
	private IWorkbenchHelpSystem help;
	private INetProxyProject project;
	/**
	 * Filled by context injection in init and used as parent of the add and affected-elements
	 * dialogs; being optional, it stays null when the context has no active shell.
	 */
	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell;
	private Text txtTypeFilterText;
	private TreeViewerColumn trvColumnObject;
	private TreeViewerColumn trvColumnValue;
	private TreeViewerColumn trvColumnAttributes;
	private FontValueLabelProvider valueProvider;
	private Form mainForm;
	/**
	 * Expanded objects and instances held as model objects (IObjectDefinition and IInstance)
	 * rather than tree items, so they can be matched against a rebuilt tree and written to
	 * preferences; entries for other expanded tree items are null.
	 */
	private Object[] expandedElements;
	private IModelVariant variant;
	private EditorPart editor;

	/**
	 * Injected in init and passed to the check for affected elements before deletion.
	 */
	@Inject
	private IExtensionRegistry registry;
	/**
	 * Gray used by the column label providers for rows that cannot be edited.
	 */
	private Color notEditable;


	public ModelVariantPage(Composite parent, EditorPart editor, ApplicationMultiEditorBean parentBean) {
		super(parent, SWT.NONE);
		this.editor = editor;

		// init must run before any widget is built, because createTree reads the bean and the
		// expansion state that init loads.
		init(parentBean);

		// --------------------------------------------------------------------------
		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		// The parent editor container gets the same dark gray, so no other color shows around the
		// page; createPartControl then sets it on the page itself.
		parent.setBackground(backgroundColor);

		createPartControl(this);
	}

	private void init(ApplicationMultiEditorBean parentBean) {
		this.variant = parentBean.getVariant();
		this.project = parentBean.getProject();
		this.bean = parentBean.getModelVariantPageBean();

		// Fills the injected shell and registry fields from the active Eclipse context; both stay
		// null until this runs.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());

		// Loading needs only the variant, which is set above.
		loadPrefs();
	}

	@Override
	public void dispose() {
		// When no rescaling happened the field is null and the shared plugin image is not touched.
		if (this.headImageRescale != null) {
			this.headImageRescale.dispose();
		}

		this.formToolkit.dispose();

		// Bindings are disposed before the bean, so they stop listening to the bean and widgets
		// before the bean is torn down.
		this.m_bindingContext.dispose();

		this.bean.dispose();

		super.dispose();

		// Saving after super.dispose works because it reads only the expandedElements and variant
		// fields, not any widget.
		savePrefs();
	}

	private void savePrefs() {
		StringBuilder sb = new StringBuilder();

		// Writes one line per expanded model object: an object definition with id 7 becomes "1;7",
		// and the instance with index 2 of that object becomes "2;7;2". Null entries fail both
		// instanceof checks and are skipped.
		for (Object obj : this.expandedElements) {
			if (obj instanceof IObjectDefinition) {
				sb.append(String.format("1;%d\n", ((IObjectDefinition) obj).getId()));
			} else if (obj instanceof IInstance) {
				sb.append(String.format("2;%d;%d\n", ((IInstance) obj).getObject().getId(), ((IInstance) obj).getIndex()));
			}
		}

		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");
		// The key is the package name followed directly by the variant name, so each variant keeps
		// its own expansion state; a variant named Main is stored under
		// com.zalsania.netproxy.ui.editors.modelVariantEditorMain.
		prefs.put(ModelVariantPage.class.getPackage().getName() + this.variant.getName(), sb.toString());
	}

	private void loadPrefs() {
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");
		// A missing key yields the default, which splits into one line whose first token is
		// neither "1" nor "2", so nothing is restored.
		String value = prefs.get(ModelVariantPage.class.getPackage().getName() + this.variant.getName(), "");

		List<Object> elements = new ArrayList<>();
		IObjectDefinition[] objects = this.variant.getObjects();
		IInstance[] instances = this.variant.getInstances();

		// Each saved line is mapped back to the current model objects by id, plus index for
		// instances; ids no longer present in the variant match nothing and are dropped. A number
		// token that does not parse throws NumberFormatException out of the constructor.
		for (String line : value.split("\n")) {
			String[] tokens = line.split(";");

			for (int k = 0; k < tokens.length; k++) {
				if (tokens[0].equals("1")) {
					long id = Long.parseLong(tokens[1]);

					for (IObjectDefinition object : objects) {
						if (object.getId() == id) {
							elements.add(object);
							break;
						}
					}
				} else if (tokens[0].equals("2")) {
					long objectId = Long.parseLong(tokens[1]);
					int index = Integer.parseInt(tokens[2]);

					for (IInstance instance : instances) {
						if (instance.getObject().getId() == objectId && instance.getIndex() == index) {
							elements.add(instance);
							break;
						}
					}
				}
			}
		}

		// Kept as model objects here; expandElements turns them into tree items once the tree has
		// its input.
		this.expandedElements = elements.toArray();
	}

	private void createPartControl(Composite parent) {

		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/object_root_24x24.gif");
		this.headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// When the display needs no scaling the same image comes back; the field is cleared so the
		// form uses the original image and dispose skips it.
		if (this.headImageRescale == headImage) {
			this.headImageRescale = null;
		}

		this.notEditable = ZalsaniaColorManager.getInstance().getDisableGrayColor();

		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		parent.setBackground(backgroundColor);

		GridLayout parentGridLayout = EditorManager.getInstance().getParentGridLayout();
		parent.setLayout(parentGridLayout);

		if (this.help != null) {
			this.help.setHelp(parent, "com.zalsania.netproxy.ui.defaultModelHelp");
		}

		// --------------------------------------------------------------------------

		this.normalFont = ZalsaniaFontManager.getNormalFont();
		this.italicFont = ZalsaniaFontManager.getNormalItalicFont();
		this.italicBoldFont = ZalsaniaFontManager.getNormalBoldItalicFont();

		this.buttonFont = ZalsaniaFontManager.getButtonFont();

		// --------------------------------------------------------------------------
		// Master Form Composite
		this.mainForm = this.formToolkit.createForm(parent);
		this.mainForm.setImage(this.headImageRescale == null ? headImage : this.headImageRescale);
		// Initial heading only; additionalBindings then keeps the heading in step with the bean's
		// title.
		this.mainForm.setText(this.editor.getPartName());
		this.mainForm.setBackground(backgroundColor);

		GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		this.mainForm.getBody().setLayout(gridLayout);

		this.mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		this.formToolkit.paintBordersFor(this.mainForm);

		// Its text is bound to the bean's filterText in initDataBindings, so the tree filter
		// follows what is typed here.
		this.txtTypeFilterText = new Text(this.mainForm.getBody(), SWT.BORDER);
		this.txtTypeFilterText.setFont(this.normalFont);
		this.txtTypeFilterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		this.txtTypeFilterText.setMessage(ApplicationMultiEditorMessages.TXT_FILTER);

		// --------------------------------------------------------------------------
		Composite treeAndButtonComposite = this.formToolkit.createComposite(this.mainForm.getBody(), SWT.NONE);
		treeAndButtonComposite.setBackground(parent.getBackground());
		GridData tableAndButtonGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A width hint of 1 keeps the tree's preferred width from widening the whole form; the
		// composite still fills the available width because it grabs horizontal space.
		tableAndButtonGridData.widthHint = 1;
		treeAndButtonComposite.setLayoutData(tableAndButtonGridData);
		// Two columns, tree on the left and button panel on the right, with no gaps or margins
		// between them.
		GridLayout gl_tableAndButtonComposite = new GridLayout(2, false);
		gl_tableAndButtonComposite.verticalSpacing = 0;
		gl_tableAndButtonComposite.horizontalSpacing = 0;
		gl_tableAndButtonComposite.marginWidth = 0;
		gl_tableAndButtonComposite.marginHeight = 0;
		treeAndButtonComposite.setLayout(gl_tableAndButtonComposite);

		// treeComposite with tree
		Composite treeComposite = this.formToolkit.createComposite(treeAndButtonComposite, SWT.NONE);
		treeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// TreeColumnLayout shares the composite's width among the tree columns by the
		// ColumnWeightData set in createTree, which is why the tree needs a composite of its own.
		TreeColumnLayout treeLayout = new TreeColumnLayout();
		treeComposite.setLayout(treeLayout);

		createTree(treeComposite, treeLayout);

		Composite buttonPanel = this.formToolkit.createComposite(treeAndButtonComposite, SWT.NONE);
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		buttonPanel.setLayout(new GridLayout(1, false));
		buttonPanel.setBackground(backgroundColor);
		// createButtons also builds the binding context, which observes the tree viewer's
		// selection and filters, so createTree must come first.
		createButtons(buttonPanel);

		// The toolbar actions work on the tree viewer, so the tree must exist before the toolbar
		// is filled.
		createToolBar(this.mainForm);

		initDragAndDrop();

		// Editing support needs the binding context made in createButtons, so it is attached last.
		initEditingSupport();

	}

	@Override
	public boolean setFocus() {
		return this.treeViewer.getTree().setFocus();
	}

	private void createTree(Composite treeComposite, TreeColumnLayout treeLayout) {
		// SWT.MULTI allows several rows to be selected; that selection is bound to the bean's
		// currentSelections list.
		this.treeViewer = new TreeViewerNetProxy(treeComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		// Hash lookup lets the viewer map elements to their items quickly; it relies on the tree
		// items' equals and hashCode.
		this.treeViewer.setUseHashlookup(true);

		Tree tree = this.treeViewer.getTree();
		tree.setFont(this.normalFont);

		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		this.treeViewer.getControl().addListener(SWT.MeasureItem, new Listener() {
			@Override
			public void handleEvent(Event event) {

			}
		});

		// The content provider reads each item's children list property and answers parent queries
		// from its parent property, so the tree follows changes made to the TreeItem beans.
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(TreeItem.class, "children");
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(TreeItem.class, "parent", null, null);
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);

		// Every element the content provider has delivered; the label providers below observe
		// their properties on these elements so changed values repaint.
		IObservableSet observableSet = treeContentProvider.getKnownElements();

		// 1. Column Expanders
		TreeViewerColumn trvColumnExpanders = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trcImnExpanders = trvColumnExpanders.getColumn();
		trcImnExpanders.setResizable(false);
		treeLayout.setColumnData(trcImnExpanders, new ColumnWeightData(30, TreeViewerNetProxy.MINIMUM_WIDTH, false));

		this.treeViewer.setLabelProvider(new TreeObservableLabelProvider(treeContentProvider.getKnownElements(), TreeItem.class, null, null));

		// 2. Column: Object
		this.trvColumnObject = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trclmnObject = this.trvColumnObject.getColumn();
		treeLayout.setColumnData(trclmnObject, new ColumnWeightData(140, 20, true));
		trclmnObject.setText(ApplicationMultiEditorMessages.CLM_TITLE_OBJECT);

		// The predicate passed here matches only object rows, and the bold italic font is handed
		// over with it.
		FontValueLabelProvider objectLabelProvider = new FontValueLabelProvider(observableSet, "name",
				(Object o) -> o instanceof ObjectTreeItem, null, this.italicBoldFont);
		// Gray marks an instance whose editable flag is off, or an object row that the bean
		// reports as not editable.
		objectLabelProvider.setOptionalColor(this.notEditable,
				(Object o) -> (o instanceof InstanceTreeItem && !((InstanceTreeItem) o).getInstance().isEditable())
						|| (o instanceof ObjectTreeItem && !this.bean.isObjectEditable((ObjectTreeItem) o)));
		// Only instances whose editable flag is set get the editable image in this column.
		objectLabelProvider.setUseEditableImagePredicate(
				o -> o instanceof InstanceTreeItem && ((InstanceTreeItem) o).getInstance().isEditable());
		this.trvColumnObject.setLabelProvider(objectLabelProvider);

		// 3. Column: Element Name
		TreeViewerColumn trvColumnName = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trcImnName = trvColumnName.getColumn();
		treeLayout.setColumnData(trcImnName, new ColumnWeightData(60, 20, true));
		trcImnName.setText(ApplicationMultiEditorMessages.CLM_TITLE_ELEMENT_NAME);
		FontValueLabelProvider nameProvider = new FontValueLabelProvider(observableSet, "elementNameLabel", "", null,
				null);
		// Element rows are grayed when their parent instance is not editable; the cast assumes an
		// element's parent is an InstanceTreeItem and would throw ClassCastException otherwise.
		// The element columns below repeat the same rule.
		nameProvider.setOptionalColor(this.notEditable,
				o -> o instanceof ElementTreeItem
						&& !((InstanceTreeItem) ((ElementTreeItem) o).getParent()).getInstance().isEditable());
		trvColumnName.setLabelProvider(nameProvider);

		// 4. Column: Element Type
		TreeViewerColumn trvColumnTypeLength = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trclmnElTypeLength = trvColumnTypeLength.getColumn();
		treeLayout.setColumnData(trclmnElTypeLength, new ColumnWeightData(60, 20, true));
		trclmnElTypeLength.setText(ApplicationMultiEditorMessages.CLM_TITLE_ELEMENT_TYPE);
		FontValueLabelProvider typeProvider = new FontValueLabelProvider(observableSet, "elementTypeLabel", "", null,
				null);
		typeProvider.setOptionalColor(this.notEditable,
				o -> o instanceof ElementTreeItem
						&& !((InstanceTreeItem) ((ElementTreeItem) o).getParent()).getInstance().isEditable());
		trvColumnTypeLength.setLabelProvider(typeProvider);

		// 5. Column: Element Value
		this.trvColumnValue = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trclmnValue = this.trvColumnValue.getColumn();
		treeLayout.setColumnData(trclmnValue, new ColumnWeightData(60, 20, true));
		trclmnValue.setText(ApplicationMultiEditorMessages.CLM_TITLE_ELEMENT_VALUE);
		// Kept in a field because additionalBindings replaces its converter whenever the bean's
		// number format changes; the converter given here covers the format current at creation.
		this.valueProvider = new FontValueLabelProvider(observableSet, "value", "overridenValue",
				new ElementValueToStringConverter(this.bean.getNumberFormat()), this.italicFont);
		this.valueProvider.setOptionalColor(this.notEditable,
				o -> o instanceof ElementTreeItem
						&& !((InstanceTreeItem) ((ElementTreeItem) o).getParent()).getInstance().isEditable());
		// Only element rows of editable instances show the editable image in the value column.
		this.valueProvider.setUseEditableImagePredicate(o -> o instanceof ElementTreeItem
				&& ((InstanceTreeItem) ((ElementTreeItem) o).getParent()).getInstance().isEditable());
		this.trvColumnValue.setLabelProvider(this.valueProvider);

		// 6. Column: Element attributes
		this.trvColumnAttributes = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trclmnAttributes = this.trvColumnAttributes.getColumn();
		treeLayout.setColumnData(trclmnAttributes, new ColumnWeightData(50, 20, true));
		trclmnAttributes.setText(ApplicationMultiEditorMessages.CLM_TITLE_ATTRIBUTES);
		FontValueLabelProvider attrProvider = new FontValueLabelProvider(observableSet, "elementAttributes", "",
				new ElementAttributesToStringConverter(), null);
		attrProvider.setOptionalColor(this.notEditable,
				o -> o instanceof ElementTreeItem
						&& !((InstanceTreeItem) ((ElementTreeItem) o).getParent()).getInstance().isEditable());
		this.trvColumnAttributes.setLabelProvider(attrProvider);

		// 7. Column: Element Description
		TreeViewerColumn trvColumnDescription = new TreeViewerColumn(this.treeViewer, SWT.NONE);
		TreeColumn trclmnDescription = trvColumnDescription.getColumn();
		trclmnDescription.setResizable(false);
		// Weights 30, 140, 60, 60, 60, 50 and 140 add up to 540, so in a tree 540 pixels wide the
		// object and description columns get about 140 pixels each and the expander column about
		// 30.
		treeLayout.setColumnData(trclmnDescription, new ColumnWeightData(140, 20, false));
		trclmnDescription.setText(ApplicationMultiEditorMessages.CLM_TITLE_DESCRIPTION);
		FontValueLabelProvider descProvider = new FontValueLabelProvider(observableSet, "elementDescriptionLabel", "",
				null, null);
		descProvider.setOptionalColor(this.notEditable,
				o -> o instanceof ElementTreeItem
						&& !((InstanceTreeItem) ((ElementTreeItem) o).getParent()).getInstance().isEditable());
		trvColumnDescription.setLabelProvider(descProvider);

		this.treeViewer.setContentProvider(treeContentProvider);

		// The bean's root item is the input and is not shown as a row; its children form the top
		// level.
		this.treeViewer.setInput(this.bean.getRootItem());

		// Restores the expansion loaded from preferences; it walks the bean's item tree, so the
		// input must already be set.
		expandElements();

		this.treeViewer.addTreeListener(new ITreeViewerListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				// The expanded set is read later in the event loop, once the viewer has applied
				// the expand or collapse, so the stored state includes this change.
				Display.getDefault().asyncExec(() -> ModelVariantPage.this.expandedElements = getExpandedModelItems());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				Display.getDefault().asyncExec(() -> ModelVariantPage.this.expandedElements = getExpandedModelItems());
			}
		});
	}

	private void expandElements() {
		if (this.expandedElements != null) {
			List<Object> elementsToExpand = new ArrayList<>();

			// Gathers every item that has children, since only those can be expanded.
			collectElements(elementsToExpand, this.bean.getRootItem());

			// Keeps an item only if its model object is the very same instance (identity, not
			// equals) as one of the restored model objects.
			elementsToExpand.removeIf(elem -> {
				for (Object elemModel : this.expandedElements) {
					if (elem instanceof ObjectTreeItem && ((ObjectTreeItem) elem).getObject() == elemModel) {
						return false;
					} else if (elem instanceof InstanceTreeItem && ((InstanceTreeItem) elem).getInstance() == elemModel) {
						return false;
					}
				}

				return true;
			});

			this.treeViewer.setExpandedElements(elementsToExpand.toArray());

			// Reading the state back replaces the loaded list with what the viewer reports as
			// expanded, converted to model objects.
			this.expandedElements = getExpandedModelItems();
		}
	}

	private void collectElements(List<Object> list, TreeItem item) {
		// Leaves are not added, so the list holds exactly the items with children, each parent
		// before its children.
		if (item.getChildren().length > 0) {
			list.add(item);

			for (TreeItem child : item.getChildren()) {
				collectElements(list, child);
			}
		}
	}

	private Object[] getExpandedModelItems() {
		// Maps expanded tree items back to their model objects; any other expanded item becomes a
		// null entry, which savePrefs skips.
		return Arrays.asList(this.treeViewer.getExpandedElements())
				.stream()
				.map(o -> {
					if (o instanceof ObjectTreeItem) {
						return ((ObjectTreeItem) o).getObject();
					} else if (o instanceof InstanceTreeItem) {
						return ((InstanceTreeItem) o).getInstance();
					} else {
						return null;
					}
				})
				.toArray();
	}

	private void createButtons(Composite buttonPanel) {
		CanvasButton btnAdd = new CanvasButton(buttonPanel, SWT.NONE);
		btnAdd.setFont(this.buttonFont);
		btnAdd.setText(ApplicationMultiEditorMessages.BTN_ADD);
		btnAdd.setEnabled(true);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAdd.setBackground(buttonPanel.getBackground());
		btnAdd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Cancelling the dialog adds nothing; on OK the chosen definitions and the count
				// go to the bean together, whereas drag and drop always passes a count of 1.
				AddObjectsDialog dlg = new AddObjectsDialog(ModelVariantPage.this.shell, ModelVariantPage.this.project);
				if (dlg.open() == Window.OK) {
					int count = dlg.getCount();
					IObjectDefinition[] objects = dlg.getObjects();
					ModelVariantPage.this.bean.addObjects(objects, count);
				}
			}
		});

		this.btnRemove = new CanvasButton(buttonPanel, SWT.NONE);
		this.btnRemove.setFont(this.buttonFont);
		this.btnRemove.setText(ApplicationMultiEditorMessages.BTN_REMOVE);
		this.btnRemove.setEnabled(true);
		this.btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.btnRemove.setBackground(buttonPanel.getBackground());
		this.btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Removal runs only when confirmation returns true, which also happens without any
				// dialog when the affected-elements dialog is switched off.
				if (openConfirmationDialog()) {
					ModelVariantPage.this.bean.removeCurrentSelection();
				}
			}
		});

		this.btnDefault = new CanvasButton(buttonPanel, SWT.NONE);
		this.btnDefault.setFont(this.buttonFont);
		this.btnDefault.setText(ApplicationMultiEditorMessages.BTN_DEFAULT);
		// Starts disabled; the canSetDefault binding then sets the state from the bean as soon as
		// the bindings are created.
		this.btnDefault.setEnabled(false);
		this.btnDefault.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.btnDefault.setBackground(buttonPanel.getBackground());
		this.btnDefault.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ModelVariantPage.this.bean.setDefaultToCurrentSelection();
			}
		});

		this.btnUp = new CanvasButton(buttonPanel, SWT.NONE);
		this.btnUp.setFont(this.buttonFont);
		this.btnUp.setText(ApplicationMultiEditorMessages.BTN_UP);
		this.btnUp.setEnabled(true);
		this.btnUp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.btnUp.setBackground(buttonPanel.getBackground());
		this.btnUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {

				ModelVariantPage.this.bean.moveUpCurrentSelection();
			}
		});

		this.btnDown = new CanvasButton(buttonPanel, SWT.NONE);
		this.btnDown.setFont(this.buttonFont);
		this.btnDown.setText(ApplicationMultiEditorMessages.BTN_DOWN);
		this.btnDown.setEnabled(true);
		this.btnDown.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.btnDown.setBackground(buttonPanel.getBackground());
		this.btnDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {

				ModelVariantPage.this.bean.moveDownCurrentSelection();
			}
		});

		// Bindings are made here, after every button exists, because initDataBindings observes
		// each button's enabled state.
		this.m_bindingContext = initDataBindings();

		additionalBindings();

	}

	private void createToolBar(Form form) {
		// 1. Number Format Combo
		final SelectionAdapter numericFormatChangedListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The trimmed combo text must equal an EditorNumberFormat constant name, otherwise
				// valueOf throws IllegalArgumentException.
				if (e.getSource() instanceof HilCombo) {
					EditorNumberFormat format = EditorNumberFormat
							.valueOf(((HilCombo) e.getSource()).getSelectedText().trim());
					ModelVariantPage.this.bean.setNumberFormat(format);
				}
			}
		};
		NumberFormatContributionItem numericFormat = new NumberFormatContributionItem(
				"com.zalsania.netproxy.ui.FormatCombo", numericFormatChangedListener);
		form.getToolBarManager().add(numericFormat);

		// Pushes bean-side format changes back into the combo; a change made through the combo
		// comes back here as well and selects the entry already chosen.
		this.bean.addPropertyChangeListener("numberFormat", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				numericFormat.select((EditorNumberFormat) evt.getNewValue());

			}
		});

		// 2. Toggle expand/collapse items
		IContributionItem toggleExpand = NetProxyActionCollapseAll.createToggleExpandTreeElements(this.treeViewer,
				false);
		form.getToolBarManager().add(toggleExpand);

		// 3. Collapse all items
		IContributionItem collapseAllAction = NetProxyActionCollapseAll.createCollapseAllTreeElements(this.treeViewer,
				false);
		form.getToolBarManager().add(collapseAllAction);

		// 4. Auto resize of table widths
		IContributionItem autoResizeAction = NetProxyActionAutoResize.createAutoResizeAction(this.editor);
		form.getToolBarManager().add(autoResizeAction);

		// 5. Help
		form.getToolBarManager().add(HelpSystem.createHelpAction(form, "com.zalsania.netproxy.ui.defaultModelHelp"));

		// Forces the toolbar to rebuild so the items added above appear.
		form.getToolBarManager().update(true);
	}

	protected void initEditingSupport() {
		// Only the object and value columns get editing support; the other columns are display
		// only.
		this.trvColumnObject.setEditingSupport(createNameEditingSupport(this.m_bindingContext));
		this.trvColumnValue.setEditingSupport(createValueEditingSupport(this.m_bindingContext));
	}

	private EditingSupport createNameEditingSupport(DataBindingContext bindingContext) {
		CellEditor cellEditorName = new NetProxyTextCellEditor(this.treeViewer.getTree());

		IValueProperty widgetPropertyCount = PojoProperties.value("control");
		IBeanValueProperty valuePropertyName = BeanProperties.value("name");

		NetProxyObservableValueEditingSupport nameEditingSupport = new NetProxyObservableValueEditingSupport(
				this.treeViewer, bindingContext, cellEditorName, valuePropertyName, widgetPropertyCount, 0);

		// The object column shows names for every row, but renaming is offered for instance rows
		// only.
		nameEditingSupport.setCanEditPredicate(t -> t instanceof InstanceTreeItem);
		return nameEditingSupport;

	}

	private EditingSupport createValueEditingSupport(DataBindingContext bindingContext) {
		ElementValueDialogCellEditor cellEditor = new ElementValueDialogCellEditor((Composite) this.treeViewer.getControl());

		// The value editor observes each element's value, type and count plus the bean's number
		// format, so formatting and parsing follow the current format.
		ElementValueEditingSupport valueEditingSupport = new ElementValueEditingSupport(this.treeViewer, bindingContext,
				cellEditor, BeanProperties.value("value"), BeanProperties.value("type"), BeanProperties.value("count"),
				BeanProperties.value("numberFormat").observe(this.bean));

		valueEditingSupport.setConverterProvider(new IConverterProvider() {

			@Override
			public IConverter getTargetToModelConverter(Object element) {
				ElementTreeItem itemBean = (ElementTreeItem) element;

				// A new converter is built per edit from the element's type and count and the
				// format at that moment, so a format change applies from the next edit on.
				return new StringToElementValueConverter(itemBean.getType(), itemBean.getCount(),
						ModelVariantPage.this.bean.getNumberFormat());
			}

			@Override
			public IConverter getModelToTargetConverter(Object element) {
				return new ElementValueToStringConverter(ModelVariantPage.this.bean.getNumberFormat());
			}
		});

		valueEditingSupport.setVerifyListenerProvider(new IVerifyListenerProvider() {

			@Override
			public VerifyListener getVerifyListener(Object object) {
				ElementTreeItem itemBean = (ElementTreeItem) object;

				// Keystrokes are checked by a validator built from the same type, count and format
				// as the converter, so what typing accepts matches what conversion expects.
				return new ValidatorVerifyListener(new ElementValueStringValidator(itemBean.getType(), itemBean.getCount(),
						ModelVariantPage.this.bean.getNumberFormat()));
			}
		});

		// Only element rows carry a value; the casts to ElementTreeItem in both providers rely on
		// this predicate.
		valueEditingSupport.setCanEditPredicate(t -> t instanceof ElementTreeItem);

		return valueEditingSupport;
	}

	private void additionalBindings() {
		// The bean's format is the target and the label provider's converter the model here: each
		// new format becomes a fresh ElementValueToStringConverter on the value column, and
		// POLICY_NEVER stops any flow from the converter back to the bean.
		IObservableValue observeNumberType = BeanProperties.value("numberFormat").observe(this.bean);
		IObservableValue labelProviderConverter = PojoProperties.value("converter").observe(this.valueProvider);
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		targetToModel.setConverter(new Converter(EditorNumberFormat.class, Converter.class) {

			@Override
			public Object convert(Object fromObject) {
				return new ElementValueToStringConverter((EditorNumberFormat) fromObject);
			}
		});
		// Bind label provider converter to number format (inverse Direction: changes in the
		// combo box are applied to the table).
		this.m_bindingContext.bindValue(observeNumberType, labelProviderConverter, targetToModel,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));

		IObservableValue observeBeanTitle = BeanProperties.value("title").observe(this.bean);

		IObservableValue pojoEditorPartName = PojoProperties.value("partName").observe(this.editor);

		// With the target-to-model direction set to never and the default opposite strategy, the
		// bean's title flows one way into the editor's part name; the form heading below is bound
		// the same way.
		this.m_bindingContext.bindValue(pojoEditorPartName, observeBeanTitle,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

		IObservableValue pojoMainFormText = PojoProperties.value("text").observe(this.mainForm);

		this.m_bindingContext.bindValue(pojoMainFormText, observeBeanTitle,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		//
		IObservableList observeMultiSelectionTableViewer = ViewerProperties.multipleSelection().observe(this.treeViewer);
		IObservableList currentSelectionsBeanObserveList = BeanProperties.list("currentSelections").observe(this.bean);
		// Two-way: the tree selection feeds the bean's currentSelections, which remove, default
		// and the moves act on, and selections set by the bean appear in the tree.
		bindingContext.bindList(observeMultiSelectionTableViewer, currentSelectionsBeanObserveList, null, null);
		//
		IObservableValue observeEnabledBtnRemoveObserveWidget = WidgetProperties.enabled().observe(this.btnRemove);
		IObservableValue canRemoveBeanObserveValue = BeanProperties.value("canRemove").observe(this.bean);
		bindingContext.bindValue(observeEnabledBtnRemoveObserveWidget, canRemoveBeanObserveValue, null, null);
		//
		IObservableValue observeEnabledBtnDefaultObserveWidget = WidgetProperties.enabled().observe(this.btnDefault);
		IObservableValue canSetDefaultBeanObserveValue = BeanProperties.value("canSetDefault").observe(this.bean);
		bindingContext.bindValue(observeEnabledBtnDefaultObserveWidget, canSetDefaultBeanObserveValue, null, null);
		//
		IObservableValue observeEnabledBtnUpObserveWidget = WidgetProperties.enabled().observe(this.btnUp);
		IObservableValue canMoveUpBeanObserveValue = BeanProperties.value("canMoveUp").observe(this.bean);
		bindingContext.bindValue(observeEnabledBtnUpObserveWidget, canMoveUpBeanObserveValue, null, null);
		//
		IObservableValue observeEnabledBtnDownObserveWidget = WidgetProperties.enabled().observe(this.btnDown);
		IObservableValue canMoveDownBeanObserveValue = BeanProperties.value("canMoveDown").observe(this.bean);
		bindingContext.bindValue(observeEnabledBtnDownObserveWidget, canMoveDownBeanObserveValue, null, null);
		//
		IObservableSet observeFiltersTreeViewer = ViewerProperties.filters().observe(this.treeViewer);
		IObservableSet filtersBeanObserveSet = BeanProperties.set("filters").observe(this.bean);
		bindingContext.bindSet(observeFiltersTreeViewer, filtersBeanObserveSet, null, null);
		//
		IObservableValue observeTextTxtTypeFilterTextObserveWidget = WidgetProperties.text(SWT.Modify)
				.observe(this.txtTypeFilterText);
		IObservableValue filterTextBeanObserveValue = BeanProperties.value("filterText").observe(this.bean);
		bindingContext.bindValue(observeTextTxtTypeFilterTextObserveWidget, filterTextBeanObserveValue, null, null);
		//
		return bindingContext;
	}

	private void initDragAndDrop() {
		// Only LocalSelectionTransfer is accepted, so drops must carry a selection from within the
		// same application, such as navigator tree elements.
		Transfer[] types = new Transfer[] { LocalSelectionTransfer.getTransfer() };

		DropTargetAdapter dropAdapter = new DropTargetAdapter() {

			@Override
			public void drop(DropTargetEvent event) {
				List<IObjectDefinition> objDefinitionsList = new ArrayList<>();

				// Anything other than a tree selection is ignored.
				if (!(event.data instanceof TreeSelection)) {
					return;
				}

				TreeSelection selection = (TreeSelection) event.data;
				Object[] selectedObjects = selection.toArray();

				// Categories in the selection are expanded into the definitions they contain; the
				// LinkedHashSet drops a definition picked both directly and through its category,
				// keeping first-seen order.
				LinkedHashSet<ObjectDefinitionTreeElement> objectDefinitions = getObjectDefinitions(selectedObjects);

				for (Object selectedObject : objectDefinitions) {

					if (!(selectedObject instanceof ObjectDefinitionTreeElement)) {
						return;
					}
					ObjectDefinitionTreeElement objDefinition = (ObjectDefinitionTreeElement) selectedObject;
					objDefinitionsList.add(objDefinition.getDefinition());
				}

				IObjectDefinition[] objectDefinitionsArray = new IObjectDefinition[objDefinitionsList.size()];
				objectDefinitionsArray = objDefinitionsList.toArray(objectDefinitionsArray);

				// Each dropped definition is added with a count of 1; a selection with no
				// definitions passes an empty array.
				ModelVariantPage.this.bean.addObjects(objectDefinitionsArray, 1);
			}
		};

		// Drop on the page composite.
		DropTarget dropTarget = new DropTarget(this.mainForm.getParent(), DND.DROP_COPY | DND.DROP_MOVE);
		dropTarget.setTransfer(types);
		dropTarget.addDropListener(dropAdapter);
	}

	/**
	 * Recurses into nested categories; selected elements of other types contribute nothing.
	 */
	private LinkedHashSet<ObjectDefinitionTreeElement> getObjectDefinitions(Object[] objects) {
		LinkedHashSet<ObjectDefinitionTreeElement> definitions = new LinkedHashSet<>();

		for (Object obj : objects) {

			if (obj instanceof ObjectDefinitionTreeElement) {
				definitions.add((ObjectDefinitionTreeElement) obj);
			}

			if (obj instanceof CategoryTreeElement) {
				definitions.addAll(getObjectDefinitions(((CategoryTreeElement) obj).getChildren()));
			}
		}

		return definitions;
	}

	private boolean openConfirmationDialog() {
		// Collects the instances a removal will delete: every instance child of a selected object
		// plus each selected instance, each listed once even when both an instance and its object
		// are selected.
		List<IInstance> forDelete = new ArrayList<>();
		for (TreeItem item : this.bean.getCurrentSelections()) {
			if (item instanceof ObjectTreeItem) {
				for (TreeItem child : ((ObjectTreeItem) item).getChildren()) {
					if (child instanceof InstanceTreeItem && !forDelete.contains(((InstanceTreeItem) child).getInstance())) {
						forDelete.add(((InstanceTreeItem) child).getInstance());
					}
				}
			} else if (item instanceof InstanceTreeItem && !forDelete.contains(((InstanceTreeItem) item).getInstance())) {
				forDelete.add(((InstanceTreeItem) item).getInstance());
			}
		}

		// When the affected-elements dialog is switched off, no question is asked and removal
		// proceeds.
		if (AffectedElementsDialog.shouldShow()) {

			// The check runs against the workspace project and the extension registry; when it
			// finds no affected elements, a plain yes/no question is shown instead.
			if (AffectedElementsHelper.areThereAffectedElements(forDelete.toArray(),
					this.project.getWorkspaceProject(), this.registry)) {
				// The editor's part name is formatted into the confirmation text.
				String msg = String.format(UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_MESSAGE, this.editor.getPartName());
				AffectedElementsDialog dialog = new AffectedElementsDialog(this.shell, forDelete.toArray(), null,
						UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_TITLE);
				// The dialog is created first so the message can be placed on it before it opens.
				dialog.create();
				dialog.setMessage(msg);

				if (dialog.open() != Window.OK) {
					return false;
				}
			} else {
				String msg = String.format(UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_MSG, this.editor.getPartName());
				if (!MessageDialog.openQuestion(getShell(), UiMessages.DELETE_OBJECT_INSTANCE_CONFIRM_TITLE, msg)) {
					return false;
				}
			}
		}

		return true;
	}

}
