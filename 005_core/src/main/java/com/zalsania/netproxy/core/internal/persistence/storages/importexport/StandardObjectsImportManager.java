/*
 * Collects standard object groups and their object ids from every extension registered under the
 * provider extension point, building the map lazily on the first query. The constructor injects
 * the extension registry that initGroupsAndObjects reads.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.importexport;

import com.zalsania.netproxy.core.extensionPoints.standardObjects.IStandardObjectsProvider;
import com.zalsania.netproxy.shared.DI.DIUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class StandardObjectsImportManager {

	@Inject
	private IExtensionRegistry registry;

	/**
	 * Null until the first query; LinkedHashMap keeps groups in registration order, and a group
	 * name repeated by a later provider gets that provider's ids but keeps its first position.
	 */
	private Map<String, Long[]> map;

	public StandardObjectsImportManager() {
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	private void initGroupsAndObjects() {

		map = new LinkedHashMap<String, Long[]>();

		IConfigurationElement[] elements = registry
				.getConfigurationElementsFor("com.zalsania.netproxy.core.standard.obj.provider");

		// A CoreException from one provider ends the loop; groups already read stay in the map,
		// and since map is no longer null the load is not retried.
		try {
			for (IConfigurationElement elem : elements) {

				final IStandardObjectsProvider objProvider = (IStandardObjectsProvider) elem
						.createExecutableExtension("class"); //$NON-NLS-1$

				for (String group : objProvider.getGroups()) {
					map.put(group, objProvider.getObjectIdsForGroupd(group));
				}
			}
		} catch (CoreException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	public String[] getStandardObjectGroups() {
		if (map == null)
			initGroupsAndObjects();
		return map.keySet().toArray(new String[0]);
	}

	public Long[] getStandardObjectIdsForGroup(String group) {
		if (map == null)
			initGroupsAndObjects();
		// Returns null for a group no provider declared.
		return map.get(group);
	}
}
