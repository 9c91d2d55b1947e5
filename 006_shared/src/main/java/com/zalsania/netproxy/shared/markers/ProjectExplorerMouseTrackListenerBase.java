package com.zalsania.netproxy.shared.markers;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMarkerResolution2;

/**
 * This class presents the most basic implementation of a MouseTrackListener for trees in the
 * Project Explorer window of the main NetProxy window. The relevant implementation abstract method
 * is <code>processTreeItem</code>, which allows subclass specific processing. <code>mouseHover</code>
 * takes care of generic processing (e.g. treeItem retrieval).
 *
 */

public abstract class ProjectExplorerMouseTrackListenerBase extends MouseTrackAdapter
{
	/**
	 * Shared by every listener, so at most one popup is tracked at a time. source is the listener
	 * that opened it.
	 */
	private static PopupDialog 					popUpNotificationDialog				= null;
	
	protected ToolTip tooltip = null;
	private static ProjectExplorerMouseTrackListenerBase source;
	
	@Override
	public void mouseEnter(MouseEvent e)
	{	
	}

	@Override
	public void mouseExit(MouseEvent e) 
	{
		if(tooltip != null && tooltip.isDisposed() == false)
		{
			tooltip.dispose();
		}
		
		// If the exit event happens on the tree and also is positioned not on the popup window, close the window
		if(popUpNotificationDialog != null && popUpNotificationDialog.getShell() != null)
		{
			// Leaving the tree onto the popup itself keeps the popup open.
			if(!popUpNotificationDialog.getShell().getBounds().contains(Display.getCurrent().getCursorLocation()))
			{
				ClosePupUpNotificationDialog();
			}
			super.mouseExit(e);
			return;
		}
		
		super.mouseExit(e);
	}
	
	
	@Override
	public void mouseHover(MouseEvent e)
	{
		if(tooltip != null && tooltip.isDisposed() == false)
		{
			tooltip.dispose();
		}
		
		// A popup opened by another listener is left alone, and this hover is ignored.
		if(popUpNotificationDialog != null && popUpNotificationDialog.getShell() != null && source != null && source != this)
		{
			return;
		}
		
		ClosePupUpNotificationDialog();
			
		if(!(e.widget instanceof Tree))
		{
			return;
		}
		
		Point currentCoordinates = new Point(e.x, e.y);
		// Tree coordinates are used to find the item. The popup position is the display cursor,
		// moved down half an item height; e.g. a cursor at (300, 120) with 18-pixel items gives
		// (300, 129).
		TreeItem treeItem = ((Tree) e.widget).getItem(currentCoordinates);
		
		int x = Display.getCurrent().getCursorLocation().x;
		int y = Display.getCurrent().getCursorLocation().y;
		
		if(treeItem == null)
			return;
		
		currentCoordinates.x = x;
		currentCoordinates.y = y+((treeItem.getBounds().height )/2);
		
		try 
		{
			processTreeItem(treeItem, ((Tree) e.widget).getData(), currentCoordinates);
		} 
		catch (CoreException ex) 
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	
	/**
	 * location is in display coordinates, and data is the tree's getData().
	 */
	protected abstract void processTreeItem(TreeItem treeItem, Object data, Point location) throws CoreException;
	
	/**
	 * Opens a popup offering the given resolution at the given position.
	 * @param res
	 */
	protected void openPopupNotificationDialog(final IMarkerResolution2 res, Point position)
	{
		// Set before opening so that mouseHover can recognise its own popup.
		source = this;
		popUpNotificationDialog = new ProjectExplorerErrorPopup(Display.getCurrent().getActiveShell(), res, position);
		popUpNotificationDialog.open();
	}
	
	protected void openPopuopNotificationDialog(Shell shell, Point position, String text)
	{
		source = this;
		popUpNotificationDialog = new ProjectExplorerInfoPopup(shell, position, text);
		popUpNotificationDialog.open();
	}	
	
	private void ClosePupUpNotificationDialog()
	{
		if(popUpNotificationDialog != null)
		{
			popUpNotificationDialog.close();
			// Only source is reset and the closed dialog stays referenced, so later hovers from
			// any listener pass the check in mouseHover.
			source = null;
		}
	}
}
