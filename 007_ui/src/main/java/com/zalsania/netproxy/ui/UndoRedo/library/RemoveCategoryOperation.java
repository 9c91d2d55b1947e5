/*
 * Makes the removal of a library category undoable and redoable. Undo creates a category with the
 * same name under the parent and copies the old tree into it: subcategories are handled
 * recursively, and object definitions are copied with their fields and converted elements. It then
 * replays the saved UndoRedoSaveItem tree. Model-variant instances and EtherNet/IP explicit
 * mappings are put back at their saved positions, and OPC UA write flags and MQTT configuration
 * fields are copied back onto matching entries. Redo finds live copies of the parent and the
 * removed category by path and child count and removes the category again. After undo the removed
 * field points to the rebuilt category, and later redo calls and searches use it.
 */
package com.zalsania.netproxy.ui.UndoRedo.library;

import com.zalsania.netproxy.core.application.library.ICategory;
import com.zalsania.netproxy.core.application.library.ILibraryItem;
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

public class RemoveCategoryOperation extends AbstractOperation {
	private IUndoRedoListener base;
	private ICategory parentCategory;
	private String parentCategoryPath;
	private int parentCategoryLength;
	private ICategory removed;
	private String removedPath;
	private int removedLength;
	/**
	 * Root of the saved references: its children are model variants or device models.
	 * Model-variant children are instances whose first child holds an index. Device-model children
	 * are acyclic mappings, OPC UA elements or MQTT connections, and connection children are MQTT
	 * configurations.
	 */
	private UndoRedoSaveItem root;

	/**
	 * Filled by the injection in the constructor; because it is optional, it stays null when the
	 * context supplies no factory.
	 */
	@Optional
	@Inject
	private IConverterFactory convertorFactory;

	public RemoveCategoryOperation(String label, IUndoContext undoContext, IUndoRedoListener base, ICategory parentCategory,
			ICategory removed, UndoRedoSaveItem root) {
		super(label);
		// Injection runs first so that the converter factory is set before any undo converts
		// elements or instances.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		addContext(undoContext);
		this.base = base;
		this.parentCategory = parentCategory;
		this.removed = removed;
		this.root = root;

		parentCategoryPath = this.parentCategory.getPath();
		parentCategoryLength = this.parentCategory.getChildren().length;

		removedPath = this.removed.getPath();
		// The removed category's path and child count are stored so that a disposed reference can
		// later be matched to its rebuilt copy.
		removedLength = this.removed.getChildren().length;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (parentCategory.isDisposed()) {
				// Redo follows an undo that recreated the category under this parent, so the
				// parent holds one child more than the count recorded after the removal.
				parentCategory = updateCategory(parentCategory, parentCategoryPath, parentCategoryLength + 1);
			}

			if (removed.isDisposed()) {
				// If no match is found, the stale reference is kept and the removal below acts on
				// it.
				removed = updateCategory(removed, removedPath, removedLength);
			}

			base.getUndoRedoListeners().setUndoRedo(true);
			parentCategory.removeChild(removed);
		} catch (RuntimeException e) {
			// Failures are logged with their stack trace before cancel is returned; the finally
			// block still clears the flag.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (parentCategory.isDisposed()) {
				parentCategory = updateCategory(parentCategory, parentCategoryPath, parentCategoryLength);
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			ICategory newCategory = base.getUndoRedoListeners().getNetProxyProject().getLibrary().createCategory(removed.getName(),
					parentCategory);
			// Children are read from the old category object, which still holds them, and copied
			// into the new one.
			updateNewCategory(removed, newCategory);
			// This must happen before recovery, because every object-definition search below looks
			// inside removed and must find the rebuilt definitions.
			removed = newCategory;
			recovery();
		} catch (RuntimeException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	private ICategory updateCategory(ICategory category, String path, int length) {
		ICategory newCategory = base.getUndoRedoListeners().getSearchUtils().searchCategory(path, length);

		if (newCategory != null)
			return newCategory;
		else
			return category;
	}

	/**
	 * Walks the tree depth-first, creating each subcategory before filling it. Children that are
	 * neither object definitions nor categories are skipped.
	 */
	private void updateNewCategory(ICategory oldCategory, ICategory newCategory) {
		for (ILibraryItem libraryItem : oldCategory.getChildren()) {
			if (libraryItem instanceof IObjectDefinition) {
				createNewObject((IObjectDefinition) libraryItem, newCategory);
			} else if (libraryItem instanceof ICategory) {
				ICategory category = base.getUndoRedoListeners().getNetProxyProject().getLibrary().createCategory(((ICategory) libraryItem).getName(),
						newCategory);
				updateNewCategory((ICategory) libraryItem, category);
			}
		}
	}

	/**
	 * Copies id, name, description, labels, type name and version, then converts each element
	 * against the new definition. Element order is kept: for example, three old elements give a
	 * three-element array in the same order.
	 */
	private void createNewObject(IObjectDefinition oldObject, ICategory parent) {
		IObjectDefinition newObject = base.getUndoRedoListeners().getNetProxyProject().getLibrary().createObject(oldObject.getId(),
				oldObject.getName(), parent);
		newObject.setDescription(oldObject.getDescription());
		newObject.setLabels(oldObject.getLabels());
		newObject.setTypename(oldObject.getTypename());
		newObject.setVersion(oldObject.getVersion());

		List<IObjectElement> elements = new ArrayList<IObjectElement>();
		for (IObjectElement oldElement : oldObject.getElements()) {
			elements.add(createElement(oldElement, newObject));
		}
		newObject.setElements(elements.toArray(new IObjectElement[0]));
	}

	private IObjectElement createElement(IObjectElement oldElement, IObjectDefinition newObjDef) {
		// The bean points at the new definition, so the converted element belongs to the rebuilt
		// object rather than the old one.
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

	private void recovery() {
		// With no saved references, the library change alone completes the undo.
		if (root.getChildrens().isEmpty())
			return;
		for (UndoRedoSaveItem child : root.getChildrens()) {
			// Saved items that are neither model variants nor device models are ignored.
			if (child.getObject() instanceof IModelVariant) {
				recoveryModelVariant(child);
			} else if (child.getObject() instanceof IDeviceModel) {
				recoveryDeviceModel(child);
			}
		}
	}

	private void recoveryModelVariant(UndoRedoSaveItem item) {
		IModelVariant modelVariant = (IModelVariant) item.getObject();

		if (modelVariant.isDisposed()) {
			// A disposed variant is replaced by its live match; if there is none, its instances
			// are not restored.
			modelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariant);
			if (modelVariant == null)
				return;
		}

		// The TreeMap orders inserts by ascending saved index, so each earlier insert is at a
		// lower position and each later index still lands where it was saved. If two instances
		// share an index, only the later put is kept.
		Map<Integer, IInstance> instanceMap = new TreeMap<>();
		for (UndoRedoSaveItem instanceItem : item.getChildrens()) {
			IInstance instance = (IInstance) instanceItem.getObject();

			IInstance newInstance = createInstance(instance);

			// Instances whose object definition is missing from the rebuilt category are dropped.
			if (newInstance == null)
				continue;
			// the first child item holds the original position of the instance
			int index = (int) instanceItem.getChildrens().get(0).getObject();
			instanceMap.put(index, newInstance);
		}

		List<IInstance> modelVariantInstances = new ArrayList<IInstance>(Arrays.asList(modelVariant.getInstances()));

		for (Map.Entry<Integer, IInstance> entry : instanceMap.entrySet()) {
			// For example, with current instances A,B,C and saved X at 1 and Y at 3, X is inserted
			// to give A,X,B,C and then Y to give A,X,B,Y,C. A negative index, or one at or past
			// the size, appends instead.
			if (entry.getKey() >= 0 && entry.getKey() < modelVariantInstances.size()) {
				modelVariantInstances.add(entry.getKey(), entry.getValue());
			} else {
				modelVariantInstances.add(entry.getValue());
			}
		}
		modelVariant.setInstances(modelVariantInstances.toArray(new IInstance[0]));
	}

	private IInstance createInstance(IInstance oldInstance) {
		// The definition is looked up inside the rebuilt category by the old instance's
		// definition; null tells the caller to skip this instance.
		IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(removed, oldInstance.getObject());

		if (objectDef == null)
			return null;

		InstanceConvertable instanceItems = new InstanceConvertable();
		instanceItems.setObject(objectDef);
		instanceItems.setName(oldInstance.getName());
		// Element values, units and limits are copied position by position, so the rebuilt
		// instance keeps the old element order.
		IInstanceElement[] oldInstanceElements = oldInstance.getElements();
		InstanceElementConvertable[] elementItems = new InstanceElementConvertable[oldInstanceElements.length];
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

	/**
	 * A device model that is disposed and has no live match is skipped entirely. Otherwise each
	 * saved child is sent to the matching restore step by type, and other types are ignored.
	 */
	private void recoveryDeviceModel(UndoRedoSaveItem item) {
		IDeviceModel deviceModel = (IDeviceModel) item.getObject();

		if (deviceModel.isDisposed()) {
			deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);
			if (deviceModel == null)
				return;
		}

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
		// Only EtherNet/IP models restore mappings; for any other protocol the saved mapping is
		// left as it is.
		if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			IEtherNetIPExplicitMessageMapping mapping = (IEtherNetIPExplicitMessageMapping) mappingItem.getObject();

			// the first child item holds the original position of the mapping
			int mappingIndex = (int) mappingItem.getChildrens().get(0).getObject();

			Object object = null;
			// A mapping bound to an element needs both the rebuilt definition and the matching
			// instance element. One bound to a whole instance needs only the instance. If any
			// lookup fails, this mapping is not restored.
			if (mapping.getElement() != null) {
				IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils()
						.searchObjectDefinition(removed, mapping.getElement().getInstance().getObject());
				if (objectDef == null)
					return;
				object = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(deviceModel.getModelVariant(), mapping.getElement(),
						objectDef);
				if (object == null)
					return;
			} else {
				object = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), mapping.getInstance());
				if (object == null)
					return;
			}

			ExplicitMessageMappingBean convertable = new ExplicitMessageMappingBean();
			// The bean takes either the instance or the element; any other result abandons the
			// mapping.
			if (object instanceof IInstance)
				convertable.setInstance((IInstance) object);
			else if (object instanceof IInstanceElement)
				convertable.setElement((IInstanceElement) object);
			else
				return;
			convertable.setCipClassID(mapping.getCipClassID());
			convertable.setCipInstance(mapping.getCipInstance());
			convertable.setAttribute(mapping.getAttribute());
			convertable.setService(mapping.getService());
			IEtherNetIPExplicitMessageMapping newMapping = convertorFactory.createEIPExplicitMappingConverter().convert(convertable);
			IEtherNetIPExplicitMessaging explicitMessaging = (IEtherNetIPExplicitMessaging) deviceModel.getAcyclicMessaging();
			List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<IEtherNetIPExplicitMessageMapping>(
					Arrays.asList(explicitMessaging.getMappings()));
			// Unlike instances, mappings are inserted one at a time in saved-child order, not
			// sorted by index; an out-of-range index appends.
			if (mappingIndex >= 0 && mappingIndex < list.size())
				list.add(mappingIndex, newMapping);
			else
				list.add(newMapping);

			explicitMessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[0]));
		}
	}

	private void recoveryOPCUA(UndoRedoSaveItem opcuaItem, IDeviceModel deviceModel) {
		IOPCUAElement opcuaElement = (IOPCUAElement) opcuaItem.getObject();

		IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(removed,
				opcuaElement.getInstance().getObject());
		if (objectDef == null)
			return;

		// OPC UA elements are not recreated; the element for the matching instance only gets its
		// saved write flag back.
		IInstance instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), opcuaElement.getInstance());

		if (deviceModel.getOPCUAConfig() == null)
			return;
		for (IOPCUAElement iopcuaElement : deviceModel.getOPCUAConfig().getElements()) {
			// Only the first element whose instance equals the found one is updated.
			if (iopcuaElement.getInstance().equals(instance)) {
				iopcuaElement.setWrite(opcuaElement.isWrite());
				break;
			}
		}
	}

	private void recoveryMQTT(UndoRedoSaveItem mqttConnectionItem, IDeviceModel deviceModel) {
		IMQTTConnection mqttConnection = (IMQTTConnection) mqttConnectionItem.getObject();

		if (mqttConnection.isDisposed()) {
			// A disposed connection is replaced by its live match on this device model; if there
			// is none, none of its configurations are restored.
			mqttConnection = base.getUndoRedoListeners().getSearchUtils().searchMQTTConnection(deviceModel, mqttConnection);
			if (mqttConnection == null)
				return;
		}

		for (UndoRedoSaveItem child : mqttConnectionItem.getChildrens()) {
			recoveryMQTTConfig(child, mqttConnection, deviceModel);
		}
	}

	private void recoveryMQTTConfig(UndoRedoSaveItem mqttConfigItem, IMQTTConnection mqttConnection, IDeviceModel deviceModel) {
		IMQTTConfiguration mqttConfig = (IMQTTConfiguration) mqttConfigItem.getObject();

		IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(removed,
				mqttConfig.getElement().getInstance().getObject());
		if (objectDef == null)
			return;

		IInstanceElement element = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(deviceModel.getModelVariant(),
				mqttConfig.getElement(), objectDef);

		// The first configuration bound to the matching instance element takes the saved
		// connection ID, encoding, flags, QoS and topic. If none matches, nothing changes.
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
