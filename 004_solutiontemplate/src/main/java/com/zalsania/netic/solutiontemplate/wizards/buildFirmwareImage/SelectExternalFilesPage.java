/*
 * Lets the user build a tree of external files and folders under ports. The tree and buttons edit
 * a SelectExternalFilesPageBean taken from the shared wizard bean. Data binding ties the viewer's
 * single selection to the bean's portTreeSelection, the viewer's input to portElements, and each
 * button's enabled state to a bean flag. The add, delete and new-folder actions therefore always
 * work on the node the bean holds as selected, and each one calls portTreeChange after it edits
 * the tree. A listener on the bean refreshes the viewer on "ports" and sets page completeness and
 * a warning from "selectExternalFilesStatus".
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers.PortITreeContentProvider;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.providers.PortTreeLabelProvider;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.BuildFirmwareImageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.SelectExternalFilesPageBean;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.ITreeElement;
import com.zalsania.netproxy.shared.utils.ZalsaniaInputDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

public class SelectExternalFilesPage extends WizardPage {
	/**
	 * Page view-model taken from the wizard bean in the constructor; the page disposes it in
	 * dispose.
	 */
	private SelectExternalFilesPageBean bean;
	private TreeViewer externalFilesViewer;
	private Button btnAdd;
	private Button btnDelete;
	private Button btnNewFolder;
	/**
	 * Stays null until createControl runs, which dispose checks for.
	 */
	private DataBindingContext bindingContext;

	protected SelectExternalFilesPage(String pageName, BuildFirmwareImageBean bean) {
		super(pageName);
		setTitle(BuildFirmwareImageWizardMessages.PAGE_TITLE);
		setDescription(BuildFirmwareImageWizardMessages.SELECT_EXT_FILES_PAGE_MESSAGE);
		this.bean = bean.getSelectExternalFilesPageBean();
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container,
				"com.zalsania.netic.solutiontemplate.buildFirmwareImageWizardHelp");

		// SWT.SINGLE keeps the selection to one node, matching the single-value binding to
		// portTreeSelection.
		externalFilesViewer = new TreeViewer(container, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		Tree externalFilesTree = externalFilesViewer.getTree();
		externalFilesTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		externalFilesViewer.setLabelProvider(new PortTreeLabelProvider());
		externalFilesViewer.setContentProvider(new PortITreeContentProvider());
		// Level 2 opens the top-level nodes so their direct children show without a click.
		externalFilesViewer.setAutoExpandLevel(2);
		externalFilesViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer viewer = (TreeViewer) event.getViewer();
				IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
				Object selectedNode = thisSelection.getFirstElement();
				// A double click flips the node between expanded and collapsed.
				viewer.setExpandedState(selectedNode, !viewer.getExpandedState(selectedNode));
			}
		});

		Composite buttons = new Composite(container, SWT.NONE);
		// Three equal-width columns give each of the three buttons one cell.
		buttons.setLayout(new GridLayout(3, true));
		btnAdd = new Button(buttons, SWT.NONE);
		btnAdd.setText(BuildFirmwareImageWizardMessages.BTN_ADD);
		initAddButton();
		btnDelete = new Button(buttons, SWT.NONE);
		btnDelete.setText(BuildFirmwareImageWizardMessages.BTN_DEL);
		initDeleteButton();
		btnNewFolder = new Button(buttons, SWT.NONE);
		btnNewFolder.setText(BuildFirmwareImageWizardMessages.BTN_NEW_FOLDER);
		initNewFolderButton();

		// Bindings are created only after the viewer and buttons exist, because they observe those
		// widgets.
		bindingContext = initDataBindings();

		bean.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent event) {
				// Event names are matched as plain strings and must equal the names the bean
				// fires.
				if (event.getPropertyName().equals("ports")) {
					externalFilesViewer.refresh();
				} else if (event.getPropertyName().equals("selectExternalFilesStatus")) {
					IStatus status = (IStatus) event.getNewValue();
					if (status.isOK()) {
						setPageComplete(true);
						setMessage(null);
					} else {
						setPageComplete(false);
						// A non-OK status marks the page incomplete and shows its text as a
						// warning, not an error.
						setMessage(status.getMessage(), WizardPage.WARNING);
					}
				}

			}
		});

	}

	@Override
	public void dispose() {
		if (bindingContext != null) {
			bindingContext.dispose();
		}
		// The page disposes the bean it got from the wizard bean.
		bean.dispose();
		super.dispose();
	}

	public SelectExternalFilesPageBean getBean() {
		return bean;
	}

	/**
	 * Opens a multi-select file dialog and checks each chosen file in turn. Each file that passes
	 * is added as a child of the selected tree node, then the bean is notified.
	 */
	public void addFile() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		dialog.setFilterPath(bean.getExternalFilesPageFileFilterPath());
		dialog.setFilterExtensions(new String[] { "*.*" });
		dialog.setFilterNames(new String[] { BuildFirmwareImageWizardMessages.FILTER_NAMES });
		String selectedFilePath = dialog.open();
		if (selectedFilePath != null) {
			// The folder is remembered so the next dialog opens in the same place.
			bean.setExternalFilesPageFileFilterPath(dialog.getFilterPath());
			File filterPath = new File(dialog.getFilterPath());
			// getFileNames gives names relative to the filter path, so each name is joined to that
			// folder.
			for (String selectedFile : dialog.getFileNames()) {
				File file = new File(filterPath, selectedFile);
				String fileExtension = "";
				// Example: "boot.bin" gives dot 4, extension "bin" and base name "boot". "README"
				// has no dot, so dot becomes 6, the extension stays empty and the base name is the
				// whole name.
				int dot = selectedFile.lastIndexOf(".");
				if (dot == -1) {
					dot = selectedFile.length();
				} else {
					fileExtension = selectedFile.substring(dot + 1);
				}
				String fileName = selectedFile.substring(0, dot);
				// An nxf file, in any letter case, is refused only when the selected node equals
				// the PORT_0 node.
				if (fileExtension.toLowerCase().equals("nxf")
						&& bean.getPortTreeSelection().equals(bean.getPort(SelectExternalFilesPageBean.PortType.PORT_0))) {
					setErrorMessage(String.format(BuildFirmwareImageWizardMessages.FILE_EXTENSION_ERROR,
							selectedFile));
					// Returning ends the whole loop. Files earlier in the selection stay added and
					// later ones are not looked at.
					return;
				}
				// Only the base name is checked for these characters. For example, "my file.txt"
				// fails on the space, while the extension is not checked.
				if (StringUtils.containsAny(fileName, " \\/.,:;*?\"<>|")) {
					setErrorMessage(String.format(BuildFirmwareImageWizardMessages.FILE_NAME_ERROR, selectedFile));
					return;
				}
				// The whole name, including the dot and extension, may be at most 11 characters.
				// "abcd.bin" (8) passes and "firmware.bin" (12) fails.
				if (file.getName().length() > 11) {
					setErrorMessage(
							String.format(BuildFirmwareImageWizardMessages.FILE_NAME_TOO_LONG_ERROR, file.getName()));
					return;
				}
				// Clears an error left over from an earlier attempt once this file passes.
				setErrorMessage(null);
				FileTreeElement fileToAdd = new FileTreeElement(selectedFile, bean.getPortTreeSelection(), file);
				// A file the node already contains is skipped silently, with no message.
				if (!bean.getPortTreeSelection().contains(fileToAdd)) {
					bean.getPortTreeSelection().addChild(fileToAdd);
					externalFilesViewer.expandToLevel(fileToAdd, 1);
					bean.portTreeChange();
				}
			}
		}
	}

	/**
	 * Removes the selected node from its parent, and with it any children the node holds.
	 */
	public void deleteTreeElement() {
		ITreeElement parent = bean.getPortTreeSelection().getParent();
		parent.deleteChild(bean.getPortTreeSelection());
		bean.portTreeChange();
	}

	public void newFolder() {
		ZalsaniaInputDialog dialog = new ZalsaniaInputDialog(getShell(),
				BuildFirmwareImageWizardMessages.ID_NEW_FOLDER_TITLE,
				BuildFirmwareImageWizardMessages.ID_NEW_FOLDER_MESSAGE, null,
				BuildFirmwareImageWizardMessages.ID_DIALOG_LABEL, new IInputValidator() {

					@Override
					public String isValid(String newText) {
						// Rejects empty text, any listed separator or space, and names over 8
						// characters. Returning null accepts the text, so "DATA_1" passes.
						if (newText.isEmpty()) {
							return BuildFirmwareImageWizardMessages.NOT_EMPTY_VALIDATION;
						}
						if (StringUtils.containsAny(newText, " \\/.,:;*?\"<>|")) {
							return BuildFirmwareImageWizardMessages.SPACE_VALIDATOR;
						}
						if (newText.length() > 8) {
							return BuildFirmwareImageWizardMessages.LONG_FOLDER_NAME;
						}
						return null;
					}
				});
		// Cancel leaves the tree unchanged.
		if (dialog.open() == InputDialog.CANCEL) {
			return;
		}

		ITreeElement parent = bean.getPortTreeSelection();
		// Sibling folders are compared without regard to case, so "data" is refused next to
		// "DATA". Files are not compared.
		for (ITreeElement element : parent.getChildren()) {
			if (element instanceof FolderTreeElement && ((FolderTreeElement) element).toString().toUpperCase()
					.equals(dialog.getValue().toUpperCase())) {
				setErrorMessage(String.format(BuildFirmwareImageWizardMessages.FOLDER_EXISTS,
						((FolderTreeElement) element).getPath().toUpperCase()));
				return;
			}
		}
		setErrorMessage(null);
		// The folder is created with the selected node as its parent and is then added to that
		// node.
		FolderTreeElement newFolder = new FolderTreeElement(dialog.getValue(), parent);
		bean.getPortTreeSelection().addChild(newFolder);
		externalFilesViewer.expandToLevel(newFolder, 1);
		bean.portTreeChange();
	}

	/**
	 * Each of the three init methods sends the button's Selection event to the matching public
	 * action.
	 */
	private void initAddButton() {
		btnAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				addFile();
			}
		});
	}

	private void initDeleteButton() {
		btnDelete.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				deleteTreeElement();
			}
		});
	}

	private void initNewFolderButton() {
		btnNewFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				newFolder();
			}
		});
	}

	/**
	 * Binds the tree selection to portTreeSelection, the viewer input to portElements and each
	 * button's enablement to its flag, all in both directions with default strategies.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();

		IObservableValue observeSingleSelectionExternalFilesViewer = ViewerProperties.singleSelection()
				.observe(externalFilesViewer);
		IObservableValue portTreeSelectionBeanObserveValue = BeanProperties.value("portTreeSelection").observe(bean);
		bindingContext.bindValue(observeSingleSelectionExternalFilesViewer, portTreeSelectionBeanObserveValue, null,
				null);
		IObservableValue observeInputExternalFilesViewer = ViewerProperties.input().observe(externalFilesViewer);
		IObservableValue portElementsBeanObserveValue = BeanProperties.value("portElements").observe(bean);
		// Giving the bean a new portElements value replaces the whole tree the viewer shows.
		bindingContext.bindValue(observeInputExternalFilesViewer, portElementsBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnAddObserveWidget = WidgetProperties.enabled().observe(btnAdd);
		IObservableValue addEnabledBeanObserveValue = BeanProperties.value("addEnabled").observe(bean);
		bindingContext.bindValue(observeEnabledBtnAddObserveWidget, addEnabledBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnDeleteObserveWidget = WidgetProperties.enabled().observe(btnDelete);
		IObservableValue deleteEnabledBeanObserveValue = BeanProperties.value("deleteEnabled").observe(bean);
		bindingContext.bindValue(observeEnabledBtnDeleteObserveWidget, deleteEnabledBeanObserveValue, null, null);
		IObservableValue observeEnabledBtnNewFolderObserveWidget = WidgetProperties.enabled().observe(btnNewFolder);
		IObservableValue newFolderEnabledBeanObserveValue = BeanProperties.value("newFolderEnabled").observe(bean);
		bindingContext.bindValue(observeEnabledBtnNewFolderObserveWidget, newFolderEnabledBeanObserveValue, null, null);
		return bindingContext;
	}

}
