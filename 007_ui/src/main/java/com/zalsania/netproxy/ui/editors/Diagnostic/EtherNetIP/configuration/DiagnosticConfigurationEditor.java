/*
 * Eclipse editor that shows a diagnostic configuration as a filterable tree and allows in-place
 * editing of the diagnosis code only on bit rows. init casts the input and wraps its diagnostic
 * configuration manager in a DiagnosticConfigurationEditorBean. It also closes the editor when
 * that manager fires "disposed". createPartControl builds the form, the filter field and the tree,
 * binds the filter text and viewer filters to the bean, then attaches editing support and
 * undo/redo actions, in that order. Save does nothing, and isDirty always returns false.
 */
package com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.DiagnosisCodeEditingSupport;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.DiagnosticConfigurationEditorBean;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters.DiagnosticElValueToStringConverter;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.converters.DiagnosticStringToElValueConverter;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.BitDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.DiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.Diagnostic.EtherNetIP.configuration.viewModel.tree.ObjectDiagnosticTreeItem;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.IVerifyListenerProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.ValidatorVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueStringValidator;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.FontValueLabelProvider;
import com.zalsania.netproxy.ui.utils.TreeViewerNetProxy;

import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;

public class DiagnosticConfigurationEditor extends
		NetProxyEditor {
	public static final String ID = "com.zalsania.netproxy.ui.editors.DiagnosticConfigurationEditor"; //$NON-NLS-1$

	
	/**
	 * View model created in init. It supplies the tree root, the filter state and the core model,
	 * and is disposed together with the editor.
	 */
	private DiagnosticConfigurationEditorBean bean;
	/**
	 * Holds the filter bindings and is passed to the editing support. It stays null until
	 * createPartControl runs, which is why dispose checks it.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Kept so dispose can unregister exactly the listener that init added.
	 */
	private PropertyChangeListener disposeListener;
	
	// Global attributes
	private Image headImageRescale;
	private Font normalFont;
	private Font italicBoldFont;
	private Color backgroundColor;	
	 
	private Form mainForm;
	private Text txtTypeFilterText;
	private TreeViewerNetProxy treeViewer;
	/**
	 * A field rather than a local because initEditingSupport attaches the editing support to it
	 * after createTree has built it.
	 */
	private TreeViewerColumn trvColumnDiagnosisCode;

	/**
	 * Empty, and the same holds for doSaveAs. Because isDirty always returns false, the workbench
	 * never has unsaved state to save for this editor.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {
	
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);

		// The input must be a DiagnosticConfigurationEditorInput; any other input type throws
		// ClassCastException here.
		DiagnosticConfigurationEditorInput editorInput = (DiagnosticConfigurationEditorInput) input;
		
		setPartName(editorInput.getName());
		setTitleToolTip(editorInput.getToolTipText());
		
		bean = new DiagnosticConfigurationEditorBean(editorInput.getDiagnosticConfigManager());

		// When the underlying diagnostic configuration manager is disposed, this editor closes
		// itself through EditorHelper.
		disposeListener = (evt) -> {
			EditorHelper.closeEditorInUI(this, false);
		};
		editorInput.getDiagnosticConfigManager().addPropertyChangeListener("disposed", disposeListener);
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
		
		// Create HeadImageRescale
		Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/networkConfiguration_24x24.gif");
		// rescaleImage may return its argument unchanged. Only an image newly created by rescaling
		// is owned here and disposed in dispose. The ResourceManager image is shared and must stay
		// alive, so the field is nulled when no copy was made.
		headImageRescale = RescaleImageBasedOnDPI
				.rescaleImage(headImage);
		if (headImageRescale == headImage) {
			headImageRescale = null;
		}
		
		backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
		normalFont = ZalsaniaFontManager.getNormalFont();
		italicBoldFont = ZalsaniaFontManager.getNormalBoldItalicFont();
		
		// Main layout configuration
		parent.setLayout(EditorManager.getInstance().getParentGridLayout());
		parent.setBackground(backgroundColor);
		
		// Main form configuration
		mainForm = formToolkit.createForm(parent);
		mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,1));
		mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
		mainForm.setBackground(backgroundColor);
		// The body layout's left margin is set to 0 before the layout is applied to the form body.
		GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
		gridLayout.marginLeft = 0;
		mainForm.getBody().setLayout(gridLayout);
		mainForm.setText(DiagnosticConfigurationEditorMessages.EDITOR_NAME);
		formToolkit.paintBordersFor(mainForm);
		
		// Create Help Button
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.DiagnosticConfigurationEditorHelp"));
		// update(true) makes the help action added just above show up in the already created
		// toolbar.
		mainForm.getToolBarManager().update(true);	
				
		// Filter text
		txtTypeFilterText = new Text(mainForm.getBody(), SWT.BORDER);
		txtTypeFilterText.setFont(normalFont);
		txtTypeFilterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtTypeFilterText.setMessage(DiagnosticConfigurationEditorMessages.TXT_FILTER);
		
		// Composite tree
		Composite treeComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
		GridData treeCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A preferred width of 1 keeps the tree's content from widening the form. FILL with grab
		// still stretches the composite to the space available.
		treeCompositeGridData.widthHint = 1;
		treeComposite.setLayoutData(treeCompositeGridData);

		TreeColumnLayout treeLayout = new TreeColumnLayout();
		treeComposite.setLayout(treeLayout);
		
		// Order matters: initDataBindings observes txtTypeFilterText and treeViewer, and
		// initEditingSupport needs both m_bindingContext and trvColumnDiagnosisCode. Each
		// therefore runs only after the widgets it uses exist.
		createTree(treeComposite, treeLayout);
		
		 m_bindingContext = initDataBindings();
		 
		 initEditingSupport();
		 
		// initialize the undo/redo operations
        UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(), true);
        historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());
	}

	@Override
	public void setFocus() {
		// Valid only after createPartControl, since treeViewer is created there.
		treeViewer.getTree().setFocus();
	}
	
	@Override
	public void dispose() {
		if (headImageRescale != null) {
			headImageRescale.dispose();
		}

		// The listener is removed before the bean is disposed, so a later "disposed" event cannot
		// try to close an editor that is already torn down.
		bean.getCoreModel().removePropertyChangeListener(
				"disposed", disposeListener);
		
		if (m_bindingContext != null) {
			m_bindingContext.dispose();
		}
		bean.dispose();
		
		super.dispose();
	}
	
	/**
	 * Builds the tree viewer with an expander column plus object, type and diagnosis code columns.
	 * It assigns the content provider and input last.
	 */
	private void createTree(Composite treeComposite, TreeColumnLayout treeLayout) {
		treeViewer = new TreeViewerNetProxy(treeComposite, SWT.BORDER | SWT.FULL_SELECTION );	
		// Hash lookup speeds up mapping from element to tree item. It relies on the tree items
		// having consistent equals and hashCode.
		treeViewer.setUseHashlookup(true);
		
		Tree tree = treeViewer.getTree();
		tree.setFont(normalFont);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);

		// Content provider
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(DiagnosticTreeItem.class, "children");
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(DiagnosticTreeItem.class, "parent", null, null);
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);
		
		// The content provider's set of known elements, meaning the items currently materialized
		// in the tree. It is handed to every label provider below.
		IObservableSet observableSet = treeContentProvider.getKnownElements();

		// A narrow, fixed-size first column that is not resizable. Its minimum width is
		// TreeViewerNetProxy.MINIMUM_WIDTH.
		TreeViewerColumn trvColumnExpanders = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trcImnExpanders = trvColumnExpanders.getColumn();
		trcImnExpanders.setResizable(false);
		treeLayout.setColumnData(trcImnExpanders, new ColumnWeightData(20, TreeViewerNetProxy.MINIMUM_WIDTH,false));
		treeViewer.setLabelProvider(new TreeObservableLabelProvider(observableSet, DiagnosticTreeItem.class, null , null));
		
		// Object
		TreeViewerColumn trvColumnObject = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnObject = trvColumnObject.getColumn();
		// Column weights are 20, 140, 60 and 60, out of 280. The object column therefore gets
		// about half the width, and type and code get about 21% each, subject to each column's
		// minimum width.
		treeLayout.setColumnData(trclmnObject, new ColumnWeightData(140, 20, true));
		trclmnObject.setText(DiagnosticConfigurationEditorMessages.CLM_TITLE_OBJECT);
		
		// Shows the "name" property. The predicate selects ObjectDiagnosticTreeItem rows, and
		// italicBoldFont is passed alongside it.
		FontValueLabelProvider objectLabelProvider = new FontValueLabelProvider(observableSet, "name",
				(o) -> { return o instanceof ObjectDiagnosticTreeItem; }, null, italicBoldFont);
		
		trvColumnObject.setLabelProvider(objectLabelProvider);
		
		// TypeLength
		TreeViewerColumn trvColumnTypeLength = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnElTypeLength = trvColumnTypeLength.getColumn();
		treeLayout.setColumnData(trclmnElTypeLength, new ColumnWeightData(60, 20, true));
		trclmnElTypeLength.setText(DiagnosticConfigurationEditorMessages.CLM_TITLE_ELEMENT_TYPE);
		trvColumnTypeLength.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementTypeLabel"));
		
		// Diagnosis code
		trvColumnDiagnosisCode = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnDiagnosisCode = trvColumnDiagnosisCode.getColumn();
		treeLayout.setColumnData(trclmnDiagnosisCode, new ColumnWeightData(60, 20, true));
		trclmnDiagnosisCode.setText(DiagnosticConfigurationEditorMessages.CLM_TITLE_DIAGNOSIS_CODE);
		// Values are shown through the same converter class that the editing support uses for
		// model-to-text conversion, so displayed text and edited text agree.
		NetProxyCellLabelProvider diagnosisCodeLabelProvider = new NetProxyCellLabelProvider(observableSet, "elementValue", new DiagnosticElValueToStringConverter());
		// Uses the same BitDiagnosticTreeItem test as the can-edit predicate in
		// initEditingSupport. Change the two together so they stay consistent.
		diagnosisCodeLabelProvider.setEditImagePredicate( (o) -> { return (o instanceof BitDiagnosticTreeItem); });
		trvColumnDiagnosisCode.setLabelProvider(diagnosisCodeLabelProvider);		
		
		// JFace requires the content provider to be set before setInput.
		treeViewer.setContentProvider(treeContentProvider);
		treeViewer.setInput(bean.getRootItem());
	}
	
	/**
	 * Two bindings, both with default update strategies in both directions. Filter text goes to
	 * the bean's "filterText" on every Modify event. The bean's "filters" set is bound to the
	 * viewer's filter set, so changes to the bean's filters change which rows the tree shows.
	 */
	private DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeTextTxtTypeFilterTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTypeFilterText);
		IObservableValue filterTextBeanObserveValue = BeanProperties.value("filterText").observe(bean); 
		bindingContext.bindValue(observeTextTxtTypeFilterTextObserveWidget, filterTextBeanObserveValue, null, null);
		IObservableSet observeFiltersTreeViewer = ViewerProperties.filters().observe(treeViewer);
		IObservableSet filtersBeanObserveSet = BeanProperties.set("filters").observe(bean);
		bindingContext.bindSet(observeFiltersTreeViewer, filtersBeanObserveSet, null, null);
		return bindingContext;
	}	
	
	/**
	 * Wires cell editing of "elementValue" in the diagnosis code column. It must run after
	 * createTree and initDataBindings.
	 */
	private void initEditingSupport() {
		DiagnosisCodeEditingSupport editingSupport = new DiagnosisCodeEditingSupport(
				treeViewer, m_bindingContext, BeanProperties.value("elementValue"));
		
		// One converter pair is created once and shared across all rows. Text is turned into the
		// element value when an edit is committed, and the value is turned back into text to fill
		// the editor.
		editingSupport.setConverterProvider(new IConverterProvider() {
			private DiagnosticStringToElValueConverter stringToElementValue = new DiagnosticStringToElValueConverter();
			private DiagnosticElValueToStringConverter elementValueToString = new DiagnosticElValueToStringConverter();
			@Override
			public IConverter getTargetToModelConverter(Object element) {
				return stringToElementValue;
			}

			@Override
			public IConverter getModelToTargetConverter(Object element) {
				return elementValueToString;
			}

		});

		// A single verify listener is shared by all rows. It checks typed characters with an
		// ElementValueStringValidator set up for DataType.TYPE_WORD in hex format.
		editingSupport.setVerifyListenerProvider(new IVerifyListenerProvider() {

			ValidatorVerifyListener listener = new ValidatorVerifyListener(
			 new ElementValueStringValidator(DataType.TYPE_WORD, 1, EditorNumberFormat.Hex));
			
	        @Override
	        public VerifyListener getVerifyListener(Object element) {
	            return listener;
	        }
	    });

		// Only BitDiagnosticTreeItem rows can be edited; object rows and other items stay
		// read-only.
		editingSupport.setCanEditPredicate((t) -> {
			return t instanceof BitDiagnosticTreeItem;
		});
		
		trvColumnDiagnosisCode.setEditingSupport(editingSupport);
	}
}
