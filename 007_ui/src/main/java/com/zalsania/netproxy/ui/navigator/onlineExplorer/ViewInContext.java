/*
 * Lists the online views that already hold the selected object instance in a menu, and shows the
 * chosen view. The selection is checked once, while fill builds the menu. Only views whose
 * containsObjectInstance accepts the instance get an item, which stores its view under the
 * "onlineView" data key. Choosing an item only calls OnlineViewActionProvider.showOnlineView and
 * adds nothing to the view.
 */
package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.ObjectInstanceTreeElement;
import com.zalsania.netproxy.ui.onlineMonitor.OnlineView;
import com.zalsania.netproxy.ui.onlineMonitor.OnlineViewManager;

import java.util.Set;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.ResourceManager;

public class ViewInContext extends ContributionItem {

	final String VIEW_PROPERTY_KEY = "onlineView";
	
	/**
	 * The listener does not re-check the selection, since fill only creates items for views that
	 * held the instance when the menu was built.
	 */
	private SelectionListener menuSelListener = new SelectionListener() {
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			Object source = e.getSource();
			if (source instanceof MenuItem) {
				OnlineView targetView = (OnlineView)(((MenuItem)source).getData(VIEW_PROPERTY_KEY));
				OnlineViewActionProvider actionProvider = new OnlineViewActionProvider();
				actionProvider.showOnlineView(targetView);
			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
	};
	
	@Override
	public void fill(Menu menu, int index) {
		// The selection is read when the menu is built, so the listed views match what was
		// selected when the menu opened.
		ISelection sel = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
	    Object obj = ((TreeSelection) sel).getFirstElement();
	    // For any other first element, no items are added to the menu.
	    if (!(obj instanceof ObjectInstanceTreeElement))
			return;
	    
		OnlineViewManager onlineViewManager = NetProxyPlugin.getOnlineViewManager();
		
		Set<OnlineView> onlineViews = onlineViewManager.getOnlineViews();
		for (OnlineView view : onlineViews) {
			// If no view holds the instance, the loop adds no items.
			if (view.containsObjectInstance(((ObjectInstanceTreeElement)obj).getInstance())) {
				// Only matching views advance index, so the items stay contiguous; two matches at
				// index 5 land at 5 and 6.
				MenuItem menuItem = new MenuItem(menu, SWT.PUSH, index++);
				menuItem.setText(view.getTitle());
				
				menuItem.setData(VIEW_PROPERTY_KEY, view);
				menuItem.addSelectionListener(menuSelListener);
				menuItem.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/onlineView.png"));
			}
		}
	}
}
