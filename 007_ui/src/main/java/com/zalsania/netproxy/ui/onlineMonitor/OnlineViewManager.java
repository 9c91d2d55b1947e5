/*
 * Coordinates the online monitor views of the workbench. runOnlineMonitor switches to the online
 * perspective, reopens the views saved in the per-product OnlineViewStore and makes sure at least
 * one view exists. stopOnlineMonitor hides them all and restores the previous perspective. One
 * shared property listener ends the session when the project changes and deletes the stored views
 * of removed products. A part listener tells online views when they are activated or deactivated,
 * and hookPartListener must run before dispose, because dispose uses the window it stores.
 */
package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.online.DeviceDisconnectException;
import com.zalsania.netproxy.core.online.IOnlineManager;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.navigator.onlineExplorer.OnlineExplorer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * OnlineViewManager This class used to handle more than one online view
 */
public class OnlineViewManager {
	/**
	 * Primary view id shared by every online view; each instance is told apart by its secondary
	 * id.
	 */
	private String editorId = "com.zalsania.netproxy.ui.OnlineView";
	/**
	 * Views opened or restored by this manager; stopOnlineMonitor empties it after hiding each
	 * one.
	 */
	private Set<OnlineView> views = new HashSet<>();
	private OnlineView activeView = null;
	IWorkbenchWindow workbenchWindow;
	private IOnlineManager onlineManager;
	private INetProxyProjectManager projectManager;
	/**
	 * Set by runOnlineMonitor and reset to null by stopOnlineMonitor, so views created outside a
	 * run receive a null store.
	 */
	private OnlineViewStore onlineStore;
	/**
	 * Perspective that was showing before the online one; switchToOldPerspective does nothing
	 * while it is null.
	 */
	private String oldPerspectiveId;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * The same instance listens to the project manager for "project" events and to the current
	 * project's product manager for product-collection events.
	 */
	PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("project")) {
				// The session is torn down only if the project changes while the online
				// perspective is showing.
				if (getActivePerspectiveId().equals("com.zalsania.netproxy.ui.NetProxyOnlinePerspective")) {
					try {
						if (onlineManager.isOnline()) {
							// Switch back to offline mode
							onlineManager.stopOnlineSession();
						}
					} catch (DeviceDisconnectException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
					// Stop Online Monitor and clear views
					stopOnlineMonitor();
				}

				// Inside this anonymous class, this is the listener itself, so product events are
				// followed only for the current project.
				Optional.ofNullable((INetProxyProject) evt.getOldValue())
						.ifPresent(project -> project.getProductManager().removePropertyChangeListener(this));
				if (evt.getNewValue() != null) {
					((INetProxyProject) evt.getNewValue()).getProductManager().addPropertyChangeListener(this);
				}
			}
			
			if (evt.getPropertyName().equals("products collection changed")) {
				Object[] oldValue = (Object[]) evt.getOldValue();
				Object[] newValue  = (Object[]) evt.getNewValue();

					// For each product present in the old array but not the new one, getStore
					// returns the cached store or loads one from preferences, and that store then
					// deletes all its saved views.
					for (Object removedObject : ArrayComparer.getRemoved(oldValue, newValue)) {
						OnlineViewStore.getStore(projectManager.getProject(), (IProduct) removedObject).removeAllOnlneView();
					}
				return;
			}
		}
	};

	/**
	 * Registers the listener on the current project's product manager, if a project is open, and
	 * on the project manager so later project switches are seen.
	 */
	@Inject
	public OnlineViewManager(final IOnlineManager onlineManager, final INetProxyProjectManager projectManager) {
		this.onlineManager = onlineManager;
		this.projectManager = projectManager;

		// Try to get current Project
		Optional.ofNullable(this.projectManager.getProject())
				.ifPresent(project -> project.getProductManager().addPropertyChangeListener(propertyChangeListener));

		// Add a listener for project changes
		this.projectManager.addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * Hook to a part listener to handle active view
	 */
	public void hookPartListener(final IWorkbenchWindow window) {
		if (window == null) {
			return;
		}

		workbenchWindow = window;
		// The part listener is attached only to the page that is active at this moment.
		workbenchWindow.getActivePage().addPartListener(partListener);

		// On shutdown the online session is stopped and the views are cleared; returning true lets
		// shutdown continue.
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(final IWorkbench workbench, final boolean forced) {
				try {
					if (onlineManager.isOnline()) {
						// Switch back to offline mode
						onlineManager.stopOnlineSession();
					}
				} catch (DeviceDisconnectException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				// Stop Online Monitor and clear views
				stopOnlineMonitor();
				return true;
			}

			@Override
			public void postShutdown(final IWorkbench workbench) {
			}
		});
	}

	/**
	 * Create new online view
	 * 
	 * @param viewName
	 * 
	 * @return the created view, or null if it could not be shown
	 */
	public OnlineView createNewOnlineView(final String viewName) {
		OnlineView onlineView = null;
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// A fresh random secondary id makes showView open a new view instance instead of reusing
		// one.
		String secondaryId = UUID.randomUUID().toString();
		try {
			IViewPart view = page.showView(editorId, secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
			onlineView = (OnlineView) view;
			views.add(onlineView);
			onlineView.setViewName(viewName);
			onlineView.setOnlineStore(onlineStore);
		} catch (PartInitException e) {
			// If the view cannot be shown, nothing is added and the method returns null.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return onlineView;
	}

	/**
	 * Counts up from 1 until no view has that name. Example: with views "Online View 2" and
	 * "Online View 1", matching either raises i and restarts the scan, giving "Online View 3".
	 * With only "Online View 2" present, the result is "Online View 1".
	 */
	public String getNextDefaultViewName() {
		int i =1;
		String newName="Online View ";		
		Iterator<OnlineView> iterator = views.iterator();
		while(iterator.hasNext()) {			
			if (iterator.next().getViewName().contentEquals(newName + i))
			{
				i++;
				// The scan restarts because HashSet order is arbitrary, so a name already passed
				// over could match the new candidate.
				iterator = views.iterator();
			}
		}
		return newName + i;
	}
	
	
	/**
	 * Remove online view
	 * 
	 * @param onlineView
	 */
	public void removeView(final OnlineView onlineView) {
		views.remove(onlineView);
		// While a session is online, closing the last view opens a default one, so at least one
		// view always remains.
		if (onlineManager.isOnline() == true && views.isEmpty()) {
			createNewOnlineView(getNextDefaultViewName());
		}
	}

	/**
	 * Get online views
	 * 
	 * @return the online views
	 */
	public Set<OnlineView> getOnlineViews() {
		// Returns the live set, not a copy.
		return views;
	}

	/**
	 * Part listener to notify online views when they are activated or
	 * deactivated
	 */
	private IPartListener2 partListener = new IPartListener2() {

		@Override
		public void partVisible(final IWorkbenchPartReference partRef) {
		}

		@Override
		public void partOpened(final IWorkbenchPartReference partRef) {
		}

		@Override
		public void partInputChanged(final IWorkbenchPartReference partRef) {
		}

		@Override
		public void partHidden(final IWorkbenchPartReference partRef) {
		}

		@Override
		public void partClosed(final IWorkbenchPartReference partRef) {
		}

		@Override
		public void partBroughtToTop(final IWorkbenchPartReference partRef) {
		}

		@Override
		public void partActivated(final IWorkbenchPartReference partRef) {
			// getPart(false) does not restore the part; a null result fails both instanceof checks
			// below.
			IWorkbenchPart part = partRef.getPart(false);
			// Check if we are switching from OnlineView to someview in the same
			// perspective
			// Or we're switching from any view to another perspective
			if ((part instanceof OnlineView
					|| !partRef.getPage().getPerspective().getId()
							.equals("com.zalsania.netproxy.ui.NetProxyOnlinePerspective"))
					&& (activeView != null)) {
				activeView.viewDeactivated();
			}
			// activeView changes only while online, so offline activations leave it untouched.
			if ((part instanceof OnlineView) && onlineManager.isOnline()) {
				// Active view will not be set if online session is aborted, but
				// if online session is aborted
				// OnlineViewManager will destroy the views
				activeView = (OnlineView) part;
				activeView.viewActivated();
			}
		}

		@Override
		public void partDeactivated(final IWorkbenchPartReference partRef) {
		}

	};

	/**
	 * Switch to online perspective and load online views
	 */
	public void runOnlineMonitor() {
		final Display display = PlatformUI.getWorkbench().getDisplay();

		// syncExec runs the work on the UI thread and blocks the caller until it finishes.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					switchToOnlinePerspective();
					// The store must be set before loadViewsFromStore, which reads it, and before
					// any view is created.
					onlineStore = OnlineViewStore.getStore(projectManager.getProject(),
							onlineManager.getOnlineSessionProduct());
					loadViewsFromStore();

					// hide currently visible view to avoid having two views in
					// truck stack
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					// Only a view with no secondary id matches here; it is hidden so it does not
					// appear beside the restored views.
					IViewReference onlineViewRef = page.findViewReference("com.zalsania.netproxy.ui.OnlineView");
					if (onlineViewRef != null) {
						page.hideView(onlineViewRef);
					}

					if (views.isEmpty()) {
						createNewOnlineView(getNextDefaultViewName());
					}

					// activate one online view to enable the other views in the
					// truck stack
					page.activate(views.iterator().next());

					// select product from online list
					OnlineExplorer onlineExplorer = (OnlineExplorer) page
							.findView("com.zalsania.netproxy.ui.navigator.OnlineExplorer");
					// The explorer lists the session product; this assumes the online perspective
					// contains that view.
					onlineExplorer.getCommonViewer().setInput(onlineManager.getOnlineSessionProduct());
				} catch (WorkbenchException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		});
	}

	private void switchToOnlinePerspective() throws WorkbenchException {
		// Captured before switching, so stopOnlineMonitor can return to it.
		oldPerspectiveId = getActivePerspectiveId();
		PlatformUI.getWorkbench().showPerspective("com.zalsania.netproxy.ui.NetProxyOnlinePerspective",
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	private void switchToOldPerspective() throws WorkbenchException {
		if (oldPerspectiveId != null) {
			PlatformUI.getWorkbench().showPerspective(oldPerspectiveId,
					PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
	}

	private String getActivePerspectiveId() {
		IWorkbench wb = PlatformUI.getWorkbench();
		// Reads the first workbench window, not necessarily the active one, and returns null if
		// any level is missing.
		IWorkbenchWindow win = wb != null ? wb.getWorkbenchWindows()[0] : null;
		IWorkbenchPage page = win != null ? win.getActivePage() : null;
		IPerspectiveDescriptor persp = page != null ? page.getPerspective() : null;
		return persp != null ? persp.getId() : null; // perspective id, or null
	}

	private void loadViewsFromStore() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		Map<String, OnlineViewStore.ViewInfo> loadedViews = onlineStore.getViews();
		for (String viewID : loadedViews.keySet()) {
			try {
				// Saved view ids are reused as secondary ids, so reopening gives back the same
				// view instances; VIEW_CREATE creates a view without activating it.
				IViewPart view = page.showView(editorId, viewID, IWorkbenchPage.VIEW_CREATE);
				OnlineView onlineView = (OnlineView) view;

				// If the view isn't exists then add it
				if (!views.contains(onlineView)) {
					views.add(onlineView);
					onlineView.setViewName(loadedViews.get(viewID).getViewName());
					onlineView.setNumberFormat(loadedViews.get(viewID).getNumericFormat());
					onlineView.setOnlineStore(onlineStore);
					onlineView.loadObjects(new ArrayList<>(loadedViews.get(viewID).getObjectInstances()));
				}

			} catch (PartInitException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	public void stopOnlineMonitor() {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// Cleared first so that views created after the stop are not tied to this
				// session's store.
				onlineStore = null;

				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				Iterator<OnlineView> iter = views.iterator();
				while (iter.hasNext()) {
					OnlineView view = iter.next();
					page.hideView(view);
				}

				// The set is cleared only after every view has been hidden, because the loop
				// iterates over it.
				views.clear();

				// Switch to old perspective
				try {
					switchToOldPerspective();
				} catch (WorkbenchException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		});
	}

	/*
	 * Dispose used to remove the registered listeners
	 */
	public void dispose() {
		// Unregisters from the same two sources the constructor used, though the current project
		// may differ from the one registered at that time.
		Optional.ofNullable(projectManager.getProject())
				.ifPresent(project -> project.getProductManager().removePropertyChangeListener(propertyChangeListener));

		projectManager.removePropertyChangeListener(propertyChangeListener);
		// workbenchWindow is set only by hookPartListener with a non-null window.
		workbenchWindow.getActivePage().removePartListener(partListener);
	}
}
