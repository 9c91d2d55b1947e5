/*
 * Wizard page showing two trees side by side: the bean's planned structure on the left and the
 * structure read from the device on the right. initDataBindings fills both trees and binds the
 * left tree's single selection to the bean's currentSelection, which onAddFile and onRemove then
 * act on. A file picked in a dialog must pass validateFile before a new file element is created
 * under the selected node. Whenever the device structure is set to null, the page shows an error
 * and is marked incomplete.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.netic.solutiontemplate.localization.LocalizationUtil;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.TreeElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;

public class FileStructurePage extends WizardPage {
	
	private DataBindingContext m_bindingContext;
	/**
	 * Supplied by the caller; the page reads and changes it but does not create it.
	 */
	private FileStructureBean theBean;
	private TreeViewer treeViewer;
	private Button btnRemove;
	private Button btnAddFile;
	private Tree treeDevice;
	private TreeViewer treeViewerDevice;
	private Label lblFileStructureOn;
	private Label lblFileStructureTo;
	private Label lblWarningText;
	private Composite compWarningPanel;
	
	@SuppressWarnings("nls")
	private static class FileStructurePageMessages extends NLS {
		public static String TITLE;
		public static String MESSAGE;
		public static String LABEL_FILE_STRUCTURE_TO_DOWNLOAD;
	    public static String LABEL_FILE_STRUCTURE_ON_DEVICE;
		public static String BUTTON_ADD_FILE;
		public static String BUTTON_REMOVE;
		public static String ERROR_DEVICE_STRUCTURE;
		public static String ERROR_DIALOG_TITLE;
		public static String ERROR_DIALOG_SPACE_MESSAGE;
		public static String ERROR_DIALOG_SAME_ITEM_MESSAGE;
		public static String ERROR_DIALOG_NXF_MESSAGE;
		public static String ERROR_DIALOG_CFG_MESSAGE;
		public static String WARNING_VOLATILE_DIALOG_MESSAGE;
		
		static {
			LocalizationUtil.initializeMessages(FileStructurePageMessages.class);
		}
	}

	/**
	 * Create the wizard page.
	 */
	protected FileStructurePage(String pageName, FileStructureBean bean) {
		super(pageName);
		theBean = bean;
		setTitle(FileStructurePageMessages.TITLE);
		setMessage(FileStructurePageMessages.MESSAGE);
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		// Two equal-width columns: each label and tree fills one cell, and the warning panel spans
		// both.
		container.setLayout(new GridLayout(2, true));
		
		lblFileStructureTo = new Label(container, SWT.NONE);
		lblFileStructureTo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblFileStructureTo.setText(FileStructurePageMessages.LABEL_FILE_STRUCTURE_TO_DOWNLOAD);
		
		lblFileStructureOn = new Label(container, SWT.NONE);
		lblFileStructureOn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblFileStructureOn.setText(FileStructurePageMessages.LABEL_FILE_STRUCTURE_ON_DEVICE);
		
		// Shared by both trees. Folders get category 0 and sort ahead of everything else in
		// category 1; within a category, ViewerSorter orders elements by label.
		ViewerSorter sorter = new ViewerSorter() {
			
			@Override
			public int category(Object element) {
				if(element instanceof FolderTreeElement){
					return 0;
				}
				return 1;
			}
		};
		
		treeViewer = new TreeViewer(container, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		treeViewer.setSorter(sorter);
		
		treeViewerDevice = new TreeViewer(container, SWT.BORDER);
		treeDevice = treeViewerDevice.getTree();
		treeDevice.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		compWarningPanel = new Composite(container, SWT.NONE);
		GridLayout gl_compWarningPanel = new GridLayout(2, false);
		gl_compWarningPanel.marginHeight = 0;
		gl_compWarningPanel.marginWidth = 0;
		gl_compWarningPanel.verticalSpacing = 0;
		compWarningPanel.setLayout(gl_compWarningPanel);
		compWarningPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblWarningIcon = new Label(compWarningPanel, SWT.NONE);
		GridData gd_lblWarningIcon = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		gd_lblWarningIcon.verticalIndent = 3;
		gd_lblWarningIcon.horizontalIndent = 2;
		lblWarningIcon.setLayoutData(gd_lblWarningIcon);
		lblWarningIcon.setImage(ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/warning.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		
		lblWarningText = new Label(compWarningPanel, SWT.WRAP);
		lblWarningText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblWarningText.setText(FileStructurePageMessages.WARNING_VOLATILE_DIALOG_MESSAGE);
		treeViewerDevice.setSorter(sorter);
		
		m_bindingContext = initDataBindings();
		// initDataBindings clears both sorters, so they are set again here after it returns;
		// without this, both trees would show children unsorted.
		treeViewer.setSorter(sorter);
		treeViewerDevice.setSorter(sorter);
		
		// A null device structure shows the error and blocks the wizard from advancing; any
		// non-null list clears the error and marks the page complete.
		theBean.addPropertyChangeListener(FileStructureBean.PROP_NAME_STRUCTURE_ON_DEVICE, evt -> {
			if(evt.getNewValue() == null){
				setErrorMessage(FileStructurePageMessages.ERROR_DEVICE_STRUCTURE);
			} else {
				setErrorMessage(null);
			}
			
			setPageComplete(evt.getNewValue() != null);
			
		});
		
		// Listens to every bean property. Slot setters change a file without changing any children
		// list, so a full refresh is what re-runs the filter and shows a newly filled slot.
		theBean.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				treeViewer.refresh();
			}
		});
		
	}
	
	protected void onRemove(SelectionEvent e) {
		// Without a selection this does nothing; otherwise the selected element is removed from
		// its own parent.
		if(theBean.getCurrentSelection() == null){
			return;
		}
		
		TreeElement parent = theBean.getCurrentSelection().getParent();
		parent.removeChild(theBean.getCurrentSelection());
	}
	
	protected void onAddFile(SelectionEvent e) {
		// A selected node is required as the target, and cancelling the dialog returns null and
		// aborts.
		if(theBean.getCurrentSelection() == null){
			return;
		}
		
		FileDialog dialog = new FileDialog (getShell(), SWT.OPEN);
		dialog.setFilterExtensions (new String [] {"*.*"}); //$NON-NLS-1$
		dialog.setFilterNames (new String [] {"Any"}); //$NON-NLS-1$
		String filePath = dialog.open();
		if(filePath == null){
			return;
		}
		
		File file = new File(filePath);
		
		if(!validateFile(file, theBean.getCurrentSelection())){
			return;
		}
		
		// The selected node is passed as the parent, and the constructed element is not stored by
		// this method.
		new FileTreeElement(theBean.getCurrentSelection(), file, true);
	}
	
	@SuppressWarnings("nls")
	boolean validateFile(File file, TreeElement parent){
		if(file.getName().contains(" ")){
			MessageDialog.openError(getShell(), 
					FileStructurePageMessages.ERROR_DIALOG_TITLE,
					FileStructurePageMessages.ERROR_DIALOG_SPACE_MESSAGE);
			return false;
		}
		
		// The name comparison is case-sensitive, so "A.bin" and "a.bin" can coexist under one
		// parent.
		for (TreeElement elem : parent.getChildren()) {
			if(elem.getName().equals(file.getName())){
				MessageDialog.openError(getShell(), 
										FileStructurePageMessages.ERROR_DIALOG_TITLE,
										String.format(FileStructurePageMessages.ERROR_DIALOG_SAME_ITEM_MESSAGE, elem.getName()));
				return false;
			}
		}
		
		// Compared by identity with positions 0 and 1 of the bean's structure list, so these
		// checks depend on the order of DeviceVolumes.VOLUMES.
		if(parent == theBean.getStructure().get(0) 
		   && FilenameUtils.getExtension(file.getName()).equalsIgnoreCase("nxf"))
		{
			MessageDialog.openError(getShell(), 
					FileStructurePageMessages.ERROR_DIALOG_TITLE,
					FileStructurePageMessages.ERROR_DIALOG_NXF_MESSAGE);
			return false;
		}
		
		if(parent == theBean.getStructure().get(1) 
		   && FilenameUtils.getExtension(file.getName()).equalsIgnoreCase("cfg"))
		{
			MessageDialog.openError(getShell(), 
					FileStructurePageMessages.ERROR_DIALOG_TITLE,
					FileStructurePageMessages.ERROR_DIALOG_CFG_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue observeSingleSelectionTreeViewer = ViewerProperties.singleSelection().observe(treeViewer);
		IObservableValue currentSelectionTheBeanObserveValue = BeanProperties.value("currentSelection").observe(theBean); //$NON-NLS-1$
		// Two-way binding with default strategies: selecting a node in the left tree sets
		// currentSelection, and setting currentSelection on the bean selects that node.
		bindingContext.bindValue(observeSingleSelectionTreeViewer, currentSelectionTheBeanObserveValue, null, null);

		// Children and parent are read as bean properties of TreeElement, and labels come from its
		// name and image properties, observed through the provider's known elements.
		BeansListObservableFactory deviceTreeObservableFactory = new BeansListObservableFactory(TreeElement.class, "children"); //$NON-NLS-1$
		TreeBeanAdvisor deviceTreeAdvisor = new TreeBeanAdvisor(TreeElement.class, "parent", null, null); //$NON-NLS-1$
		ObservableListTreeContentProvider deviceTreeContentProvider = new ObservableListTreeContentProvider(
				deviceTreeObservableFactory, deviceTreeAdvisor);
		treeViewerDevice.setLabelProvider(new TreeObservableLabelProvider(deviceTreeContentProvider
				.getKnownElements(), TreeElement.class, "name", "image")); //$NON-NLS-1$ //$NON-NLS-2$
		treeViewerDevice.setContentProvider(deviceTreeContentProvider);
		// Sorting is off while the content provider and input are installed; createControl
		// restores the shared sorter afterwards.
		treeViewerDevice.setSorter(null);
		
		IObservableList structureOnDeviceTheBeanObserveList = BeanProperties.list("structureOnDevice").observe(theBean); //$NON-NLS-1$
		// The input is the observed structureOnDevice property, so replacing the list through
		// setStructureOnDevice redraws the right tree.
		treeViewerDevice.setInput(structureOnDeviceTheBeanObserveList);
		
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(TreeElement.class, "children"); //$NON-NLS-1$
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(TreeElement.class, "parent", null, null); //$NON-NLS-1$
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(
				treeObservableFactory, treeAdvisor);
		treeViewer.setLabelProvider(new TreeObservableLabelProvider(treeContentProvider.getKnownElements(), 
				TreeElement.class, "name", "image")); //$NON-NLS-1$ //$NON-NLS-2$
		treeViewer.setContentProvider(treeContentProvider);
		// hide file slots that have no file assigned
		treeViewer.setFilters(new ViewerFilter[] {new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Only FileTreeElement instances are filtered; volumes and folders always show,
				// even when they are empty.
				if(element instanceof FileTreeElement){
					if(((FileTreeElement)element).getFile() == null){
						return false;
					}
				}
				
				return true;
			}
		}});
		
		treeViewer.setSorter(null);
		IObservableList structureTheBeanObserveList = BeanProperties.list("structure").observe(theBean); //$NON-NLS-1$
		treeViewer.setInput(structureTheBeanObserveList);
		
		return bindingContext;
	}

	public void pageChanged() {
		// Expands every node in both trees, so slots nested under volumes are visible without
		// manual expansion.
		treeViewer.expandAll();
		treeViewerDevice.expandAll();
	}
	
}
