/*
 * Restores the wizard's previous choices from IDialogSettings at construction and keeps those
 * settings up to date afterwards. The constructor first applies stored values through init,
 * covering the product selection, firmware, file filter paths, external-files tree, output folder
 * text and flash size. Only after that does it register one property listener per page bean, so
 * the restore calls are not written back by those listeners. Each listener writes its key as soon
 * as a watched property changes, and save writes all keys at once. dispose removes the listeners.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel;

import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizard;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.BuildFirmwareImageWizardMessages;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.SelectOutputDirectoryPage;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.SelectProductPage;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel.treeStructure.ITreeElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.NxfFile;
import com.zalsania.netproxy.shared.utils.NxfParser;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Class for persisting dialog settings between user sessions
 */
public class PersistDialogSettings {
	
	private static final String PRODUCT = "selected_product";
	
	private static final String FIRMWARE = "selected_firmware";
	
	private static final String FIRMWARE_FILTER = "firmware_filter";
	
	/**
	 * Value format: comma-separated entries, either "file path=tree path" for a file or a bare
	 * tree path for an empty folder. The first tree segment is a PortType constant name, for
	 * example "/fw/a.bin=P/boot,P/empty" where P is a port name.
	 */
	private static final String TREE = "tree_content";
	
	private static final String EXTERNAL_FILES_FILTER = "externalFiles_filter";
	
	private static final String OUTPUT_PATH = "output_path";
	
	private static final String OUTPUT_FILTER = "output_filter";
	
	private static final String FLASH_MEMORY_SIZE = "flashMemorySize";
	
	private BuildFirmwareImageWizard wizard;
	
	private BuildFirmwareImageBean bean;
	
	private IDialogSettings wizardSettings;
	
	public PersistDialogSettings(BuildFirmwareImageWizard wizard, BuildFirmwareImageBean bean, IDialogSettings wizardSettings) {
		this.wizard = wizard;
		this.bean = bean;
		this.wizardSettings = wizardSettings;
		// Restoring needs the wizard pages and their viewers to exist already, because init writes
		// into the product table and the output text field.
		init();
		addListeners();
	}
	
	/**
	 * Listener for product page
	 */
	private PropertyChangeListener productPageListener = evt -> {
		if (evt.getPropertyName().equals("selectedProduct")) {
			// The product's name is stored rather than the object, and initProduct matches
			// products by that name; the current product is read from the bean, not from the
			// event.
			wizardSettings.put(PRODUCT, bean.getSelectProductPageBean().getSelectedProduct().getName());
		}
	};
	/**
	 * Listener for firmware page
	 */
	private PropertyChangeListener firmwarePageListener = evt -> {
		// Each property name maps to one settings key, and events for other properties are
		// ignored; the event's new value is stored as given.
		if (evt.getPropertyName().equals("selectedFirmwarePath")) {
			wizardSettings.put(FIRMWARE, (String) evt.getNewValue());
		}
		if (evt.getPropertyName().equals("firmwarePageFileFilterPath")) {
			wizardSettings.put(FIRMWARE_FILTER, (String) evt.getNewValue());
		}
	};
	
	/**
	 * Listener for external files page
	 */
	private PropertyChangeListener externalFilesPageListener = evt -> {
		if (evt.getPropertyName().equals("ports")) {
			// Any change to the ports tree rewrites the whole serialized tree, not just the
			// changed node.
			wizardSettings.put(TREE, getPortTreeContent());
		}
		
		if (evt.getPropertyName().equals("externalFilesPageFileFilterPath")) {
			wizardSettings.put(EXTERNAL_FILES_FILTER, (String) evt.getNewValue());
		}
	};
	
	/**
	 * Listener for output directory page
	 */
	private PropertyChangeListener outputDirPageListener = evt -> {
		
		if (evt.getPropertyName().equals("selectedOutputDirectory")) {
			wizardSettings.put(OUTPUT_PATH, (String) evt.getNewValue());
		}
		
		if (evt.getPropertyName().equals("outputPageFileFilterPath")) {
			wizardSettings.put(OUTPUT_FILTER, (String) evt.getNewValue());
		}
		
		if (evt.getPropertyName().equals("sizeName")) {
			wizardSettings.put(FLASH_MEMORY_SIZE, (String) evt.getNewValue());
		}
	};
	/**
	 * Save pages settings
	 */
	public void save() {
		// Every key is overwritten from the current bean state, including keys the listeners
		// already wrote; an empty tree is stored as null.
		wizardSettings.put(PRODUCT, bean.getSelectProductPageBean().getSelectedProduct().getName());
		
		wizardSettings.put(FIRMWARE, bean.getSelectFirmwarePageBean().getSelectedFirmwarePath());
		wizardSettings.put(FIRMWARE_FILTER, bean.getSelectFirmwarePageBean().getFirmwarePageFileFilterPath());
		
		wizardSettings.put(TREE, getPortTreeContent());
		wizardSettings.put(EXTERNAL_FILES_FILTER, bean.getSelectExternalFilesPageBean().getExternalFilesPageFileFilterPath());
		
		wizardSettings.put(OUTPUT_PATH, bean.getSelectOutputDirectoryPageBean().getSelectedOutputDirectory());
		wizardSettings.put(OUTPUT_FILTER, bean.getSelectOutputDirectoryPageBean().getOutputPageFileFilterPath());
		wizardSettings.put(FLASH_MEMORY_SIZE, bean.getSelectOutputDirectoryPageBean().getSizeName());
	}
	
	/**
	 * Stop listening to changes
	 */
	public void dispose() {
		removeListeners();
	}
	
	/**
	 * Initiate values with settings.
	 */
	private void init() {
		// A key that was never written reads as null, and each init helper returns early on null,
		// so a first run leaves every page at its defaults.
		initProduct(wizardSettings.get(PRODUCT));
		
		initFirmware(wizardSettings.get(FIRMWARE));
		initFirmwareFilterPath(wizardSettings.get(FIRMWARE_FILTER));
		
		initExternalFiles(wizardSettings.get(TREE));
		initExternalFilesFilterPath(wizardSettings.get(EXTERNAL_FILES_FILTER));
		
		initOutputDir(wizardSettings.get(OUTPUT_PATH));
		initOutputFilterPath(wizardSettings.get(OUTPUT_FILTER));
		initFlashMemorySize(wizardSettings.get(FLASH_MEMORY_SIZE));
		// Button enablement is refreshed once after all restores so that it reflects the restored
		// values.
		wizard.getContainer().updateButtons();
	}
	
	private void initProduct(final String name) {
		if (name == null) {
			return;
		}
		// Only one trying because name should be unique
		for (final IProduct product : bean.getSelectProductPageBean().getProducts()) {
			if (product.getName().equals(name)) {
				SelectProductPage productPage =
						(SelectProductPage) wizard.getPage(BuildFirmwareImageWizardMessages.SELECT_PRODUCT_PAGE_NAME);
				// The product is restored by selecting it in the page's table viewer, with reveal,
				// rather than by setting the bean, so the viewer's own selection handling runs as
				// well.
				productPage.getTableViewer().setSelection(new StructuredSelection(product), true);
				break;
			}
		}
	}
	
	
	private void initFirmware(final String firmwarePath) {
		if (firmwarePath == null) {
			return;
		}
		try {
			File file = new File(firmwarePath);
			// A stored path whose file no longer exists is dropped without any message, and no
			// firmware is selected here.
			if (file.exists() == false) {
				return;
			}
			// The file is parsed again from disk rather than rebuilt from settings; a null parse
			// result is ignored, and an IOException leaves the selection unrestored.
			NxfFile nxfFile = NxfParser.parseFirmware(file);
			if (nxfFile != null) {
				bean.getSelectFirmwarePageBean().setSelectedFirmware(nxfFile);
			}
		} catch (IOException e) {/* unreadable firmware file is not restored */}
	}
	
	private void initFirmwareFilterPath(final String filterPath) {
		if (filterPath == null) {
			return;
		}
		bean.getSelectFirmwarePageBean().setFirmwarePageFileFilterPath(filterPath);
	}
	
	
	private void initExternalFiles(final String content) {
		// Empty or absent content also skips the status update and the portTreeChange call below.
		if (content == null || content.equals("")) {
			return;
		}
		final List<String> missingFiles = new ArrayList<>();
		
		for (final String treeFile : content.split(",")) {
			// An entry that splits into more than two parts matches neither branch and is skipped
			// entirely.
			final String[] paths = treeFile.split("=");
			if (paths.length == 1) { // folder (foo_folder)
				createFolders(paths[0]);
			} else if (paths.length == 2) { // file (foo_file.bin=foo_folder/bar_folder/)
				// The folders on the tree path are created even when the file is missing, so its
				// parent folders still appear.
				ITreeElement fileParentElement = createFolders(paths[1]);
				File file = new File(paths[0]);
				if (file.exists()) {
					fileParentElement.addChild(new FileTreeElement(file.getName(), fileParentElement, file));
				} else {
					// Only the bare file name is collected, for use in the warning text.
					missingFiles.add(file.getName());
				}
			}
		}
		// With missing files, the status becomes a warning whose text is formatted with the list,
		// for example "[a.bin, b.bin]"; otherwise it is OK.
		bean.getSelectExternalFilesPageBean().setSelectExternalFilesStatus(missingFiles.size() == 0
				? Status.OK_STATUS
				: new Status(IStatus.WARNING, "com.zalsania.netic.solutiontemplate", String.format(BuildFirmwareImageWizardMessages.FILE_MISSING, missingFiles)));
		// Called once after all entries are processed rather than once per added element.
		bean.getSelectExternalFilesPageBean().portTreeChange();
	}
	
	private void initExternalFilesFilterPath(final String filterPath) {
		if (filterPath == null) {
			return;
		}
		bean.getSelectExternalFilesPageBean().setExternalFilesPageFileFilterPath(filterPath);
	}
	
	/**
	 * Set output folder path text on the output directory page
	 *
	 * @param outputPath
	 */
	private void initOutputDir(final String outputPath) {
		if (outputPath == null) {
			return;
		}
		SelectOutputDirectoryPage outputPage =
				(SelectOutputDirectoryPage) wizard.getPage(BuildFirmwareImageWizardMessages.SELECT_OUTPUT_DIR_PAGE_NAME);
		// The path goes into the page's text field rather than the bean, so the page's controls
		// must already exist when the constructor runs.
		outputPage.getTextOutputFolderPath().setText(outputPath);
	}
	
	private void initOutputFilterPath(final String outputFilterPath) {
		if (outputFilterPath == null) {
			return;
		}
		bean.getSelectOutputDirectoryPageBean().setOutputPageFileFilterPath(outputFilterPath);
	}
	
	private void initFlashMemorySize(final String deviceSize) {
		if (deviceSize == null) {
			return;
		}
		bean.getSelectOutputDirectoryPageBean().setSizeName(deviceSize);
	}
	
	
	// Add listeners for pages
	private void addListeners() {
		// The listeners are added without a property name, so each one receives every change on
		// its bean and filters by name itself.
		bean.getSelectProductPageBean().addPropertyChangeListener(productPageListener);
		bean.getSelectFirmwarePageBean().addPropertyChangeListener(firmwarePageListener);
		bean.getSelectExternalFilesPageBean().addPropertyChangeListener(externalFilesPageListener);
		bean.getSelectOutputDirectoryPageBean().addPropertyChangeListener(outputDirPageListener);
	}
	
	// Remove listeners for pages
	private void removeListeners() {
		bean.getSelectProductPageBean().removePropertyChangeListener(productPageListener);
		bean.getSelectFirmwarePageBean().removePropertyChangeListener(firmwarePageListener);
		bean.getSelectExternalFilesPageBean().removePropertyChangeListener(externalFilesPageListener);
		bean.getSelectOutputDirectoryPageBean().removePropertyChangeListener(outputDirPageListener);
	}
	
	/**
	 * Create all necessary folders from path string with "/" delimiter
	 *
	 * @param path string
	 * @return last folder of the path
	 */
	private ITreeElement createFolders(final String path) {
		// Example: "P/boot/cfg" becomes the deque [P, boot, cfg].
		ArrayDeque<String> portNodes = new ArrayDeque<>(Arrays.asList(path.split("/")));
		// The first segment must be an exact PortType constant name, otherwise valueOf throws
		// IllegalArgumentException.
		SelectExternalFilesPageBean.PortType port = SelectExternalFilesPageBean.PortType.valueOf(portNodes.poll()); // first path element names the port
		ITreeElement fileParentElement =
				bean.getSelectExternalFilesPageBean().getPort(port); // start from the port element
		while (!portNodes.isEmpty()) {
			//create folder with name from deque and check if it does not exist in tree and if not add it to the tree
			FolderTreeElement folderElement = new FolderTreeElement(portNodes.poll(), fileParentElement);
			// Matching uses contains and indexOf on the children, so it relies on the element's
			// equals. On a match, the existing node is descended into and the new one is
			// discarded, which merges entries that share folders.
			if (!fileParentElement.contains(folderElement)) {
				fileParentElement.addChild(folderElement);
				fileParentElement = folderElement;
			} else { // already contains
				int index = fileParentElement.getChildren().indexOf(folderElement);
				fileParentElement = fileParentElement.getChildren().get(index);
				// proceed because this folder exists
			}
		}
		// A path made of only the port segment, such as "P", returns the port element itself.
		return fileParentElement;
	}
	
	/**
	 * Get setting content for external port tree
	 *
	 * @return string with all paths of files from tree separated by "," sign or null
	 */
	private String getPortTreeContent() {
		List<String> pathList = new ArrayList<>();
		// Ports are walked in PortType declaration order, so the stored entries are grouped by
		// port.
		for (SelectExternalFilesPageBean.PortType type : SelectExternalFilesPageBean.PortType.values()) {
			fillFilePaths(bean.getSelectExternalFilesPageBean().getPort(type), pathList);
		}
		String result = StringUtils.join(pathList, ",");
		// Empty content is returned as null, not as an empty string.
		return result.isEmpty() ? null : result;
	}
	
	/**
	 * Fill with recursion all file paths for folder with files
	 *
	 * @param parent - folder with files
	 * @param pathList - the list for paths
	 */
	private void fillFilePaths(final ITreeElement parent, final List<String> pathList) {
		for (ITreeElement child : parent.getChildren()) {
			// Only files for which checkFileDeletePermissions returns true are stored; other file
			// nodes are left out of the settings.
			if (child instanceof FileTreeElement && bean.getSelectExternalFilesPageBean().checkFileDeletePermissions((FileTreeElement) child)) {
				// The entry is the file's own path, then "=", then the element's tree path, which
				// is the form initExternalFiles splits on "=".
				pathList.add(String.format("%s=%s", ((FileTreeElement) child).getFile().getPath(), ((FileTreeElement) child).getPath()));
			} else if (child instanceof FolderTreeElement && !child.hasChildren()) {
				// Empty folders are stored as bare tree paths so they can be recreated. Folders
				// with children are not stored themselves and come back only through the paths of
				// their stored descendants.
				pathList.add(((FolderTreeElement) child).getPath());
			} else if (child instanceof FolderTreeElement && child.hasChildren()) {
				fillFilePaths(child, pathList);
			}
		}
	}
}
