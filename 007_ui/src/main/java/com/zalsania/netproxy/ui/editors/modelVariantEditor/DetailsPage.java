/*
 * Builds the details page of a model variant editor: a form with a filter field and a multi-column
 * tree of objects, instances and their elements, where the unit, min and max cells can be edited.
 * The constructor first reads this variant's remembered expanded objects and instances from
 * instance-scope preferences. It then builds the form, the tree, the toolbar and the data
 * bindings, and adds the editing support last because that support needs the binding context. Each
 * expand or collapse refreshes the remembered list, and dispose writes it back under a key that
 * includes the variant name.
 */
package com.zalsania.netproxy.ui.editors.modelVariantEditor;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.shared.utils.EditorManager;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ZalsaniaFontManager;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.editors.NetProxyActionAutoResize;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueDialogCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.ElementValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.IConverterProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.IVerifyListenerProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyCellLabelProvider;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxyComboBoxViewerCellEditor;
import com.zalsania.netproxy.ui.editors.editingSupport.NetProxySimpleObserValueEditingSupport;
import com.zalsania.netproxy.ui.editors.editingSupport.ValidatorVerifyListener;
import com.zalsania.netproxy.ui.editors.editingSupport.converters.ElementValueToStringConverter;
import com.zalsania.netproxy.ui.editors.editingSupport.validators.ElementValueStringValidator;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.ApplicationMultiEditorBean;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.FontValueLabelProvider;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage.DetailsElementTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage.DetailsPageBean;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.detailsPage.StringToMinMaxConverter;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.InstanceTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.ObjectTreeItem;
import com.zalsania.netproxy.ui.editors.modelVariantEditor.viewModel.modelVariantPage.TreeItem;
import com.zalsania.netproxy.ui.utils.NetProxyActionCollapseAll;
import com.zalsania.netproxy.ui.utils.NumberFormatContributionItem;
import com.zalsania.netproxy.ui.utils.TreeViewerNetProxy;
import com.zalsania.netproxy.ui.validator.ValidationMessages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.beans.IBeanValueProperty;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;

public class DetailsPage extends Composite
{
   
   /**
    * Created with the plugin's form colors and disposed in dispose together with everything it
    * created.
    */
   private final FormToolkit formToolkit = new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));
   private ApplicationMultiEditorBean parentBean;
   private DetailsPageBean bean;
   private IModelVariant variant;
   private EditorPart editor;
   /**
    * Holds only a DPI-rescaled copy that this page created; it stays null when rescaling returns
    * the original image, so dispose never releases the image obtained from ResourceManager.
    */
   private Image headImageRescale;
   private Font normalFont;
   private Font italicBoldFont;
   private Form mainForm;
   private Text txtTypeFilterText;
   
   private TreeViewerNetProxy treeViewer;
   private TreeViewerColumn trvColumnUnit;
   private TreeViewerColumn trvColumnMin;
   private TreeViewerColumn trvColumnMax;
   
   private DataBindingContext m_bindingContext;
   /**
    * Holds model objects (IObjectDefinition, IInstance) rather than tree items, so the state can
    * be written to preferences and matched again later; expanded items of other types appear here
    * as null entries, which savePrefs skips.
    */
   private Object[] expandedElements;
   
   public DetailsPage(Composite parent, EditorPart editor, ApplicationMultiEditorBean bean)
   {
      super(parent, SWT.NONE);
      this.editor = editor;
      // Must run before createPartControl, because createTree reads bean and expandedElements,
      // both of which init sets.
      init(bean);
      Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
      parent.setBackground(backgroundColor);
      createPartControl(this);
   }

   private void init(ApplicationMultiEditorBean bean)
   {
      this.parentBean = bean;
      this.variant = this.parentBean.getVariant();
      this.bean = this.parentBean.getDetailsPageBean();
      loadPrefs();
   }

   @Override
   public void dispose()
   {
      if (headImageRescale != null)
      {
         headImageRescale.dispose();
      }
      formToolkit.dispose();
      // Bindings are disposed before the bean they observe.
      m_bindingContext.dispose();
      bean.dispose();
      super.dispose();
      // Runs after super.dispose, but it reads only expandedElements and variant, so it does not
      // touch any widget.
      savePrefs();
   }
   @SuppressWarnings("nls")
   private void savePrefs()
   {
      // Writes one line per element: "1;<objectId>" for an object definition and
      // "2;<objectId>;<index>" for an instance; for example, object 42 gives "1;42\n" and its
      // instance at index 3 gives "2;42;3\n".
      StringBuilder sb = new StringBuilder();
      for (Object obj : expandedElements)
      {
         if (obj instanceof IObjectDefinition)
         {
            sb.append(String.format("1;%d\n", ((IObjectDefinition)obj).getId()));
         }
         else if (obj instanceof IInstance)
         {
            sb.append(String.format("2;%d;%d\n", ((IInstance)obj).getObject().getId(), ((IInstance)obj).getIndex()));
         }
      }
      IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");
      // The key joins a fixed prefix, the details page name and the variant name, so each variant
      // name keeps its own expansion state.
      prefs.put(("com.zalsania.netproxy.ui.editors.modelVariantEditor"+ApplicationMultiEditorMessages.DETAILS_PAGE_NAME+variant.getName()), sb.toString());
   }
   

   @SuppressWarnings("nls")
   private void loadPrefs()
   {
      IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("com.zalsania.netproxy.ui");
      // With no stored entry the value is "", which splits into a single empty line whose only
      // token is neither "1" nor "2"; nothing is added, and expandedElements ends up as an empty
      // array, not null.
      String value = prefs.get(("com.zalsania.netproxy.ui.editors.modelVariantEditor"+ApplicationMultiEditorMessages.DETAILS_PAGE_NAME+variant.getName()), "");
      List<Object> elements = new ArrayList<>();
      IObjectDefinition[] objects = variant.getObjects();
      IInstance[] instances = variant.getInstances();
      for (String line : value.split("\n"))
      {
         // A malformed number or a line with too few fields throws out of parseLong or the array
         // access, and the exception propagates from the constructor.
         String[] tokens = line.split(";");
         for (int i = 0; i < tokens.length; i++)
         {
            if (tokens[0].equals("1"))
            {
               long id = Long.parseLong(tokens[1]);
               // Ids that no longer exist in the variant are dropped silently; the first object
               // with a matching id is taken.
               for (IObjectDefinition object : objects)
               {
                  if (object.getId() == id)
                  {
                     elements.add(object);
                     break;
                  }
               }
            }
            else if (tokens[0].equals("2"))
            {
               long objectId = Long.parseLong(tokens[1]);
               int index = Integer.parseInt(tokens[2]);
               for (IInstance instance : instances)
               {
                  // An instance is identified by the id of its object together with its index,
                  // which is the same pair that savePrefs writes.
                  if (instance.getObject().getId() == objectId && instance.getIndex() == index)
                  {
                     elements.add(instance);
                     break;
                  }
               }
            }
         }
      }
      // The array still holds model objects; expandElements maps them to tree items once the
      // viewer has its input.
      expandedElements = elements.toArray();
   }


   /**
    * Create the UI control.
    * 
    * @param parent The parent composite.
    */
   private void createPartControl(Composite parent)
   {
      Image headImage = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/navigator/object_root_24x24.gif"); //$NON-NLS-1$ //$NON-NLS-2$
      // If the rescaler returns the same instance, there is no separate copy to own, so the field
      // is cleared.
      headImageRescale = RescaleImageBasedOnDPI.rescaleImage(headImage);
      if (headImageRescale == headImage)
      {
         headImageRescale = null;
      }
      Color backgroundColor = ZalsaniaColorManager.getInstance().getDarkGrayColor();
      parent.setBackground(backgroundColor);
      parent.setLayout(EditorManager.getInstance().getParentGridLayout());

      // get fonts from font manager
      normalFont = ZalsaniaFontManager.getNormalFont();
      italicBoldFont = ZalsaniaFontManager.getNormalBoldItalicFont();

      // create form
      mainForm = formToolkit.createForm(parent);
      // Falls back to the original image when no rescaled copy was made.
      mainForm.setImage(headImageRescale == null ? headImage : headImageRescale);
      mainForm.setText(editor.getPartName());
      mainForm.setBackground(backgroundColor);

      GridLayout gridLayout = EditorManager.getInstance().getBodyGridLayout();
      // Drops the left margin from the body layout provided by EditorManager.
      gridLayout.marginLeft = 0;
      mainForm.getBody().setLayout(gridLayout);

      mainForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
      formToolkit.paintBordersFor(mainForm);

      // create filter text
      txtTypeFilterText = new Text(mainForm.getBody(), SWT.BORDER);
      txtTypeFilterText.setFont(normalFont);
      txtTypeFilterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      txtTypeFilterText.setMessage(ApplicationMultiEditorMessages.TXT_FILTER);

      // create tree composite
      Composite treeComposite = formToolkit.createComposite(mainForm.getBody(), SWT.NONE);
      treeComposite.setBackground(parent.getBackground());
      GridData treeCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
      // A tiny width hint stops the tree's preferred column widths from widening the form; the
      // composite gets its width from FILL and grab instead.
      treeCompositeGridData.widthHint = 1;
      treeComposite.setLayoutData(treeCompositeGridData);
      TreeColumnLayout treeLayout = new TreeColumnLayout();
      treeComposite.setLayout(treeLayout);

      // create tree viewer
      createTree(treeComposite, treeLayout);

      // create toolbar items
      createToolBar(mainForm);

      // The order matters: initEditingSupport passes m_bindingContext to each column, so it would
      // receive null if it ran first.
      m_bindingContext = initDataBindings();
      initEditingSupport();
   }

   @Override
   public boolean setFocus()
   {
      return treeViewer.getTree().setFocus();
   }

   @SuppressWarnings("nls")
   private void createTree(Composite treeComposite, TreeColumnLayout treeLayout)
   {
      // create tree viewer
      treeViewer = new TreeViewerNetProxy(treeComposite, SWT.FULL_SELECTION | SWT.BORDER);
      // Hash lookup maps elements to widget items through equals and hashCode of the tree item
      // beans.
      treeViewer.setUseHashlookup(true);

      // set tree properties
      Tree tree = treeViewer.getTree();
      tree.setFont(normalFont);
      tree.setLinesVisible(true);
      tree.setHeaderVisible(true);

      // register an empty measure item listener on the tree control
      treeViewer.getControl().addListener(SWT.MeasureItem, new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
         }
      });

      // tree beans observable factory
      BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(TreeItem.class, "children"); //$NON-NLS-1$
      TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(TreeItem.class, "parent", null, null); //$NON-NLS-1$

      // tree content provider
      ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);
      // The set of elements currently known to the viewer; the label providers below watch their
      // properties on these elements so that cells repaint when the beans change.
      IObservableSet observableSet = treeContentProvider.getKnownElements();

      // create column for expand/collapse symbols
      TreeViewerColumn trvColumnExpanders = new TreeViewerColumn(treeViewer, SWT.NONE);
      // The first column only carries the expand and collapse arrows, so it is not resizable and
      // has a fixed minimum width.
      TreeColumn trcImnExpanders = trvColumnExpanders.getColumn();
      trcImnExpanders.setResizable(false);
      treeLayout.setColumnData(trcImnExpanders, new ColumnWeightData(30, TreeViewerNetProxy.MINIMUM_WIDTH, false));
      treeViewer.setLabelProvider(new TreeObservableLabelProvider(treeContentProvider.getKnownElements(), TreeItem.class, null, null));

      // create object column
      TreeViewerColumn trvColumnObject = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trclmnObject = trvColumnObject.getColumn();
      treeLayout.setColumnData(trclmnObject, new ColumnWeightData(160, 20, true));
      trclmnObject.setText(ApplicationMultiEditorMessages.CLM_TITLE_OBJECT);
      FontValueLabelProvider objectLabelProvider =
            new FontValueLabelProvider(observableSet, "name", obj -> obj instanceof InstanceTreeItem, null, italicBoldFont); //$NON-NLS-1$
      objectLabelProvider.setUseEditableImage(false);
      trvColumnObject.setLabelProvider(objectLabelProvider);

      // create name column
      TreeViewerColumn trvColumnName = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trcImnName = trvColumnName.getColumn();
      treeLayout.setColumnData(trcImnName, new ColumnWeightData(65, 20, true));
      trcImnName.setText(ApplicationMultiEditorMessages.CLM_TITLE_ELEMENT_NAME);
      trvColumnName.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementNameLabel"));

      // create type/length column
      TreeViewerColumn trvColumnTypeLength = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trclmnElTypeLength = trvColumnTypeLength.getColumn();
      treeLayout.setColumnData(trclmnElTypeLength, new ColumnWeightData(50, 20, true));
      trclmnElTypeLength.setText(ApplicationMultiEditorMessages.CLM_TITLE_ELEMENT_TYPE);
      trvColumnTypeLength.setLabelProvider(new NetProxyCellLabelProvider(observableSet, "elementTypeLabel"));

      // create unit column
      trvColumnUnit = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trclmnUnit = trvColumnUnit.getColumn();
      treeLayout.setColumnData(trclmnUnit, new ColumnWeightData(60, 20, true));
      trclmnUnit.setText(ApplicationMultiEditorMessages.CLM_TITLE_ELEMENT_UNIT);
      NetProxyCellLabelProvider unitLabelProvider = new NetProxyCellLabelProvider(observableSet, "elementUnit");
      // The edit icon appears only on element rows whose type is not TYPE_CHAR; this is the same
      // predicate used by the editing supports, so the icon matches what can actually be edited.
      unitLabelProvider.setEditImagePredicate(t -> t instanceof DetailsElementTreeItem && ((DetailsElementTreeItem)t).getType() != DataType.TYPE_CHAR);
      trvColumnUnit.setLabelProvider(unitLabelProvider);

      // create min column
      trvColumnMin = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trclmnMin = trvColumnMin.getColumn();
      treeLayout.setColumnData(trclmnMin, new ColumnWeightData(60, 20, true));
      trclmnMin.setText(ApplicationMultiEditorMessages.CLM_TITLE_MIN);
      NetProxyCellLabelProvider minLabelProvider =
            new NetProxyCellLabelProvider(observableSet, "elementMin", new ElementValueToStringConverter(bean.getFormat()));
      minLabelProvider.setEditImagePredicate(t -> t instanceof DetailsElementTreeItem && ((DetailsElementTreeItem)t).getType() != DataType.TYPE_CHAR);
      trvColumnMin.setLabelProvider(minLabelProvider);

      // create max column
      trvColumnMax = new TreeViewerColumn(treeViewer, SWT.NONE);
      TreeColumn trclmnMax = trvColumnMax.getColumn();
      // The last column is neither resizable nor weighted for resize, so the columns before it
      // absorb width changes.
      trclmnMax.setResizable(false);
      treeLayout.setColumnData(trclmnMax, new ColumnWeightData(60, 20, false));
      trclmnMax.setText(ApplicationMultiEditorMessages.CLM_TITLE_MAX);
      NetProxyCellLabelProvider maxLabelProvider =
            new NetProxyCellLabelProvider(observableSet, "elementMax", new ElementValueToStringConverter(bean.getFormat()));
      maxLabelProvider.setEditImagePredicate(t -> t instanceof DetailsElementTreeItem && ((DetailsElementTreeItem)t).getType() != DataType.TYPE_CHAR);
      trvColumnMax.setLabelProvider(maxLabelProvider);

      treeViewer.setContentProvider(treeContentProvider);
      // The root item is the viewer input and is not shown as a row; its children are the
      // top-level rows.
      treeViewer.setInput(bean.getRootItem());

      // expand the remembered elements
      expandElements();
      
      // add listeners
      treeViewer.addTreeListener(new ITreeViewerListener()
      {
         @Override
         public void treeExpanded(TreeExpansionEvent event)
         {
            // Deferred so that the expanded state is read after the viewer has applied this
            // expansion; at event time the item has not changed yet.
            Display.getDefault().asyncExec(() ->
            {
               // remember the expanded elements for next open
               expandedElements = getExpandedModelItems();
            });
         }

         @Override
         public void treeCollapsed(TreeExpansionEvent event)
         {
            Display.getDefault().asyncExec(() ->
            {
               // remember the expanded elements for next open
               expandedElements = getExpandedModelItems();
            });
         }
      });
   }

   private void expandElements()
   {
      if (expandedElements != null)
      {
         List<Object> elementsToExpand = new ArrayList<>();
         // Gathers every item that has children and keeps only those whose wrapped model object is
         // the same reference as a remembered one. Duplicate entries in expandedElements have no
         // effect, because only membership is tested.
         collectElements(elementsToExpand, bean.getRootItem());
         elementsToExpand.removeIf(elem ->
         {
            for (Object elemModel : expandedElements)
            {
               if (elem instanceof ObjectTreeItem && ((ObjectTreeItem)elem).getObject() == elemModel)
               {
                  return false;
               }
               else if (elem instanceof InstanceTreeItem && ((InstanceTreeItem)elem).getInstance() == elemModel)
               {
                  return false;
               }
            }
            return true;
         });
         treeViewer.setExpandedElements(elementsToExpand.toArray());
         // Reread from the viewer, so the remembered list describes what actually expanded rather
         // than what was requested.
         expandedElements = getExpandedModelItems();
      }
   }

   private void collectElements(List<Object> list, TreeItem item)
   {
      // Leaves are not collected because they cannot be expanded.
      if (item.getChildren().length > 0)
      {
         list.add(item);
         for (TreeItem child : item.getChildren())
         {
            collectElements(list, child);
         }
      }
   }

   private Object[] getExpandedModelItems()
   {
      // Maps expanded tree items back to their model objects; any other item type becomes null.
      return Arrays.asList(treeViewer.getExpandedElements()).stream().map(o ->
      {
         if (o instanceof ObjectTreeItem)
         {
            return ((ObjectTreeItem)o).getObject();
         }
         else if (o instanceof InstanceTreeItem)
         {
            return ((InstanceTreeItem)o).getInstance();
         }
         else
         {
            return null;
         }
      }).toArray();
   }

   private void createToolBar(Form form)
   {
      NumberFormatContributionItem numericFormat = new NumberFormatContributionItem("com.zalsania.netproxy.ui.FormatCombo", null); // $NON-NLS-1$
      // The combo is disabled and only mirrors the number format chosen on the model variant page
      // through the listener below.
      numericFormat.setEnabled(false);
      form.getToolBarManager().add(numericFormat);
      parentBean.getModelVariantPageBean().addPropertyChangeListener("numberFormat", //$NON-NLS-1$
            new PropertyChangeListener()
            {
               @Override
               public void propertyChange(PropertyChangeEvent evt)
               {
                  numericFormat.select((EditorNumberFormat)evt.getNewValue());
               }
            });
      
      IContributionItem toggleExpand = NetProxyActionCollapseAll.createToggleExpandTreeElements(treeViewer, false);
      form.getToolBarManager().add(toggleExpand);
      
      IContributionItem collapseAllAction = NetProxyActionCollapseAll.createCollapseAllTreeElements(treeViewer, false);
      form.getToolBarManager().add(collapseAllAction);

      IContributionItem autoResizeAction = NetProxyActionAutoResize.createAutoResizeAction(editor);
      form.getToolBarManager().add(autoResizeAction);

      form.getToolBarManager().add(HelpSystem.createHelpAction(form, "com.zalsania.netproxy.ui.appEditorDetailsPageHelp")); // $NON-NLS-1$
      // Forces the toolbar to show all the items added above, in the order they were added.
      form.getToolBarManager().update(true);

   }

   @SuppressWarnings("nls")
   private void initEditingSupport()
   {
      // Accepts only ASCII-printable text; StringUtils returns true for an empty string and false
      // for null, and the value is cast to String.
      ValidatorVerifyListener unitListener = new ValidatorVerifyListener(new IValidator()
      {
         @Override
         public IStatus validate(Object value)
         {
            if (StringUtils.isAsciiPrintable((String)value))
            {
               return Status.OK_STATUS;
            }
            return ValidationStatus.error(ValidationMessages.ASCII_VALIDATION);
         }
      });
      trvColumnUnit.setEditingSupport(createComboEditingSupport(m_bindingContext, "elementUnit", unitListener));
      trvColumnMin.setEditingSupport(createMinMaxEditingSupport(m_bindingContext, "elementMin"));
      trvColumnMax.setEditingSupport(createMinMaxEditingSupport(m_bindingContext, "elementMax"));
   }

   private EditingSupport createComboEditingSupport(DataBindingContext bindingContext, String property, VerifyListener listener)
   {
      // create editing support for combo cell editor
      ComboBoxViewerCellEditor comboCellEditor = new NetProxyComboBoxViewerCellEditor(treeViewer.getTree(), SWT.READ_ONLY);
      // The drop-down list opens immediately on key, mouse or traversal activation.
      comboCellEditor.setActivationStyle(ComboBoxViewerCellEditor.DROP_DOWN_ON_KEY_ACTIVATION |
            ComboBoxViewerCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION | ComboBoxViewerCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);
      comboCellEditor.getViewer().setContentProvider(new ArrayContentProvider());
      // The choices are the values of the unit code map, taken once when the editor is created.
      comboCellEditor.getViewer().setInput(bean.getUnitCodes().values().toArray());
      // The target is the combo viewer's single selection, which is bound to the row's bean
      // property while editing.
      IValueProperty comboCellEditorProperty = PojoProperties.value("viewer").value(ViewerProperties.singleSelection());
      IBeanValueProperty valueProperty = BeanProperties.value(property);
      NetProxySimpleObserValueEditingSupport editingSupport = new NetProxySimpleObserValueEditingSupport(treeViewer, m_bindingContext, comboCellEditor, comboCellEditorProperty, valueProperty);
      // Only element rows that are not TYPE_CHAR can be edited, matching the edit-icon predicate
      // in createTree.
      editingSupport.setCanEditPredicate(t -> t instanceof DetailsElementTreeItem && ((DetailsElementTreeItem)t).getType() != DataType.TYPE_CHAR);
      return editingSupport;
   }

   @SuppressWarnings("nls")
   private EditingSupport createMinMaxEditingSupport(DataBindingContext bindingContext, String property)
   {
      ElementValueDialogCellEditor cellEditor = new ElementValueDialogCellEditor((Composite)treeViewer.getControl());
      // Besides the edited property, the support receives each row's "type" and "countMinMax"
      // properties and the page bean's observed "format".
      ElementValueEditingSupport editingSupport =
            new ElementValueEditingSupport(treeViewer, bindingContext, cellEditor, BeanProperties.value(property),
                  BeanProperties.value("type"),
                  BeanProperties.value("countMinMax"), BeanProperties.value("format").observe(bean));
      editingSupport.setConverterProvider(new IConverterProvider()
      {
         @Override
         public IConverter getTargetToModelConverter(Object element)
         {
            // The cast relies on the can-edit predicate, which admits only DetailsElementTreeItem
            // rows; the converter uses the row's type, a count of 1 and the current format.
            DetailsElementTreeItem itemBean = (DetailsElementTreeItem)element;
            return new StringToMinMaxConverter(itemBean.getType(), 1, bean.getFormat());
         }

         @Override
         public IConverter getModelToTargetConverter(Object element)
         {
            return new ElementValueToStringConverter(bean.getFormat());
         }
      });
      editingSupport.setVerifyListenerProvider(new IVerifyListenerProvider()
      {
         @Override
         public VerifyListener getVerifyListener(Object object)
         {
            DetailsElementTreeItem itemBean = (DetailsElementTreeItem)object;
            // Builds a fresh validator for each edit, so the row's type and the current format are
            // checked while the user types.
            return new ValidatorVerifyListener(new ElementValueStringValidator(itemBean.getType(), 1, bean.getFormat()));
         }
      });
      editingSupport.setCanEditPredicate(t -> t instanceof DetailsElementTreeItem && ((DetailsElementTreeItem)t).getType() != DataType.TYPE_CHAR);
      return editingSupport;
   }

   @SuppressWarnings("nls")
   protected DataBindingContext initDataBindings()
   {
      DataBindingContext bindingContext = new DataBindingContext();
      IObservableSet observeFiltersTreeViewer = ViewerProperties.filters().observe(treeViewer);
      IObservableSet filtersBeanObserveSet = BeanProperties.set("filters").observe(bean);
      // The viewer's filter set and the bean's "filters" set are bound in both directions with
      // default strategies.
      bindingContext.bindSet(observeFiltersTreeViewer, filtersBeanObserveSet, null, null);
      IObservableValue observeTextTxtTypeFilterTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(txtTypeFilterText);
      IObservableValue filterTextBeanObserveValue = BeanProperties.value("filterText").observe(bean);
      // Every modify event in the filter field updates the bean's "filterText".
      bindingContext.bindValue(observeTextTxtTypeFilterTextObserveWidget, filterTextBeanObserveValue, null, null);
      // title
      IObservableValue observeBeanTitle = BeanProperties.value("title").observe(parentBean.getModelVariantPageBean());
      IObservableValue pojoMainFormText = PojoProperties.value("text").observe(mainForm);
      // POLICY_NEVER from target to model means the form title follows the model variant page's
      // title, while changes to the form text are never written back.
      bindingContext.bindValue(pojoMainFormText, observeBeanTitle, new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
      return bindingContext;
   }
}
