/*
 * Eclipse view that shows a live, ordered list of monitored object instances, each as an item
 * whose section bean receives read values and an error state. addObject, also used by loadObjects,
 * records each object in the online store, registers it with a lazily created monitor and rebuilds
 * the row container. The monitor reports back through onUpdate and onError, which move to the UI
 * thread before touching the shared item map. The map's insertion order is the display order; item
 * moves and disposals rewrite it, report it to the store when one is set, and call RecreateRows.
 * createPartControl must run before setViewName, and the view site must exist before getId or
 * setOnlineStore.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.online.DeviceDisconnectException;
import com.zalsania.netproxy.core.online.IObjectMonitor;
import com.zalsania.netproxy.core.online.IObjectMonitorCallback;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.HelpSystem;
import com.zalsania.netproxy.shared.utils.HilCombo;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.shared.utils.RescaleImageBasedOnDPI;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.editors.ActionContributionItemDisposeImg;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;
import com.zalsania.netproxy.ui.navigator.onlineExplorer.OnlineViewActionProvider;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;
import com.zalsania.netproxy.ui.onlineMonitor.viewmodel.OnlineObjectSectionBean;
import com.zalsania.netproxy.ui.utils.NumberFormatContributionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

public class OnlineView extends ViewPart implements IObjectMonitorCallback {
	
	/**
	 * Primary view id; getId falls back to it when the view has no secondary id, and
	 * createPartControl compares against it to decide whether to add the number format combo.
	 */
	public static final String VIEW_ID = "com.zalsania.netproxy.ui.OnlineView"; //$NON-NLS-1$
	
	private final FormToolkit formToolkit = new FormToolkit(NetProxyPlugin.getFormColors(Display.getDefault()));
	
	private Form mainForm;

	/**
	 * LinkedHashMap iteration order is the on-screen order used by RecreateRows and the order sent
	 * to the store, so reordering works by building a new map.
	 */
	private Map<IInstance, OnlineViewItem> viewItemsMap = new LinkedHashMap<IInstance, OnlineViewItem>();
	private String viewName = "";

	private Composite rowsPlaceHolder;

	private Canvas canvas;

	private ScrolledComposite scrolledComposite;

	/**
	 * Item without an object section that RecreateRows always places after every object item, so
	 * it stays at the end of the rows.
	 */
	private OnlineViewItem lastDropItem;

	/**
	 * Created lazily by addObject or viewActivated, seeded with the instances already in the map;
	 * null until then.
	 */
	private IObjectMonitor monitor = null;

	private NumberFormatContributionItem numericFormat;

	private SelectionAdapter numericFormatChangedListener;
	
	List<INumericFormatChangeListener> listeners = new ArrayList<INumericFormatChangeListener>();

	/**
	 * Format given to newly added sections and sent to the store; Dec until the combo changes it.
	 */
	private EditorNumberFormat currentNumericFormat = EditorNumberFormat.Dec;
	
	@Inject
	private IOnlineManager onlineManager;	

	private OnlineViewStore onlineStore;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	public OnlineView() {
		// Fills onlineManager from the bundle's Eclipse context as soon as the view is
		// constructed, before any other method can use it.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/**
	 * addObjectSection attaches one listener per item; it keeps the map, monitor, store and rows
	 * in step when that item is removed or dragged.
	 */
	private class OnlineViewItemEventListener implements IOnlineViewItemEventListener {
		@Override
		public void itemDisposed(IInstance instance) {
			viewItemsMap.remove(instance);
			if(monitor != null) monitor.removeObject(instance);
			
			// The store is only changed while online and not during workbench shutdown, so items
			// disposed as the workbench closes leave the stored object list as it was.
			if (onlineManager.isOnline() == true && !PlatformUI.getWorkbench().isClosing()) { 
				Optional.ofNullable(onlineStore).ifPresent(current -> current.removeObject(getId(), instance));
			}
			
			RecreateRows();
		}

		@Override
		public void itemMoved(IInstance instanceSource, IInstance instanceDestination) {
			Map<IInstance, OnlineViewItem> tempMap = new LinkedHashMap<IInstance, OnlineViewItem>();	       
	        int destinationPosition = 0;
	        int count = 0;
            
            if(instanceDestination != null) { 
            	for (Entry<IInstance, OnlineViewItem> entry : viewItemsMap.entrySet()) {
            		if(entry.getKey().equals(instanceDestination)) {
            			destinationPosition = count;
	                    break;
	                }
	            	count++;
            	}	
            }
            else destinationPosition = viewItemsMap.size() - 1;
            
            OnlineViewItem sourceItem = viewItemsMap.get(instanceSource);
            viewItemsMap.remove(instanceSource);
            
            count = 0;
            for (Entry<IInstance, OnlineViewItem> entry : viewItemsMap.entrySet()) {
            	if(count == destinationPosition) {
            		tempMap.put(instanceSource, sourceItem);
            	}
                tempMap.put(entry.getKey(), entry.getValue());
                
                // Handles an index one past the reduced map, reached when the destination is the
                // last entry and the source came before it: [A,B,C,D] moving C onto D gives index
                // 3 and reduced size 3, so C is appended after D, giving [A,B,D,C].
                if(destinationPosition == viewItemsMap.size() && (count == (viewItemsMap.size() - 1))) {
            		tempMap.put(instanceSource, sourceItem);
            	}
                
                count++;
            }
	        viewItemsMap = tempMap;
	        
	        Optional.ofNullable(onlineStore).ifPresent(current -> current.changeObjectsOrder(getId(), viewItemsMap.keySet()));
	        
	        RecreateRows();
		}
	}
	
	@Override
	public void createPartControl(Composite parent) {
		canvas = new Canvas(parent, SWT.NONE);
		canvas.setLayout(new FillLayout());
		
		mainForm = formToolkit.createForm(canvas);
		formToolkit.paintBordersFor(mainForm);
		formToolkit.decorateFormHeading(mainForm);
		mainForm.getToolBarManager().update(true);
		mainForm.getBody().setLayout(new FillLayout());
		
		setViewName("Online View");
		
		// Only vertical scrolling; expanding both ways makes the content at least as large as the
		// viewport, with the minimum height taken from the rows' computed size.
		scrolledComposite = new ScrolledComposite(mainForm.getBody(), SWT.V_SCROLL);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		
		// getId returns the VIEW_ID constant itself when there is no secondary id, so this
		// reference check adds the format combo only to views with a secondary id; numericFormat
		// stays null otherwise.
		if(getId() != VIEW_ID) {
			// Add Numeric Format Combo Box
			numericFormatChangedListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if(e.getSource() instanceof HilCombo) {
						// The trimmed combo text must be an EditorNumberFormat constant name such
						// as Dec, otherwise valueOf throws IllegalArgumentException.
						EditorNumberFormat format = EditorNumberFormat.valueOf(((HilCombo) e.getSource()).getSelectedText().trim());
						
						currentNumericFormat = format;
						// Applies the format to every shown section, then stores it under this
						// view's id.
						viewItemsMap.forEach((key, value) -> value.getObjectSectionBean().setNumberFormat(format));

						Optional.ofNullable(onlineStore).ifPresent(current -> current.numericFormatChanged(getId(), currentNumericFormat));
					}
				}
			};
			
			numericFormat = new NumberFormatContributionItem("com.zalsania.netproxy.ui.FormatCombo", numericFormatChangedListener); //$NON-NLS-1$
			mainForm.getToolBarManager().add(numericFormat);
		}
		
		// Rename is offered only for views with a secondary id, the same condition getId uses to
		// return that id.
		if(getViewSite().getSecondaryId() != null) {
			Action renameAction = new Action("Help") { //$NON-NLS-1$
				@Override
				public String getToolTipText() {
					return "Rename the current online view"; //$NON-NLS-1$
				}
				
				@Override
				public void run() {

					ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(null, "Rename Online View", "Choose the new name for the online view.", viewName, "Online view name:", new IInputValidator() {

						@Override
						public String isValid(String newText) {
							// Empty names and names containing ';' are rejected; returning null
							// accepts the text.
							if (newText.isEmpty()) {
								return "The field should not be empty.";
							}
							
							else if (newText.contains(";")) { //$NON-NLS-1$
								return "The name should not contains ';'.";
							}
							return null;
						}
					});

					// Cancel keeps the old name; otherwise setViewName updates the form title,
					// part name and store.
					if (dialog.open() == InputDialog.CANCEL)
						return;

					setViewName(dialog.getValue());
				}
			};
			
			Image img = NetProxyPlugin.getImageDescriptor("/icons/rename_onlineview_24x24.png").createImage(); //$NON-NLS-1$
			Image rescaleImg = RescaleImageBasedOnDPI.rescaleImage(img);
		    // When rescaling yields a different image the original is disposed at once, so only
		    // the image given to the descriptor remains.
		    if( img != rescaleImg ) {
		    	img.dispose();
		    	img = rescaleImg;
		    }	
			
			renameAction.setImageDescriptor(ImageDescriptor.createFromImage(img));			
			mainForm.getToolBarManager().add(new ActionContributionItemDisposeImg(renameAction));
		}
		
		mainForm.getToolBarManager().add(HelpSystem.createHelpAction(canvas, "com.zalsania.netproxy.ui.onlineViewHelp"));//$NON-NLS-1$
		mainForm.getToolBarManager().update(true);

		rowsPlaceHolder = formToolkit.createComposite(scrolledComposite, SWT.NONE);
		// Created in the initial placeholder; RecreateRows below moves it into a fresh container
		// with a RowLayout and disposes this one.
		lastDropItem = OnlineViewItem.createOnlineViewItemWithoutSection(rowsPlaceHolder);
		
		RecreateRows();

		initDragAndDrop(parent);
				
		parent.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// Recomputes the rows' height for the current width, since the wrapping RowLayout
				// changes height as width changes; the scrolled composite uses it as the minimum
				// size to decide when to scroll.
				scrolledComposite.setMinSize(rowsPlaceHolder.computeSize(scrolledComposite.getSize().x, SWT.DEFAULT));
			}
		});
	}
	
	private void initDragAndDrop(Composite parent) {
		Transfer[] types = new Transfer[] {LocalSelectionTransfer.getTransfer()};
		 
		DropTargetAdapter dropAdapter = new DropTargetAdapter() {
	      public void drop(DropTargetEvent event) {
	    	  
	    	  if( !( event.data instanceof TreeSelection) ) {
	    		  return;
	    	  }
	    	  
	    	  // Only the first element of the dropped tree selection is considered, and only an
	    	  // ObjectInstanceTreeElement not already shown here is passed to the action provider.
	    	  Object obj = ((TreeSelection) event.data).getFirstElement();
	    	  
	    	  if (obj instanceof ObjectInstanceTreeElement) {    			  
	    		  if(!containsObjectInstance(((ObjectInstanceTreeElement) obj).getInstance())) {
	    			  OnlineViewActionProvider provider = new OnlineViewActionProvider();
	    			  provider.showObjectInCurrentView(((ObjectInstanceTreeElement) obj).getInstance());
	    		  }    		 
	          }
	      }
      };
      
	    int operations = DND.DROP_COPY | DND.DROP_MOVE;
	    DropTarget dropTarget = new DropTarget(parent, operations);  
	    dropTarget.setTransfer(types);  
	    dropTarget.addDropListener(dropAdapter);
	}

	@Override
	public void setFocus() {
		mainForm.getBody().setFocus();
		// Refreshes the scroll minimum size on focus, as the resize listener does.
		scrolledComposite.setMinSize(rowsPlaceHolder.computeSize(scrolledComposite.getSize().x, SWT.DEFAULT));
	}

	@Override
	public void dispose() {
		super.dispose();
		formToolkit.dispose();
		scrolledComposite.dispose();
		
		// During workbench shutdown the view is neither removed from the view manager nor from the
		// store; otherwise both steps are deferred to the UI thread.
		if (PlatformUI.getWorkbench().isClosing() == false) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.asyncExec(new Runnable() {
				public void run() {
					NetProxyPlugin.getOnlineViewManager().removeView(OnlineView.this);
					 
					if (onlineManager.isOnline() == true) {
						Optional.ofNullable(onlineStore).ifPresent(current -> current.removeView(getId()));
					}
				}

			});
		}		
	}

	public void onUpdate(IInstance instance, Map<IInstanceElement, ElementValue> values) {
		// Monitor callback; the work is posted to the UI thread so the map and beans are only
		// touched there, and the containsKey check drops updates for instances removed before the
		// runnable ran.
		Display.getDefault().asyncExec( new Runnable() {
			@Override
			public void run() {
				
				if(viewItemsMap.containsKey(instance)) {
					viewItemsMap.get(instance).getObjectSectionBean().setElements(values);
					// 0 marks a successful read
					viewItemsMap.get(instance).getObjectSectionBean().setReadErrorState(0);
				}
			}
		});
	}

	@Override
	public void onError(IInstance instance) {
		// 1 marks a failed read
		Display.getDefault().asyncExec( new Runnable() {
			@Override
			public void run() {
				// Optional skips instances no longer in the map by the time the runnable runs.
				Optional.ofNullable(viewItemsMap.get(instance)).ifPresent(current -> current.getObjectSectionBean().setReadErrorState(1));
			}
		});
	}

	/**
	 * Requires createPartControl to have created mainForm; the store, when set, gets the name
	 * together with the current format.
	 */
	public void setViewName(String viewName) {
		this.viewName = viewName;
		mainForm.setText(viewName);
		setPartName(viewName);
		
		Optional.ofNullable(onlineStore).ifPresent(current -> current.renameView(getId(), this.viewName, this.currentNumericFormat));
	}
	
	public String getViewName() {
		return viewName;
	}
	
	/**
	 * The secondary id tells instances of this view apart and keys every store call; views without
	 * one share VIEW_ID.
	 */
	public String getId() {
		if(getViewSite().getSecondaryId() != null) {
			return getViewSite().getSecondaryId();
		}
		else {
			return VIEW_ID;
		} 
	}
	
	/**
	 * Order matters: the store records the instance, the monitor is created from the instances
	 * already shown (excluding this one), the section joins the map, then the monitor gets the new
	 * instance. Needs an online session from onlineManager; the drop handler checks
	 * containsObjectInstance before asking for an object to be shown.
	 */
	public void addObject(IInstance instance) {
		Optional.ofNullable(onlineStore).ifPresent(current -> current.addObject(getId(), instance));		
		
		if(monitor == null)
			monitor = onlineManager.getOnlineSession().createMonitor(new ArrayList<IInstance>(viewItemsMap.keySet()), this);
		
		addObjectSection(instance);
		monitor.addObject(instance);
		
		RecreateRows();
	}

	public void loadObjects(ArrayList<IInstance> instances) {
		// Locks the caller's list so iteration does not overlap other code locking the same list;
		// each addObject rebuilds the rows, and the final size update is posted to run after
		// pending UI work.
		synchronized (instances) {
			instances.forEach(current-> addObject(current) );
		}
		
		RecreateRows();
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				scrolledComposite.setMinSize(rowsPlaceHolder.computeSize(scrolledComposite.getSize().x, SWT.DEFAULT));				
			}
		});
		
	}

	public boolean containsObjectInstance(IInstance instance) {		
		return viewItemsMap.containsKey(instance);
	}

	/**
	 * Starts monitoring every instance in the map, creating the monitor first if needed; on
	 * IllegalStateException the error is logged and the whole online session is stopped.
	 */
	public void viewActivated() {
		if(monitor == null)
			monitor = onlineManager.getOnlineSession().createMonitor(new ArrayList<IInstance>(viewItemsMap.keySet()), this);
		
		try {
			onlineManager.getOnlineSession().startMonitor(monitor);
		} catch (IllegalStateException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			try {
				onlineManager.stopOnlineSession();
			} catch (DeviceDisconnectException e1) {
				logger.log(Level.SEVERE, e1.getMessage(), e1);
			}
		}
		
	}

	public void viewDeactivated() {
		// Nothing is stopped when no monitor exists or the session is offline; an
		// IllegalStateException from stopMonitor stops the whole online session.
		if(monitor != null && onlineManager.isOnline()) 
		try {
			onlineManager.getOnlineSession().stopMonitor(monitor);
		} catch (IllegalStateException e) {
			try {
				onlineManager.stopOnlineSession();
			} catch (DeviceDisconnectException e1) {
				logger.log(Level.SEVERE, e1.getMessage(), e1);
			}
		}
	}

	private void addObjectSection(IInstance instance) {
		// Uses currentNumericFormat so new sections match the combo; the item is built in the
		// current placeholder and moved into the rebuilt one by the caller's RecreateRows.
		OnlineObjectSectionBean onlineObjectSectionBean = new OnlineObjectSectionBean(instance, getId(), currentNumericFormat);
		OnlineViewItem viewItem = OnlineViewItem.createOnlineViewItemWithSection(rowsPlaceHolder, onlineObjectSectionBean);
		viewItem.addEventListener(new OnlineViewItemEventListener());
		viewItemsMap.put(instance, viewItem);
	}

	/**
	 * Builds a new container with a zero-margin wrapping RowLayout and moves every item into it in
	 * map order, followed by lastDropItem. The new container becomes the scrolled content before
	 * the old one is disposed; the isDisposed check skips a placeholder already disposed.
	 */
	private void RecreateRows(){
		RowLayout rowLayout = new RowLayout();
		rowLayout.spacing = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginBottom = 0;
		rowLayout.fill = true;
		rowLayout.wrap = true;
		
		Composite oldRowsPlaceHolder = this.rowsPlaceHolder;
		Composite rowsPlaceHolderTemp = this.formToolkit.createComposite(scrolledComposite, SWT.NONE);
		rowsPlaceHolderTemp.setLayout(rowLayout);
		
		for (Entry<IInstance, OnlineViewItem> viewItem : viewItemsMap.entrySet()) {			
			viewItem.getValue().changeParent(rowsPlaceHolderTemp);			
		}
		lastDropItem.changeParent(rowsPlaceHolderTemp);

		scrolledComposite.setContent(rowsPlaceHolderTemp);
		if (oldRowsPlaceHolder != null && !oldRowsPlaceHolder.isDisposed()) {
			oldRowsPlaceHolder.dispose();
		}
		
		this.rowsPlaceHolder = rowsPlaceHolderTemp;
		this.rowsPlaceHolder.setRedraw(true);
		this.rowsPlaceHolder.layout(true);
		
		scrolledComposite.setMinSize(rowsPlaceHolder.computeSize(scrolledComposite.getSize().x, SWT.DEFAULT));
	}

	/**
	 * Moves the source to the destination's slot with the same index rules as itemMoved, e.g.
	 * [A,B,C,D] moving D onto B gives [A,D,B,C], then rebuilds the rows; unlike itemMoved it does
	 * not send the order to the store.
	 */
	public void swapObjects(IInstance sourceInstance, IInstance destinationInstance) {
		Map<IInstance, OnlineViewItem> tempMap = new LinkedHashMap<IInstance, OnlineViewItem>();
	       
        int destinationPosition = 0;
        int count = 0;
        
        if(destinationInstance != null) { 
        	for (Entry<IInstance, OnlineViewItem> entry : viewItemsMap.entrySet()) {
        		if(entry.getKey().equals(destinationInstance)) {
                    destinationPosition = count;
                    break;
                }
            	count++;
        	}	
        }
        else destinationPosition = viewItemsMap.size() - 1;
        
        OnlineViewItem sourceItem = viewItemsMap.get(sourceInstance);
        viewItemsMap.remove(sourceInstance);
       
        count = 0;
        for (Entry<IInstance, OnlineViewItem> entry : viewItemsMap.entrySet()) {
        	if(count == destinationPosition) {
        		tempMap.put(sourceInstance, sourceItem);
        	}
            tempMap.put(entry.getKey(), entry.getValue());
            
            if(destinationPosition == viewItemsMap.size() && (count == (viewItemsMap.size() - 1))) {
        		tempMap.put(sourceInstance, sourceItem);
        	}
            
            count++;       
        }
        viewItemsMap = tempMap;
        
        RecreateRows();
	}
	
	/**
	 * Registers this view under getId with its current name and format, so the view site must be
	 * set; later renames, format changes, additions, removals and reorders are reported to this
	 * store.
	 */
	public void setOnlineStore(OnlineViewStore onlineStore) {
		this.onlineStore = onlineStore;
		this.onlineStore.addView(getId(), this.viewName, this.currentNumericFormat);
	}
	
	/**
	 * Selects the format in the toolbar combo, which exists only for views with a secondary id.
	 */
	public void setNumberFormat(EditorNumberFormat numberFormat) {
		numericFormat.select(numberFormat);		
	}
}
