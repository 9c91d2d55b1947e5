/*
 * Keeps the instances of one model variant whose object shares at least one label with this
 * container's label list. One listener recomputes that set when the variant's instances change,
 * when any object's labels change, or when the labels or variant here are reset. A second listener
 * follows the variant's object list, so the labels listener is attached to objects that arrive and
 * detached from objects that leave. Binding starts when a variant is set and is undone when it is
 * replaced or the container is disposed.
 */
package com.zalsania.netproxy.core.application.objects.internal;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.util.ArrayComparer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Instance container holding those instances of a model variant whose object carries at least one of the given labels.
 * 
 *
 */
public class LabelDependentInstanceContainer extends InstanceContainer implements ILabelDependentInstanceContainer {
	private IModelVariant modelVariant;
	private String[] labels = new String[0];
	
	/**
	 * Registered both on the variant's "instances" event and on every object's "labels" event. The
	 * same instance has to be passed to each add and remove call, or removal would not find it.
	 */
	private PropertyChangeListener updateInstancesListener = evt -> updateInstances();
	/**
	 * Receives the old and new object arrays of the variant's "objects" event and passes them on
	 * to be diffed.
	 */
	private PropertyChangeListener objectsListener = evt -> updateObjectsListeners((Object[])evt.getOldValue(), (Object[])evt.getNewValue());
	
	@Override
	public IModelVariant getModelVariant() {
		return modelVariant;
	}

	public void setModelVariant(IModelVariant modelVariant) {
		// Same reference: nothing to rebind, and no event fires.
		if (modelVariant == this.modelVariant) {
			return;
		}

		// Runs while the field still holds the old variant, so listeners come off the variant they
		// were added to.
		unbindFromModelVariant();

		IModelVariant oldModelVariant = this.modelVariant;
		this.modelVariant = modelVariant;
		firePropertyChange("modelVariant", oldModelVariant, modelVariant);

		bindToModelVariant();
		// With a null variant, updateInstances returns early and the previous instance set stays
		// as it is.
		updateInstances();
	}

	@Override
	public String[] getLabels() {
		return labels;
	}

	@Override
	public void setLabels(String[] labels) {
		// Unlike setModelVariant there is no same-value check, so every call fires "labels" and
		// rescans.
		String[] oldLabels = this.labels;
		this.labels = labels;
		firePropertyChange("labels", oldLabels, labels);

		updateInstances();
	}
	
	private void bindToModelVariant() {
		if (modelVariant == null) {
			return;
		}
		modelVariant.addPropertyChangeListener("instances", updateInstancesListener);
		modelVariant.addPropertyChangeListener("objects", objectsListener);
		// Treats every current object as newly added, so each one gets the labels listener.
		updateObjectsListeners(new Object[0], modelVariant.getObjects());
	}

	private void unbindFromModelVariant() {
		if (modelVariant == null) {
			return;
		}
		modelVariant.removePropertyChangeListener("instances", updateInstancesListener);
		modelVariant.removePropertyChangeListener("objects", objectsListener);
		// Detaches from the objects the variant holds at unbind time.
		for (IObjectDefinition object : modelVariant.getObjects()) {
			object.removePropertyChangeListener("labels", updateInstancesListener);
		}
	}
	
	private void updateInstances() {
		if (modelVariant == null) {
			return;
		}
		
		// Example: with labels {"a","b"}, an instance whose object has {"c","b"} matches through
		// "b", while one with {"c"} or no labels is left out. An empty label list matches nothing.
		List<String> groupLabels = Arrays.asList(labels);
		List<IInstance> groupinstances = new ArrayList<>();
		for (IInstance instance : modelVariant.getInstances()) {
			List<String> objectLabels = Arrays.asList(instance.getObject().getLabels());
			boolean match = objectLabels.stream().anyMatch(label -> groupLabels.contains(label));
			if (match) {
				groupinstances.add(instance);
			}
		}
		
		// Keeps the variant's instance order and replaces the whole set through the inherited
		// setter.
		setInstances(groupinstances.toArray(new IInstance[groupinstances.size()]));		
	}
	
	private void updateObjectsListeners(Object[] oldObjects, Object[] newObjects) {		
		// Only the difference is acted on, so objects present in both arrays are not registered a
		// second time.
		Object[] added = ArrayComparer.getAdded(oldObjects, newObjects);
		Object[] removed = ArrayComparer.getRemoved(oldObjects, newObjects);

		for (Object o : added) {
			((IObjectDefinition) o).addPropertyChangeListener("labels", updateInstancesListener);
		}
		for (Object o : removed) {
			((IObjectDefinition) o).removePropertyChangeListener("labels", updateInstancesListener);
		}
	}

	@Override
	public void dispose() {
		// Detaches from the variant before the superclass tears down.
		unbindFromModelVariant();
		super.dispose();
	}
}
