package com.zalsania.netproxy.core.projects.internal.loaderrors;

import com.zalsania.netproxy.core.application.library.ICategory;

import org.eclipse.core.resources.IFile;

/**
 * Factory for load errors
 */
public class LoadErrorFactory {
	/**
	 * Create a duplicate id string
	 * @param id the id
	 * @param file the file
	 */
	public static String createDupliteObjectIdString(long id, IFile file) {
		// The file must have a local file system location, because its absolute path is put into
		// the message.
		return String.format(LoadErrorFactoryMessages.DUPLICATE, id, file.getLocation().toString());
	}

	/**
	 * Crates a load file problem string
	 * @param file the file
	 */
	public static String createLoadFileProblemString(IFile file) {
		return String.format(LoadErrorFactoryMessages.CANNOT_LOAD_FILE, file.getLocation().toString());	
	}

	/**
	 * Create a Net Proxy problem string
	 * @param file the file
	 * @param message the message
	 */
	public static String createNetProxyProblemString(IFile file, String message) {
		// Not localized. The message comes first, then the path in parentheses, e.g. "Bad value
		// (/ws/p/a.xml)."
		return String.format("%s (%s).", message, file.getLocation().toString());
	}

	/**
	 * Creates an object id out of range string
	 * @param id the id
	 * @param category the category
	 * @param file the file
	 */
	public static String createObjectIdOutOfRangeString(long id, ICategory category, IFile file) {
		// Arguments are id, category name, minimum id, maximum id and path. The localized text
		// must take them in this order unless it uses indexed placeholders.
		return String.format(LoadErrorFactoryMessages.ID_OUT_OF_RANGE, id, category.getName(), category.getRange().getMinId(), category.getRange().getMaxId(), file.getLocation().toString());
	}

}
