/*
 * Holds the wizard-wide model: the solution project and one sub-bean per page, each built with a
 * back reference to this bean. A listener on the product bean's "protocol" property rebuilds the
 * firmware list whenever the protocol changes. It resolves the bundled firmware folder, parses
 * each file in it, and keeps the valid files for that protocol. dispose detaches that listener.
 * FIRMWARE_FOLDER starts as the workspace root location and is replaced by the resolved firmware
 * folder on the first non-null protocol change.
 */
package com.zalsania.netic.solutiontemplate.wizards.buildFirmwareImage.viewmodel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.NxfFile;
import com.zalsania.netproxy.shared.utils.NxfParser;
import com.zalsania.solutionmanager.projects.ISolutionProject;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;

/**
 * Bean class for storing common wizard data. Separate beans for each wizard page with specific data.
 */
public class BuildFirmwareImageBean extends AbstractBean {
	
	public static final String USER_DIR_PATH = System.getProperty("user.home");
	
	/**
	 * A mutable static shared by all instances; the protocol listener overwrites it, so later
	 * reads see the most recently resolved folder.
	 */
	public static String FIRMWARE_FOLDER = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().toString();
	
	/**
	 * Eclipse platform URL into this plugin's bundle; FileLocator.resolve turns it into a URL
	 * whose file part is used as a folder path.
	 */
	public static final String firmwarePath = "platform:/plugin/com.zalsania.netic.solutiontemplate/Firmware/";
	
	private ISolutionProject solution;
	
	private SelectProductPageBean selectProductPageBean;
	
	private SelectFirmwarePageBean selectFirmwarePageBean;
	
	private SelectExternalFilesPageBean selectExternalFilesPageBean;
	
	private SelectOutputDirectoryPageBean selectOutputDirectoryPageBean;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	public BuildFirmwareImageBean(final ISolutionProject solution) {
		this.solution = solution;
		selectProductPageBean = new SelectProductPageBean(this);
		selectFirmwarePageBean = new SelectFirmwarePageBean(this);
		selectExternalFilesPageBean = new SelectExternalFilesPageBean(this);
		selectOutputDirectoryPageBean = new SelectOutputDirectoryPageBean(this);
		// Field initializers run before the constructor body, so initFirmwareListener is already
		// set here even though it is declared further down.
		selectProductPageBean.addPropertyChangeListener("protocol", initFirmwareListener);
		
	}
	
	public void dispose() {
		selectProductPageBean.removePropertyChangeListener("protocol", initFirmwareListener);
	}
	
	
	/*
		Listener for protocol attribute from SelectProductPageBean to init firmware table with NXF files
	 */
	private PropertyChangeListener initFirmwareListener = evt -> {
		final FieldbusProtocol protocol = (FieldbusProtocol) evt.getNewValue();
		
		// A null protocol leaves the current firmware list and selection untouched.
		if (protocol == null) {
			return; // Be defensive
		}
		try {
			final List<NxfFile> parseList = new ArrayList<>();
			
			final URL resourceFolderURL = new URL(firmwarePath);
			final URL fileUrl = FileLocator.resolve(resourceFolderURL);
			final File resourceFolder = new File(fileUrl.getFile());
			
			FIRMWARE_FOLDER = resourceFolder.getPath();
			
			// Each file in the folder is parsed. A null result, an invalid result, or a file for
			// another protocol is skipped.
			for (final File file : resourceFolder.listFiles()) {
				final NxfFile resultFile = NxfParser.parseFirmware(file);
				
				if (resultFile != null && resultFile.isValid() && resultFile.getProtocol().equals(protocol)) {
					parseList.add(resultFile);
				}
			}
			// The whole list is replaced at once with an array sized to the matching files; no
			// matches gives an empty array.
			selectFirmwarePageBean.setFileList(parseList.toArray(new NxfFile[parseList.size()]));
			NxfFile selection = getSelectFirmwarePageBean().getSelectedFirmware();
			getSelectFirmwarePageBean().setSelectedFirmware(null);
			// Clearing the selection and then setting the previous one makes the second call a
			// change from null rather than a repeat of the same value, so the selection is applied
			// again after the list is replaced.
			getSelectFirmwarePageBean().setSelectedFirmware(selection);
		} catch (IOException e) {
			// A failure while resolving or parsing is only logged; because setFileList is never
			// reached, the previous list stays.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	};
	
	/**
	 * @return the solution
	 */
	public ISolutionProject getSolution() {
		return solution;
	}
	
	/**
	 * @return the selectProductPageBean
	 */
	public SelectProductPageBean getSelectProductPageBean() {
		return selectProductPageBean;
	}
	
	/**
	 * @return the selectFirmwarePageBean
	 */
	public SelectFirmwarePageBean getSelectFirmwarePageBean() {
		return selectFirmwarePageBean;
	}
	
	/**
	 * @return the selectExternalFilesPageBean
	 */
	public SelectExternalFilesPageBean getSelectExternalFilesPageBean() {
		return selectExternalFilesPageBean;
	}
	
	/**
	 * @return the selectOutputDirectoryPageBean
	 */
	public SelectOutputDirectoryPageBean getSelectOutputDirectoryPageBean() {
		return selectOutputDirectoryPageBean;
	}
}
