/*
 * Records the removal of an object definition from a library category so that it can be undone and
 * redone. execute changes nothing. redo removes the definition from its category. undo recreates
 * the definition through the project library under the same id and name, copies its properties and
 * elements, and then walks the saved UndoRedoSaveItem tree to rebuild the instances, EtherNet/IP
 * explicit mappings and MQTT settings that referred to it, and to restore OPC UA write flags.
 * Model objects may be disposed between steps, so each step first re-resolves the category,
 * definition, variant, device model or connection through the listeners' search utilities.
 */
package com.zalsania.netproxy.ui.UndoRedo.library;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.InstanceConvertable;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.InstanceElementConvertable;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel.ExplicitMessageMappingBean;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectElementBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class RemoveObjectDefinitionOperation extends AbstractOperation {

	/**
	 * Source of the shared undo/redo listeners, whose flag, project and search utilities every
	 * step uses.
	 */
	private IUndoRedoListener base;

	private ICategory parentCategory;
	/**
	 * Path and child count are captured at construction so that a disposed category can be found
	 * again later, when only these values can locate its replacement.
	 */
	private String parentCategoryPath;
	private int parentCategoryLength;

	/**
	 * The definition that redo removes; undo replaces it with the recreated one.
	 */
	private IObjectDefinition removed;

	/**
	 * Saved tree whose children are model-variant and device-model items, with the dependents to
	 * rebuild below them; for instances and mappings, the item's first child holds the original
	 * index.
	 */
	private UndoRedoSaveItem root;
	
	/**
	 * Filled from the bundle's Eclipse context in the constructor; it builds core elements,
	 * instances and mappings from beans.
	 */
	@Inject
	@Optional
	private IConverterFactory convertorFactory;

	public RemoveObjectDefinitionOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			ICategory parentCategory, IObjectDefinition removed, UndoRedoSaveItem root) {
		super(label);
		// Injection runs before anything else so that convertorFactory is set before any undo or
		// redo uses it.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		addContext(undoContext);
		this.base = base;
		this.parentCategory = parentCategory;
		this.removed = removed;
		this.root = root;
		parentCategoryPath = this.parentCategory.getPath();
		parentCategoryLength = this.parentCategory.getChildren().length;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// No model change happens here; the operation only acts on undo and redo.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// redo searches for a category with one more child than was recorded, and undo
			// searches for exactly the recorded count. With 3 recorded children, redo looks for 4
			// and undo for 3. If nothing is found, the old reference is kept.
			if (parentCategory.isDisposed())
				updateCategory(parentCategoryLength + 1);
			// A disposed definition is swapped for its live match, so removeChild receives the
			// live object.
			if (removed.isDisposed())
				updateObjectDefinition();
			// The flag is raised only while the model changes, and finally clears it even after a
			// failure. A RuntimeException is logged and returned as CANCEL_STATUS instead of being
			// thrown.
			base.getUndoRedoListeners().setUndoRedo(true);
			parentCategory.removeChild(removed);
		} catch (RuntimeException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (parentCategory.isDisposed())
				updateCategory(parentCategoryLength);
			base.getUndoRedoListeners().setUndoRedo(true);

			// A fresh definition is created with the old id and name under the category; the old
			// object only serves as the source of the values copied next.
			IObjectDefinition newObject = base.getUndoRedoListeners().getNetProxyProject().getLibrary()
					.createObject(removed.getId(), removed.getName(), parentCategory);
			updateNewObject(newObject);
			// From here on, removed points at the recreated definition, so recovery binds
			// instances to it and a later redo removes it.
			removed = newObject;
			recovery();
		} catch (RuntimeException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	public IObjectDefinition getRemoved() {
		return removed;
	}

	private void updateNewObject(IObjectDefinition newObject) {
		newObject.setDescription(removed.getDescription());
		newObject.setLabels(removed.getLabels());
		newObject.setTypename(removed.getTypename());
		newObject.setVersion(removed.getVersion());
		// Elements are rebuilt in their old order, so each one is bound to the new definition
		// rather than reused from the old one.
		List<IObjectElement> elements = new ArrayList<>();
		for (IObjectElement oldElement : removed.getElements()) {
			elements.add(createElement(oldElement, newObject));
		}
		newObject.setElements(elements.toArray(new IObjectElement[0]));
	}

	private IObjectElement createElement(IObjectElement oldElement, IObjectDefinition newObjDef) {
		// The old element's fields are copied into a bean, which the injected converter turns into
		// a core element belonging to newObjDef.
		ObjectElementBean convertable = new ObjectElementBean();
		convertable.setObjectDefinition(newObjDef);
		convertable.setName(oldElement.getName());
		convertable.setVariableName(oldElement.getVariableName());
		convertable.setDescription(oldElement.getDescription());
		convertable.setType(oldElement.getType());
		convertable.setCount(oldElement.getCount());
		convertable.setAttributes(oldElement.getAttributes());
		convertable.setDefaultValue(oldElement.getDefaultValue());
		ISimpleConverter<IObjectElementConvertable, IObjectElement> coreObjectElementConverter = convertorFactory
				.createObjectElementConverter();
		return coreObjectElementConverter.convert(convertable);
	}

	private void updateCategory(int length) {
		// Finds the category by its saved path and the given child count; a null result leaves the
		// current reference in place.
		ICategory newCategory = base.getUndoRedoListeners().getSearchUtils().searchCategory(parentCategoryPath,
				length);
		if (newCategory != null)
			parentCategory = newCategory;
	}

	private void updateObjectDefinition() {
		// Looks up the live counterpart of the disposed definition; when none is found, the old
		// reference stays.
		IObjectDefinition newObjDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(removed);
		if (newObjDef != null)
			removed = newObjDef;
	}

	private void recovery() {
		if (root.getChildrens().isEmpty())
			return;
		// Only model-variant and device-model items are handled; children of any other type are
		// ignored.
		for (UndoRedoSaveItem child : root.getChildrens()) {
			if (child.getObject() instanceof IModelVariant) {
				recoveryModelVariant(child);
			} else if (child.getObject() instanceof IDeviceModel) {
				recoveryDeviceModel(child);
			}
		}
	}

	private void recoveryModelVariant(UndoRedoSaveItem item) {
		IModelVariant modelVariant = (IModelVariant) item.getObject();
		// A disposed variant is replaced by its live match; if there is none, its instances are
		// not restored.
		if (modelVariant.isDisposed()) {
			modelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariant);
			if (modelVariant == null)
				return;
		}
		// The TreeMap orders instances by saved index so that inserts run lowest first. Two
		// instances saved with the same index keep only the later one.
		Map<Integer, IInstance> instanceMap = new TreeMap<>();
		for (UndoRedoSaveItem instanceItem : item.getChildrens()) {
			IInstance instance = (IInstance) instanceItem.getObject();
			IInstance newInstance = createInstance(instance);
			// The instance item's first child holds the instance's original position in the
			// variant.
			int index = (Integer) instanceItem.getChildrens().get(0).getObject();
			instanceMap.put(index, newInstance);
		}

		List<IInstance> modelVariantInstances = new ArrayList<>(Arrays.asList(modelVariant.getInstances()));
		for (Map.Entry<Integer, IInstance> entry : instanceMap.entrySet()) {
			// Negative or out-of-range indices append instead. For example, with 3 instances,
			// index 1 inserts before the old second one and index 5 goes to position 3. Indices
			// are applied in ascending order against the growing list.
			if (entry.getKey() >= 0 && entry.getKey() < modelVariantInstances.size())
				modelVariantInstances.add(entry.getKey(), entry.getValue());
			else
				modelVariantInstances.add(entry.getValue());
		}
		modelVariant.setInstances(modelVariantInstances.toArray(new IInstance[0]));
	}

	private IInstance createInstance(IInstance oldInstance) {
		InstanceConvertable instanceItems = new InstanceConvertable();
		// At this point removed is the recreated definition, so the new instance refers to it.
		instanceItems.setObject(removed);
		instanceItems.setName(oldInstance.getName());

		IInstanceElement[] oldInstanceElements = oldInstance.getElements();
		InstanceElementConvertable[] elementItems = new InstanceElementConvertable[oldInstanceElements.length];
		// Element values are copied by position: value, unit, min and max of old element i go to
		// new element i.
		for (int i = 0; i < oldInstanceElements.length; i++) {
			elementItems[i] = new InstanceElementConvertable();
			elementItems[i].setValue(oldInstanceElements[i].getValue());
			elementItems[i].setUnit(oldInstanceElements[i].getUnit());
			elementItems[i].setMin(oldInstanceElements[i].getMin());
			elementItems[i].setMax(oldInstanceElements[i].getMax());
		}
		instanceItems.setElements(elementItems);

		ISimpleConverter<IInstanceConvertable, IInstance> converter = convertorFactory.createInstanceConverter();
		return converter.convert(instanceItems);
	}

	private void recoveryDeviceModel(UndoRedoSaveItem item) {
		IDeviceModel deviceModel = (IDeviceModel) item.getObject();
		if (deviceModel.isDisposed()) {
			deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
			if (deviceModel == null)
				return;
		}
		// Each saved child is dispatched by type; items of other types are skipped.
		for (UndoRedoSaveItem undoRedoSaveItem : item.getChildrens()) {
			if (undoRedoSaveItem.getObject() instanceof IAcyclicMapping) {
				recoveryAcyclicMapping(undoRedoSaveItem, deviceModel);
			} else if (undoRedoSaveItem.getObject() instanceof IOPCUAElement) {
				recoveryOPCUA(undoRedoSaveItem, deviceModel);
			} else if (undoRedoSaveItem.getObject() instanceof IMQTTConnection) {
				recoveryMQTT(undoRedoSaveItem, deviceModel);
			}
		}
	}

	private void recoveryAcyclicMapping(UndoRedoSaveItem mappingItem, IDeviceModel deviceModel) {
		// Only EtherNet/IP device models are rebuilt; for any other protocol nothing happens.
		if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			IEtherNetIPExplicitMessageMapping mapping = (IEtherNetIPExplicitMessageMapping) mappingItem.getObject();
			int mappingIndex = (int) mappingItem.getChildrens().get(0).getObject();

			Object object = null;
			// A mapping that targeted an element is re-linked to the matching element found for
			// the recreated definition; otherwise it is re-linked to the matching instance. If no
			// match is found, the mapping is not restored.
			if (mapping.getElement() != null) {
				object = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(deviceModel.getModelVariant(), mapping.getElement(), removed);
				if (object == null)
					return;
			} else {
				object = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), mapping.getInstance());
				if (object == null)
					return;
			}

			ExplicitMessageMappingBean convertable = new ExplicitMessageMappingBean();

			if (object instanceof IInstance) {
				convertable.setInstance((IInstance) object);
			} else if (object instanceof IInstanceElement) {
				convertable.setElement((IInstanceElement) object);
			} else {
				return;
			}

			convertable.setCipClassID(mapping.getCipClassID());
			convertable.setCipInstance(mapping.getCipInstance());
			convertable.setAttribute(mapping.getAttribute());
			convertable.setService(mapping.getService());
			IEtherNetIPExplicitMessageMapping newMapping = convertorFactory
					.createEIPExplicitMappingConverter().convert(convertable);
			IEtherNetIPExplicitMessaging explicitMessaging = (IEtherNetIPExplicitMessaging) deviceModel
					.getAcyclicMessaging();
			List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<>(
					Arrays.asList(explicitMessaging.getMappings()));
			// The same placement rule as for instances applies. With 2 mappings, index 1 inserts
			// between them, while index 2 or -1 appends.
			if (mappingIndex >= 0 && mappingIndex < list.size())
				list.add(mappingIndex, newMapping);
			else
				list.add(newMapping);
			explicitMessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[0]));
		}
	}

	private void recoveryOPCUA(UndoRedoSaveItem opcuaItem, IDeviceModel deviceModel) {
		IOPCUAElement opcuaElement = (IOPCUAElement) opcuaItem.getObject();
		IInstance instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(),
				opcuaElement.getInstance());
		// There is nothing to restore without an OPC UA configuration.
		if (deviceModel.getOPCUAConfig() == null)
			return;
		// Only the first element bound to the found instance gets its write flag back. If the
		// search returned null, equals never matches and nothing changes.
		for (IOPCUAElement iopcuaElement : deviceModel.getOPCUAConfig().getElements()) {
			if (iopcuaElement.getInstance().equals(instance)) {
				iopcuaElement.setWrite(opcuaElement.isWrite());
				break;
			}
		}
	}

	private void recoveryMQTT(UndoRedoSaveItem mqttConnectionItem, IDeviceModel deviceModel) {
		IMQTTConnection mqttConnection = (IMQTTConnection) mqttConnectionItem.getObject();
		// A disposed connection is replaced by its live match under this device model; if there is
		// none, its configurations are not restored.
		if (mqttConnection.isDisposed()) {
			mqttConnection = base.getUndoRedoListeners().getSearchUtils().searchMQTTConnection(deviceModel,
					mqttConnection);
			if (mqttConnection == null)
				return;
		}
		// Each child item holds one saved configuration of this connection.
		for (UndoRedoSaveItem child : mqttConnectionItem.getChildrens()) {
			recoveryMQTTConfig(child, mqttConnection, deviceModel);
		}
	}

	private void recoveryMQTTConfig(UndoRedoSaveItem mqttConfigItem, IMQTTConnection mqttConnection,
			IDeviceModel deviceModel) {
		IMQTTConfiguration mqttConfig = (IMQTTConfiguration) mqttConfigItem.getObject();
		IInstanceElement element = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(
				deviceModel.getModelVariant(), mqttConfig.getElement(), removed);
		// The first live configuration bound to the recreated element receives the saved
		// connection id, encoding, flags, QoS and topic; without a match nothing changes.
		for (IMQTTConfiguration mqttConfiguration : mqttConnection.getConfigs()) {
			if (mqttConfiguration.getElement().equals(element)) {
				mqttConfiguration.setConnectionID(mqttConfig.getConnectionID());
				mqttConfiguration.setEncoding(mqttConfig.getEncoding());
				mqttConfiguration.setFlags(mqttConfig.getFlags());
				mqttConfiguration.setQos(mqttConfig.getQos());
				mqttConfiguration.setTopic(mqttConfig.getTopic());
				break;
			}
		}
	}
}
