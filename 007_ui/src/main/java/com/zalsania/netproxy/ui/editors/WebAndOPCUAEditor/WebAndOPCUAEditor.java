/*
 * Shows a read-only tree of the objects and elements in the configuration model carried by the
 * editor input, with a toolbar to change the number format and a button to choose which object
 * labels apply. init casts the input to BaseWebAndOPCUAEditorInput, wraps its config model in a
 * WebAndOPCUAEditorBean, and closes the editor when that model fires "disposed"; dispose undoes
 * the listener and disposes the bean. createPartControl builds the form, then calls createTree,
 * createToolBar and initDataBindings in that order, since the later steps use the viewer, text
 * field and value label provider made by the earlier ones. Two bindings tie the bean to the UI:
 * its labels appear joined in a read-only text field, and its numberFormat picks the converter of
 * the value column. Nothing is ever saved, and the editor never reports itself dirty.
 */
package com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.dialogs.TitleSelectionDialog;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyActionAutoResize;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.WebAndOPCUAEditor.viewModel.WebAndOPCUAEditorBean;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.FontValueLabelProvider;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;
import com.zalsania.netproxy.ui.utils.NetProxyActionCollapseAll;
import com.zalsania.netproxy.ui.utils.NumberFormatContributionItem;
import com.zalsania.netproxy.ui.utils.TreeViewerNetProxy;
import com.zalsania.netproxy.ui.utils.converter.ElementAttributesToStringConverter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;

public class WebAndOPCUAEditor extends NetProxyEditor {

	public static final String ID = "com.zalsania.netproxy.ui.editors.webAndOPCUAEditor"; //$NON-NLS-1$

	/**
	 * DPI-scaled copy of the header image, owned by this editor; left null when rescaling returned
	 * the original, so dispose only frees an image created here.
	 */
	private Image headImageRescale;

	/**
	 * View model around the input's config model; it is created in init, so createPartControl and
	 * dispose depend on init having run first.
	 */
	private WebAndOPCUAEditorBean bean;
	/**
	 * Kept in a field so dispose can remove the exact listener instance that init registered.
	 */
	private PropertyChangeListener disposeListener;

	private Font normalFont;
	private Font buttonFont;
	private Font italicFont;
	private Font italicBoldFont;

	private TreeViewerNetProxy treeViewer;

	private CanvasButton btnApply;

	/**
	 * Set by the injection call in the constructor; editLabels reads the project library's object
	 * labels through it.
	 */
	@Inject
	@Optional
	private final INetProxyProjectManager projectMngr = null;

	/**
	 * Active shell at injection time, used as the parent of the label selection dialog.
	 */
	@Inject
	@Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	private Shell shell;

	/**
	 * Label provider of the value column, kept so initDataBindings can replace its converter
	 * whenever the bean's number format changes.
	 */
	private FontValueLabelProvider valueProvider;
	/**
	 * Read-only field showing the bean's labels joined with ";".
	 */
	private Text txtTypeFilterText;

	public WebAndOPCUAEditor() {
		super();
		// Injection is done by hand here, so the @Inject fields are filled as soon as the object
		// exists, before init or createPartControl run.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/**
	 * Nothing to write: isDirty always returns false, and label changes go straight to the bean in
	 * editLabels.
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

		// Precondition: the input must be a BaseWebAndOPCUAEditorInput, otherwise this cast throws
		// ClassCastException and the editor does not open.
		BaseWebAndOPCUAEditorInput webServerEditorInput = (BaseWebAndOPCUAEditorInput) input;

		setPartName(webServerEditorInput.getName());
		setTitleToolTip(webServerEditorInput.getToolTipText());

		bean = new WebAndOPCUAEditorBean(webServerEditorInput.getConfigModel());

		// Closes this editor through EditorHelper when the underlying config model reports that it
		// was disposed.
		disposeListener = evt -> {
			EditorHelper.closeEditorInUI(this, false);
		};
		// Registered on the core model itself; dispose removes it again through
		// bean.getCoreModel().
		webServerEditorInput.getConfigModel().addPropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$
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
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/object_root_24x24.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
		// When rescaling hands back the same instance, the field is cleared so dispose does not
		// free the shared plugin image that ResourceManager caches.
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}

		Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();

		parent.setBackground(backgroundColor);
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());

		normalFont = ZalsaniaFontManager.getNormalFont();
		buttonFont = ZalsaniaFontManager.getButtonFont();

		italicFont = ZalsaniaFontManager.getNormalItalicFont();
		italicBoldFont = ZalsaniaFontManager.getNormalBoldItalicFont();

		Form mainForm = formToolkit.createForm(parent);
		// Prefer the rescaled image and fall back to the original one.
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setText(WebAndOPCUAEditorMessages.WEB_SERVER);
		mainForm.setBackground(backgroundColor);

		final GridLayout gl_mainForm = EditorManager.getInstance().getBodyGridLayout();
		// Only the left margin of the shared body layout is overridden for this form.
		gl_mainForm.marginLeft = 0;
		mainForm.getBody().setLayout(gl_mainForm);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		formToolkit.paintBordersFor(mainForm);

		Composite applyFilterComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		applyFilterComposite.setBackground(parent.getBackground());

		GridData applyFilterGridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		applyFilterGridData.widthHint = 1; // this helps prevent the table being resized with the form content

		applyFilterComposite.setLayoutData(applyFilterGridData);

		// Two columns: the filter label and text on the left, the edit-labels button on the right.
		GridLayout gl_ApplyFilterComposite = new GridLayout(2, false);
		gl_ApplyFilterComposite.verticalSpacing = 0;
		gl_ApplyFilterComposite.horizontalSpacing = 0;
		gl_ApplyFilterComposite.marginWidth = 0;
		gl_ApplyFilterComposite.marginHeight = 0;
		applyFilterComposite.setLayout(gl_ApplyFilterComposite);

		Composite filterComposite = formToolkit.createComposite(applyFilterComposite, SWT.NONE);
		filterComposite.setBackground(parent.getBackground());
		filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		GridLayout gl_filterComposite = new GridLayout(2, false);
		gl_filterComposite.marginWidth = 0;
		gl_filterComposite.marginHeight = 0;
		filterComposite.setLayout(gl_filterComposite);

		Label filterLabel = formToolkit.createLabel(filterComposite, WebAndOPCUAEditorMessages.LBL_FILTER, SWT.NONE);
		filterLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		filterLabel.setBackground(backgroundColor);

		txtTypeFilterText = formToolkit.createText(filterComposite, StringUtils.EMPTY, SWT.BORDER | SWT.LEFT);
		txtTypeFilterText.setFont(normalFont);
		txtTypeFilterText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Display only: the binding never copies text back to the bean, so the field just mirrors
		// the labels chosen in the dialog.
		txtTypeFilterText.setEditable(false);

		Composite applyComposite = formToolkit.createComposite(applyFilterComposite, SWT.NONE);
		applyComposite.setBackground(parent.getBackground());
		applyComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		GridLayout gl_applyComposite = new GridLayout(1, false);
		gl_applyComposite.marginHeight = 0;
		applyComposite.setLayout(gl_applyComposite);

		btnApply = new CanvasButton(applyComposite, SWT.DOUBLE_BUFFERED);
		btnApply.setFont(buttonFont);
		btnApply.setText(WebAndOPCUAEditorMessages.BTN_EDIT_LABELS);
		btnApply.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		GridLayout gl_btnApply = new GridLayout(1, false);
		gl_btnApply.marginHeight = 0;
		gl_btnApply.marginWidth = 0;
		btnApply.setLayout(gl_btnApply);

		// Clicking the button opens the label selection dialog, see editLabels.
		btnApply.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				editLabels();
			}
		});

		Composite treeComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		treeComposite.setBackground(parent.getBackground());
		GridData treeCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		treeCompositeGridData.widthHint = 1; // this helps prevent the table being resized with the form content

		treeComposite.setLayoutData(treeCompositeGridData);

		final TreeColumnLayout treeLayout = new TreeColumnLayout();
		treeComposite.setLayout(treeLayout);

		// Order matters: the toolbar actions take treeViewer, and initDataBindings observes
		// txtTypeFilterText and valueProvider, which are null before these calls.
		createTree(treeComposite, treeLayout);

		createToolBar(mainForm);

		initDataBindings();
		
		// undo redo handling
		UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(), true);
		// Undo and redo are attached to the shared undo context from UndoRedoUtils and contributed
		// to this editor's action bars.
		historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}

	@Override
	public void setFocus() {
		// Assumes createPartControl has run, since treeViewer is created there.
		treeViewer.getTree().setFocus();
	}

	@Override
	public void dispose() {
		// Only the rescaled copy is freed; the original image belongs to ResourceManager.
		if (headImageRescale != null) {
			headImageRescale.dispose();
		}

		// Detaching stops the config model from holding this closed editor and from trying to
		// close it again.
		bean.getCoreModel().removePropertyChangeListener("disposed", disposeListener); //$NON-NLS-1$

		bean.dispose();

		super.dispose();
	}

	/**
	 * Builds the tree viewer with seven columns; every column label provider observes the same set
	 * of known elements from the content provider, so cells can follow property changes of the
	 * displayed items.
	 */
	private void createTree(Composite treeComposite, TreeColumnLayout treeLayout) {
		treeViewer = new TreeViewerNetProxy(treeComposite, SWT.BORDER | SWT.FULL_SELECTION);

		final Tree tree = treeViewer.getTree();
		tree.setFont(normalFont);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		// Child nodes of each tree item come from its "children" bean property, observed as a
		// list.
		final BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(TreeItem.class, "children"); //$NON-NLS-1$
		final ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, null);
		// Set of all elements the content provider has handed to the viewer, shared by the label
		// providers below.
		IObservableSet observableSet = treeContentProvider.getKnownElements();

		// Untitled, fixed-width first column holding the expand and collapse arrows, with weight
		// 30 and the viewer's minimum width.
		final TreeViewerColumn trvColumnExpanders = new TreeViewerColumn(treeViewer, SWT.NONE);
		final TreeColumn trcImnExpanders = trvColumnExpanders.getColumn();
		trcImnExpanders.setResizable(false);
		treeLayout.setColumnData(trcImnExpanders, new ColumnWeightData(30, TreeViewerNetProxy.MINIMUM_WIDTH, false));
		treeViewer.setLabelProvider(new TreeObservableLabelProvider(observableSet, TreeItem.class, null, null));
		
		final TreeViewerColumn trvColumnObject = new TreeViewerColumn(treeViewer, SWT.NONE);
		final TreeColumn trclmnObject = trvColumnObject.getColumn();
		treeLayout.setColumnData(trclmnObject, new ColumnWeightData(140, 20, true));
		trclmnObject.setText(WebAndOPCUAEditorMessages.CLM_TITLE_OBJECT);

		// Object column shows the "name" property; the provider is given a test that picks
		// ObjectTreeItem rows together with italicBoldFont.
		FontValueLabelProvider objectLabelProvider = new FontValueLabelProvider(observableSet, "name", o -> o instanceof ObjectTreeItem, null, italicBoldFont); //$NON-NLS-1$
		objectLabelProvider.setUseEditableImage(false);
		trvColumnObject.setLabelProvider(objectLabelProvider);

		TreeViewerColumn trvColumnName = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trcImnName = trvColumnName.getColumn();
		treeLayout.setColumnData(trcImnName, new ColumnWeightData(60, 20, true));
		trcImnName.setText(WebAndOPCUAEditorMessages.CLM_TITLE_ELEMENT_NAME);
		trvColumnName.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementNameLabel")); //$NON-NLS-1$

		TreeViewerColumn trvColumnTypeLength = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnElTypeLength = trvColumnTypeLength.getColumn();
		treeLayout.setColumnData(trclmnElTypeLength, new ColumnWeightData(60, 20, true));
		trclmnElTypeLength.setText(WebAndOPCUAEditorMessages.CLM_TITLE_ELEMENT_TYPE);
		trvColumnTypeLength.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementTypeLabel")); //$NON-NLS-1$

		TreeViewerColumn trvColumnValue = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnValue = trvColumnValue.getColumn();
		treeLayout.setColumnData(trclmnValue, new ColumnWeightData(60, 20, true));
		trclmnValue.setText(WebAndOPCUAEditorMessages.CLM_TITLE_ELEMENT_VALUE);

		// Value column starts with a converter for the bean's current number format;
		// initDataBindings later swaps it for a new one when the format changes.
		valueProvider = new FontValueLabelProvider(observableSet, "value", "overridenValue", new ElementValueToStringConverter(bean.getNumberFormat()), italicFont); //$NON-NLS-1$ //$NON-NLS-2$
		valueProvider.setUseEditableImage(false);
		trvColumnValue.setLabelProvider(valueProvider);

		TreeViewerColumn trvColumnAttributes = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnAttributes = trvColumnAttributes.getColumn();
		treeLayout.setColumnData(trclmnAttributes, new ColumnWeightData(50, 20, true));
		trclmnAttributes.setText(WebAndOPCUAEditorMessages.CLM_TITLE_ATTRIBUTES);
		trvColumnAttributes.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementAttributes", new ElementAttributesToStringConverter())); //$NON-NLS-1$

		TreeViewerColumn trvColumnDescription = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnDescription = trvColumnDescription.getColumn();
		trclmnDescription.setResizable(false);
		// Last column, not resizable, with the same weight of 140 as the object column.
		treeLayout.setColumnData(trclmnDescription, new ColumnWeightData(140, 20, false));
		trclmnDescription.setText(WebAndOPCUAEditorMessages.CLM_TITLE_DESCRIPTION);
		trvColumnDescription.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementDescriptionLabel")); //$NON-NLS-1$

		// The content provider must be set before setInput, because JFace viewers refuse an input
		// without one.
		treeViewer.setContentProvider(treeContentProvider);
		// The bean's root item is the invisible input; its children become the top-level rows.
		treeViewer.setInput(bean.getRootItem());
	}

	private void createToolBar(Form form) {
		// Turns a format combo selection into an EditorNumberFormat on the bean.
		SelectionAdapter numericFormatChangedListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only HilCombo sources are handled; other sources are ignored.
				if (e.getSource() instanceof HilCombo) {
					// The trimmed combo text must exactly match an EditorNumberFormat constant
					// name, otherwise valueOf throws IllegalArgumentException.
					EditorNumberFormat format = EditorNumberFormat.valueOf(((HilCombo) e.getSource()).getSelectedText().trim());
					// Setting the format drives both the combo listener below and the value-column
					// converter binding in initDataBindings.
					bean.setNumberFormat(format);
				}
			}
		};

		final NumberFormatContributionItem numericFormat = new NumberFormatContributionItem(
				"com.zalsania.netproxy.ui.FormatCombo", numericFormatChangedListener); //$NON-NLS-1$

		form.getToolBarManager().add(numericFormat);

		// Keeps the combo selection in step with the bean's format whenever the bean reports a
		// change.
		bean.addPropertyChangeListener("numberFormat", new PropertyChangeListener() { //$NON-NLS-1$
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				numericFormat.select((EditorNumberFormat) evt.getNewValue());					
			}
		});

		{
			// Expand and collapse actions act on treeViewer, so they need createTree to have run
			// first.
			final IContributionItem toggleExpand = NetProxyActionCollapseAll.createToggleExpandTreeElements(treeViewer, false);
			form.getToolBarManager().add(toggleExpand);
		}
		
		{
			final IContributionItem collapseAllAction = NetProxyActionCollapseAll.createCollapseAllTreeElements(treeViewer, false);
			form.getToolBarManager().add(collapseAllAction);
		}

		{
			final IContributionItem autoResizeAction = NetProxyActionAutoResize.createAutoResizeAction(this);
			form.getToolBarManager().add(autoResizeAction);
		}

		form.getToolBarManager().add(HelpSystem.createHelpAction(form, "com.zalsania.netproxy.ui.defaultModelHelp")); //$NON-NLS-1$

		// Forces the form toolbar to rebuild so the items added above become visible.
		form.getToolBarManager().update(true);
	}

	/**
	 * Offers all object labels from the project library in a dialog, also passing the bean's
	 * current labels; on OK the chosen labels replace the bean's labels.
	 */
	private void editLabels() {
		TitleSelectionDialog dlg = new TitleSelectionDialog(shell, projectMngr.getProject().getLibrary().getObjectsLabels(), bean.getLabels(),
			new ArrayContentProvider(), new LabelProvider(), WebAndOPCUAEditorMessages.SELECT_LABELS_TITLE, WebAndOPCUAEditorMessages.SELECT_LABELS_MESSAGE);

		// Cancel leaves the bean unchanged; OK with nothing chosen stores an empty array.
		if (dlg.open() == Dialog.OK) {
			List<String> labels = new ArrayList<>();

			for (Object obj : dlg.getResult()) {
				// Each result is cast to String, matching the label list the dialog was given.
				labels.add((String) obj);
			}

			// The text field then shows the new value through the labels binding, for example a
			// choice of "A" and "B" appears as "A;B".
			bean.setLabels(labels.toArray(new String[0]));
		}
	}

	/**
	 * Description: initializes the data binding between the model and the functional gui elements
	 * @return DataBindingContext
	 */
	private DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Text of the read-only field, observed on Modify events.
		IObservableValue observeTextTxtTypeFilterTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTypeFilterText);
		IObservableValue labelStringBeanObserveValue = BeanProperties.value("labels").observe(bean);
		// Never copies from the text field to the bean; only the bean-to-field direction is active
		// for labels.
		UpdateValueStrategy targetToModelLabels = new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER);
		UpdateValueStrategy modelToTargetLabels = new UpdateValueStrategy();
		modelToTargetLabels.setConverter(new Converter(String[].class, String.class) {
			@Override
			public Object convert(Object fromObject) {
				String[] from = (String[]) fromObject;
				// Joins the array with ";", so {"A","B"} becomes "A;B" and an empty array becomes
				// an empty string.
				return StringUtils.join(from, ";");
			}
		});
		bindingContext.bindValue(observeTextTxtTypeFilterTextObserveWidget, labelStringBeanObserveValue, targetToModelLabels, modelToTargetLabels);
		// Second binding: the bean's numberFormat is passed as the target side and the value
		// provider's "converter" property as the model side.
		IObservableValue observeNumberType = BeanProperties.value("numberFormat").observe(bean);
		IObservableValue labelProviderConverter = PojoProperties.value("converter").observe(valueProvider);
		UpdateValueStrategy targetToModel = new UpdateValueStrategy();
		// On each format change, builds a fresh ElementValueToStringConverter for the new format
		// and writes it into the value label provider.
		targetToModel.setConverter(new Converter(EditorNumberFormat.class, Converter.class) {
			@Override
			public Object convert(Object fromObject) {
				return new ElementValueToStringConverter((EditorNumberFormat) fromObject);
			}
		});
		// Model to target is never updated, so changing the provider's converter directly never
		// alters the bean's format.
		bindingContext.bindValue(observeNumberType, labelProviderConverter, targetToModel, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER));
		return bindingContext;
	}

}
