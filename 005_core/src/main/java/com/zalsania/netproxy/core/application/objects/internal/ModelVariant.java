/*
 * A named model variant that keeps its instances sorted by object id and numbered per object, and
 * disposes instances that drop out of its set. It owns an IO configuration manager, which the
 * constructor seeds with one automatic configuration set as the default. When the object list
 * changes, type names are revalidated on objects that left and then on every remaining object.
 * Disposing tears down the superclass, the IO manager and the remaining instances.
 */
package com.zalsania.netproxy.core.application.objects.internal;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.application.io.internal.AutoIOConfiguration;
import com.zalsania.netproxy.core.application.io.internal.IOConfigurationManager;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.internal.ObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.util.ArrayComparer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ModelVariant extends InstanceContainer implements IModelVariant {
	private String name;
	private IOConfigurationManager ioManager = new IOConfigurationManager();

	public ModelVariant(String name) {
		this.setName(name);
		this.makeOneAutoIOConfig();
	}

	// Creates a single automatic IO configuration and makes it the default one
	private void makeOneAutoIOConfig() {
        // The two lambdas give AutoIOConfiguration each element's input and output attribute, read
        // from its object element.
        AutoIOConfiguration autoConfig = new AutoIOConfiguration(elem -> elem.getObjectElement().getAttributes().getInput(), elem -> elem.getObjectElement().getAttributes().getOutput());
        autoConfig.setContainer(this);
        ioManager.setConfigurations(new IIOConfiguration[] {autoConfig});
        ioManager.setDefaultConfig(autoConfig);
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);
	}

	/**
	 * Orders the instances by the id of their object and reindexes them for each object. Instances whose object is
	 * disposed are dropped.
	 * 
	 * @param instances
	 *            the instances
	 * @return the ordered instances
	 */
	private IInstance[] orderAndReindexInstances(IInstance[] instances) {
		// After dispose, instances pass through unchanged, with no filtering, sorting or
		// reindexing.
		if (this.isDisposed()) {
			return instances;
		}
		List<IInstance> orderedInstances = new ArrayList<IInstance>(instances.length);
		// Compares objects by id, so iteration runs in ascending id order and objects with equal
		// ids share one bucket.
		Map<IObjectDefinition, List<IInstance>> map = new TreeMap<IObjectDefinition, List<IInstance>>((object1, object2) -> (int) (object1.getId() - object2.getId()));

		for (IInstance instance : instances) {
			if (instance.getObject().isDisposed()) {
				continue;
			}

			List<IInstance> instancesForObject = map.get(instance.getObject());
			if (instancesForObject == null) {
				instancesForObject = new ArrayList<IInstance>();
				map.put(instance.getObject(), instancesForObject);
			}

			// The index is the instance's position within its object's bucket, read before adding.
			// Example: A1, B1, A2, where object A has id 1 and B has id 5, gives indices 0, 0, 1
			// and the output order A1, A2, B1.
			instance.setIndex(instancesForObject.size());
			instancesForObject.add(instance);
		}

		for (List<IInstance> list : map.values()) {
			orderedInstances.addAll(list);
		}

		return orderedInstances.toArray(new IInstance[0]);
	}

	@Override
	public void setInstances(IInstance[] instances) {		
		// Captured before the superclass replaces the set, for the diff below.
		IInstance[] oldInstances = getInstances();

		IInstance[] orderedInstances = orderAndReindexInstances(instances);
		super.setInstances(orderedInstances);

		// dispose removed instances
		Object[] removed = ArrayComparer.getRemoved(oldInstances, getInstances());
		for (Object o : removed) {
			((IInstance) o).dispose();
		}
	}

	@Override
	public IIOConfigurationManager getIOManager() {
		return ioManager;
	}

	@Override
	protected void setObjects(IObjectDefinition[] objects) {		
		// Taken before super.setObjects replaces the list.
		Object[] removed = ArrayComparer.getRemoved(getObjects(), objects);
		
		super.setObjects(objects);
		
		// Objects that left are revalidated first, then every remaining object is revalidated
		// through validateTypeNames.
		for (Object obj : removed) {
			((ObjectDefinition) obj).validateTypeName();
		}

		validateTypeNames();	
	}
	
	/**
	 * Set the correct TypeNames on all objects of the model variant.
	 */
	public void validateTypeNames() {
		for (IObjectDefinition object : getObjects()) {
			((ObjectDefinition) object).validateTypeName();
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		if (ioManager != null) {
			ioManager.dispose();
		}
		
		// Read after super.dispose(), so this disposes whatever getInstances() still returns at
		// that point.
		for (IInstance instance : getInstances()) {
			instance.dispose();
		}
	}
}
