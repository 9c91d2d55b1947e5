/*
 * Adds one push item per online view held by the plugin's online view manager to a menu, starting
 * at the given index. Each item stores its view under the "onlineView" data key and shares one
 * selection listener. Choosing an item adds the instance of the first selected
 * ObjectInstanceTreeElement to that item's view through OnlineViewActionProvider.addObjectToView,
 * which skips an instance the view already holds and then shows the view.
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

public class ShowInContext extends ContributionItem {

	final String VIEW_PROPERTY_KEY = "onlineView";
	
	/**
	 * One listener serves every item, and it reads the workbench page's selection when an item is
	 * clicked, not when the menu is filled.
	 */
	private SelectionListener menuSelListener = new SelectionListener() {
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			
			
			ISelection sel = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
		    Object obj = ((TreeSelection) sel).getFirstElement();
		    // If the first selected element is not an object instance, clicking does nothing.
		    if (!(obj instanceof ObjectInstanceTreeElement))
				return;
		    
			Object source = e.getSource();
			if (source instanceof MenuItem) {
				// The target view comes from the item's own data set in fill, so each item adds to
				// its own view.
				OnlineView targetView = (OnlineView)(((MenuItem)source).getData(VIEW_PROPERTY_KEY));
				OnlineViewActionProvider actionProvider = new OnlineViewActionProvider();
				actionProvider.addObjectToView(targetView, ((ObjectInstanceTreeElement)obj).getInstance());
			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			
		}
	};
	
	@Override
	public void fill(Menu menu, int index) {
		OnlineViewManager onlineViewManager = NetProxyPlugin.getOnlineViewManager();
		
		Set<OnlineView> onlineViews = onlineViewManager.getOnlineViews();
		for (OnlineView view : onlineViews) {
			// Incrementing index places the items one after another; with two views and index 3,
			// they go to positions 3 and 4 in set iteration order.
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH, index++);
			menuItem.setText(view.getTitle());
			
			menuItem.setData(VIEW_PROPERTY_KEY, view);
			menuItem.addSelectionListener(menuSelListener);
			menuItem.setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/onlineView.png"));
		}
	}
}
