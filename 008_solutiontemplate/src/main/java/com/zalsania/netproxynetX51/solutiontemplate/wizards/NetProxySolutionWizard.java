/*
 * A one-page new-project wizard that collects a solution name and an optional location. On finish
 * it passes them to ProjectCreationHelper.createSolution with a fixed vendor name, and it succeeds
 * only when a project comes back. The constructor injects the project managers before the
 * workbench calls addPages. Cancel asks for confirmation with a do-not-show-again toggle that is
 * stored in the plugin's dialog settings. The default page image is created lazily and disposed
 * with the wizard.
 */
package com.zalsania.netproxynetX51.solutiontemplate.wizards;

import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.wizards.newproject.VendorInformationBean;
import com.zalsania.netproxynetX51.solutiontemplate.NetProxySolutionTemplatePlugin;
import com.zalsania.netproxynetX51.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.solutionmanager.projects.ISolutionProject;
import com.zalsania.solutionmanager.wizardpages.ZalsaniaWizardNewProjectCreationPage;
import com.zalsania.webbuilder.core.projects.IWebBuilderProjectManager;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NetProxySolutionWizard extends Wizard implements INewWizard
{
	/**
	 * Used both as the section name and as the boolean key inside that section of the plugin's
	 * dialog settings. It is not localized, unlike the message field of the same name.
	 */
	private static final String CANCEL_SOLUTION_CREATION = "Cancel solution creation"; //$NON-NLS-1$

	/**
	 * Localization interface
	 */
	static class NetProxySolutionWizardMessages extends NLS
	{
		static
		{
			LocalizationUtil.initializeMessages(NetProxySolutionWizardMessages.class);
		}

		/**
		 * Title of the first page.
		 */
		public static String START_PAGE_TITLE;

		/**
		 * Title of the wizard.
		 */
		public static String NEW_NETIC_PROJECT_TITLE;

		/**
		 * Message of the first page.
		 */
		public static String START_PAGE_MESSAGE;

		/**
		 * Name of the Application / Project.
		 */
		public static String START_PAGE_PROJECT_LABEL;

		/**
		 * Required field for solution name.
		 */
		public static String SOLUTION_NAME_REQUIRED_FIELD;

		/**
		 * Title of the cancel confirmation dialog.
		 */
		static public String CANCEL_SOLUTION_CREATION;

		/**
		 * Question text of the cancel confirmation dialog.
		 */
		static public String CANCEL_THE_SOLUTION_CREATION_QUESTION;

		/**
		 * Label of the toggle that suppresses later confirmations.
		 */
		static public String DO_NOT_SHOW_AGAIN;

		static public String YES_LABEL;

		static public String NO_LABEL;
	};

	/**
	 * Name of first wizard page.
	 */
	private String WIZARD_START_PAGE_NAME = "startPage";

	/**
	 * Set in addPages and null before then. performFinish and getStartPage read it.
	 */
	private WizardNewProjectCreationPage startPage;

	/**
	 * Created on the first getDefaultPageImage call and released in dispose.
	 */
	private Image defaultPageImage = null;

	/**
	 * Filled by injection in the constructor. createSolution skips copying vendor data when this
	 * is null.
	 */
	@Inject
	private INetProxyProjectManager netProxyProjectManager;

	@Inject
	protected IWebBuilderProjectManager webBuilderProjectManager;

	/**
	 * Default constructor; injects the dependencies from the bundle context.
	 */
	public NetProxySolutionWizard()
	{
		// Injection must run first so the fields are set before any page or finish logic uses
		// them.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		setWindowTitle(NetProxySolutionWizardMessages.NEW_NETIC_PROJECT_TITLE);
	}

	/**
	 * Nothing to initialize.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}

	/**
	 * Constraints on finish of the wizard.
	 */
	@Override
	public boolean performFinish()
	{
		String solutionName = startPage.getProjectName();

		URI location = null;
		// When defaults are used, the location stays null and createSolution passes no explicit
		// URI to the solution manager.
		if (!startPage.useDefaults())
		{
			location = startPage.getLocationURI();
		}

		VendorInformationBean vendorInformationInfo = new VendorInformationBean();
		// Only the name is set, so the address, phone and URL copied into the model come from an
		// otherwise empty bean.
		vendorInformationInfo.setVendorName("Vendor Name");
		// Returns null if creating the solution, user management or web builder project, or saving
		// the description fails.
		ISolutionProject p = ProjectCreationHelper.createSolution(solutionName, location, netProxyProjectManager, webBuilderProjectManager, vendorInformationInfo);
		if (p == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns a blank 1x1 image as default page image.
	 * 
	 * @return Image to be shown in Wizard
	 */
	public Image getDefaultPageImage()
	{
		if (null == defaultPageImage)
		{
			// Created once on the current display, so the first call must come from the UI thread.
			defaultPageImage = new Image(Display.getCurrent(), 1, 1);
		}
		return defaultPageImage;
	}

	@Override
	public void createPageControls(Composite pageContainer)
	{
		super.createPageControls(pageContainer);

		// Deferred until the current UI work is done, so the shell already has its opened size.
		// The user then cannot shrink the dialog below it.
		getShell().getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				getShell().setMinimumSize(getShell().getSize());
			}
		});
	}

	/**
	 * This page will be shown. Enter the name for the application/project.
	 */
	class WizardNewSolutionCreationPage extends ZalsaniaWizardNewProjectCreationPage
	{
		private Text textProject;

		/**
		 * WizardNewSolutionCreationPage constructor.
		 * 
		 * @param pageName
		 *            name of the page
		 */
		public WizardNewSolutionCreationPage(String pageName)
		{
			super(pageName);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zalsania.solutionmanager.wizardpages.ZalsaniaWizardNewProjectCreationPage#createControl(org.eclipse.swt.widgets.Composite)
		 */
		@Override
		public void createControl(Composite parent)
		{
			super.createControl(parent);
			renameProjectLabel(parent);

			// Prefills the location with the "netX Projects" folder under the user's home
			// directory.
			getProjectLocationField().setText(ProjectCreationHelper.DEFAULT_PROJECT_LOCATION);
			setMessage(NetProxySolutionWizardMessages.START_PAGE_MESSAGE);
			setErrorMessage(null);
			// Finish starts disabled, and the page shows the start message instead of an error.
			setPageComplete(false);
		}

		void renameProjectLabel(Composite parent)
		{
			try
			{
				// If either getter throws IndexOutOfBoundsException, the error is logged and the
				// page keeps its default label with no required marker.
				Label labelProject = getProjectNameLabel();
				labelProject.setText(NetProxySolutionWizardMessages.START_PAGE_PROJECT_LABEL);
				textProject = getProjectNameField();
				LabelModifier.setLabelAsRequired(labelProject, textProject, NetProxySolutionWizardMessages.SOLUTION_NAME_REQUIRED_FIELD);
			} catch (IndexOutOfBoundsException e)
			{
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	/**
	 * @return the startPage
	 */
	public WizardNewProjectCreationPage getStartPage()
	{
		return startPage;
	}

	/**
	 * Add page to wizard.
	 */
	@Override
	public void addPages()
	{
		// First page for name of the application
		startPage = new WizardNewSolutionCreationPage(WIZARD_START_PAGE_NAME);
		startPage.setTitle(NetProxySolutionWizardMessages.NEW_NETIC_PROJECT_TITLE);
		startPage.setDescription(NetProxySolutionWizardMessages.START_PAGE_MESSAGE);
		addPage(startPage);
	}

	@Override
	public boolean performCancel()
	{
		// The container is cast because performCancel expects the wizard to run in a WizardDialog.
		WizardDialog dialog = (WizardDialog) this.getContainer();
		if (null != dialog)
		{
			IDialogSettings favoritesSettings = NetProxySolutionTemplatePlugin.getDefault().getDialogSettings();
			IDialogSettings wizardSettings = favoritesSettings.getSection(CANCEL_SOLUTION_CREATION);
			if (null == wizardSettings)
			{
				wizardSettings = favoritesSettings.addNewSection(CANCEL_SOLUTION_CREATION);
				// Stores false the first time, so the first cancel always asks.
				wizardSettings.put(CANCEL_SOLUTION_CREATION, false);
			}
			// A stored true means the user chose not to be asked again, so cancel proceeds
			// silently.
			if (wizardSettings.getBoolean(CANCEL_SOLUTION_CREATION))
			{
				return true;
			}

			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// The toggle starts unchecked, and the call blocks until the user closes the dialog.
			MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(window.getShell(), NetProxySolutionWizardMessages.CANCEL_SOLUTION_CREATION, NetProxySolutionWizardMessages.CANCEL_THE_SOLUTION_CREATION_QUESTION,
					NetProxySolutionWizardMessages.DO_NOT_SHOW_AGAIN, false, null, null);
			int returnCode = dlg.getReturnCode();
			if (returnCode == IDialogConstants.YES_ID)
			{
				// The toggle is saved only on Yes, so ticking it and answering No is not
				// remembered.
				wizardSettings.put(CANCEL_SOLUTION_CREATION, dlg.getToggleState());
				setDialogSettings(wizardSettings);
				return true;
			}
			// Answering No keeps the wizard open.
			return false;
		}
		// Without a container, cancel is refused.
		return false;
	}

	@Override
	public void dispose()
	{
		// The image exists only if getDefaultPageImage was called.
		if (null != defaultPageImage)
		{
			defaultPageImage.dispose();
		}
		super.dispose();
	}
}
