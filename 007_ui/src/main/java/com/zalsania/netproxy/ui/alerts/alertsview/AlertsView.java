package com.zalsania.netproxy.ui.alerts.alertsview;

import com.zalsania.netproxy.shared.markers.IBaseMarkerResolution;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.markers.MarkerItem;
import org.eclipse.ui.views.markers.MarkerSupportView;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This class defines a new view in eclipse. This view shows the alerts from the alertsMarkerGenerator.
 * By double clicking on an alert, the view opens the editor of the problematic element.
 * 
 */
public class AlertsView extends MarkerSupportView {

	/**
	 * Holds the ID of the view.
	 */
	public static final String VIEW_ID = "com.zalsania.netproxy.ui.alertsView"; //$NON-NLS-1$
	
	/**
	 * Holds the path to where the zalsania logo is saved.
	 */
	public static final String ZALSANIA_LOGO = "icons/logo_zalsania_watermark.png"; //$NON-NLS-1$

	/**
	 * Holds the ID to be used as the key for the view (in plugin preference storage).
	 */
	public static final String USE_ALERTS_VIEW = "useAlertsView"; //$NON-NLS-1$

	
	
	/**
	 * The constructor.
	 */
	public AlertsView() {
		// This marker content generator ID decides which markers the view lists, so it must match
		// a registered markerContentGenerator.
		super("com.zalsania.netproxy.ui.alertsMarkerGenerator"); //$NON-NLS-1$
	}	
	
	
	
	@Override
	public void createPartControl(Composite parent) {
		// The parent call must come first, because the lines below read the site's selection
		// provider and the tree viewer that the parent sets up.
		super.createPartControl(parent);
		
		ISelectionProvider selProv = getSite().getSelectionProvider();
		// If the selection provider is not a TreeViewer, no context menu, double-click handler or
		// logo drawing is installed.
		if (selProv instanceof TreeViewer) {
			TreeViewer markersTreeViewer = (TreeViewer) selProv;
			
			/*
			 * Setting the context menu.
			 */
			MenuManager contextMenu = new MenuManager();
			// The menu is emptied before each showing, so contributions registered for this viewer
			// are filled in again rather than piling up.
			contextMenu.setRemoveAllWhenShown(true);
			getSite().registerContextMenu(contextMenu, markersTreeViewer);
			
			Control control = markersTreeViewer.getControl();
			Menu menu = contextMenu.createContextMenu(control);
			control.setMenu(menu);
			
			
			/*
			 * Adding the double click listener which opens the editor of the problematic element.
			 */
			markersTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
				
				@Override
				public void doubleClick(DoubleClickEvent event) {
					TreeSelection selection = (TreeSelection) event.getSelection();
					// Only the first selected element counts, and rows that are not MarkerItem are
					// ignored.
					if (!(selection.getFirstElement() instanceof MarkerItem)) {
						return;
					}
					MarkerItem markerItem = (MarkerItem) selection.getFirstElement();
					
					if (IDE.getMarkerHelpRegistry().hasResolutions(markerItem.getMarker())) {
						IMarkerResolution[] resolutions = IDE.getMarkerHelpRegistry().getResolutions(markerItem.getMarker());
						// Only the first resolution is used, and only if it implements
						// IBaseMarkerResolution; any other resolution does nothing on double
						// click.
						if (resolutions.length > 0 && resolutions[0] instanceof IBaseMarkerResolution) {
							((IBaseMarkerResolution) resolutions[0]).openEditor(markerItem.getMarker());
						}
					}					
					
				}
			});
			
			
			addListeners(markersTreeViewer);
		}
	}
	
	
	
	/**
	 * Adds the listeners which are needed to draw the logo.
	 * 
	 * @param markersTreeViewer - The tree viewer.
	 */
	private void addListeners(TreeViewer markersTreeViewer) {
		// The logo is painted over the tree on every paint event.
		markersTreeViewer.getControl().addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				onPaint(e);				
			}
		});		
		  // The logo sits at a fixed corner of the client area, so resizing and scrolling force a
		  // full redraw to repaint it at that corner.
		  markersTreeViewer.getControl().addControlListener(new ControlListener() {      
		      public void controlResized(ControlEvent e) {
		    	  redrawTree(e.widget);
		    	}      
		      public void controlMoved(ControlEvent e) {
		      }
		    });
		  
		  markersTreeViewer.getControl().addMouseWheelListener(new MouseWheelListener() {
			
			@Override
			public void mouseScrolled(MouseEvent e) {
				redrawTree(e.widget);				
			}
		});
		  
		  if (markersTreeViewer.getControl() instanceof Tree) {
			Tree tree = (Tree) markersTreeViewer.getControl();
			tree.getHorizontalBar().addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					redrawTree(e.widget);					
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				
				}
			});
			
			tree.getVerticalBar().addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					redrawTree(e.widget);					
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		  
	}
	
	
	/**
	 * Returns markers array.
	 * 
	 * @return markers array.
	 */
	public IMarker[] getMarkers() {
		
		ISelectionProvider selProv = getSite().getSelectionProvider();
		TreeViewer viewer = (TreeViewer) selProv;
		// Only the top-level elements of the content provider are read.
		Object[] elements = ((ITreeContentProvider)viewer.getContentProvider()).getElements(viewer.getInput());					
		
		// The runtime array type must be MarkerItem[]; an Object[] that holds marker items still
		// gives null rather than an empty array.
		if (elements == null || !(elements instanceof MarkerItem[])) {
			return null;
		}
		
		IMarker [] imarkerArray = new IMarker[elements.length];
		for (int i = 0; i < elements.length; i++) {
			imarkerArray[i] = ((MarkerItem) elements[i]).getMarker();
		}
		return imarkerArray;
		
	}
	
	
	/**
	 * Redraw the tree.
	 * 
	 * @param widget - The tree to redraw.
	 */
	private void redrawTree(Widget widget) {
		// Any widget that is not a Tree is ignored.
		if (widget instanceof Tree) {			
			((Tree) widget).redraw();			
		}
	}
	
	
	/**
	 * On paint function which draws the logo.
	 * 
	 * @param e - The paintEvent.
	 */
	private void onPaint(PaintEvent e) {
		Image image = ResourceManager.getPluginImage("com.zalsania.netproxy.ui", ZALSANIA_LOGO); //$NON-NLS-1$
		if (e.widget instanceof Tree) {
			// An alpha of 100 out of 255 draws the logo at about 39% opacity.
			e.gc.setAlpha(100);
			// The logo is anchored bottom-right, e.g. a 400x300 client area at y=0 and a 120x40
			// image give x=280, y=260.
			int imageXCoordinate = ((Tree) e.widget).getClientArea().width - image.getImageData().width;
			int imageYCoordinate = ((Tree) e.widget).getClientArea().height - image.getImageData().height
					+ ((Tree) e.widget).getClientArea().y;
			// Only y is clamped, so in a tree narrower than the image the logo's left part falls
			// outside the area.
			if (imageYCoordinate < 0) {
				imageYCoordinate = 0;
			}
			e.gc.drawImage(image, imageXCoordinate, imageYCoordinate);
		}
	}
}
