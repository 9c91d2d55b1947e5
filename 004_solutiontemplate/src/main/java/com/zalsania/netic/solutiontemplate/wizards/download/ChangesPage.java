/*
 * Wizard page that lists the proposed changes in a checkbox table and lets the user pick which to
 * apply. The viewer's checked elements are bound to ChangesBean's "checked" set and its rows to
 * the "changes" list, so ticking a box updates the bean and bean updates redraw the table. A bean
 * listener keeps the firmware changes (".nxf" files under "\PORT_0") checked or unchecked as one
 * group, and recomputes page completeness after every "checked" event. Non-editable changes are
 * shown in a disabled color and cannot be unticked.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.netproxy.shared.utils.ZalsaniaColorManager;
import com.zalsania.netproxy.shared.utils.ObservablesHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ChangesPage extends WizardPage {
	
  private DataBindingContext m_bindingContext;
    
  private Table table;
  private ChangesBean theBean;  
  private CheckboxTableViewer checkboxTableViewer;
  
  /**
   * Used to gray out uncheckable items
   */
  class ColorObservableMapLabelProvider extends ObservableMapLabelProvider implements ITableColorProvider {
    /**
     * The color is fetched once when the provider is created and returned for every non-editable
     * row.
     */
    private Color disabledColor = ZalsaniaColorManager.getInstance().getDisabledColor();
    
    public ColorObservableMapLabelProvider(IObservableMap attributeMap) {
      super(attributeMap);
    }

    @Override
    public Color getForeground(Object element, int columnIndex) {
      if (element instanceof ChangeBean) {
        ChangeBean lBean = (ChangeBean)element;

        if (!lBean.getEditable()) {
          return disabledColor;
        }
      }
      // Returning null leaves the table's default foreground for editable rows and for any element
      // that is not a ChangeBean.
      return null;
    }

    @Override
    public Color getBackground(Object element, int columnIndex) {
      return null;
    }
  };
  
  /** Field to cache list of firmware changes */
  List<ChangeBean> listFirmwareChanges;
  
	protected ChangesPage(String pageName, ChangesBean bean) {
		super(pageName);
		this.theBean = bean;
		setTitle("Select the changes to be applied");
		// Runs before any control exists; with an empty checked set the page starts incomplete and
		// shows "There are no changes".
		updatePageComplete();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite compositeTable = new Composite(container, SWT.NONE);
		
		table = new Table(compositeTable, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		table.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event event) {
        // Plain row selections also arrive as SWT.Selection; only checkbox toggles carry detail
        // SWT.CHECK.
        if (event.detail != SWT.CHECK)
          return;
        
        if (!(event.item.getData() instanceof ChangeBean))
          return;
        
        ChangeBean lBean = (ChangeBean)event.item.getData();
        if (lBean.getEditable())
          return;
        
        // Item is not editable - just reset the checked state and return
        event.doit = false;
        // Redraw is suspended while the box is set back to checked, so the user does not see it
        // flicker off and on.
        try {
          table.setRedraw(false);
          ((TableItem)event.item).setChecked(true);
        } finally {
          table.setRedraw(true);
        }
       
      }
    });
		// A single column with weight 1 lets the label column take the whole table width.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		
		checkboxTableViewer = new CheckboxTableViewer(table);
		
		TableViewerColumn col = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		tableColumnLayout.setColumnData(col.getColumn(), 
				new ColumnWeightData(1));

		compositeTable.setLayout(tableColumnLayout);

		// The bindings need the viewer, so they are set up only after the CheckboxTableViewer
		// exists.
		m_bindingContext = initDataBindings();
		
		theBean.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {		  
			  // The firmware list is cached on each "changes" event so the "checked" handling
			  // below doesn't rescan every change each time.
			  if (evt.getPropertyName().equals("changes"))
	        listFirmwareChanges = findFirmwareChanges();
			  
			  if (evt.getPropertyName().equals("checked")) {
				  // Firmware changes are checked and unchecked together

          if (listFirmwareChanges.size() > 1) {
            // Copies are made because removeAll below would otherwise edit the sets held in the
            // event, which are the bean's own sets.
            Set<ChangeBean> oldValue = new HashSet<ChangeBean>((Set<ChangeBean>)evt.getOldValue());
            Set<ChangeBean> newValue = new HashSet<ChangeBean>((Set<ChangeBean>)evt.getNewValue());
            
            // The size decides the direction: a smaller new set means something was unticked,
            // otherwise an addition is assumed; equal sizes fall into the addition branch and find
            // no new element.
            if (oldValue.size() > newValue.size()) {
              // A change has been removed..
              oldValue.removeAll(newValue);
              
              // Example: old {A, fw1, fw2}, new {A, fw2}; the difference is {fw1}, which is
              // firmware, so the whole group is removed and checked becomes {A}.
              for (ChangeBean fwChange : listFirmwareChanges) {
                if (oldValue.contains(fwChange)) {
                  // The update is deferred with asyncExec because it calls setChecked, which fires
                  // another "checked" event back into this listener; that next event finds either
                  // no firmware in the difference or equal sizes, so it schedules nothing more.
                  Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                      Set<ChangeBean> newSet = new HashSet<ChangeBean>(theBean.getChecked());
                      newSet.removeAll(listFirmwareChanges);
                      theBean.setChecked(newSet);
                    }
                  });
                  // One scheduled update handles the whole group, so the loop stops at the first
                  // firmware change found.
                  break;            
                }
              }
            } else {
              // A change has been added..
              newValue.removeAll(oldValue);
              for (ChangeBean fwChange : listFirmwareChanges) {
                if (newValue.contains(fwChange)) {
                  Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                      Set<ChangeBean> newSet = new HashSet<ChangeBean>(theBean.getChecked());
                      newSet.addAll(listFirmwareChanges);
                      theBean.setChecked(newSet);
                    }
                  });
                  break;            
                }
              }
            }
          }  
				  
				  // Completeness is recomputed on the display thread for every "checked" event,
				  // including those produced by the grouping above.
				  Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
              updatePageComplete();              
            }
				  });
				}
			}
		});

	}
	
	/**
	 * Creates list of all firmware changes (changes to NXF files in PORT_0)
	 */
	private List<ChangeBean> findFirmwareChanges() {
	  // The "\PORT_0" prefix test is case-sensitive while the ".nxf" extension test ignores case,
	  // so "\PORT_0\a.NXF" matches but "\port_0\a.nxf" does not.
	  List<ChangeBean> list = new ArrayList<ChangeBean>();
	  
	  for (ChangeBean change : theBean.getChanges()) {
	    if (change.getPath().startsWith("\\PORT_0") && 
	        change.getPath().toLowerCase().endsWith(".nxf")) {
	      list.add(change);
	    }
	  }
	  
	  return list;
	}
	
	protected void updatePageComplete() {
	  // At least one checked change is needed to finish the page.
	  if (theBean.getChecked().size() == 0) {
	    setPageComplete(false);
	    setErrorMessage("There are no changes");
	    return;
	  }
	  setPageComplete(true);
    setErrorMessage(null);
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableSet observeCheckedElementsCheckboxTableViewer = ViewerProperties.checkedElements(ChangeBean.class).observe(checkboxTableViewer);
		IObservableSet checkedTheBeanObserveSet = BeanProperties.set("checked").observe(theBean);
		// With null strategies both directions use default update strategies, so ticks in the
		// viewer and setChecked on the bean keep each other in step.
		bindingContext.bindSet(observeCheckedElementsCheckboxTableViewer, checkedTheBeanObserveSet, null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Label text is read from the "label" property of each element the content provider
		// currently knows, so ChangeBean.getLabel supplies the row text.
		IObservableMap observeMap = ObservablesHelper.createObservableMap(ChangeBean.class,
		    "label", listContentProvider.getKnownElements());
        
		checkboxTableViewer.setLabelProvider(new ColorObservableMapLabelProvider(observeMap));
		checkboxTableViewer.setContentProvider(listContentProvider);
		IObservableList changesTheBeanObserveList = BeanProperties.list("changes").observe(theBean);
		// The input observes the bean's "changes" property, so a setChanges or addChange that
		// fires the event refreshes the table rows.
		checkboxTableViewer.setInput(changesTheBeanObserveList);
		return bindingContext;
	}
}
