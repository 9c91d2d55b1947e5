/*
 * Read-only catalog of object definitions backed by XML files on disk. The constructor scans a
 * directory tree once and builds an index from numeric ID to file. getObject then parses the
 * matching file again on every call, so nothing is cached. A missing ID and a file that fails to
 * parse both surface as SystemObjectLoadException, and the cause of a parse failure is only
 * logged.
 */
package com.zalsania.netproxy.core.internal.persistence.storages;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshallerException;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Facilitates the storage of object definitions.
 */
public class ObjectCatalogStorage {
	

	/**
	 * Maps each object ID, decoded from the file name prefix, to its definition file. Two files
	 * with the same ID leave only the one listed later.
	 */
	private final Map<Long, File> files = new HashMap<Long, File>();

	private final IXmlMarshaller<ObjectDefinition> marshaller;
	private Logger logger;

	/**
	 * Indexes the XML object definition files of the directory by the ID prefix of their file names.
	 */
	public ObjectCatalogStorage(File objectCatalogDirectory) throws NetProxyException {
		this.logger = Logger.getLogger(this.getClass().getName());
		marshaller = XmlMarshaller.newInstance(ObjectDefinition.class);
		
		// Injection runs before the directory checks, so a null or invalid directory still pays
		// for the injection step.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
		// A null directory throws NullPointerException here, before the directory test below.
		Validate.notNull(objectCatalogDirectory);
		if (objectCatalogDirectory.isDirectory() && objectCatalogDirectory.exists()) {
			// Searches all subdirectories for files with the "xml" extension.
			Iterator<File> filesIterator = FileUtils.listFiles(objectCatalogDirectory, new String[] { "xml" }, true).iterator();
			while (filesIterator.hasNext()) {
				File objectDefinitionFile = filesIterator.next();
				// The ID is the text before the first underscore: "42_Valve.xml" gives 42, and
				// because Long.decode accepts hex, "0x2A_Valve.xml" also gives 42. A name without
				// a decodable prefix throws NumberFormatException and construction fails.
				String[] idPlusName = objectDefinitionFile.getName().split("_");
				files.put(Long.decode(idPlusName[0]), objectDefinitionFile);
			}
		} else {
			throw new IllegalArgumentException("objectCatalogDirectory is not a directory or does not exist");
		}

	}

	/**
	 * Returns null instead of throwing when reading or unmarshalling fails, after logging the path
	 * and the cause; getObject turns that null into an exception.
	 */
	private ObjectDefinition loadObject(File objectDefinitionFile) {
		// try-with-resources closes the stream on both success and failure.
		try (InputStream xmlInput = new FileInputStream(objectDefinitionFile)) {
			return marshaller.unmarshal(xmlInput);
		} catch (XmlMarshallerException | IOException ex) {
			logger.info(String.format("[Object Catalog] Failed to load object %s.", objectDefinitionFile.getAbsolutePath()));
			logger.log(Level.SEVERE, ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Parses the file again on every call, so edits to catalog files show up without rebuilding
	 * the index.
	 */
	public ObjectDefinition getObject(long objectId) throws SystemObjectLoadException {
		File objectDefinitionFile = files.get(objectId);
		ObjectDefinition objectDefinition = objectDefinitionFile == null ? null : loadObject(objectDefinitionFile);
		if(objectDefinition == null) {
			throw new SystemObjectLoadException(objectId);
		}
		return objectDefinition;
	}
}
