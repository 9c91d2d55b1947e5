package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

import com.zalsania.netproxy.core.build.builders.util.TemplateException;
import com.zalsania.netproxy.core.build.builders.util.TextResourceTemplate;
import com.zalsania.netproxy.core.build.output.TextFileContents;
import com.zalsania.netproxy.core.internal.PluginResource;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The {@link EDSFileGenerator} generate the correct eds file for EtherNet/IP products.
 */
public class EDSFileGenerator {

	/**
	 * The folder segment between the product directory and the file name.
	 */
	private static final String FILE_PATH = "/Device Description/";

	private static final String TEMPLATE_PATH = "/resources/templates/enip_compact_device.ftl";
	/**
	 * Loaded lazily and cached. It stays null after a failed load, so the next call tries again.
	 */
	private static TextResourceTemplate TEMPLATE;

	private static Logger logger = Logger.getLogger(EDSFileGenerator.class.getName());

	/**
	 * Generate {@link TextFileContents} with the EtherNet/IP file content according to the given parameters.
	 *
	 * @param product
	 *            The current {@link IProduct}
	 * @param vendorDetails
	 *            the {@link IVendorDetails} the current vendor
	 *
	 * @return {@link TextFileContents} with the EDS file content, or null if the generation failed
	 */
        public static TextFileContents generateEDSFile(IProduct product, IVendorDetails vendorDetails) {
                String fileName = getProductEdsPath(product);
		String contents = generateContents(product, vendorDetails);

		// Returns null when template processing fails; the caller then logs the failure and skips
		// the product.
		return (contents != null) ? new TextFileContents(fileName, contents) : null;
	}

        /**
         * Build the path of the EDS file: Product ID / "Device Description" / Product ID ".EDS"
         *
         * @param product
         *            the product, whose ID names the file
         *
         * @return the relative path of the EDS file
         */
        public static String getProductEdsPath(IProduct product) {

                // Slashes in the ID become underscores so the ID stays one path segment. For
                // example, "a/b" gives "a_b/Device Description/a_b.EDS".
                String productName = product.getID().replace("/", "_");
                return productName + FILE_PATH + productName + ".EDS";
        }


        private static TextResourceTemplate getTemplate() {
                if (TEMPLATE == null) {
                        File file = null;
                        try {
                                file = new PluginResource("com.zalsania.netproxy.core", TEMPLATE_PATH).toFile();
                                TEMPLATE = new TextResourceTemplate(file);
                        } catch (IOException e) {
                                logger.log(Level.SEVERE, e.getMessage(), e);
                        }
                }
                return TEMPLATE;
        }

	private static String generateContents(IProduct product, IVendorDetails vendorDetails) {

		// The EDS model is the only template variable, exposed as "eds".
		CompactEds eds = new CompactEds(vendorDetails, product.getProductTypeInformation(), product.getDeviceModel());

		Map<String, Object> templateVars = new HashMap<>();
		templateVars.put("eds", eds);

		String edsContents = null;

		try
		{
			TextResourceTemplate template = getTemplate();
			if (template == null)
			{
				return null;
			}
			edsContents = template.process(templateVars);
		}
		catch (TemplateException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}

		return edsContents;
	}
}
