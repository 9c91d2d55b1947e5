/*
 * An Eclipse editor that shows a device's OPC UA configuration as a tree of objects and their
 * instances, where each instance row can be set to a read or write action from a drop-down cell
 * editor. init wraps the input's OPC UA config in an OPCUAActionsEditorBean and closes the editor
 * when that bean fires a "disposed" change. createPartControl then builds the form, the tree
 * columns, the bindings and the editing support around that same bean, so init must run first. A
 * read-only text shows the bean's labels joined by semicolons, and the edit-labels button writes a
 * dialog's choice back to the bean. isDirty always returns false and both save methods do nothing.
 */
package com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.EditorHelper;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.shared.visualstyle.CanvasButton;
import com.zalsania.netproxy.shared.visualstyle.CustomSection;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.dialogs.TitleSelectionDialog;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.Profinet.viewModel.FontCellLabelProvider;
import com.zalsania.netproxy.ui.editors.NetProxyEditor;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree.InstanceOpcuaTreeItem;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree.ObjectOpcuaTreeItem;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAActionsEditor.tree.OpcuaTreeItem;
import com.zalsania.netproxy.ui.editors.OPCUA.OPCUAEditorMessages;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxySimpleObserValueEditingSupport;
import com.zalsania.netproxy.ui.utils.TreeViewerNetProxy;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.operations.UndoRedoActionGroup;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class OPCUAActionsEditor extends NetProxyEditor {

   public final static String ID = "com.zalsania.netproxy.ui.editor.opcua.actions";

   /**
    * Image for the Action column header, loaded in createPartControl through ResourceManager and
    * not disposed by this class.
    */
   private Image editImage = null;

   /**
    * Model behind the tree and the labels binding; it is created in init, and both
    * createPartControl and dispose read it without checking for null.
    */
   private OPCUAActionsEditorBean bean;

   /**
    * Holds the labels binding and is also handed to the action editing support, so edits made in
    * the Action column go through it; disposed together with the editor.
    */
   private DataBindingContext m_bindingContext;
   /**
    * Set only when rescaling produced a new image, so dispose frees just an image this editor
    * created itself.
    */
   private Image headImageRescale;
   private Color labelColor;
   private Color backgroundColor;
   private Font normalFont;
   private Font italicBoldFont;
   private Font buttonFont;

   private Form mainForm;
   private Text txtTypeFilterText;
   private CanvasButton btnEditLabels;

   /**
    * Filled by the context injection in the constructor; marked optional, so it stays null when
    * the context has no project manager.
    */
   @Inject
   @Optional
   private final INetProxyProjectManager projectMngr = null;

   public OPCUAActionsEditor() {
      super();
      // Injects the annotated fields from the Eclipse context obtained for this class's bundle.
      ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
   }

   /**
    * Does nothing; since isDirty is always false, the workbench never marks this editor as needing
    * a save.
    */
   @Override
   public void doSave(IProgressMonitor arg0) {
   }

   @Override
   public void doSaveAs() {
   }

   @Override
   public void dispose() {

      if (headImageRescale != null) {
         headImageRescale.dispose();
      }

      if (m_bindingContext != null) {
         m_bindingContext.dispose();
      }
      // bean is assigned only in init, so dispose relies on init having run before it.
      bean.dispose();
      super.dispose();
   }

   @Override
   public void init(IEditorSite site, IEditorInput input)
         throws PartInitException {
      setSite(site);
      setInput(input);

      // The cast requires an OPCUAActionsEditorInput; any other input type throws
      // ClassCastException here.
      OPCUAActionsEditorInput theInput = (OPCUAActionsEditorInput) input;
      setPartName(theInput.getName());

      bean = new OPCUAActionsEditorBean(theInput.getDeviceModel().getOPCUAConfig());
      // When the bean reports "disposed", the editor closes itself through EditorHelper, passing
      // false.
      bean.addPropertyChangeListener("disposed", evt -> {
         EditorHelper.closeEditorInUI(this, false);
      });

   }

   @Override
   public boolean isDirty() {
      return false;
   }

   @Override
   public boolean isSaveAsAllowed() {
      return false;
   }

   /**
    * Create contents of the editor part.
    */
   @Override
   public void createPartControl(Composite parent) {

      editImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "/icons/edit.png");
      Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/vendorInformation_24x24.gif");
      headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
      // rescaleImage may hand back its argument unchanged; clearing the field then keeps dispose
      // from freeing the shared plugin image, and the form falls back to headImage.
      if (headImageRescale == headImage) {
         headImageRescale = null;
      }
      labelColor = ZalsaniaColorManager.getInstance().getLabelColor();
      backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
      normalFont = ZalsaniaFontManager.getNormalFont();
      italicBoldFont = ZalsaniaFontManager.getNormalBoldItalicFont();
      buttonFont = ZalsaniaFontManager.getButtonFont();
      parent.setBackground(backgroundColor);
      parent.setLayout(EditorManager.getInstance().getParentGridLayout());
      PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.zalsania.netproxy.ui.opcUAActionsConfigurationHelp");

      mainForm = formToolkit.createForm(parent);
      mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
      mainForm.setText(OPCUAEditorMessages.ACTIONS_CONFIG_FORM_TITLE);
      mainForm.setBackground(backgroundColor);
      mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      mainForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
      formToolkit.paintBordersFor(mainForm);
      // On each resize of the form head the title is set again and a layout is queued for later on
      // the UI thread, so the layout runs after the current resize event has finished.
      mainForm.getHead().addControlListener(new ControlAdapter() {

         @Override
         public void controlResized(ControlEvent e) {
            mainForm.setText(OPCUAEditorMessages.ACTIONS_CONFIG_FORM_TITLE);
            Display.getDefault().asyncExec(new Runnable() {

               @Override
               public void run() {
                  // The form can be disposed before the queued runnable runs, for example when the
                  // editor closes right after a resize.
                  if (!mainForm.isDisposed()) {
                     mainForm.layout();
                  }
               }
            });

            super.controlResized(e);
         }

      });
      mainForm.getToolBarManager().add(HelpSystem.createHelpAction(parent, "com.zalsania.netproxy.ui.opcUAActionsConfigurationHelp"));
      mainForm.getToolBarManager().update(true);

      ScrolledForm scrolledForm = formToolkit.createScrolledForm(mainForm.getBody());
      scrolledForm.getBody().setBackground(backgroundColor);
      scrolledForm.getBody().setLayout(EditorManager.getInstance().getBodyGridLayout());
      scrolledForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

      CustomSection sctnActions = new CustomSection(scrolledForm.getBody(), Section.TITLE_BAR);
      formToolkit.adapt(sctnActions);
      sctnActions.setLayout(new GridLayout());
      sctnActions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      formToolkit.paintBordersFor(sctnActions);
      sctnActions.setText(OPCUAEditorMessages.SECTION_ACTION);
      sctnActions.setExpanded(true);

      Composite actionsPanel = formToolkit.createComposite(sctnActions);
      actionsPanel.setForeground(labelColor);
      GridLayout gl_actionsPanel = new GridLayout(1, false);
      // Leaves 20 pixels of space under the tree inside the section.
      gl_actionsPanel.marginBottom = 20;
      actionsPanel.setLayout(gl_actionsPanel);
      GridData gd_actionsPanel = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      // Reserves at least 250 pixels of height for the actions panel, even when the tree has few
      // rows.
      gd_actionsPanel.heightHint = 250;
      gd_actionsPanel.minimumHeight = 250;
      actionsPanel.setLayoutData(gd_actionsPanel);
      formToolkit.paintBordersFor(actionsPanel);
      sctnActions.setClient(actionsPanel);

      Composite filterComposite = formToolkit.createComposite(actionsPanel);
      filterComposite.setForeground(SWTResourceManager.getColor(0, 0, 255));
      filterComposite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
      GridData filterCompositeGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      // A width hint of 1 stops the long label text from setting the composite's width, so the
      // available space decides it instead.
      filterCompositeGridData.widthHint = 1;
      filterComposite.setLayoutData(filterCompositeGridData);
      GridLayout gl_ApplyFilterComposite = new GridLayout(3, false);
      gl_ApplyFilterComposite.verticalSpacing = 0;
      filterComposite.setLayout(gl_ApplyFilterComposite);

      Label filterLabel = formToolkit.createLabel(filterComposite, OPCUAEditorMessages.LBL_FILTER, SWT.NONE);
      filterLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

      txtTypeFilterText = formToolkit.createText(filterComposite, "", SWT.BORDER | SWT.LEFT);
      txtTypeFilterText.setFont(normalFont);
      txtTypeFilterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      // Display only: the binding copies the labels from the bean into this text and never the
      // other way.
      txtTypeFilterText.setEditable(false);

      btnEditLabels = new CanvasButton(filterComposite, SWT.DOUBLE_BUFFERED);
      btnEditLabels.setFont(buttonFont);
      btnEditLabels.setText(OPCUAEditorMessages.BTN_EDIT_LABELS);
      btnEditLabels.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
      btnEditLabels.setLayout(new GridLayout(1, false));
      btnEditLabels.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(SelectionEvent e) {
            editLabels();
         }
      });

      // The tree sits in its own composite because TreeColumnLayout must be the layout of the
      // tree's direct parent.
      Composite tableComposite = new Composite(actionsPanel, SWT.NONE);
      GridData gd_tableComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      gd_tableComposite.heightHint = 125;
      gd_tableComposite.minimumHeight = -1;
      gd_tableComposite.widthHint = 1;
      tableComposite.setLayoutData(gd_tableComposite);
      TreeColumnLayout treeLayout = new TreeColumnLayout();
      tableComposite.setLayout(treeLayout);

      TreeViewerNetProxy treeViewer = new TreeViewerNetProxy(tableComposite, SWT.FULL_SELECTION | SWT.BORDER);
      // Hash lookup speeds up finding the tree item for an element, but it requires elements to
      // have stable equals and hashCode.
      treeViewer.setUseHashlookup(true);
      Tree tree = treeViewer.getTree();
      tree.setFont(normalFont);
      tree.setLinesVisible(true);
      tree.setHeaderVisible(true);

      formToolkit.paintBordersFor(tree);

      treeViewer.getControl().addListener(SWT.MeasureItem, new Listener() {

         public void handleEvent(Event event) {
         }
      });

      // Children are read from each OpcuaTreeItem's "children" list and parents from "parent", so
      // changes to those bean lists show up in the tree.
      BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(OpcuaTreeItem.class, "children");
      TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(OpcuaTreeItem.class, "parent", null, null);
      ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);

      // The set of elements currently known to the content provider; the label providers observe
      // their properties so that rows repaint when those properties change.
      IObservableSet observableSet = treeContentProvider.getKnownElements();

      TreeViewerColumn trvColumnExpanders = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trcImnExpanders = trvColumnExpanders.getColumn();
      trcImnExpanders.setResizable(false);
      // Narrow column with weight 40, minimum width MINIMUM_WIDTH and no resizing; it has no
      // header text and holds the expand arrows.
      treeLayout.setColumnData(trcImnExpanders, new ColumnWeightData(40, TreeViewerNetProxy.MINIMUM_WIDTH, false));
      treeViewer.setLabelProvider(new TreeObservableLabelProvider(observableSet, OpcuaTreeItem.class, null, null));

      TreeViewerColumn trvColumnObject = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trcImnObject = trvColumnObject.getColumn();
      trcImnObject.setText(OPCUAEditorMessages.COL_OJBECT);
      // Shares space with the Action column in the ratio 600 to 600 and has a minimum width of 20;
      // only this column can be resized.
      treeLayout.setColumnData(trcImnObject, new ColumnWeightData(600, 20, true));
      // Text comes from "name", the error state from "countError" and validity from "valid"; the
      // null means no fixed font.
      OPCUAActionEditorCellLabelProvider objectColumnLabelProvider = new OPCUAActionEditorCellLabelProvider(observableSet, "name", "countError", "valid", null);
      // Object rows are drawn in bold italic, and every other row keeps the default font.
      objectColumnLabelProvider.setOptionalFont(italicBoldFont, o -> o instanceof ObjectOpcuaTreeItem);
      trvColumnObject.setLabelProvider(objectColumnLabelProvider);

      TreeViewerColumn trvColumnAction = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trcImnAction = trvColumnAction.getColumn();
      trcImnAction.setResizable(false);
      trcImnAction.setText(OPCUAEditorMessages.COL_ACTION);
      treeLayout.setColumnData(trcImnAction, new ColumnWeightData(600, 20, false));
      // Same label provider as the Object column, but the text comes from "action" and errors from
      // "actionError".
      OPCUAActionEditorCellLabelProvider instanceColumnLabelProvider = new OPCUAActionEditorCellLabelProvider(observableSet, "action", "actionError", "valid", null);
      trvColumnAction.setLabelProvider(instanceColumnLabelProvider);
      trcImnAction.setImage(editImage);

      treeViewer.setContentProvider(treeContentProvider);
      // The root item acts only as an invisible input: its children become the top-level rows.
      treeViewer.setInput(bean.getRootItem());

      // Turns on per-cell tooltips so getToolTipText below is used; NO_RECREATE keeps the tooltip
      // as it is while the pointer stays in the same cell.
      ColumnViewerToolTipSupport.enableFor(treeViewer, ToolTip.NO_RECREATE);

      // Must run before the editing support is created, because that support receives
      // m_bindingContext.
      m_bindingContext = initDataBindings();

      // Read-only, so the user can only pick one of the listed values and cannot type free text.
      ComboBoxViewerCellEditor cellEditor = new NetProxyComboBoxViewerCellEditor(tree, SWT.READ_ONLY);
      // The list drops down on every kind of activation (mouse, key and traverse), so a single
      // click already shows the choices.
      cellEditor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_KEY_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);

      cellEditor.getViewer().setContentProvider(new ArrayContentProvider());
      cellEditor.getViewer().setLabelProvider(new LabelProvider());
      // Offers exactly two choices, "read" and "write"; the chosen string becomes the row's action
      // value.
      cellEditor.getViewer().setInput(new String[] { "read", "write" });

      // Observes the combo viewer's single selection, reached through the cell editor's "viewer"
      // property; the editing support binds it to the row bean's "action".
      IValueProperty cellEditorProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
      NetProxySimpleObserValueEditingSupport actionEditingSupport = new NetProxySimpleObserValueEditingSupport(treeViewer, m_bindingContext, cellEditor, cellEditorProperty,
            BeanProperties.value("action"));
      // Only instance rows can be edited; object rows show an action text, but clicking it opens
      // no editor.
      actionEditingSupport.setCanEditPredicate(t -> t instanceof InstanceOpcuaTreeItem);
      trvColumnAction.setEditingSupport(actionEditingSupport);

      // Hooks the shared undo context into this editor's action bars, so undo and redo apply to
      // operations recorded in that context.
      UndoRedoActionGroup historyActionGroup = new UndoRedoActionGroup(getSite(), UndoRedoUtils.getUndoContext(), true);
      historyActionGroup.fillActionBars(((IEditorSite) getSite()).getActionBars());

      // expand the top-level objects that are not valid
      for (TreeItem item : treeViewer.getTree().getItems()) {
         
         // Only items directly under the tree root are examined, so invalid objects deeper in the
         // tree are not expanded here.
         Object data = item.getData();
         if (data != null){
            if (data instanceof ObjectOpcuaTreeItem ooti && !ooti.isValid()) {
               treeViewer.setExpandedState(data, true);
            }
         }
      }
   }

   @Override
   public void setFocus() {
      // Gives focus to the form, which passes it on to its content.
      mainForm.setFocus();
   }

   private void editLabels() {
      // Hands the dialog the project library's object labels and the bean's current labels;
      // projectMngr comes from injection.
      TitleSelectionDialog dlg = new TitleSelectionDialog(getSite().getShell(),
            projectMngr.getProject().getLibrary().getObjectsLabels(), bean.getLabels(),
            new ArrayContentProvider(),
            new LabelProvider(),
            OPCUAEditorMessages.SELECT_LABELS_DIALOG_TITLE,
            OPCUAEditorMessages.SELECT_LABELS_DIALOG_MESSAGE);
      // Cancel leaves the labels unchanged. On OK each result entry is cast to String, and
      // setLabels then refreshes the filter text through the binding.
      if (dlg.open() == Window.OK) {
         List<String> labels = new ArrayList<>();
         for (Object obj : dlg.getResult()) {
            labels.add((String) obj);
         }
         bean.setLabels(labels.toArray(new String[0]));
      }
   }

   private DataBindingContext initDataBindings() {
      DataBindingContext bindingContext = new DataBindingContext();
      IObservableValue observeTextTxtTypeFilterTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTypeFilterText);
      IObservableValue labelStringBeanObserveValue = BeanProperties.value("labels").observe(bean);
      // POLICY_NEVER blocks text changes from flowing into the bean, so the binding works only
      // from bean to text.
      UpdateValueStrategy targetToModelLabels = new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER);
      UpdateValueStrategy modelToTargetLabels = new UpdateValueStrategy();
      modelToTargetLabels.setConverter(new Converter(String[].class, String.class) {

         @Override
         public Object convert(Object fromObject) {
            String[] from = (String[]) fromObject;
            // For example, labels {"A","B"} show as "A;B" and an empty array shows as an empty
            // string; StringUtils.join returns null for a null array.
            return StringUtils.join(from, ";");
         }

      });

      bindingContext.bindValue(observeTextTxtTypeFilterTextObserveWidget, labelStringBeanObserveValue, targetToModelLabels, modelToTargetLabels);
      return bindingContext;
   }

   /**
    * Extends FontCellLabelProvider's tooltip with two fallbacks: first the row's own action error,
    * then the first non-empty tooltip found among its children.
    */
   private class OPCUAActionEditorCellLabelProvider extends FontCellLabelProvider {

      public OPCUAActionEditorCellLabelProvider(IObservableSet knownElements, String textProperty, String errorProperty, String errorValid, Font font) {
         super(knownElements, textProperty, errorProperty, errorValid, font);
      }

      @Override
      public String getToolTipText(Object element) {
         String toolTipText = super.getToolTipText(element);
         if (toolTipText == null ||  toolTipText.isEmpty()) {
            // The action error counts only when it holds an error and is not ok; its text comes
            // from ValidationMessages.
            if (element instanceof OpcuaTreeItem && ((OpcuaTreeItem) element).getActionError().getError() != null && !((OpcuaTreeItem) element).getActionError().isOk()) {
               toolTipText = ValidationMessages.getErrorString(((OpcuaTreeItem) element).getActionError().getError());  
            }
            // fall back to the first child that has a tooltip
            if (toolTipText == null || toolTipText.isEmpty()) {
               // Each child goes through this same method, so the search is depth-first. For
               // example, an object row with no message of its own shows the message of its first
               // instance that has an action error.
               for (OpcuaTreeItem item : ((OpcuaTreeItem) element).getChildren()) {
                  toolTipText = getToolTipText(item);
                  if (toolTipText != null && !toolTipText.isEmpty()) {
                     return toolTipText;
                  }
               }
            }
         } 
         // Returns the inherited text if it was non-empty, otherwise the action-error text,
         // otherwise whatever the last child checked returned, which may be null or empty.
         return toolTipText;
      }
   }
}
