/*
 * Keeps one help dialog whose browser page tells the user what the current NetProxy project still
 * lacks: an application variant, communication settings, a product, or nothing. The instance is
 * created lazily, injected from the active context, and listens to the project manager. When the
 * project changes, it moves its model listeners to the new project and rechecks, and each of those
 * listeners also triggers a recheck. Page links ending with known suffixes are intercepted and
 * turned into actions on the Project Explorer tree instead of navigation.
 */
package com.zalsania.netproxynetX51.solutiontemplate.assistant;

import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.assistant.HelpAssistantDialog;
import com.zalsania.netproxy.shared.assistant.MouseMover;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.osgi.framework.Bundle;

/**
 * Just a class that provides the dialog. This shows a browser window with information about missing settings.
 */
public class HelpAssistant {
	
	/**
	 * Default pages, used unless initURLs replaces them with pages resolved from this plugin
	 * bundle.
	 */
	@SuppressWarnings("nls")
	private static String NO_APP_MODEL_URL = "file:///D:/help/noApplication.html";
	@SuppressWarnings("nls")
	private static String NO_COMM_SETTINGS_URL = "file:///D:/help/noCommunicationSettings.html";
	@SuppressWarnings("nls")
	private static String NO_PRODUCT_URL = "file:///D:/help/noProduct.html";
	@SuppressWarnings("nls")
	private static String ALL_OK_URL = "file:///D:/help/allOK.html";

	private static HelpAssistant instance;

	private HelpAssistantDialog dialog;

	/**
	 * Unsynchronized fast path; createInstance repeats the null test under the class lock so only
	 * one instance is built.
	 */
	public static HelpAssistant instance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new HelpAssistant();
			// Injection must come before initListeners, which uses the injected projectManager.
			ContextInjectionFactory.inject(instance, DIUtils.getActiveContext());
			instance.initListeners();
			initURLs();
		}
	}
	
	private static void initURLs() {
		// A failure stops at the first page that cannot be resolved; pages already assigned keep
		// their bundle form and the rest keep the defaults.
		try {
			NO_APP_MODEL_URL = getURLString("helpAssistant/noApplication.html");
			NO_COMM_SETTINGS_URL = getURLString("helpAssistant/noCommunicationSettings.html");
			NO_PRODUCT_URL = getURLString("helpAssistant/noProduct.html");
			ALL_OK_URL = getURLString("helpAssistant/allOK.html");
		} catch (IOException e) {
			Logger.getLogger(HelpAssistant.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	private static String getURLString(String htmlFile) throws IOException {
		// Resolves a bundle-relative entry to a URL string the browser can load.
		Bundle bundle = Platform.getBundle("com.zalsania.netproxynetX51.solutiontemplate");
		URL fileURL = bundle.getEntry(htmlFile);
		return FileLocator.resolve(fileURL).toString();
	}

	private HelpAssistant() {
		// The dialog is bound to whichever shell is active when the singleton is first created.
		dialog = new HelpAssistantDialog(Display.getDefault().getActiveShell());
	}
	
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void changing(LocationEvent event) {
			// Navigation to a known action link runs the action and is cancelled with doit=false,
			// so the page stays; any other location loads normally.
			if (event.location.endsWith("addApplicatoinVariant")) {
				openApplicationDialog();
				event.doit = false;
			} else if (event.location.endsWith("addCommunicationSettings")) {
				openCommunicationSettingsDialog();
				event.doit = false;
			} else if (event.location.endsWith("addProduct")) {
				openAddProductDialog();
				event.doit = false;
			}
		}
		@Override
		public void changed(LocationEvent event) {
			// nothing to do
		}
	};
	
	@Inject
	private INetProxyProjectManager projectManager;
	
	/**
	 * On each project change, moves the checking listener from the old project to the new one and
	 * rechecks; an already loaded project is hooked without a check.
	 */
	private void initListeners() {
		projectManager.addPropertyChangeListener("project", new PropertyChangeListener() {
			/* (non-Javadoc)
			 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
			 */
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				INetProxyProject oldProject = (INetProxyProject)evt.getOldValue();
				INetProxyProject newProject = (INetProxyProject)evt.getNewValue();
				unhookProjectListeners(oldProject);
				hookProjectListeners(newProject);
				check();
			}
		});
		if (projectManager.getProject() != null) {
			hookProjectListeners(projectManager.getProject());
		}
	}

	private PropertyChangeListener checkingListener = (evt) -> check();
	
	/**
	 * Null is ignored, so a change from or to no project needs no special case.
	 */
	private void hookProjectListeners(INetProxyProject project) {
		if (project == null) {
			return;
		}
		project.getAppModel().addPropertyChangeListener("modelVariants", checkingListener);
		project.getDeviceModelManager().addPropertyChangeListener("device model collection changed", checkingListener);
		project.getProductManager().addPropertyChangeListener("products collection changed", checkingListener);
	}
	
	private void unhookProjectListeners(INetProxyProject project) {
		if (project == null) {
			return;
		}
		project.getAppModel().removePropertyChangeListener("modelVariants", checkingListener);
		project.getDeviceModelManager().removePropertyChangeListener("device model collection changed", checkingListener);
		project.getProductManager().removePropertyChangeListener("products collection changed", checkingListener);
	}

	/**
	 * Paired with closeDialog, which removes the location listener again; check then picks the
	 * first page to show.
	 */
	public void showDialog() {
		dialog.open();
		dialog.addLocationListener(locationListener);
		check();
	}
	
	public void closeDialog() {
		dialog.removeLocationListener(locationListener);
		dialog.close();
	}

	/**
	 * Picks the first missing piece in a fixed order. Example: a project with variants and device
	 * models but zero products shows the no-product page. With no project the dialog is closed,
	 * and an already closed dialog is left alone.
	 */
	private void check() {
		if (dialog.isClosed()) {
			return;
		}
		INetProxyProject project = projectManager.getProject();
		if (project == null) {
			closeDialog();
			return;
		}
		if (project.getAppModel().getModelVariants().length == 0) {
			dialog.setUrl(NO_APP_MODEL_URL);
			return;
		}
		if (project.getDeviceModelManager().getDeviceModels().length == 0) {
			dialog.setUrl(NO_COMM_SETTINGS_URL);
			return;
		}
		if (project.getProductManager().getProducts().length == 0) {
			dialog.setUrl(NO_PRODUCT_URL);
			return;
		}
		dialog.setUrl(ALL_OK_URL);
	}

	@SuppressWarnings("nls")
	private void openApplicationDialog() {
		// Hands this label path, starting index 0 and the Project Explorer tree to MouseMover.
		MouseMover.instance().executeTree(new String[]{"root", "Object Model", "Object Instances"}, 0, getProjectExplorerTree());
	}
	
	@SuppressWarnings("nls")
	private void openCommunicationSettingsDialog() {
		MouseMover.instance().executeTree(new String[]{"root", "Communication Settings"}, 0, getProjectExplorerTree());
	}
	
	@SuppressWarnings("nls")
	private void openAddProductDialog() {
		MouseMover.instance().executeTree(new String[]{"root", "Product Details"}, 0, getProjectExplorerTree());
	}

	/**
	 * Returns null if the view cannot be shown; otherwise returns the tree of its common viewer.
	 */
	private Tree getProjectExplorerTree() {
		ProjectExplorer pe = (ProjectExplorer)PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow()
		.getActivePage()
		.findView(ProjectExplorer.VIEW_ID);
		// findView returns null when the Project Explorer view is not open, so it is opened then.
		if(pe == null) {
			try {
				pe = (ProjectExplorer)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ProjectExplorer.VIEW_ID);
			} catch (PartInitException e) {
				Logger.getLogger(HelpAssistant.class.getName()).log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}
		return pe.getCommonViewer().getTree();
	}

}
