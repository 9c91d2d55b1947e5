package com.zalsania.netproxy.ui.navigator;

import com.zalsania.netproxy.ui.utils.UIHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.resources.ProjectExplorer;

/**
 * This is a selection listener added to the trees in order to change the
 * selection color in the tree.
 */
public class TreeSelectionColorChange implements Listener {
	/**
	 * Display.getCurrent() is null off the UI thread, so instances must be created on the UI
	 * thread.
	 */
	private Device device = Display.getCurrent();
	private final Color inFocusSelectionColor = new Color(device, 227, 0, 27);
	private final Color outFocusSelectionColor = new Color(device, 252, 180, 185);
	private final Color mouseOverSelectionColor = new Color(device, 255, 0, 32);
	private boolean disposeHooked;

	/**
	 * {@inheritDoc}
	 */
	public void handleEvent(Event event) { 
		
		boolean listenerFound = false;
	   
	    //Remove duplicate TreeSelectionColorChange listeners from the Common Project Explorer
	    IWorkbenchPage activePage = UIHelper.getActiveWorkbenchPage();
	    // Only the first TreeSelectionColorChange on the Project Explorer tree's EraseItem
	    // listeners is kept. Later copies are removed, so its items are not painted twice. This
	    // runs on every paint event.
	    IViewPart commonExplorer = activePage == null ? null : activePage.findView("org.eclipse.ui.navigator.ProjectExplorer");
	    if (commonExplorer != null) {
	    	if (commonExplorer instanceof ProjectExplorer) {
	    		 Listener[] listeners = ((ProjectExplorer)commonExplorer).getCommonViewer().getTree().getListeners(SWT.EraseItem);
	    		 for (Listener existingListener: listeners) {
	    			 // Once the first instance is seen, every later one is removed; continue skips
	    			 // the detection check below.
	    			 if (listenerFound) {
	    				 if (existingListener instanceof TreeSelectionColorChange) {
	    					 ((ProjectExplorer) commonExplorer).getCommonViewer().getTree().removeListener(SWT.EraseItem, existingListener);
	    					 ((TreeSelectionColorChange) existingListener).disposeColors();
	    				 }
	
	    				 continue;
	    			 }
	
	    			 if (existingListener instanceof TreeSelectionColorChange) {
	    				 listenerFound = true;
	    			 }
	    		 }
	    	}		 
	    }
		
		
		TreeItem item = (TreeItem) event.item;
		Tree tree = item.getParent();
		if (!disposeHooked) {
			disposeHooked = true;
			tree.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					disposeColors();
				}
			});
		}
		// Hovered but unselected: clearing HOT stops the native hover highlight, and the item is
		// painted in the mouse-over color with white text. The white foreground stays on the item
		// until the else branch resets it.
		if ((event.detail & SWT.HOT) != 0 && (event.detail & SWT.SELECTED) == 0) {
			event.detail &= ~SWT.HOT;
			item.setForeground(device.getSystemColor(SWT.COLOR_WHITE));
			changeSelectionColor(event, mouseOverSelectionColor);
		} else if ((event.detail & SWT.SELECTED) != 0) {
			/** use white as font color for selected nodes */
			if (tree.isFocusControl()) {
				/** if the tree has the focus */
				changeSelectionColor(event, inFocusSelectionColor);
			} else {
				// A selected item in an unfocused tree still shows the hover color while under the
				// mouse.
				if((event.detail & SWT.HOT) != 0) {
					changeSelectionColor(event, mouseOverSelectionColor);
				} else {
					/** else tree is out of focus */
					changeSelectionColor(event, outFocusSelectionColor);
				}
			}
		} else {
			/** not selected items use the system color 28 as font color */
			item.setForeground(device.getSystemColor(28));
		}
	}

	private void disposeColors() {
		inFocusSelectionColor.dispose();
		outFocusSelectionColor.dispose();
		mouseOverSelectionColor.dispose();
	}

	/**
	 * This method changes the selection color in the tree if necessary.
	 * Considers icon and text size if available.
	 * 
	 * @param event
	 * @param color
	 */
	private void changeSelectionColor(Event event, Color color) {

		GC gc = event.gc;
		TreeItem item = (TreeItem) event.item;
		item.getParent().setToolTipText("");
		/** handle the image */
		Rectangle imageB = item.getImageBounds(0);
		/** handle the image bounds */
		int xImage = imageB.x;
		int wImage = imageB.width;

		/** handle the text bounds */
		Rectangle itemB = item.getTextBounds(0);
		int xText = itemB.x;
		/** handle the current text size */
		Point selectionSize = gc.textExtent(item.getText());
		int wText = selectionSize.x;

		/** measure the margin */
		int imageToTextMargin = xText - (xImage + wImage) + 4;

		/** calculates the rectangle width */
		int w = wImage + wText + imageToTextMargin;

		/** setBackground to selection color */
		gc.setBackground(color);
		gc.setForeground(device.getSystemColor(SWT.COLOR_WHITE));
		// Clearing SELECTED after filling keeps the native selection from painting over this
		// rectangle.
		gc.fillRoundRectangle(xImage - 2, event.y, w ,
				event.height, 3, 3);

		/** remove SWT.SELECTED from control */
		event.detail &= ~SWT.SELECTED;
	}
}
