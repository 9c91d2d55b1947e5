/*
 * Models the file layout to be sent to a device as a tree: one volume element for each entry in
 * DeviceVolumes.VOLUMES, with file slots hung under some of them. The named slots are created
 * empty in the constructor and exposed as File-valued properties. Each setter writes into its slot
 * element and fires a change under the matching PROP_NAME constant, and
 * getTreeElementByPropertyName maps that constant back to the slot. A separate list holds the
 * structure read from the device, and the current tree selection drives two derived boolean
 * properties.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.FileTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.FolderTreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.TreeElement;
import com.zalsania.netic.solutiontemplate.wizards.download.fileStructureTree.VolumeTreeElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileStructureBean extends AbstractBean {
	
	/**
	 * These strings are also bean property names: listeners filter on them and the page binds to
	 * "currentSelection", "structure" and "structureOnDevice" by literal, so a rename must change
	 * the getter/setter pair and those literals together.
	 */
	public static String PROP_NAME_STRUCTURE = "structure"; //$NON-NLS-1$
	public static String PROP_NAME_NXF_FILE = "nxfFile"; //$NON-NLS-1$
	public static String PROP_NAME_TLV_FILE = "tlvFile"; //$NON-NLS-1$
	public static String PROP_NAME_TAR_FILE = "tarFile"; //$NON-NLS-1$
	public static String PROP_NAME_MMIO_FILE = "mmioFile"; //$NON-NLS-1$
	public static String PROP_NAME_SECURITY_FILE = "securityFile"; //$NON-NLS-1$
	public static String PROP_NAME_JSN_FILE = "jsnFile"; //$NON-NLS-1$
	public static String PROP_NAME_UNITS_FILE = "unitsFile"; //$NON-NLS-1$
	public static String PROP_NAME_WEBSERVER_FILE = "webServerFile"; //$NON-NLS-1$
	public static String PROP_NAME_CURRENT_SELECTION = "currentSelection"; //$NON-NLS-1$
	public static String PROP_NAME_CURR_SELL_REMOVABLE = "currSellRemovable"; //$NON-NLS-1$
	public static String PROP_NAME_CURR_SELL_FOLDER = "currSellFolder"; //$NON-NLS-1$
	public static String PROP_NAME_STRUCTURE_ON_DEVICE = "structureOnDevice"; //$NON-NLS-1$
	public static String PROP_NAME_DEVICE_DESCRIPTION_FILE = "deviceDescriptionFile"; //$NON-NLS-1$
	
	/**
	 * Top-level volume elements in DeviceVolumes.VOLUMES order; the page indexes this list by
	 * position, so that order matters.
	 */
	private List<TreeElement> structure = new ArrayList<>();
	private TreeElement currentSelection;
	/**
	 * Stays null until set; the page treats a null value as the device structure being
	 * unavailable.
	 */
	private List<TreeElement> structureOnDevice;
	
	private FileTreeElement nxfFileElement;
	private FileTreeElement tlvFileElement;
	private FileTreeElement tarFileElement;
	private FileTreeElement mmioFileElement;
	private FileTreeElement securityFileElement;
	private FileTreeElement jsnFileElement;
	private FileTreeElement unitsFileElement;
	private FileTreeElement webServerFileElement;
	private FileTreeElement deviceDescriptionFileElement;
	
	public FileStructureBean() {
		this(null);
	}
	
	public FileStructureBean(File startUpFile) {
		VolumeTreeElement port0Element = null;
		VolumeTreeElement publicElement = null;
		VolumeTreeElement privateElement = null;
		VolumeTreeElement downloadElement = null;
		// Every volume gets an element, and the four named ones are also kept in locals so slots
		// can be attached. If a name is absent from VOLUMES, its local stays null and the slots
		// meant for it are constructed with a null parent.
		for (String volume : DeviceVolumes.VOLUMES) {
			VolumeTreeElement elem = new VolumeTreeElement(volume);
			structure.add(elem);
			if(volume.equals("PORT_0")){ //$NON-NLS-1$
				port0Element = elem;
			}
			if(volume.equals("PUBLIC")){ //$NON-NLS-1$
				publicElement = elem;
			}
			if(volume.equals("PRIVATE")){ //$NON-NLS-1$
				privateElement = elem;
			}
			if(volume.equals("DOWNLOAD")){ //$NON-NLS-1$
				downloadElement = elem;
			}
		}
		
		// Slots start with no file, and the page filter hides file elements whose file is null, so
		// a slot appears only once a setter assigns it a file.
		nxfFileElement = new FileTreeElement(port0Element, null, false);
		tlvFileElement = new FileTreeElement(port0Element, null, false);
		jsnFileElement = new FileTreeElement(port0Element, null, false); 
		unitsFileElement = new FileTreeElement(port0Element, null, false);
		// The startup file slot is not kept in a field, so no setter or property name reaches it;
		// with the no-arg constructor its file is null and it stays hidden.
		new FileTreeElement(port0Element, startUpFile, false);
		
		// Slot parents: PORT_0 holds nxf, tlv, jsn, units, the startup file and mmio; PUBLIC holds
		// tar; PRIVATE holds security and web server; DOWNLOAD holds the device description.
		tarFileElement = new FileTreeElement(publicElement, null, false);
		mmioFileElement = new FileTreeElement(port0Element, null, false);
		securityFileElement = new FileTreeElement(privateElement, null, false);
		webServerFileElement = new FileTreeElement(privateElement, null, false);
		deviceDescriptionFileElement = new FileTreeElement(downloadElement, null, false); 
	}
	
	public List<TreeElement> getStructure() {
		return structure;
	}
	public void setStructure(List<TreeElement> value) {
		// The old list is captured before replacement so the event carries both the old and the
		// new value.
		List<TreeElement> structure = this.structure;
		this.structure = value;
		firePropertyChange(PROP_NAME_STRUCTURE, structure, value);
	}
	
	public List<TreeElement> getStructureOnDevice() {
		return structureOnDevice;
	}
	
	public void setStructureOnDevice(List<TreeElement> structure) {
		// Java evaluates arguments left to right, so the old field value is read before the
		// assignment inside the third argument stores the new list and yields it as the new value.
		firePropertyChange(PROP_NAME_STRUCTURE_ON_DEVICE, 
						   this.structureOnDevice, 
						   this.structureOnDevice = structure);
	}
	
	
	/**
	 * Maps a PROP_NAME_*_FILE constant to its slot element; any other name, including the
	 * selection and structure names, returns null. A null propName throws NullPointerException at
	 * the first equals.
	 */
	public TreeElement getTreeElementByPropertyName(String propName) {
		TreeElement elem = null;
		if(propName.equals(FileStructureBean.PROP_NAME_NXF_FILE)){
			elem = nxfFileElement;
		}else
			if(propName.equals(FileStructureBean.PROP_NAME_TLV_FILE)){
				elem = tlvFileElement;
			}else
				if(propName.equals(FileStructureBean.PROP_NAME_TAR_FILE)){
					elem = tarFileElement;
				}else
					if(propName.equals(FileStructureBean.PROP_NAME_MMIO_FILE)){
						elem = mmioFileElement;
					}else
						if(propName.equals(FileStructureBean.PROP_NAME_SECURITY_FILE)){
							elem = securityFileElement;
						}else
							if(propName.equals(FileStructureBean.PROP_NAME_JSN_FILE)){
								elem = jsnFileElement;
							}else
								if(propName.equals(FileStructureBean.PROP_NAME_WEBSERVER_FILE)){
									elem = webServerFileElement;
								}
								else
									if(propName.equals(FileStructureBean.PROP_NAME_DEVICE_DESCRIPTION_FILE)){
										elem = deviceDescriptionFileElement;
									}else if(propName.equals(FileStructureBean.PROP_NAME_UNITS_FILE)){
										elem = unitsFileElement;
									}
		
		return elem;
	}
	
	public File getNxfFile() {
		return nxfFileElement == null ? null : nxfFileElement.getFile();
	}
	
	/**
	 * Does nothing if the slot is missing. Otherwise the old file is read before it is overwritten
	 * so the event carries both; for example, setNxfFile(a) then setNxfFile(b) fires nxfFile with
	 * old value a and new value b.
	 */
	public void setNxfFile(File file) {
		if(nxfFileElement == null){
			return;
		}
		
		File oldValue = nxfFileElement.getFile();
		nxfFileElement.setFile(file);
		firePropertyChange(PROP_NAME_NXF_FILE, oldValue, file);
	}
	
	public File getTlvFile() {
		return tlvFileElement == null ? null : tlvFileElement.getFile();
	}
	
	public void setTlvFile(File file) {
		if(tlvFileElement == null){
			return;
		}
		
		File oldValue = tlvFileElement.getFile();
		tlvFileElement.setFile(file);
		firePropertyChange(PROP_NAME_TLV_FILE, oldValue, file);
	}
	
	public File getTarFile() {
		return tarFileElement == null ? null : tarFileElement.getFile();
	}
	
	public void setTarFile(File file) {
		if(tarFileElement == null){
			return;
		}
		
		File oldValue = tarFileElement.getFile();
		tarFileElement.setFile(file);
		firePropertyChange(PROP_NAME_TAR_FILE, oldValue, file);
	}
	
	public File getMmioFile() {
		return mmioFileElement == null ? null : mmioFileElement.getFile();
	}
	
	public void setMmioFile(File file) {
		if(mmioFileElement == null){
			return;
		}

		File oldValue = mmioFileElement.getFile();
		mmioFileElement.setFile(file);
		firePropertyChange(PROP_NAME_MMIO_FILE, oldValue, file);
	}
	
	public File getSecurityFile() {
		return securityFileElement == null ? null : securityFileElement.getFile();
	}
	
	public void setSecurityFile(File file) {
		if(securityFileElement == null){
			return;
		}
		
		File oldValue = securityFileElement.getFile();
		securityFileElement.setFile(file);
		firePropertyChange(PROP_NAME_SECURITY_FILE, oldValue, file);
	}
	
	public File getWebServerFile() {
		return webServerFileElement == null ? null : webServerFileElement.getFile();
	}
	
	public void setDeviceDescriptionFile(File file) {
		if(deviceDescriptionFileElement == null){
			return;
		}
		
		File oldValue = deviceDescriptionFileElement.getFile();
		deviceDescriptionFileElement.setFile(file);
		firePropertyChange(PROP_NAME_DEVICE_DESCRIPTION_FILE, oldValue, file);
	}
	
	public File getDeviceDescriptionFile() {
		return deviceDescriptionFileElement == null ? null : deviceDescriptionFileElement.getFile();
	}
	
	public void setWebServerFile(File file) {
		if(webServerFileElement == null){
			return;
		}
		
		File oldValue = webServerFileElement.getFile();
		webServerFileElement.setFile(file);
		firePropertyChange(PROP_NAME_WEBSERVER_FILE, oldValue, file);
	}
	
	public File getJsnFile() {
		return jsnFileElement == null ? null : jsnFileElement.getFile();
	}
	
	public void setJsnFile(File file) {
		if(jsnFileElement == null){
			return;
		}
		
		File oldValue = jsnFileElement.getFile();
		jsnFileElement.setFile(file);
		firePropertyChange(PROP_NAME_JSN_FILE, oldValue, file);
	}
	
	public File getUnitsFile() {
		return unitsFileElement == null ? null : unitsFileElement.getFile();
	}
	
	public void setUnitsFile(File file) {
		if(unitsFileElement == null){
			return;
		}
		
		File oldValue = unitsFileElement.getFile();
		unitsFileElement.setFile(file);
		firePropertyChange(PROP_NAME_UNITS_FILE, oldValue, file);
	}
	
	public TreeElement getCurrentSelection() {
		return currentSelection;
	}
	
	/**
	 * Both derived flags are computed from the previous selection before the field changes,
	 * because after assignment they would already reflect the new one. Three events then fire, so
	 * bindings on the selection and on each flag all update.
	 */
	public void setCurrentSelection(TreeElement currentSelection) {
		boolean oldValueRemovable = isCurrSellRemovable();
		boolean oldValueFolder = isCurrSellFolder();
		
		TreeElement oldSelection = this.currentSelection;
		this.currentSelection = currentSelection;
		
		firePropertyChange(PROP_NAME_CURRENT_SELECTION, oldSelection, currentSelection);
		firePropertyChange(PROP_NAME_CURR_SELL_REMOVABLE, oldValueRemovable, isCurrSellRemovable());
		firePropertyChange(PROP_NAME_CURR_SELL_FOLDER, oldValueFolder, isCurrSellFolder());
	}
	
	/**
	 * False when nothing is selected; otherwise defers to the element's own removable flag.
	 */
	public boolean isCurrSellRemovable() {
		return currentSelection == null ? false : currentSelection.isRemovable();
	}
	
	/**
	 * Volumes and folders count as folders. A FileTreeElement or a null selection gives false,
	 * since instanceof is false for null.
	 */
	public boolean isCurrSellFolder() {
		if(currentSelection instanceof VolumeTreeElement || currentSelection instanceof FolderTreeElement){
			return true;
		}
		
		return false;
	}

}
