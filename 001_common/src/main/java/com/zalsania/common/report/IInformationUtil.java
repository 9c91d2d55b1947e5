package com.zalsania.common.report;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Interface that allow communication between report project (which needs of information provider in order to be opened)
 * and the implementation of this provider.
 */
public interface IInformationUtil {

	/**
	 * gets the versions of all the bundles of the product.
	 * 
	 * @return map containing pairs of <bundle_id, version>.
	 */
	Map<String, String> getComponentsVersions();

	/**
	 * gets the path of files that have to be added as attachment.
	 * 
	 * @return List of <file_path>
	 */
	List<File> getLogFiles();

	/**
	 * Gets product architecture(as in about->installation details). Either x86 or x64.
	 * 
	 * @return String containing product architecture.
	 */
	String getProductArch();

	/**
	 * Gets OS architecture(as in about->os details). Either x86 or x64.
	 * 
	 * @return String containing OS architecture.
	 */
	String getOsArch();

	/**
	 * Gets OS details, such as Windows 7.
	 * 
	 * @return String containing OS details.
	 */
	String getOs();

	/**
	 * Gets NetXStudio Version.
	 * 
	 * @return String containing NXS version.
	 */
	String getNetXStudioVersion();

	/**
	 * Gets additional versions of other products.
	 * 
	 * @return Map containing version of other software.
	 */
	public Map<String, String> getAdditionalVersions();
}
