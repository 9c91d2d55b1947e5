package com.zalsania.netproxy.ui.onlineMonitor;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProject;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Keeps a product's online views in project preferences. The product UUID maps to the comma-joined
 * view ids, and each view id maps to "name;format;objId/index,objId/index".
 */
public class OnlineViewStore {

	/**
	 * ViewInfo is a class used to collect info about each view
	 */
	public class ViewInfo {
		private ArrayList<IInstance> objectInstances =  new ArrayList<>();
		private String viewName = "";
		private String viewID = "";
		private EditorNumberFormat numericFormat = EditorNumberFormat.Dec;
		
		public ViewInfo(final String viewID, final String viewName, final EditorNumberFormat numericFormat) {
			this.viewID = viewID;
			this.viewName = viewName;
			this.numericFormat = numericFormat;			
		}

		/**
		 * @return the objectInstances
		 */
		public ArrayList<IInstance> getObjectInstances() {
			return objectInstances;
		}

		/**
		 * @param objectInstances the objectInstances to set
		 */
		public void setObjectInstances(ArrayList<IInstance> objectInstances) {
			this.objectInstances = objectInstances;
		}

		/**
		 * @return the viewName
		 */
		public String getViewName() {
			return viewName;
		}

		/**
		 * @param viewName the viewName to set
		 */
		public void setViewName(String viewName) {
			this.viewName = viewName;
		}

		/**
		 * @return the numericFormat
		 */
		public EditorNumberFormat getNumericFormat() {
			return numericFormat;
		}

		/**
		 * @param numericFormat the numericFormat to set
		 */
		public void setNumericFormat(EditorNumberFormat numericFormat) {
			this.numericFormat = numericFormat;
		}

		/**
		 * @return the viewID
		 */
		public String getViewID() {
			return viewID;
		}

		/**
		 * @param viewID the viewID to set
		 */
		public void setViewID(String viewID) {
			this.viewID = viewID;
		}		
	}

	/**
	 * Holds information about each view
	 */
	private Map<String, ViewInfo> onlineViews = new LinkedHashMap<String, ViewInfo>();

	/**
	 * Current NetProxy Project
	 */
	private INetProxyProject project;
	
	/**
	 * Current selected IProduct
	 */
	private IProduct product;

	/**
	 * For each product a store instance will be created to manage online views
	 */
	private static Map<UUID, OnlineViewStore> onlineViewStores = new HashMap<UUID, OnlineViewStore>();

	/**
	 * Class Constructor
	 */
	private OnlineViewStore(INetProxyProject project, IProduct product) {		
		this.project = project;
		this.product = product;		
		load();
	}

	/**
	 * Get Store for current product
	 */
	public static OnlineViewStore getStore(INetProxyProject project, IProduct product) {
		// Create new store if no exists
		if (!onlineViewStores.containsKey(product.getUuid())) {
			onlineViewStores.put(product.getUuid(), new OnlineViewStore(project, product));
		}

		return onlineViewStores.get(product.getUuid());
	}

	/**
	 * Get views
	 */
	public Map<String, ViewInfo> getViews() {
		// Returns the live map; callers' changes reach preferences only at the next save.
		return onlineViews;
	}

	/**
	 * Add new view
	 */
	public void addView(final String viewID, final String viewName, final EditorNumberFormat numericFormat) {
		// Do not duplicate views
		if (onlineViews.containsKey(viewID)) {
			onlineViews.get(viewID).setViewName(viewName);
			onlineViews.get(viewID).setNumericFormat(numericFormat);
		} else {
			onlineViews.put(viewID, new ViewInfo(viewID, viewName, numericFormat));			
		}

		save();
	}
	
	public void renameView(final String viewID, final String viewName, final EditorNumberFormat numericFormat) {
		// Do not duplicate views
		if (!onlineViews.containsKey(viewID)) {
			onlineViews.put(viewID, new ViewInfo(viewID, viewName, numericFormat));
		} else {
			ViewInfo viewInfo = onlineViews.get(viewID);
			viewInfo.setViewName(viewName);			
			// Putting the same object back leaves its position in the LinkedHashMap unchanged, and
			// the numeric format argument is ignored for an existing view.
			onlineViews.put(viewID, viewInfo);				
		}

		save();
	}

	/**
	 * Remove view
	 */
	public void removeView(final String viewID) {		
		onlineViews.remove(viewID);
		// The view's own key is removed here; save then rewrites the product's id list without it.
		this.getPrefs().remove(viewID);
		save();
	}

	/**
	 * Add objects to the view
	 */
	public void addObject(final String viewID, final IInstance objectInstance) {
		if (!onlineViews.get(viewID).getObjectInstances().contains(objectInstance)) {
			onlineViews.get(viewID).getObjectInstances().add(objectInstance);
		}
		save();
	}

	/**
	 * Remove object from view
	 */
	public void removeObject(final String viewID, IInstance objectInstance) {
		onlineViews.get(viewID).getObjectInstances().remove(objectInstance);
		save();
	}
	
	/**
	 * Change objects order
	 * @param viewID
	 * @param instances
	 */
	public void changeObjectsOrder(final String viewID, final Set<IInstance> instances) {
		// The new order follows the iteration order of the given set.
		onlineViews.get(viewID).getObjectInstances().clear();		
		onlineViews.get(viewID).getObjectInstances().addAll(instances);
		save();		
	}

	/**
	 * Remove all online views
	 */
	public void removeAllOnlneView() {
		// Each view key and then the product's id list key are removed. save is not called because
		// it would write the emptied id list back.
		synchronized (onlineViews.keySet()) {
			for (String viewID : new ArrayList<>(onlineViews.keySet())) {
				onlineViews.remove(viewID);
				this.getPrefs().remove(viewID);
			}
		}

		onlineViews.clear();
		this.getPrefs().remove(product.getUuid().toString());
		try {
			this.getPrefs().flush();
		} catch (BackingStoreException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Used to write onlineViews info to project preferences
	 */
	private void save() {
		IEclipsePreferences prefs = this.getPrefs();

		// The whole store is rewritten and flushed on every change.
		prefs.put(product.getUuid().toString(), StringUtils.join(onlineViews.keySet(), ","));
		for (String viewID : onlineViews.keySet()) {
			// Store all data in the preferences
			String allInstances="";
			for (IInstance instance : onlineViews.get(viewID).getObjectInstances()){
				allInstances += instanceToString(instance) + ",";
			}
			if (!allInstances.isEmpty()) {
				// Drops the trailing comma; an empty list stays "".
				allInstances = allInstances.substring(0, allInstances.length() - 1);
			}
			
			prefs.put(viewID, String.format("%s;%s;%s", 
					onlineViews.get(viewID).getViewName(), 
					onlineViews.get(viewID).getNumericFormat(), 
					allInstances)
			);
		}
		
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}	
	}	
	
	/**
	 * Convert from IInstance to String for storing
	 * @param instance
	 * @return the stored form "objectId/index"
	 */
	private String instanceToString(IInstance instance) {
		return String.format("%s/%s", instance.getObject().getId(), instance.getIndex());
	}
	
	/**
	 * Convert from String to IInstance
	 * @param strInstance
	 * @return the matching instance, or null if none matches
	 */
	private IInstance instanceFromString(String strInstance) {
		// The stored text must be exactly "digits/digits", such as "12/0".
		Pattern pattern = Pattern.compile("^(\\d*)/(\\d*)$");
		Matcher matcher = pattern.matcher(strInstance);
		
		if (matcher.find() && (matcher.groupCount() == 2)) {
			long objectId = Long.parseLong(matcher.group(1)); 
			int instanceIndex = Integer.parseInt(matcher.group(2));
			// An instance is matched by object id and index in the product's current model
			// variant; instances no longer present are left out on load.
			for (IInstance instance : product.getDeviceModel().getModelVariant().getInstances()) {
				if ((instance.getObject().getId() == objectId) && (instance.getIndex() == instanceIndex)) {
					return instance;
				}
			}

			return null;
		} else {
			return null;
		}
	}

	/**
	 * Used to recreate the structure of storing data in preferences
	 */
	private void load() {
		IEclipsePreferences prefs = this.getPrefs();

		// A product with no saved id list starts with no views.
		String views = prefs.get(product.getUuid().toString(), "");
		if (views.equals("")) {
			return;
		}

		String[] viewIds = views.split(",");
		for (String viewID : viewIds) {
			String objectsAndName = prefs.get(viewID, "");
			String viewName = "";
			String instances = "";
			EditorNumberFormat numericFormat = EditorNumberFormat.Dec;
			ArrayList<String> groups = this.parseStorageFormat(objectsAndName);
			// Entries that are missing or do not parse are skipped, and that view is not restored.
			if ((groups != null) && (groups.size() == 3)) {
				viewName = groups.get(0);
				// Any stored format other than Dec's string loads as Hex.
				numericFormat = groups.get(1).equals(EditorNumberFormat.Dec.toString()) ? EditorNumberFormat.Dec :  EditorNumberFormat.Hex;				
				instances = groups.get(2);
				
				onlineViews.put(viewID, new ViewInfo(viewID, viewName, numericFormat));
				if (!instances.equals("")) {
					// Extract objects
					for (String instanceKey : instances.split(",")) {
						IInstance loadedInstance = this.instanceFromString(instanceKey);
						if (Optional.ofNullable(loadedInstance).isPresent()) {
							onlineViews.get(viewID).getObjectInstances().add(loadedInstance);
						}
					}
				}
			}			
		}
	}

	/**
	 * Select other format
	 * 
	 * @param newNumericFormat
	 */
	public void numericFormatChanged(final String viewID, final EditorNumberFormat newNumericFormat) {
		if (onlineViews.get(viewID) != null) {
			onlineViews.get(viewID).setNumericFormat(newNumericFormat);
		}

		save();				
	}

	/**
	 * Used to extract info from storage format
	 * 
	 * @param storageFormat
	 * @return view name, number format and objects, or null if nothing matches
	 */
	private ArrayList<String> parseStorageFormat(final String storageFormat) {
		ArrayList<String> ret = null;
		
		if (storageFormat.length() == 0) {
			return ret;
		}
		
		String viewName;
		String numFormat;
		String objects;

		// The name and format must be non-empty and must not contain ';'. The object list may be
		// empty, for example "View;Dec;".
		Pattern pattern = Pattern.compile("([^;]+);([^;]+);([^$]+|)");
		Matcher matcher = pattern.matcher(storageFormat);
		if (matcher.find()) {
			ret = new ArrayList<String>();
			if (matcher.groupCount() == 3) {
				viewName = matcher.group(1);
				ret.add(viewName);
				
				numFormat = matcher.group(2);
				ret.add(numFormat);
				
				objects = matcher.group(3);
				ret.add(objects);
			}
		}
		
		return ret;
	}

	/**
	 * Returns the IEclipsePreferences instance
	 * 
	 * @return the project preferences node
	 */
	private IEclipsePreferences getPrefs() {
		// All products of the project share this one node, so product UUIDs and view ids are keys
		// side by side in it.
		IScopeContext projectScope = new ProjectScope(project.getWorkspaceProject());
		return projectScope.getNode("com.zalsania.netproxy.ui");
	}
}
