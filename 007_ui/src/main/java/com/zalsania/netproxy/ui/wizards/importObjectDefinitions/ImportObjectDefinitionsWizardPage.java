/*
 * Builds the page where the user picks the zip file and, unless a category is fixed, the target
 * category. A Bean holds the file path and the selected category element and fires property
 * changes; data bindings tie it to the text field and the category tree. A listener on the bean
 * reruns updatePageComplete and hides the error table on each change, and the wizard reads the
 * result through getImportFilePath and getCategory and hands back import errors through
 * showErrors.
 */
package com.zalsania.netproxy.ui.wizards.importObjectDefinitions;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.utils.LabelModifier;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.applicationModel.CategoryTreeElement;
import com.zalsania.netproxy.ui.utils.UIHelper;

import java.io.File;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.wb.swt.ResourceManager;

/**
 * 
 * <h2>ImportObjectDefinitionsWizardPage</h2>
 * <p>
 * Wizard page to select the import file and the target category.
 * <p>
 */
public class ImportObjectDefinitionsWizardPage extends WizardPage
{
	/**
	 * Each setter fires a property change with the old and new value, which both the data bindings
	 * and the page listener rely on.
	 */
	protected class Bean extends AbstractBean
	{
		private String				importFile;
		private CategoryTreeElement	elem;

		public void setImportFile(String importFile)
		{
			String oldImportFile = this.importFile;
			this.importFile = importFile;
			firePropertyChange("importFile", oldImportFile, importFile);
		}

		public String getImportFile()
		{
			return importFile;
		}

		public void setElem(CategoryTreeElement elem)
		{
			CategoryTreeElement oldElem = this.elem;
			this.elem = elem;
			firePropertyChange("elem", oldElem, elem);
		}

		public CategoryTreeElement getElem()
		{
			return elem;
		}
	}

	private DataBindingContext	m_bindingContext;
	private Text				text;
	private Bean				theBean;
	private INetProxyProject	project;
	private TreeViewer			treeViewer;
	private Composite			container;
	private Composite			errorsViewerComposite;
	private TableViewer			errorsViewer;
	/**
	 * When non-null no category tree is created and the bean's element is built from this
	 * category.
	 */
	private ICategory fixedCategory;

	/**
	 * Initialize the wizard page.
	 * 
	 * @param pageName
	 *            name to use for validation purposes.
	 * @param initialFilePath
	 *            defining which initial path to show in the dialog
	 */
	protected ImportObjectDefinitionsWizardPage(String pageName, String initialFilePath, INetProxyProject project, ICategory fixedCategory)
	{
		super(pageName);
		setTitle(ImportObjectDefinitionsWizardMessages.PAGE_TITLE);
		setDescription(ImportObjectDefinitionsWizardMessages.PAGE_DESCRIPTION);

		this.project = project;
		this.fixedCategory = fixedCategory;
		
		// The initial path is set before any listener exists, so this call does not trigger
		// validation.
		theBean = new Bean();
		theBean.setImportFile(initialFilePath);
	}

	/**
	 * Create the controls of the wizard page.
	 * 
	 * @param parent
	 *            widget to use as parent for all newly created widgets.
	 */
	public void createControl(Composite parent)
	{
		container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Three columns: label, text field and browse button; the tree and the errors table span
		// all three.
		container.setLayout(new GridLayout(3, false));

		// File selection
		Label lblImportFile = new Label(container, SWT.NONE);
		lblImportFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblImportFile.setText(ImportObjectDefinitionsWizardMessages.IMPORT_FILE_LABEL);

		text = new Text(container, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		LabelModifier.setLabelAsRequired(lblImportFile, text, ImportObjectDefinitionsWizardMessages.IMPORT_FILE_LABEL_INFO);

		Button btnBrowse = new Button(container, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				browseForImportFile();
			}
		});
		btnBrowse.setText(ImportObjectDefinitionsWizardMessages.BROWSE_BTN);

		// Category selection
		if (fixedCategory == null)
		{
			treeViewer = new TreeViewer(container, SWT.BORDER);
			Tree tree = treeViewer.getTree();
			tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			UIHelper.fillObjectCategoriesTreeViewer(treeViewer, project);
			treeViewer.expandAll();
		}

		// Errors viewer
		errorsViewerComposite = new Composite(container, SWT.NONE);
		GridData dataErrorsViewer = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		// Excluded from the layout so the errors area takes no space until showErrors includes it.
		dataErrorsViewer.exclude = true;
		errorsViewerComposite.setLayoutData(dataErrorsViewer);
		TableColumnLayout tablelayout = new TableColumnLayout();
		errorsViewerComposite.setLayout(tablelayout);

		errorsViewer = new TableViewer(errorsViewerComposite, SWT.BORDER);
		errorsViewer.getTable().setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		errorsViewer.getTable().setHeaderVisible(true);

		TableViewerColumn errorColumn = new TableViewerColumn(errorsViewer, SWT.NONE);
		errorColumn.getColumn().setResizable(false);
		errorColumn.getColumn().setText(ImportObjectDefinitionsWizardMessages.ERRORS);
		errorColumn.getColumn().setImage(ResourceManager.getPluginImage("com.zalsania.netproxy.ui", "icons/exclamation.gif"));
		// A single column with weight 1 and a minimum width of 20 fills the table width and cannot
		// be resized.
		tablelayout.setColumnData(errorColumn.getColumn(), new ColumnWeightData(1, 20, false));
		errorsViewer.setContentProvider(new ArrayContentProvider());
		errorsViewer.setLabelProvider(new LabelProvider());

		m_bindingContext = initDataBindings();

		// init UI

		if (fixedCategory == null)
		{
			// With no fixed category the default is the open project's user category; with no
			// project elem stays null, and updatePageComplete reports the missing project before
			// it would read the category.
			if (project != null)
				theBean.setElem(new CategoryTreeElement(null, project, project.getLibrary().getUserCategory()));
		}
		else
		{
			theBean.setElem(new CategoryTreeElement(treeViewer, project, fixedCategory));
		}

		// Added after the initial values are set; any later change to the file or element,
		// including typing in the bound text field, revalidates the page and hides shown errors.
		theBean.addPropertyChangeListener(evt -> {
			updatePageComplete();
			hideErrors();
		});

		// Validation runs only for a stored non-empty path, so a first opening with an empty path
		// leaves the page incomplete without showing an error.
		if (theBean.getImportFile() != null && !theBean.getImportFile().isEmpty())
			updatePageComplete();
		else
			setPageComplete(false);
	}

	protected DataBindingContext initDataBindings()
	{
		DataBindingContext bindingContext = new DataBindingContext();
		// SWT.Modify makes every edit in the text field update the bean, which in turn triggers
		// validation.
		IObservableValue observeMessageTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(text);

		IObservableValue importFileTheBeanObserveValue = BeanProperties.value("importFile").observe(theBean);

		// Null strategies use the default update policies, so the field and the bean property
		// update each other.
		bindingContext.bindValue(observeMessageTextObserveWidget, importFileTheBeanObserveValue, null, null);

		// the category tree only exists when no category is fixed
		if (treeViewer != null)
		{
			// The tree's single selection and the bean element are bound, so choosing a tree node
			// replaces the category the import will use.
			IObservableValue observeSingleSelectionTreeViewer = ViewerProperties.singleSelection().observe(treeViewer);
			IObservableValue selectionBeanObserveValue = BeanProperties.value("elem").observe(theBean);
			bindingContext.bindValue(observeSingleSelectionTreeViewer, selectionBeanObserveValue, null, null);
		}

		return bindingContext;
	}

	/**
	 * Open a file dialog to choose the zip file to import
	 */
	protected void browseForImportFile()
	{
		FileDialog fileDialog = new FileDialog(this.getShell(), SWT.OPEN);

		String[] filterName = new String[] { "Zip files (*.zip)" };
		String[] filterExtension = new String[] { "*.zip" };

		fileDialog.setFilterNames(filterName);
		fileDialog.setFilterExtensions(filterExtension);

		// With no path the dialog starts in the user's home directory; otherwise in the parent
		// folder of the current path, e.g. "/data/defs.zip" opens in "/data".
		if (theBean.getImportFile().isEmpty())
		{
			fileDialog.setFilterPath(System.getProperty("user.home"));
		}
		else
		{
			fileDialog.setFilterPath(new File(theBean.getImportFile()).getParent());
		}

		String filePath = fileDialog.open();

		// if cancel has been pressed file will be null
		if (filePath != null)
			theBean.setImportFile(filePath);
	}

	/**
	 * Validates the selected file and category and updates the page messages.
	 */
	protected void updatePageComplete()
	{
		// Starts incomplete; only the branch with a valid file sets it back to true.
		setPageComplete(false);
		if (project == null)
		{
			setErrorMessage(ImportObjectDefinitionsWizardMessages.ERR_NO_OPEN_PROJECT);
		}
		else
		{
			String text = theBean.getImportFile();
			File file = new File(text);
			// The file must exist and end in ".zip" ignoring case, e.g. "Defs.ZIP" passes and
			// "defs.zip.bak" fails.
			if (file.exists() && text.toLowerCase().endsWith(".zip"))
			{
				ICategory category = getCategory();

				// A category that already has children still completes the page but shows a
				// warning with the category name formatted into it.
				if (category.getChildren().length > 0)
				{
					setPageComplete(true);
					setMessage(String.format(ImportObjectDefinitionsWizardMessages.OVERWRITE_WARNING_MESSAGE, category.getName()), DialogPage.WARNING);
					setErrorMessage(null);
				}
				else
				{
					setPageComplete(true);
					setMessage(null);
					setErrorMessage(null);
				}
			}
			else
			{
				setMessage(null);
				setErrorMessage(ImportObjectDefinitionsWizardMessages.ERR_NOT_VALID_FILE);
			}
		}
	}

	public String getImportFilePath()
	{
		return theBean.getImportFile();
	}
	
	public ICategory getCategory()
	{
		// Relies on elem being set, which createControl does whenever a project is open or a
		// category is fixed.
		return theBean.getElem().getCategory();
	}

	public void showErrors(String[] errors)
	{
		// Makes the errors table part of the layout, shows it and relays the container so it takes
		// space below the inputs.
		errorsViewer.setInput(errors);
		((GridData) errorsViewerComposite.getLayoutData()).exclude = false;
		errorsViewer.getTable().setVisible(true);
		container.layout();
	}

	public void hideErrors()
	{
		((GridData) errorsViewerComposite.getLayoutData()).exclude = true;
		errorsViewer.getTable().setVisible(false);
		container.layout();
	}
}
