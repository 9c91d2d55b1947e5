package com.zalsania.netic.solutiontemplate.assistant;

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
 * Help assistant. The assistant helps users to understand and navigate the steps of setting up a solution
 * (application model, communication settings and product).
 */
public class HelpAssistant {

	/** URL in case no solution was opened */
	private static String NO_PROJECT_URL = "file:///D:/help/noSolution.html";
	/** URL in case the application model was not defined */
	private static String NO_APP_MODEL_URL = "file:///D:/help/noApplication.html";
	/** URL in case the communication settings were not defined */
	private static String NO_COMM_SETTINGS_URL = "file:///D:/help/noCommunicationSettings.html";
	/** URL in case no product was added */
	private static String NO_PRODUCT_URL = "file:///D:/help/noProduct.html";
	/** URL in case everything was done and all assistant checks passed */
	private static String ALL_OK_URL = "file:///D:/help/allOK.html";
	
	/**
	 * Created lazily on the first call to instance(); null until then.
	 */
	private static HelpAssistant instance;
	private HelpAssistantDialog dialog;
	/**
	 * A single listener object is kept so that removePropertyChangeListener in
	 * unhookProjectListeners gets the same instance that was added. A new lambda per call would
	 * not match and would never be removed.
	 */
	private PropertyChangeListener checkingListener = evt -> check();
	
	/*
	 * Static accessors and creator 
	 */
	/** Returns the singleton instance of the help assistant */
	public static HelpAssistant instance() {
		if(instance == null) {
			createInstance();
		}
		
		return instance;
	}
	
	private static synchronized void createInstance() {
		// The null test is repeated under the lock so that two callers racing in instance() do not
		// both build an instance.
		if(instance == null) {
			instance = new HelpAssistant();
			// Injection must come before initListeners, which uses the injected projectManager.
			ContextInjectionFactory.inject(instance, DIUtils.getActiveContext());
			instance.initListeners();
			
			// Runs only on first creation and replaces the hard-coded file URLs with pages
			// resolved from the bundle.
			initURLs();
		}
	}

	private static void initURLs() {
		// If one lookup throws, the earlier fields keep their resolved values and the later ones
		// keep their fallbacks. The error is only logged.
		try {
			NO_PROJECT_URL = getURLString("helpAssistant/noSolution.html");
			NO_APP_MODEL_URL = getURLString("helpAssistant/noApplication.html");
			NO_COMM_SETTINGS_URL = getURLString("helpAssistant/noCommunicationSettings.html");
			NO_PRODUCT_URL = getURLString("helpAssistant/noProduct.html");
			ALL_OK_URL = getURLString("helpAssistant/allOK.html");
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/* This method returns the resolved URL to an HTML content that is part of
	 * the plugin bundle 
	 */
	private static String getURLString(String htmlFile) throws IOException {
		// FileLocator.resolve turns the bundle entry URL into a file: or jar: URL that the
		// dialog's browser can load.
		Bundle bundle = Platform.getBundle("com.zalsania.netic.solutiontemplate");
        URL fileURL = bundle.getEntry(htmlFile);

        return FileLocator.resolve(fileURL).toString();
	}
        
	private HelpAssistant() {
		// Built once and reused by every showDialog/closeDialog cycle. Its parent is the shell
		// that is active when instance() is first called.
		dialog = new HelpAssistantDialog( Display.getDefault().getActiveShell() );
	}
	
	/**
	 * Intercepts link clicks in the help page, matched by URL suffix. A matched link sets doit to
	 * false so the page stays, and any other location loads normally.
	 */
	private LocationListener locationListener = new LocationListener() {
		
		@Override
		public void changing(LocationEvent event) {
			// Execute the action depending on the link selected by the user
			
			// This is a sample implementation to get the user action from the html
			// An object oriented and more structured way should be implemented instead
			// of checking any link by it's user defined postfix 
			if( event.location.endsWith("newProjectWizard") ) {
				// Click on the new project menu entry
				openNewProjectWizard();
				// Stop processing of the link and prevent default behavior (loading html content)
				event.doit = false;
			} 
			else if(event.location.endsWith("openSolution")) {
				openOpenSolution();
				event.doit = false;
			}
			else if(event.location.endsWith("addApplicatoinVariant")) {
				openApplicationDialog();
				event.doit = false;
			}
			else if(event.location.endsWith("addCommunicationSettings")) {
				openCommunicationSettingsDialog();
				event.doit = false;
			}
			else if(event.location.endsWith("addProduct")) {
				openAddProductDialog();
				event.doit = false;
			}
		}
		
		@Override
		public void changed(LocationEvent event) {
		}
	};
	
	/** Logger */
    private static Logger logger = java.util.logging.Logger.getLogger(HelpAssistant.class.getName());
	@Inject private INetProxyProjectManager projectManager;
	
	private void initListeners() {
		// Fires when a project is opened, closed or switched, so the old and new values may each
		// be null.
		projectManager.addPropertyChangeListener("project", new PropertyChangeListener() {
		
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				INetProxyProject oldProject = (INetProxyProject) evt.getOldValue();
				INetProxyProject newProject = (INetProxyProject) evt.getNewValue();
				
				// Handling of opened/closed project
				unhookProjectListeners(oldProject);
				// Unhooking before hooking stops a closed project's models from triggering check.
				hookProjectListeners(newProject);
				check();
			}
		});
		
		// The "project" listener only sees later changes, so a project already open at creation is
		// hooked here.
		if(projectManager.getProject() != null) {
			// A project is already opened
			hookProjectListeners( projectManager.getProject() );
		}
	}

	/**
	 * The property names must match the ones the models fire, or check never runs on those edits.
	 */
	private void hookProjectListeners(INetProxyProject project) {
		if(project == null)
			return;
		// Application model
		project.getAppModel().addPropertyChangeListener("modelVariants", checkingListener );
		// Corresponding device and communication settings
		project.getDeviceModelManager().addPropertyChangeListener("device model collection changed", checkingListener);
		// Product and product variants
		project.getProductManager().addPropertyChangeListener("products collection changed", checkingListener);
	}
	
	private void unhookProjectListeners(INetProxyProject project) {
		if(project == null)
			return;
		
		// Application model
		project.getAppModel().removePropertyChangeListener("modelVariants", checkingListener );
		// Corresponding device and communication settings
		project.getDeviceModelManager().removePropertyChangeListener("device model collection changed", checkingListener);
		// Product and product variants
		project.getProductManager().removePropertyChangeListener("products collection changed", checkingListener);
	}

	
	/* -----------------------------------------------------------------
	 * Dialog handling (show/close)
	 */
	public void showDialog() {
		// Opened before check, because check returns early while the dialog is closed.
		dialog.open();
		
		dialog.addLocationListener( locationListener );
		// Initial check
		check();
	}

	public void closeDialog() {
		// Pairs with the add in showDialog, so each show/close cycle adds and removes the listener
		// once.
		dialog.removeLocationListener(locationListener);
		dialog.close();
	}

	/**
	 * Steps are tested in setup order: project, application model, communication settings,
	 * products. The first missing step picks the page, so only one hint shows at a time.
	 */
	private void check() {
		// If the dialog is not displayed there is no need to run the checks
		if(dialog.isClosed())
			return;
		
		// Project opened?
		INetProxyProject project = projectManager.getProject();
		
		if(project == null) {
			dialog.setUrl(NO_PROJECT_URL);
			return;
		}

		// Application model available?
		if( project.getAppModel().getModelVariants().length == 0) {
			dialog.setUrl(NO_APP_MODEL_URL);
			return;
		}
		
		// Communication settings available?
		if( project.getDeviceModelManager().getDeviceModels().length == 0) {
			dialog.setUrl(NO_COMM_SETTINGS_URL);
			return;
		}
		
		// Product exists?
		if( project.getProductManager().getProducts().length == 0) {
			dialog.setUrl(NO_PRODUCT_URL);
			return;
		}
		
		// No issues found
		dialog.setUrl( ALL_OK_URL );		
	}
	
	/* -----------------------------------------------------------------
	 * Wizard, dialogs and other action
	 */
	private void openNewProjectWizard() {
		// Click on the new project menu entry
		MouseMover.instance().executeMainMenu(new int[] {0, 0, 0});
	}
	
	private void openOpenSolution() {
		// Click on the open solution menu entry
		MouseMover.instance().executeMainMenu(new int[] {0, 2});
	}
	
	/**
	 * The path labels must match the tree item texts exactly, or nothing is clicked.
	 */
	private void openApplicationDialog() {
		//Click on "Add Application Variant" link that is shown in the project tree
		MouseMover.instance().executeTree( new String[] {"root", "Object Model", "Object Instances"}, 0, getProjectExplorerTree());
	}
	
	private void openCommunicationSettingsDialog() {
		//Click on "Add corresponding communication settings" link that is shown in the project tree
		MouseMover.instance().executeTree( new String[] {"root", "Communication Settings"}, 0, getProjectExplorerTree());
	}
	
	private void openAddProductDialog() {
		//Click on "add product" link that is shown in the project tree
		MouseMover.instance().executeTree( new String[] {"root", "Product Details"}, 0, getProjectExplorerTree());
	}
	
	private Tree getProjectExplorerTree() {
		// findView returns null when the Project Explorer view is not open in the active page,
		// so the view is opened in that case.
		ProjectExplorer pe = (ProjectExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("org.eclipse.ui.navigator.ProjectExplorer");
		if(pe == null) {
			try {
				pe = (ProjectExplorer) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.ui.navigator.ProjectExplorer");
			} catch (PartInitException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}
		return pe.getCommonViewer().getTree();
	}
}
