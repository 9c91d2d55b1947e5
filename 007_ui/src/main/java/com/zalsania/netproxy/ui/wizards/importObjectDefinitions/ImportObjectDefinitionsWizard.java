/*
 * Runs a one-page wizard that imports object definitions from a zip file into a library category.
 * The constructor injects the project manager and license service from the active context and
 * restores the last import path from the dialog settings. init may fix the target to the project's
 * user category, addPages hands the path, project and fixed category to the page, and
 * performFinish saves the path and calls NetProxyCore.importProjectLibrary, keeping the wizard
 * open and showing errors when any are returned.
 */
package com.zalsania.netproxy.ui.wizards.importObjectDefinitions;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.licensing.ILicenseService;
import com.zalsania.netproxy.ui.NetProxyPlugin;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * <h2>Import object definitions wizard</h2>
 * <p>
 * Provides the UI to import object definitions from a zip file into a library category
 * <p>
 */
public class ImportObjectDefinitionsWizard extends Wizard implements IImportWizard
{
	private static final String	BROWSE_PAGE_NAME		= "browsePage";
	private static final String	SETTINGS_SECTION		= "ImportObjectDefinitionsWizard";
	private static final String	SETTINGS_FILE_KEY		= "importFile";

	private IDialogSettings		wizardSettings;
	private String				importFilePath;

	/**
	 * Created lazily by getDefaultPageImage and released in dispose.
	 */
	private Image				defaultPageImage		= null;
	
	// category to use for import only
	private ICategory fixedCategory; 
			
	@Inject
	private INetProxyProjectManager projectManager;

	@Inject
	private ILicenseService licenceService;
	
	public ImportObjectDefinitionsWizard()
	{
		// Injection has to run first, since the @Inject fields stay null until then and init and
		// addPages use them.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
		IDialogSettings favoritesSettings = NetProxyPlugin.getDefault().getDialogSettings();
		this.wizardSettings = favoritesSettings.getSection(SETTINGS_SECTION);
		if (this.wizardSettings == null)
		{
			// The first run creates the settings section; later runs reuse it and its saved path.
			this.wizardSettings = favoritesSettings.addNewSection(SETTINGS_SECTION);
		}
		setDialogSettings(this.wizardSettings);
		this.importFilePath = getDialogSettings().get(SETTINGS_FILE_KEY);
		// Defaults to an empty string because the page calls isEmpty on the path when browsing.
		if (this.importFilePath == null)
			this.importFilePath = "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// lowest license bit set: import goes into the user category
		if ((licenceService.getLicense() & 1) > 0 && fixedCategory == null)
		{
			// Also needs an open project; without one fixedCategory stays null and the page shows
			// a category tree.
			if (projectManager.getProject() != null)
				fixedCategory = projectManager.getProject().getLibrary().getUserCategory();
		}
	}

	/**
	 * Must be called before addPages, because the page copies the category when it is created;
	 * init does not replace a category set here, since it only fills a null one.
	 */
	public void setFixedCategory(ICategory category)
	{
		this.fixedCategory = category;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#getDefaultPageImage()
	 */
	@Override
	public Image getDefaultPageImage()
	{
		if (this.defaultPageImage == null)
		{
			// A single 1x1 image on the current display is created once and returned on every
			// later call.
			this.defaultPageImage = new Image(Display.getCurrent(), 1, 1);
		}
		return this.defaultPageImage;
	}

	public String getWindowTitle()
	{
		return ImportObjectDefinitionsWizardMessages.WIZARD_WINDOW_TITLE;
	}

	@Override
	public void addPages()
	{
		addPage(new ImportObjectDefinitionsWizardPage(BROWSE_PAGE_NAME, importFilePath, this.projectManager.getProject(), fixedCategory));
	}

	@Override
	public boolean performFinish()
	{
		ImportObjectDefinitionsWizardPage page = (ImportObjectDefinitionsWizardPage) getPage(BROWSE_PAGE_NAME);

		this.importFilePath = page.getImportFilePath();
		// The path is stored before the import runs, so it is remembered even when the import
		// fails.
		getDialogSettings().put(SETTINGS_FILE_KEY, this.importFilePath);

		ICategory category = page.getCategory();

		String[] errors = NetProxyCore.importProjectLibrary(this.importFilePath, category);
		if (errors.length > 0)
		{
			page.showErrors(errors);
			// Returning false keeps the wizard open with the errors listed on the page.
			return false;
		}

		return true;
	}

	@Override
	public void dispose()
	{
		if (this.defaultPageImage != null)
			this.defaultPageImage.dispose();
		super.dispose();
	}

}
