/*
 * Keeps one MQTT configuration for each element of the connection's instances, in step with
 * instance and element changes, and combines the errors of its settings and configurations into
 * one list. Changes to instances or elements flow through refreshElements and order into
 * setConfigs. setConfigs diffs the old and new arrays, disposes removed configurations and wires
 * listeners to added ones. A shared errorsEvent listener applies each child's error diff to this
 * connection's errors through refreshError. The unique ID is derived from the model variant name
 * and index, and is pushed to every configuration.
 */
package com.zalsania.netproxy.core.devicemodel.internal.mqtt;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.application.objects.internal.LabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.IValidationError;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.Validate;

public class MQTTConnection extends LabelDependentInstanceContainer implements IMQTTConnection {
	private int index;
	private long uniqueId;
	private IDeviceModel deviceModel;
	private MQTTSettings settings = new MQTTSettings();
	private IMQTTConfiguration[] configs = new IMQTTConfiguration[0];
	private IValidationError[] errors = new IValidationError[0];

	/**
	 * When a configuration reports disposal, a copy of the array without it goes back through
	 * setConfigs, so listeners are detached and the error list is updated.
	 */
	private PropertyChangeListener configsDisposeListener = evt -> {
		IMQTTConfiguration elem = (IMQTTConfiguration) evt.getSource();
		List<IMQTTConfiguration> list = new LinkedList<IMQTTConfiguration>(Arrays.asList(configs));
		list.remove(elem);

		setConfigs(list.toArray(new IMQTTConfiguration[0]));
	};

	private PropertyChangeListener instanceElementsListener = evt 
	->{
				Object[] oldElements = (Object[]) evt
						.getOldValue();
				Object[] newElements = (Object[]) evt
						.getNewValue();
				// Only added elements get new configurations here. Configurations of removed
				// elements are dropped by the refreshElements call below.
				Object[] added = ArrayComparer.getAdded(oldElements, newElements);
				List<IMQTTConfiguration> list = new ArrayList<IMQTTConfiguration>(Arrays.asList(configs));
				for (Object o : added) {
					MQTTConfiguration config = new MQTTConfiguration();
					config.setElement((IInstanceElement) o);
					config.setConnectionID(uniqueId);
					list.add(config);
				}
				setConfigs(list.toArray(new IMQTTConfiguration[0]));
				// Passing the same array twice gives no added or removed instances. The call then
				// only reorders the configurations through order, which leaves out any
				// configuration whose element is no longer in an instance.
				refreshElements(getInstances(), getInstances());
	};

	private PropertyChangeListener modelVatiantNameListener = evt -> {
		String name = (String) evt.getNewValue();
		// The int sum may overflow, and toUnsignedLong maps a negative sum into the unsigned
		// range. For example, a sum of -1 becomes 4294967295.
		setUniqueId(Integer.toUnsignedLong(name.hashCode() + index));
	};

	public MQTTConnection() {
		// The default settings are wired at construction time so their errors reach this
		// connection before any setSettings call.
		settings.addPropertyChangeListener("errors", errorsEvent);
	}

	@Override
	public void setModelVariant(IModelVariant modelVariant) {
		// Validate.notNull throws a NullPointerException with this message. The name listener then
		// moves from the old variant to the new one.
		Validate.notNull(modelVariant, "Model Variant is null");
		if (getModelVariant() != null) {
			getModelVariant().removePropertyChangeListener("name", modelVatiantNameListener);
		}
		super.setModelVariant(modelVariant);
		getModelVariant().addPropertyChangeListener("name", modelVatiantNameListener);
	}

	@Override
	public void setInstances(IInstance[] instances) {
		IInstance[] oldInstances = getInstances();
		// The old instances are captured before the parent stores the new ones, so refreshElements
		// can diff them.
		super.setInstances(instances);
		refreshElements(oldInstances, getInstances());
	}

	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(IDeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
		// Requires a model variant to be set already, because its name is read here.
		setUniqueId(Integer.toUnsignedLong(getModelVariant().getName().hashCode() + this.index));
	}

	@Override
	public long getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
		// Every existing configuration gets the new ID. Configurations created later take uniqueId
		// when they are built.
		for (IMQTTConfiguration config : configs) {
			config.setConnectionID(this.uniqueId);
		}
	}

	@Override
	public IMQTTSettings getSettings() {
		return settings;
	}

	@Override
	public void setSettings(MQTTSettings settings) {
		// The old settings are disposed and detached before the swap, so their later events no
		// longer change this connection's errors.
		if (this.settings != null) {
			this.settings.dispose();
			this.settings.removePropertyChangeListener("errors", errorsEvent);
		}
		MQTTSettings oldSettings = this.settings;
		this.settings = settings;
		firePropertyChange("settings", oldSettings, settings);
		if (this.settings != null) {
			this.settings.addPropertyChangeListener("errors", errorsEvent);
		}
	}

	@Override
	public IMQTTConfiguration[] getConfigs() {
		return configs;
	}

	public void setConfigs(IMQTTConfiguration[] configs) {
		IMQTTConfiguration[] oldConfigs = getConfigs();
		IMQTTConfiguration[] prevConfigs = this.configs;
		this.configs = configs;
		firePropertyChange("configs", prevConfigs, this.configs);

		// The diff is computed after the event fires, so listeners see the new array before the
		// removed configurations are disposed.
		Object[] removed = ArrayComparer.getRemoved(oldConfigs, this.configs);
		Object[] added = ArrayComparer.getAdded(oldConfigs, this.configs);

		List<IValidationError> newErrors = new ArrayList<>();

		for (Object o : removed) {
			// dispose runs while errorsEvent is still attached. The configuration clears its
			// errors, and that event removes them from this connection's list before the listener
			// is detached.
			if (o instanceof AbstractBean) {
				((MQTTConfiguration) o).dispose();
				((AbstractBean) o).removePropertyChangeListener("errors", errorsEvent);
			}
		}

		for (Object o : added) {
			if (o instanceof AbstractBean) {
				((AbstractBean) o).addPropertyChangeListener("errors", errorsEvent);
				// Errors the new configuration already holds would not arrive as events, so they
				// are collected here and added below as an addition from an empty array.
				newErrors.addAll(Arrays.asList(((MQTTConfiguration) o).getErrors()));
			}
		}

		ListenerHelper.refreshListeners(oldConfigs, this.configs, configsDisposeListener, "disposed");

		refreshError(new Object[0], newErrors.toArray());
	}

	/*
	 * validation management
	 */
	private PropertyChangeListener errorsEvent = evt -> 
	{
				Object[] oldErrors = (Object[]) evt.getOldValue();
				Object[] newErrors = (Object[]) evt.getNewValue();
				refreshError(oldErrors, newErrors);
	};

	/**
	 * Works from a diff rather than a rebuild. What a child added is appended, and what it removed
	 * is taken out of this connection's current list.
	 */
	private void refreshError(Object[] oldErrors, Object[] newErrors) {
		List<IValidationError> errorList = new ArrayList<>();
		errorList.addAll(Arrays.asList(this.errors));
		Object[] added = ArrayComparer.getAdded(oldErrors, newErrors);
		Object[] removed = ArrayComparer.getRemoved(oldErrors, newErrors);

		for (Object object : added) {
			errorList.add((IValidationError) object);
		}

		for (Object object : removed) {
			// List.remove takes out only the first equal entry, so an error reported twice needs
			// two removals.
			errorList.remove(object);
		}

		setErrors(errorList.toArray(new IValidationError[errorList.size()]));
	}

	private void refreshElements(Object[] oldInstances, Object[] newInstances) {
		List<IMQTTConfiguration> listConfigs;
		Object[] added = ArrayComparer.getAdded(oldInstances, newInstances);
		Object[] removed = ArrayComparer.getRemoved(oldInstances, newInstances);

		listConfigs = new LinkedList<IMQTTConfiguration>(Arrays.asList(configs));

		for (Object o : added) {// add to cfg
			IInstance instance = (IInstance) o;

			// New instances are watched so later element changes create configurations through
			// instanceElementsListener.
			instance.addPropertyChangeListener("elements", instanceElementsListener);
			for (IInstanceElement element : instance.getElements()) {
				MQTTConfiguration config = new MQTTConfiguration();
				config.setElement(element);
				config.setConnectionID(uniqueId);
				listConfigs.add(config);
			}
		}

		List<IMQTTConfiguration> forRemove = new ArrayList<IMQTTConfiguration>();
		for (Object o : removed) {// remove from cfg
			IInstance instance = (IInstance) o;
			instance.removePropertyChangeListener("elements", instanceElementsListener);
			List<IInstanceElement> elements = Arrays.asList(instance.getElements());
			for (IInstanceElement instanceElement : elements) {
				Optional<IMQTTConfiguration> opt = listConfigs.stream()
						.filter(config -> instanceElement.equals(config.getElement())).findFirst();
				if (opt.isPresent()) {
					forRemove.add(opt.get());
				}
			}
		}
		listConfigs.removeAll(forRemove);

		// Any configuration whose element is not in the new instances is left out here, and
		// setConfigs then disposes it.
		listConfigs = order(newInstances, listConfigs);
		setConfigs(listConfigs.toArray(new IMQTTConfiguration[0]));
	}

	private List<IMQTTConfiguration> order(Object[] newInstances, List<IMQTTConfiguration> listConfigs) {
		List<IMQTTConfiguration> result = new ArrayList<>();
		List<IInstanceElement> orderList = new ArrayList<>();
		for (Object object : newInstances) {
			IInstance instance = (IInstance) object;
			orderList.addAll(Arrays.asList(instance.getElements()));
		}

		// List.sort is stable, so elements keep their instance order within the same object ID.
		// For example, instances A (object 7: a1, a2) and B (object 3: b1) give b1, a1, a2.
		orderList.sort(new Comparator<IInstanceElement>() {
			@Override
			public int compare(IInstanceElement o1, IInstanceElement o2) {
				return Long.compare(o1.getInstance().getObject().getId(), o2.getInstance().getObject().getId());
			}
		});

		for (IInstanceElement instanceElement : orderList) {
			Optional<IMQTTConfiguration> opt = listConfigs.stream()
					.filter(config -> config.getElement().equals(instanceElement)).findFirst();
			if (opt.isPresent()) {
				result.add(opt.get());
			}
		}
		return result;
	}

	@Override
	public void dispose() {
		// Listeners are removed before each child is disposed, so the children's disposal events
		// do not call back into this connection.
		if (getModelVariant() != null) {
			getModelVariant().removePropertyChangeListener("name", modelVatiantNameListener);
		}
		if (settings != null) {
			settings.removePropertyChangeListener("errors", errorsEvent);
			settings.dispose();
		}
		for (IMQTTConfiguration config : configs) {
			config.removePropertyChangeListener("errors", errorsEvent);
			config.removePropertyChangeListener("disposed", configsDisposeListener);
			config.dispose();
		}
		super.dispose();
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// The array is compared by contents: an equal array only replaces the reference, and an
		// event fires only when the contents differ.
		if (Arrays.equals(errors, this.errors)) {
			this.errors = errors;
		} else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	@Override
	public String getErrorPath() {
		// Unlike the other MQTT classes, this path has no fallback and needs a device model to be
		// set.
		return new StringBuilder(String.valueOf(deviceModel.getID())).append("/MQTT/Connection").toString();
	}
}
