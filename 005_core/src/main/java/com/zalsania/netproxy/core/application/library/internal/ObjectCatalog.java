package com.zalsania.netproxy.core.application.library.internal;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.internal.Instance;
import com.zalsania.netproxy.core.internal.PluginResource;
import com.zalsania.netproxy.core.internal.persistence.storages.ObjectCatalogStorage;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

/**
 * Encapsulates functions to manage the NetPROXY Object Catalog. The {@code
 * ObjectCatalog} bundles a number of commonly used NetPROXY system objects, and
 * provides an API for loading {@code ObjectDefinition}s and creating
 * {@code Instances} from them.
 * 
 *
 */
public class ObjectCatalog implements IObjectCatalog {

	/**
	 * Identifies a type as a system object of the catalog. The given ID field
	 * serves as internal identifier for the system object.
	 *
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface ObjectCatalogId {
		/**
		 * The object id that get(long) looks up.
		 */
		long value();
	}

	private Map<Long, IObjectDefinition> mapCatalogObjects = new HashMap<Long, IObjectDefinition>();

	/**
	 * Static, so the storage is loaded once and shared by every catalog, while mapCatalogObjects
	 * is kept per instance.
	 */
	private static ObjectCatalogStorage descriptionObjCatalogStorage;

	@Override
	public IObjectDefinition get(Class<? extends ObjectCatalogItem> objectType) throws SystemObjectLoadException {
		// The type must carry ObjectCatalogId; otherwise getAnnotation returns null and this
		// throws NullPointerException.
		long id = objectType.getAnnotation(ObjectCatalogId.class).value();
		return get(id);
	}

	/**
	 * Loads the object definition with the given ID from the Object Catalog.
	 * Returns <code>null</code> if no object with that ID was found.
	 */
	@Override
	public IObjectDefinition get(long objectId) throws SystemObjectLoadException {
		// Loads lazily on first use. If loading fails, this call returns null and the next call
		// tries to load again.
		if (descriptionObjCatalogStorage == null) {
			try {
				loadObjectCatalog();
			} catch (NetProxyException | IOException e) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				return null;
			}
		}

		// Cached definitions are served first. Unknown ids are not cached, so each lookup of one
		// reaches the storage again.
		IObjectDefinition object = mapCatalogObjects.get(objectId);
		if (object == null) {
			object = descriptionObjCatalogStorage.getObject(objectId);
			if (object != null) {
				mapCatalogObjects.put(object.getId(), object);
			}
		}

		return object;
	}

	private void loadObjectCatalog() throws NetProxyException, IOException {
		File descriptionObjCatalogDirectory = new PluginResource("com.zalsania.netproxy.core",
				"/resources/object_catalog/").toFile();
		descriptionObjCatalogStorage = new ObjectCatalogStorage(descriptionObjCatalogDirectory);
	}

	@Override
	public IInstance createInstance(long objectId) throws SystemObjectLoadException {
		IObjectDefinition object = get(objectId);
		if (object == null) {
			return null;
		}
		return createInstance(object);
	}

	@Override
	public IInstance createInstance(Class<? extends ObjectCatalogItem> objectType) throws SystemObjectLoadException {
		IObjectDefinition object = get(objectType);
		if (object == null) {
			return null;
		}
		return createInstance(object);
	}

	private IInstance createInstance(IObjectDefinition object) throws SystemObjectLoadException {
		InstanceCreationRunnable runnable = new InstanceCreationRunnable(object);
		// syncExec blocks until run() has finished on the UI thread, so the instance is set when
		// it is read below.
		Display.getDefault().syncExec(runnable);
		return runnable.getInstance();
	}

	/**
	 * Wraps an instance creation to make it run in the UI thread.
	 */
	private class InstanceCreationRunnable implements Runnable {

		private IObjectDefinition object;
		private IInstance instance;

		public InstanceCreationRunnable(IObjectDefinition object) {
			this.object = object;
		}

		public IInstance getInstance() {
			return instance;
		}

		@Override
		public void run() {
			instance = new Instance(object);
		}

	}

}
