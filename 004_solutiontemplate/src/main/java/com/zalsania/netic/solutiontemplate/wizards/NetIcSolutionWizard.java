/*
 * Collects a solution name and an optional location on one wizard page, then hands them to
 * ProjectCreationHelper.createSolution together with two injected project managers. The
 * constructor injects those managers from an Eclipse context and sets the window title. addPages
 * builds the single page that performFinish later reads. performCancel asks the user to confirm,
 * unless a "do not show again" choice was saved earlier in the plugin's dialog settings. A 1x1
 * page image is created on first request and released in dispose.
 */
package com.zalsania.netic.solutiontemplate.wizards;

import com.zalsania.netic.solutiontemplate.NetIcSolutionTemplatePlugin;
import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.wizards.newproject.VendorInformationBean;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

@SuppressWarnings("restriction")
public class NetIcSolutionWizard extends Wizard implements INewWizard {

	/**
	 * Holds the wizard's localized strings; the static block passes the class to LocalizationUtil
	 * the first time the class is touched, which happens before the constructor reads
	 * NEW_NETIC_PROJECT_TITLE.
	 */
	static class NetIcSolutionWizardMessages extends NLS {
		static {
			LocalizationUtil.initializeMessages(NetIcSolutionWizardMessages.class);
		}

		public static String START_PAGE_TITLE;
		public static String NEW_NETIC_PROJECT_TITLE;
		public static String START_PAGE_MESSAGE;
		public static String START_PAGE_PROJECT_LABEL;
		public static String SOLUTION_NAME_REQUIRED_FIELD;
		public static String CANCEL_SOLUTION_CREATION;
		public static String CANCEL_THE_SOLUTION_CREATION_QUESTION;
		public static String DO_NOT_SHOW_AGAIN;
		public static String YES_LABEL;
		public static String NO_LABEL;
	}
	
	/**
	 * The same literal serves as the dialog-settings section name and as the boolean key inside
	 * that section.
	 */
	private static final String CANCEL_SOLUTION_CREATION = "Cancel solution creation";
	private String WIZARD_START_PAGE_NAME = "startPage";

	/**
	 * Stays null until addPages runs, so performFinish and getStartPage depend on the framework
	 * calling addPages first.
	 */
	protected WizardNewProjectCreationPage startPage;

	/**
	 * Created on first call to getDefaultPageImage and disposed in dispose.
	 */
	private Image defaultPageImage = null;

	/**
	 * Filled by the ContextInjectionFactory call in the constructor and passed through to
	 * createSolution, which copies vendor details into its project.
	 */
	@Inject
	protected INetProxyProjectManager netProxyProjectManager;

	@Inject
	protected IWebBuilderProjectManager webBuilderProjectManager;

	private Logger logger;

	public NetIcSolutionWizard() {
		logger = Logger.getLogger(getClass().getName());
		// Injection runs in the constructor, so both manager fields are set before any page or
		// finish logic uses them.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));

		setWindowTitle(NetIcSolutionWizardMessages.NEW_NETIC_PROJECT_TITLE);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		String solutionName = startPage.getProjectName();
		// Stays null when the page uses the default location; e.g. with defaults on,
		// createSolution receives a null URI and builds no explicit solution path.
		URI locationURI = null;
		if (!startPage.useDefaults()) {
			locationURI = startPage.getLocationURI();
		}

		// Only the vendor name is filled; createSolution copies this bean into the net proxy
		// project's vendor model when one exists.
		VendorInformationBean vendorInformationBean = new VendorInformationBean();
		vendorInformationBean.setVendorName("Vendor Name");
		ISolutionProject solutionProject = ProjectCreationHelper.createSolution(solutionName, locationURI, netProxyProjectManager, webBuilderProjectManager, vendorInformationBean);
		// Returning false keeps the wizard open, which JFace does when any creation step failed
		// and the helper returned null.
		if (solutionProject == null){
			return false;
		}

		return true;
	}

	/**
	 * Return the blank icon to use for the wizard pages.
	 * 
	 * @return Image
	 */
	public Image getDefaultPageImage() {
		// The image is created once and cached in this class.
		if (defaultPageImage == null) {
			// Display.getCurrent is only non-null on the UI thread, so this must be called from
			// there.
			defaultPageImage = new Image(Display.getCurrent(), 1, 1);
		}
		return defaultPageImage;
	}

	/**
	 * The <code>Wizard</code> implementation of this <code>IWizard</code>
	 * method creates all the pages controls using
	 * <code>IDialogPage.createControl</code>. Subclasses should reimplement
	 * this method if they want to delay creating one or more of the pages
	 * lazily. The framework ensures that the contents of a page will be created
	 * before attempting to show it.
	 * 
	 * @param pageContainer
	 *            the parent composite
	 */
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);

		// the shell may not shrink below its initial size
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Posted with asyncExec so it runs after the dialog has been laid out and sized,
				// and the current size becomes the minimum.
				getShell().setMinimumSize(getShell().getSize());
			}
		});
	}

	/**
	 * Start page that relabels the project-name field as a required solution name and pre-fills
	 * the location.
	 */
	class WizardNewSolutionCreationPage extends ZalsaniaWizardNewProjectCreationPage{

		public WizardNewSolutionCreationPage(String pageName) {
			super(pageName);
		}
		
		private Text textProject;
		
		@Override
		public void createControl(Composite parent) {
			super.createControl(parent);
			
			renameProjectLabel(parent);
			
			// Pre-fills the location with the helper's home-directory default, e.g.
			// "<user.home>/netIC Projects/".
			getProjectLocationField().setText(ProjectCreationHelper.DEFAULT_PROJECT_LOCATION);
			
			setMessage(NetIcSolutionWizardMessages.START_PAGE_MESSAGE);
			setErrorMessage(null);			
			// Finish starts disabled and the error message is cleared, so nothing is flagged
			// before the user types.
			setPageComplete(false);
		}
		
		void renameProjectLabel(Composite parent) {
			try {
				Label labelProject = getProjectNameLabel();
				labelProject.setText(NetIcSolutionWizardMessages.START_PAGE_PROJECT_LABEL);
				
				textProject = getProjectNameField();
				LabelModifier.setLabelAsRequired(labelProject, textProject, NetIcSolutionWizardMessages.SOLUTION_NAME_REQUIRED_FIELD);
			} catch (IndexOutOfBoundsException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	public WizardNewProjectCreationPage getStartPage() {
		return startPage;
	}

	/**
	 * The <code>Wizard</code> implementation of this <code>IWizard</code>
	 * method adds all the pages of this wizard's page collection to itself.
	 * Subclasses do not need to (but may) reimplement this <code>IWizard</code>
	 * method.
	 */
	@Override
	public void addPages() {
		startPage = new WizardNewSolutionCreationPage(WIZARD_START_PAGE_NAME);
		startPage.setTitle(NetIcSolutionWizardMessages.NEW_NETIC_PROJECT_TITLE);
		startPage.setDescription(NetIcSolutionWizardMessages.START_PAGE_MESSAGE);
		addPage(startPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	public boolean performCancel() {
		WizardDialog dialog = (WizardDialog) getContainer();
		if (dialog != null) {
			IDialogSettings favoritesSettings= NetIcSolutionTemplatePlugin.getDefault().getDialogSettings();
			// On first use the section is created with the flag false, so the confirmation dialog
			// is shown.
			IDialogSettings wizardSettings= favoritesSettings.getSection(CANCEL_SOLUTION_CREATION);
			if (wizardSettings == null) {
				wizardSettings= favoritesSettings.addNewSection(CANCEL_SOLUTION_CREATION);
				wizardSettings.put(CANCEL_SOLUTION_CREATION, false);
			}

			// A previously stored true means the user chose not to be asked again, so cancel
			// proceeds at once.
			if (wizardSettings.getBoolean(CANCEL_SOLUTION_CREATION)) {
				return true;
			}
			MessageDialogWithToggle dlg= MessageDialogWithToggle.openYesNoQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), NetIcSolutionWizardMessages.CANCEL_SOLUTION_CREATION,
					NetIcSolutionWizardMessages.CANCEL_THE_SOLUTION_CREATION_QUESTION, NetIcSolutionWizardMessages.DO_NOT_SHOW_AGAIN, false, null, null);
			int returnCode = dlg.getReturnCode();
			// The toggle state is saved only when the user answers Yes; answering No returns false
			// and keeps the wizard open.
			if (returnCode == IDialogConstants.YES_ID) {
				wizardSettings.put(CANCEL_SOLUTION_CREATION, dlg.getToggleState());
				setDialogSettings(wizardSettings);
				return true;
			}
			return false;
		}
		// Without a container no confirmation can be shown, and cancel is refused.
		return false;
	}
	
	/**
	 * Disposes of this wizard and frees all SWT resources.
	 */
	public void dispose() {
		if (defaultPageImage != null) {
			defaultPageImage.dispose();
		}
		super.dispose();
	}

}
