package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.util.TemplateException;
import com.zalsania.netproxy.core.build.builders.util.TextResourceTemplate;
import com.zalsania.netproxy.core.build.output.TextFileContents;
import com.zalsania.netproxy.core.internal.PluginResource;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Builds a product's GSDML XML from a template and copies the icon and bitmap next to it. All
 * files go under "<product id>/Device Description/".
 */
public class GsdmlFileGenerator {

	@Inject
	private IProperties settingsProperties;
	
	/**
	 * Used when the "GsdmlVersion" property is absent or is not a String.
	 */
	private String gsdmlVersion = "2.33";
	
	/**
	 * Get GSDML version from properties.
	 * 
	 * @return gsdml version
	 */
	public String getGsdmlVersion() {
		Object ver = settingsProperties.getProperty("GsdmlVersion");
		// A non-String value, such as a number, is ignored and the default is used.
		if (ver != null && ver instanceof String) {
			return (String) ver;
		}
		return gsdmlVersion; // set default gsdml version
	}
	
	/**
	 * Sits between the product folder and the file name, so it needs its leading and trailing
	 * slash.
	 */
	private final String FILE_PATH = "/Device Description/";
	private final String TEMPLATE_PATH = "/resources/templates/pnio_compact_device.ftl";
	private final String BMP_PATH = "/resources/templates/GSDML.bmp";
	private final String ICON_PATH = "/resources/templates/GSDML.ico";
	/**
	 * Loaded on first use by getTemplate. It stays null after a failed load, so the next call
	 * tries again.
	 */
	private TextResourceTemplate TEMPLATE;
	
	private static Logger logger = Logger.getLogger(GsdmlFileGenerator.class.getName());

	public GsdmlFileGenerator() {
		// settingsProperties is null until this injection runs, so nothing may read it earlier.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	/**
	 * Generates the GSDML file of the product.
	 * @return the file contents, or null if the template could not be processed
	 */
	public TextFileContents generateGSDMLFile(IProduct product, IVendorDetails vendorDetails)
			throws BuildException {
		// A template error gives null here, so no file is produced.
		String contents = generateContents(product, vendorDetails);
		return (contents != null) ?
				new TextFileContents(getProductGsdmlPath(product, vendorDetails), contents) : null;
	}
	
	/**
	 * Get the path to GSDML file for the product.
	 * @return GSDML path
	 */
	public String getProductGsdmlPath(IProduct product, IVendorDetails vendorDetails) {
		// Slashes are replaced so the product id forms one folder name and not nested folders.
		String productName = product.getID().replace("/", "_");
		// The name ends with the current local time as yyyyMMdd-HHmmss, so calls made in different
		// seconds give different paths.
		return String.format("%s%sGSDML-V%s-%s-%s-%s.xml", productName, FILE_PATH, getGsdmlVersion(),
				vendorDetails.getVendorInformation().getVendorName(),
				product.getProductTypeInformation().getProductName(),
				new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
	}
	
	/**
	 * Gets full path to the icon file that should be included in the device configuration package
	 * @return path to icon file
	 */
	public String getProductGsdmlIconPath(IProduct product, IVendorDetails vendorDetails) {
		String productName = product.getID().replace("/", "_");
		// Both ids must be decimal strings and are printed as at least four uppercase hex digits.
		// For example, vendor "286" and product "1" give "GSDML-011E-0001-NIC52PNS.ico", the same
		// base as DeviceIdentity.getGraphicName. A non-decimal id throws NumberFormatException,
		// which copyIcon does not catch.
		String fileName = String.format("%s%sGSDML-%04X-%04X-NIC52PNS.ico", productName, FILE_PATH,
				Long.parseLong(vendorDetails.getVendorIdManager().getVendorId(FieldbusProtocol.PROFINET_IO).getValue()),
				Long.parseLong(product.getProductTypeInformation().getProductId()),
				new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
		// The platform's separator: "a_b\Device Description\GSDML-…" on Windows.
		return fileName.replace("/", File.separator);
	}
	
	/**
	 * Gets full path to bmp file that should be included in the device configuration package
	 * @return path to bmp file
	 */
	public String getProductGsdmlBmpPath(IProduct product, IVendorDetails vendorDetails) {
		String productName = product.getID().replace("/", "_");
		String fileName = String.format("%s%sGSDML-%04X-%04X-NIC52PNS.bmp", productName, FILE_PATH,
				Long.parseLong(vendorDetails.getVendorIdManager().getVendorId(FieldbusProtocol.PROFINET_IO).getValue()),
				Long.parseLong(product.getProductTypeInformation().getProductId()),
				new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
		// Same naming and separator as the icon path, with a .bmp extension.
		return fileName.replace("/", File.separator);
	}
	
	/**
	 * Lazy initialisation of text template
	 * @return text template 
	 */
	public TextResourceTemplate getTemplate() {
		if (TEMPLATE == null) {
			File file = null;
			try {
				// A "ProfinetGsdmlTemplate" property gives a file path that replaces the bundled
				// template. The value is cast to String, so any other type throws
				// ClassCastException.
				if (settingsProperties.getProperty("ProfinetGsdmlTemplate") != null) {
					file = new File((String)settingsProperties.getProperty("ProfinetGsdmlTemplate"));
				} else {
					file = new PluginResource("com.zalsania.netproxy.core", TEMPLATE_PATH).toFile();
				}
				TEMPLATE = new TextResourceTemplate(file);
			} catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		return TEMPLATE;
	}
	
	
	/**
	 * generates the XML contents for the GSDML file
	 * @return XML string to be saved as GSDML file
	 */
	private String generateContents(IProduct product, IVendorDetails vendorDetails) throws BuildException {

        // build class GsdmlCompactDevice
		GsdmlCompactDevice gsdml = new GsdmlCompactDevice(vendorDetails , product, settingsProperties);
		
		// generate an HashMap used as input for the template processor
		Map<String, Object> templateVars = new HashMap<String, Object>();
		// These keys are the names the template uses. Renaming one means changing the template
		// too.
		templateVars.put("profileHeader", gsdml.getProfileHeader());
		templateVars.put("deviceIdentity", gsdml.getDeviceIdentity());
		templateVars.put("deviceFunction", gsdml.getDeviceFunction());
		templateVars.put("dap", gsdml.getDeviceAccessPoint());
		templateVars.put("gsdml", gsdml);
		
		// Merge contents
		String gsdmlContents = null;
		TextResourceTemplate template = getTemplate();
		if (template == null) {
			return null; // template could not be loaded
		}
		try {
			gsdmlContents = template.process(templateVars);
		} catch (TemplateException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			// Template errors are logged and turned into null. A BuildException from building the
			// device model is still thrown to the caller.
			return null; // gsd file generation error
		}
		return gsdmlContents;
	}
	
	/*
	 * Copy Icon-Data to Device-Description folder
	 */
	public void copyIcon(IFolder outputFolder, IProduct product, IVendorDetails vendorDetails) {
		// REPLACE_EXISTING lets a rebuild overwrite the earlier copy. COPY_ATTRIBUTES keeps the
		// bundled file's attributes.
		CopyOption[] options = new CopyOption[] {
				StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES
		};
		try {
			File newFile = new File (outputFolder.getFile(getProductGsdmlIconPath(product, vendorDetails))
					.getRawLocation().toOSString());
			newFile.mkdirs(); // need to create the directory first;
			Files.copy(new PluginResource("com.zalsania.netproxy.core", ICON_PATH).toFile().toPath(),
					(newFile.toPath()), options);
			IFile file = outputFolder.getFile(getProductGsdmlIconPath(product, vendorDetails));
			// The file was written through java.io, so the workspace is refreshed before the IFile
			// is used. It is then marked derived as generated output.
			file.getParent().refreshLocal(IResource.DEPTH_INFINITE, null);
			file.setDerived(true, null);
			
		} catch (IOException | CoreException e) {
			// Copy failures are only logged and the build goes on without the icon.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/*
	 * Copy Bmp-Data to Device-Description folder
	 */
	public void copyBmp(IFolder outputFolder, IProduct product, IVendorDetails vendorDetails) {
		CopyOption[] options = new CopyOption[] {
				StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES
		};
		try {
			File newFile = new File (outputFolder.getFile(getProductGsdmlBmpPath(product, vendorDetails))
					.getRawLocation().toOSString());
			newFile.mkdirs(); // need to create the directory first;
			Files.copy(new PluginResource("com.zalsania.netproxy.core", BMP_PATH).toFile().toPath(),
					(newFile.toPath()), options);
			IFile file = outputFolder.getFile(getProductGsdmlBmpPath(product, vendorDetails));
			file.getParent().refreshLocal(IResource.DEPTH_INFINITE, null);
			file.setDerived(true, null);
		} catch (IOException | CoreException e) {
			// Copy failures are only logged and the build goes on without the bitmap.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
}
