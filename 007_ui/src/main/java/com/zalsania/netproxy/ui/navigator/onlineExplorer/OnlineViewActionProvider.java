package com.zalsania.netproxy.ui.navigator.onlineExplorer;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.onlineMonitor.OnlineView;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * A helper class for managing all online views.
 */
public class OnlineViewActionProvider {

	/**
	 * Shows a new instance in the current active online view or opens a new one, if there is no view open.
	 * 
	 * @param instance
	 * 		An instance.
	 * 
	 * @see OnlineViewActionProvider#showObjectInNewView(IInstance)
	 */
	public void showObjectInCurrentView(IInstance instance) {
		Set<OnlineView> onlineViews = NetProxyPlugin.getOnlineViewManager().getOnlineViews();
		
		OnlineView correspondingOnlineView = null;
		if (onlineViews.size() > 0) {
			for (OnlineView onlineView : onlineViews) {
				// Picks the first view visible on the active page; if several are visible, the
				// set's iteration order decides.
				if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(onlineView)) {
					correspondingOnlineView = onlineView;
					break;
				}
			}
			// Views exist but none is visible: a new view is opened for the instance.
			if (correspondingOnlineView == null) { // no current view
				showObjectInNewView(instance);
				return;
			}
			
			addObjectToView(correspondingOnlineView, instance);
		}
		else
			showObjectInNewView(instance);
	}
	
	/**
	 * Shows a new instance in a new opened online view.
	 * 
	 * @param instance
	 * 		An instance.
	 * 
	 * @see OnlineViewActionProvider#showObjectInCurrentView(IInstance)
	 */
	public void showObjectInNewView(IInstance instance) {
		ZalsaniaInputDialog inputDialog = new ZalsaniaInputDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"New Online View",
				"Choose name for the new online view.",
				"", "Online view name:",
				new IInputValidator() {
					@Override
					public String isValid(String newText) {
						// Names must be non-empty and must not contain ';'.
						if (newText.isEmpty())
							return "The field should not be empty.";
						if (newText.contains(";"))
							return "The name should not contains ';'.";
						else
							return null;
					}
				});

		// Cancel aborts without creating a view; otherwise the validated name is used.
		if (inputDialog.open() == Window.CANCEL) 
			return;
		
		OnlineView onlineView = NetProxyPlugin.getOnlineViewManager().createNewOnlineView(inputDialog.getValue());
		addObjectToView(onlineView, instance);
	}
	
	/**
	 * Adds an {@link IInstance} to an existing online view.
	 * 
	 * @param onlineView
	 * 		The online view where instance will be added to.
	 * 
	 * @param instance
	 * 		An instance.
	 */
	public void addObjectToView(OnlineView onlineView, IInstance instance) {
		// An instance is added at most once per view; the view is shown either way.
		if (!onlineView.containsObjectInstance(instance))
			onlineView.addObject(instance);
		
		showOnlineView(onlineView);
	}

	/**
	 * Shows an existing online view.
	 * 
	 * @param onlineView
	 * 		The online view which will be shown.
	 */
	public void showOnlineView(OnlineView onlineView) {
		try {
			// If the view id equals the site id, the view is shown by that id alone. Otherwise the
			// site id and secondary id select this particular view instance and activate it.
			if (onlineView.getId().equals(onlineView.getSite().getId())) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(onlineView.getId());
			} else {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(onlineView.getSite().getId(), onlineView.getViewSite().getSecondaryId(), IWorkbenchPage.VIEW_ACTIVATE);
			}
		} catch (PartInitException e1) {
			// Failures to show the view are logged and not rethrown.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e1.getMessage(), e1);
		}
	}
}
