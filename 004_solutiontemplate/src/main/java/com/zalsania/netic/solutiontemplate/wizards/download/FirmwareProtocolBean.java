/*
 * Holds the state of a firmware download wizard page as bound properties and announces each change
 * through firePropertyChange. Choosing a product picks the standard NXF whose protocol matches the
 * product's device model, then recomputes each output artifact. Most artifacts are looked up under
 * the project's "Products" output folder, in a subfolder named after the product ID. The device
 * description is instead packed into a temporary zip. setStandardFiles must run before
 * setSelectedProduct, and dispose removes the last zip.
 */
package com.zalsania.netic.solutiontemplate.wizards.download;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.NetProxyCore;
import com.zalsania.netproxy.core.NetProxyProjectBuilder;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.EDSFileGenerator;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.GsdmlFileGenerator;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.NxfFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.omg.CORBA.SystemException;

public class FirmwareProtocolBean extends AbstractBean {

	/**
	 * Property names passed to firePropertyChange; listeners subscribe by these strings, so a
	 * renamed constant silently disconnects its listeners.
	 */
	public static final String PROP_ALTERNATIVE_SELECTED = "alternativeSelected";
	public static final String PROP_STANDARD_SELECTED = "standardSelected";
	public static final String PROP_STANDARD_FILES = "standardFiles";
	public static final String PROP_ALTERNATIVE_INFO = "alternativeInfo";
	public static final String PROP_ALTERNATIVE_NXF = "alternativeNxf";
	public static final String PROP_FIRMWARE_NXF = "firmwareNxf";
	public static final String PROP_FIRMWARE_FILE = "firmwareFile";
	public static final String PROP_STANDARD_INFO = "standardInfo";
	public static final String PROP_STANDART_NXF = "standartNxf";
	public static final String PROP_PRODUCTS = "products";
	public static final String PROP_SELECTED_PRODUCT = "selectedProduct";
	public static final String PROP_TLV_FILE = "tlvFile";
	public static final String PROP_TAR_FILE = "tarFile";
	public static final String PROP_MMIO_FILE = "mmioFile";
	public static final String PROP_SECURITY_FILE = "securityFile";
	public static final String PROP_JSN_FILE = "jsnFile";
	public static final String PROP_UNITS_FILE = "unitsFile";
	public static final String PROP_WEBSERVER_FILE = "webServerFile";
	public static final String PROP_DEVICEDESCRIPTION_FILE = "deviceDescriptionFile";
	/**
	 * Name of the zip built in a fresh temporary directory by getDeviceDescriptionFileFromProduct.
	 */
	private static final String DEVICE_DESCRIPTION_ZIP_FILENAME = "device.zip";

	
	
	private IProduct[] products;
	private IProduct selectedProduct;

	/**
	 * Candidate standard firmwares; getStandartFile scans them by protocol when a product is
	 * selected.
	 */
	private NxfFile[] standardFiles;
	private NxfFile standardNxf;
	private NxfFile alternativeNxf;
	/**
	 * Starts true, so the standard NXF is the active firmware until setStandardSelected(false) is
	 * called.
	 */
	private boolean isStandardSelected = true;

	private File tlvFile;
	private File tarFile;
	private File mmioFile;
	private File securityFile;
	private File jsnFile;
	private File unitsFile;
	private File webServerFile;
	private File deviceDescriptionFile;
	
	private Logger logger;

	/**
	 * Supplies the workspace project for locating the output folder, and the vendor details for
	 * the GSDML path.
	 */
	private INetProxyProject project;
	
	public FirmwareProtocolBean(INetProxyProject project) {
		this.logger = Logger.getLogger(this.getClass().getName());
		this.project = project;
	}
	
	/**
	 * Linear scan where the first file with the matching protocol wins, and null means no match; a
	 * null standardFiles array throws NullPointerException from the loop.
	 */
	private NxfFile getStandartFile(FieldbusProtocol protocol) {
		for (NxfFile nxfFile : standardFiles) {
			if (nxfFile.getProtocol() == protocol) {
				return nxfFile;
			}
		}
		return null;
	}

	public IProduct[] getProducts() {
		return products;
	}

	public void setProducts(IProduct[] products) {
		IProduct[] oldProducts = this.products;
		this.products = products;
		firePropertyChange(PROP_PRODUCTS, oldProducts, products);
	}

	public IProduct getSelectedProduct() {
		return selectedProduct;
	}

	public void setSelectedProduct(IProduct selectedProduct) {
		IProduct oldSelectedProduct = this.selectedProduct;
		this.selectedProduct = selectedProduct;
		firePropertyChange(PROP_SELECTED_PRODUCT, oldSelectedProduct, selectedProduct);
		
		// Captured before the field is replaced, so the info event can carry the old name and
		// version.
		NxfFile oldStandardNxf = standardNxf;
		// standardFiles must already be set; no product (an empty table selection) has no standard file.
		NxfFile newStandardNxf = selectedProduct == null ? null : getStandartFile(selectedProduct.getDeviceModel().getProtocol());

		NxfFile standardNxf = this.standardNxf;
		this.standardNxf = newStandardNxf;
		// The NXF and its info string are announced as two separate properties, so bindings to
		// either one update.
		firePropertyChange(PROP_STANDART_NXF, standardNxf, newStandardNxf);
		firePropertyChange(PROP_STANDARD_INFO, oldStandardNxf == null ? null : oldStandardNxf.getNameAndVersion(),
				newStandardNxf == null ? null : newStandardNxf.getNameAndVersion());

		// Firmware file and NXF are derived from the selection flag, so they are signalled only
		// when the standard side is active; null for both values tells listeners to re-read
		// getFirmwareFile and getFirmwareNxf.
		if (isStandardSelected) {
			firePropertyChange(PROP_FIRMWARE_FILE, null, null);
			firePropertyChange(PROP_FIRMWARE_NXF, null, null);
		}
		
		// Every artifact is recomputed for the new product; with a null product each lookup yields
		// null, which clears the artifact.
		setTlvFile(getTlvFileFromProduct());
		setTarFile(getTarFileFromProduct());
		setMmioFile(getMmioFileFromProduct());
		setSecurityFile(getSecurityFileFromProduct());
		setJsnFile(getJsnFileFromProduct());
		setUnitsFile(getUnitsFileFromProduct());
		setWebServerFile(getWebServerFileFromProduct());
		// Must stay after the field still holds the previous zip, because
		// getDeviceDescriptionFileFromProduct deletes that zip before the setter replaces it.
		setDeviceDescriptionFile(getDeviceDescriptionFileFromProduct());
	}

	public String getStandardInfo() {
		return standardNxf == null ? null : standardNxf.getNameAndVersion();
	}

	public NxfFile getStandardNxf() {
		return standardNxf;
	}

	public NxfFile getAlternativeNxf() {
		return alternativeNxf;
	}

	public String getAlternativeInfo() {
		return alternativeNxf == null ? null : alternativeNxf.getNameAndVersion();
	}

	public void setAlternativeNxf(final NxfFile alternativeNxf) {
		NxfFile oldNxf = this.alternativeNxf;
		final NxfFile oldAlternativeNxf = this.alternativeNxf;
		this.alternativeNxf = alternativeNxf;
		firePropertyChange(PROP_ALTERNATIVE_NXF, oldAlternativeNxf, alternativeNxf);
		firePropertyChange(PROP_ALTERNATIVE_INFO, oldNxf == null ? null : oldNxf.getNameAndVersion(),
				alternativeNxf == null ? null : alternativeNxf.getNameAndVersion());

		// Mirrors setSelectedProduct: the derived firmware properties change only when the
		// alternative side is the active one.
		if (!isStandardSelected) {
			firePropertyChange(PROP_FIRMWARE_FILE, null, null);
			firePropertyChange(PROP_FIRMWARE_NXF, null, null);
		}
	}

	public boolean isStandardSelected() {
		return isStandardSelected;
	}

	public boolean isAlternativeSelected() {
		return !isStandardSelected;
	}

	public void setStandardSelected(boolean isStandardSelected) {
		boolean old = this.isStandardSelected;
		Boolean b = this.isStandardSelected;
		this.isStandardSelected = isStandardSelected;
		firePropertyChange(PROP_STANDARD_SELECTED, b, isStandardSelected);
		// The alternative flag is the negation of the standard flag, so both views are announced
		// together with negated old and new values.
		firePropertyChange(PROP_ALTERNATIVE_SELECTED, !old, !this.isStandardSelected);

		// Switching sides always changes which NXF is active, so the derived properties are
		// signalled unconditionally.
		firePropertyChange(PROP_FIRMWARE_FILE, null, null);
		firePropertyChange(PROP_FIRMWARE_NXF, null, null);

	}

	public NxfFile[] getStandardFiles() {
		return standardFiles;
	}

	public void setStandardFiles(NxfFile[] standardFiles) {
		NxfFile[] oldStandardFiles = this.standardFiles;
		this.standardFiles = standardFiles;
		firePropertyChange(PROP_STANDARD_FILES, oldStandardFiles, standardFiles);
	}

	public NxfFile getFirmwareNxf() {
		// Returns the NXF of the active side even when it is null; the other side's NXF is never
		// used as a fallback.
		if (isStandardSelected) {
			return standardNxf;
		} else {
			return alternativeNxf;
		}
	}

	public File getFirmwareFile() {
		// Example: with the standard side active and standardNxf null, the result is null even if
		// an alternative NXF is set.
		if (isStandardSelected && standardNxf != null) {
			return standardNxf.getFile();
		} else if (!isStandardSelected && alternativeNxf != null) {
			return alternativeNxf.getFile();
		}
		return null;
	}

	private void setTlvFile(File file) {
		File oldTlvFile = this.tlvFile;
		this.tlvFile = file;
		firePropertyChange(PROP_TLV_FILE, oldTlvFile, file);
	}
	

	public File getTlvFile() {
		return tlvFile;
	}
	
	/**
	 * Checks if a tlv file exists and returns it if so
	 * @return The configuration tlv file
	 */
	public File getTlvFileFromProduct() {
		// The same guard appears in every lookup below, because getProductOutputFolder returns
		// null without a product.
		if (selectedProduct == null) {
			return null;
		}
		
		IFolder productFolder = getProductOutputFolder();
		IFolder npFolder = productFolder.getFolder("netPROXY");
		IFile file = npFolder.getFile("config.nxd");

		// getRawLocation turns the workspace resource into a filesystem path that callers can read
		// directly.
		if (file.exists()) {
			// check if file exists
			return file.getRawLocation().toFile();
		}
		return null;
	}

	private void setTarFile(File file) {
		File oldTarFile = this.tarFile;
		this.tarFile = file;
		firePropertyChange(PROP_TAR_FILE, oldTarFile, file);
	}

	public File getTarFile() {
		return tarFile;
	}
	
	/**
	 * Checks if a tar file exists and returns it if so
	 * @return The content tar file
	 */
	public File getTarFileFromProduct() {
		
		if (selectedProduct == null) {
			return null;
		}
		
		IFolder productFolder = getProductOutputFolder();
		// Same lookup pattern as the TLV file, but under the "Web Builder" subfolder.
		IFolder wbFolder = productFolder.getFolder("Web Builder");
		IFile file = wbFolder.getFile("content.tar");

		if (file.exists()) {
			// check if file exists
			return file.getRawLocation().toFile();
		}
		return null;
	}

	private void setMmioFile(File file) {
		File oldMmioFile = this.mmioFile;
		this.mmioFile = file;
		firePropertyChange(PROP_MMIO_FILE, oldMmioFile, file);
	}
	

	public File getMmioFile() {
		return mmioFile;
	}
	
	/**
	 * Checks if a mmio file exists and returns it if so
	 * @return the mmiomap binary file
	 */
	public File getMmioFileFromProduct() {
		
		if (selectedProduct == null) {
			return null;
		}
		
		IFolder productFolder = getProductOutputFolder();
		// MMIO map binary, found under the product's "MMIO" subfolder.
		IFolder mmioFolder = productFolder.getFolder("MMIO");
		IFile file = mmioFolder.getFile("MMIOMAP.bin");

		if (file.exists()) {
			// check if file exists
			return file.getRawLocation().toFile();
		}
		
		return null;
	}
	

	private void setSecurityFile(File file) {
		File oldSecurityFile = this.securityFile;
		this.securityFile = file;
		firePropertyChange(PROP_SECURITY_FILE, oldSecurityFile, file);
	}
	

	public File getSecurityFile() {
		return securityFile;
	}
	
	/**
	 * Checks if a security file exists and returns it if so
	 * @return The security configuration file
	 */
	public File getSecurityFileFromProduct() {
		
		if (selectedProduct == null) {
			return null;
		}
		
		IFolder productFolder = getProductOutputFolder();
		// Security configuration, found under the product's "Security" subfolder.
		IFolder securityFolder = productFolder.getFolder("Security");
		IFile file = securityFolder.getFile("security.cfg");

		if (file.exists()) {
			// check if file exists
			return file.getRawLocation().toFile();
		}
		
		return null;
	}

	private void setWebServerFile(File file) {
		File oldWebServerFile = this.webServerFile;
		this.webServerFile = file;
		firePropertyChange(PROP_WEBSERVER_FILE, oldWebServerFile, file);		
	}
	
	public File getWebServerFile() {
		return webServerFile;
	}
	
	private void setDeviceDescriptionFile(File file) {
		File oldDeviceDescriptionFile = this.deviceDescriptionFile;
		this.deviceDescriptionFile = file;
		firePropertyChange(PROP_DEVICEDESCRIPTION_FILE, oldDeviceDescriptionFile, file);		
	}
	
	public File getDeviceDescriptionFile() {
		return deviceDescriptionFile;
	}

	
	/**
	 * Checks if a websrv.jsn file exists and returns it if so
	 * @return The jsn configuration file for the webserver
	 */
	public File getWebServerFileFromProduct() {
		if (selectedProduct == null) {
			return null;
		}
		
		IFolder productFolder = getProductOutputFolder();
		// Shares the "netPROXY" subfolder with the TLV and npxmeta files.
		IFolder folder = productFolder.getFolder("netPROXY");
		IFile file = folder.getFile("websrv.jsn");

		if (file.exists()) {
			// check if file exists
			return file.getRawLocation().toFile();
		}
		
		return null;
	}

	/**
	 * Unlike the other lookups, this builds a new file on each call and also deletes the zip from
	 * the previous call, even when no product is selected.
	 */
	public File getDeviceDescriptionFileFromProduct() {
		
		if (deviceDescriptionFile != null && deviceDescriptionFile.exists()) {
			// The zip goes first, because the parent directory can be removed only once it is
			// empty.
			deviceDescriptionFile.delete();	// Delete previous ZIP file and its folder
			deviceDescriptionFile.getParentFile().delete();
		}
		
		if (selectedProduct == null) {
			return null;
		}
		

		// get output folder for products
		IFolder outputFolder = NetProxyProjectBuilder.getProjectOutputFolder(project.getWorkspaceProject());
		IFolder configFolder = outputFolder.getFolder("Products");
		
		// Files for Zip
		List<IFile> filesForZip = new ArrayList<IFile>();
		
		// get device description files
		if (selectedProduct.getDeviceModel().getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {
			GsdmlFileGenerator gsdmlFileGenerator = new GsdmlFileGenerator();
			// get the gsdml file location
			String filePath = gsdmlFileGenerator.getProductGsdmlPath(selectedProduct, this.project.getVendorDetails());			
			// The path uses "/" separators; everything before the last slash is the folder,
			// relative to "Products".
			IFolder deviceDescriptionFolder = configFolder.getFolder(filePath.substring(0, filePath.lastIndexOf("/")));
			// Takes the text between the last slash and the second-to-last hyphen. Example:
			// "x/y/A-B-C.xml" has its slash at 3 and hyphens at 5 and 7, giving substring(4, 5) =
			// "A". The name needs at least two hyphens for this to work.
			String filenamePart = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("-", filePath.lastIndexOf("-") - 1));

			// search files for the zip
			try {
				for(IResource resource : deviceDescriptionFolder.members()) {
					// Add all files that contain the filename part, also bmp-files
					if(resource.getName().contains(filenamePart)  || "bmp".equalsIgnoreCase(resource.getFileExtension())) {
						filesForZip.add((IFile) resource);
					}
				}
				
			} catch (CoreException e) {				
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		} else  if (selectedProduct.getDeviceModel().getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			// An empty path means no EDS file exists for this product.
			String filePath = EDSFileGenerator.getProductEdsPath(selectedProduct);
			try {
				// Add EDS only if one exists
				if(!filePath.isEmpty()) {
					filesForZip.add(configFolder.getFile(filePath));
				} 
			} catch (SystemException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		
		// Zip files only if there are any
		if(filesForZip.size() > 0) {
			try {
				// An empty prefix is allowed here; the JDK supplies a unique directory name.
				File tmpDir = Files.createTempDirectory("").toFile();
				// deleteOnExit removes entries in reverse registration order, so the zip
				// registered later goes first and leaves this directory empty when its turn comes.
				tmpDir.deleteOnExit();

				// try-with-resources closes the zip stream, which writes the archive's central
				// directory, before the file is returned.
				try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmpDir.getAbsolutePath() + "/" + DEVICE_DESCRIPTION_ZIP_FILENAME))) {
	
				for(IFile file : filesForZip) {
					// Entries use bare file names, so the archive is flat whatever folders the
					// sources came from.
					ZipEntry e = new ZipEntry(file.getName());
					out.putNextEntry(e);
	
					try (InputStream in = file.getContents()) {
						byte[] buf = new byte[1024];
						int len;
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					}
	
					out.closeEntry();
				}
	
				}
				File file = new File(tmpDir.getAbsolutePath() + "/" + DEVICE_DESCRIPTION_ZIP_FILENAME);
				file.deleteOnExit();
				
				return file;
				
			} catch (IOException | CoreException e) {
				// Any I/O or workspace failure is logged, and the method falls through to return
				// null.
				logger.log(Level.SEVERE, e.getMessage(), e);				
			}
		}
		
		
		return null;
	}

	public void setJsnFile(File jsnFile) {
		File oldJsnFile = this.jsnFile;
		this.jsnFile = jsnFile;
		firePropertyChange(PROP_JSN_FILE, oldJsnFile, jsnFile);
	}

	public File getJsnFile() {
		return this.jsnFile;
	}
	
	/**
	 * Checks if a npxmeta.jsn file exists and returns it if so
	 * @return The npxmeta.jsn file
	 */
	public File getJsnFileFromProduct() {
		if (selectedProduct == null) {
			return null;
		}
		
		IFolder productFolder = getProductOutputFolder();
		IFolder npFolder = productFolder.getFolder("netPROXY");
		IFile file = npFolder.getFile("npxmeta.jsn");

		if (file.exists()) {
			// check if file exists
			return file.getRawLocation().toFile();
		}
		return null;
	}

	public void setUnitsFile(File unitsFile) {
		File oldUnitsFile = this.unitsFile;
		this.unitsFile = unitsFile;
		firePropertyChange(PROP_UNITS_FILE, oldUnitsFile, unitsFile);
	}

	public File getUnitsFile() {
		return this.unitsFile;
	}
	
	/**
	 * Returns the units file if the selected product uses OPC UA or MQTT
	 * @return The units file, or null if not needed
	 */
	public File getUnitsFileFromProduct() {
		if (selectedProduct == null) {
			return null;
		}
		
		// Only return the units file when OPC UA or MQTT is in the current selectedProduct
		if(selectedProduct.getDeviceModel().getOPCUAConfig() == null && selectedProduct.getDeviceModel().getMqttManager() == null) {
			return null;
		}

		return NetProxyCore.getUnitsFile();
	}
	
	private IFolder getProductOutputFolder() {
		if (selectedProduct == null) {
			return null;
		}
		IFolder outputFolder = NetProxyProjectBuilder.getProjectOutputFolder(project.getWorkspaceProject());
		IFolder configFolder = outputFolder.getFolder("Products");
		
		// Example: product ID "abc/def" maps to "Products/abc_def", because a slash would
		// otherwise create nested folders.
		return configFolder.getFolder(selectedProduct.getID().replace("/", "_"));
	}

	
	/**
	 * Removes the last generated zip and its temporary directory now, rather than waiting for the
	 * exit-time deletion.
	 */
	public void dispose() {
		if (deviceDescriptionFile != null && deviceDescriptionFile.exists()) {
			deviceDescriptionFile.delete();	// Delete ZIP file and its folder
			deviceDescriptionFile.getParentFile().delete();
		}
	}
	
}
