/*
 * A wizard with one page that asks for a zip file path and has NetProxyCore export the library of
 * fixedCategory there. The constructor restores the last path from its own dialog-settings
 * section, the page starts from that path, and Finish is enabled only while the field holds
 * non-blank text. performFinish stores the path back into the settings before exporting; on
 * failure it shows an error on the page and keeps the wizard open. setFixedCategory must be called
 * before addPages, because the page description is built from the category there.
 */
package com.zalsania.netproxy.ui.wizards.exportObjectDefinitions;

import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.ui.NetProxyPlugin;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Exports the object definitions of one library category into a zip file, the counterpart of
 * the import wizard. The last path is kept in the dialog settings.
 */
public class ExportObjectDefinitionsWizard extends Wizard implements IExportWizard {
	/**
	 * The wizard's own section in the plug-in's dialog settings, created on first use.
	 */
	private static final String SETTINGS_SECTION = "ExportObjectDefinitionsWizard"; //$NON-NLS-1$
	/**
	 * Key under which the last used export path is kept inside that section.
	 */
	private static final String SETTINGS_FILE_KEY = "exportFile"; //$NON-NLS-1$

	/**
	 * Static strings handed to LocalizationUtil.initializeMessages when the class is first loaded.
	 */
	public static class ExportObjectDefinitionsWizardMessages extends NLS {
		public static String WIZARD_WINDOW_TITLE;
		public static String PAGE_TITLE;
		public static String PAGE_DESCRIPTION;
		public static String EXPORT_FILE_LABEL;
		public static String BROWSE_BTN;
		public static String ERR_DURING_EXPORT;

		static {
			LocalizationUtil.initializeMessages(ExportObjectDefinitionsWizardMessages.class);
		}
	}

	/**
	 * Passed to the export as is; stays null unless setFixedCategory is called.
	 */
	private ICategory fixedCategory;
	/**
	 * The path read from the settings at construction, then replaced with the field's value at
	 * finish.
	 */
	private String exportFilePath;
	private WizardPage page;
	/**
	 * Created with the page control and null until then, which getExportFilePath checks.
	 */
	private Text txtFile;

	public ExportObjectDefinitionsWizard() {
		IDialogSettings settings = NetProxyPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(SETTINGS_SECTION);
		// getSection returns null the first time, so the section is added then and found on later
		// runs.
		setDialogSettings(section != null ? section : settings.addNewSection(SETTINGS_SECTION));
		exportFilePath = getDialogSettings().get(SETTINGS_FILE_KEY);
		// No stored path yet: start with an empty one, which leaves the page incomplete.
		if (exportFilePath == null)
			exportFilePath = ""; //$NON-NLS-1$
		setWindowTitle(ExportObjectDefinitionsWizardMessages.WIZARD_WINDOW_TITLE);
	}

	/**
	 * Nothing is taken from the workbench selection; the category comes only from
	 * setFixedCategory.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * The category whose object definitions are exported.
	 */
	public void setFixedCategory(ICategory category) {
		this.fixedCategory = category;
	}

	@Override
	public void addPages() {
		page = new WizardPage("exportPage") { //$NON-NLS-1$
			@Override
			public void createControl(Composite parent) {
				Composite container = new Composite(parent, SWT.NONE);
				container.setLayout(new GridLayout(3, false));
				new Label(container, SWT.NONE).setText(ExportObjectDefinitionsWizardMessages.EXPORT_FILE_LABEL);
				txtFile = new Text(container, SWT.BORDER);
				txtFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				txtFile.setText(exportFilePath);
				// Finish is enabled only while the trimmed path is non-empty; e.g. "   " keeps it
				// disabled.
				txtFile.addModifyListener(e -> setPageComplete(!txtFile.getText().trim().isEmpty()));
				Button btnBrowse = new Button(container, SWT.PUSH);
				btnBrowse.setText(ExportObjectDefinitionsWizardMessages.BROWSE_BTN);
				btnBrowse.addListener(SWT.Selection, e -> {
					// SWT.SAVE lets the user name a file that does not exist yet;
					// setOverwrite(true) asks for confirmation before an existing file is chosen.
					FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
					dialog.setFilterExtensions(new String[] { "*.zip" }); //$NON-NLS-1$
					dialog.setOverwrite(true);
					String path = dialog.open();
					// A null path means the dialog was cancelled, and the field keeps its text.
					if (path != null)
						txtFile.setText(path);
				});
				setControl(container);
				// Set directly because the setText above ran before the modify listener was added
				// and so did not update completeness.
				setPageComplete(!exportFilePath.isEmpty());
			}
		};
		page.setTitle(ExportObjectDefinitionsWizardMessages.PAGE_TITLE);
		// With a category, NLS.bind puts its name into the description's placeholder; without one
		// the text is used as is.
		page.setDescription(fixedCategory == null ? ExportObjectDefinitionsWizardMessages.PAGE_DESCRIPTION
				: NLS.bind(ExportObjectDefinitionsWizardMessages.PAGE_DESCRIPTION, fixedCategory.getName()));
		addPage(page);
	}

	/**
	 * The path the page shows, or the last one used before the page was created.
	 */
	public String getExportFilePath() {
		// Before the page exists the stored path is returned; afterwards the field text, trimmed
		// like the page's completeness check.
		return txtFile != null ? txtFile.getText().trim() : exportFilePath;
	}

	@Override
	public boolean performFinish() {
		exportFilePath = getExportFilePath();
		// Stored before exporting, so the path is remembered even when the export fails.
		getDialogSettings().put(SETTINGS_FILE_KEY, exportFilePath);
		// A false result shows the error on the page and returns false, so the wizard stays open
		// for another path or attempt.
		if (!NetProxyCore.exportCurrentProjectLibrary(fixedCategory, exportFilePath)) {
			page.setErrorMessage(ExportObjectDefinitionsWizardMessages.ERR_DURING_EXPORT);
			return false;
		}
		return true;
	}

}
