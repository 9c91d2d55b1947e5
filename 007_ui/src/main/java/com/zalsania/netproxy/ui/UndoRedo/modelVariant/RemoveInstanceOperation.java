/*
 * Records the removal of instances from a model variant so that the removal can be undone and
 * redone through the Eclipse operation history. The constructor maps each removed instance to its
 * position in the earlier instance array. Undo rebuilds fresh instances from the saved ones
 * through converters, puts them back at those positions, and then restores device-model settings
 * saved under the root item. Redo removes the mapped instances again. Both paths first re-resolve
 * a disposed model variant through the listener's search utilities, and both raise the listener's
 * undo/redo flag during the change and clear it in a finally block.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IEIPExplicitMappingConvertable;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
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
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel.ExplicitMessageMappingBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

public class RemoveInstanceOperation extends AbstractOperation {
  /**
   * Supplies the listener set that carries the undo/redo flag and the search utilities used to
   * re-find disposed objects.
   */
  private IUndoRedoListener base;
  private IModelVariant modelVariant;
  /**
   * Keys are positions in the instance array as it was before the removal; values are the removed
   * instances, or after an undo the recreated ones.
   */
  private Map<Integer, Object> removedMap = new HashMap<>();
  /**
   * Saved once so that a disposed model variant can be looked up again by name.
   */
  private String modelVariantName;
  /**
   * Tree of saved dependents; its device-model children are replayed by recovery() after an undo.
   */
  private UndoRedoSaveItem root;

  /**
   * Set by the injection call in the constructor; because it is optional, it stays null when the
   * context holds no factory.
   */
  @Inject
  @Optional
  private IConverterFactory convertorFactory;

  public RemoveInstanceOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IModelVariant modelVariant,
      Object[] oldArray, Object[] removedArray, UndoRedoSaveItem root) {
    super(label);
    // Injection has to run before anything else uses convertorFactory.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));

    this.addContext(undoContext);
    this.base = base;
    this.modelVariant = modelVariant;
    this.root = root;

    this.modelVariantName = this.modelVariant.getName();

    // Example: oldArray [A,B,C,D] and removedArray [B,D] give the keys 1→B and 3→D. An object not
    // found in oldArray gets the key -1, which undo treats as append.
    List<Object> oldInstances = Arrays.asList(oldArray);
    for (Object object : removedArray) {
      this.removedMap.put(oldInstances.indexOf(object), object);
    }
  }

  @Override
  public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    // Makes no change; the model variant is touched only by undo and redo.
    return Status.OK_STATUS;
  }

  @Override
  public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    try {
      // A disposed variant is swapped for the one found by name; if none is found, the stale
      // reference is kept.
      if (modelVariant.isDisposed()) {
    	  updateModelVariant();
      }

      // Disposed entries must be replaced by their live counterparts first, because removeAll
      // below matches by equals against the current instances.
      this.checkMap(this.removedMap);

      // Set before setInstances so that listeners can tell this change comes from undo/redo; the
      // finally block resets it on every path.
      base.getUndoRedoListeners().setUndoRedo(true);
      List<IInstance> list = new ArrayList<IInstance>(Arrays.asList(modelVariant.getInstances()));
      list.removeAll(removedMap.values());

      modelVariant.setInstances(list.toArray(new IInstance[0]));
    } catch (RuntimeException e) {
      // Any runtime failure, such as a failed cast or a missing lookup result, is reported as a
      // cancel rather than thrown.
      return Status.CANCEL_STATUS;
    } finally {
      base.getUndoRedoListeners().setUndoRedo(false);
    }

    return Status.OK_STATUS;
  }

  @Override
  public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    try {
      if (modelVariant.isDisposed()) {
    	  updateModelVariant();
      }

      // erstellt eine neue Map die die neuen hinzugefuegten Objekte enthaelt
      Map<Integer, Object> tempMap = new HashMap<Integer, Object>();

      // Example: current [A,C] with keys 1→B and 3→D. Key 1 gives [A,B',C]. Key 3 is not below
      // size 3, so B' and D' end up as [A,B',C,D'].
      List<IInstance> list = new ArrayList<IInstance>(Arrays.asList(modelVariant.getInstances()));
      base.getUndoRedoListeners().setUndoRedo(true);

      // fuegt die geloeschten Objekte wieder hinzu
      for (Map.Entry<Integer, Object> items : new TreeMap<Integer, Object>(removedMap).entrySet()) {
        IInstance instantItem = this.createInstance((IInstance) items.getValue());
        // An instance whose object definition can no longer be found is skipped and drops out of
        // the map.
        if (instantItem != null) {
          tempMap.put(items.getKey(), instantItem);
          // Entries are inserted in ascending key order, and each insert shifts later items. A key
          // of -1 or beyond the current size appends at the end.
          if ((items.getKey()) >= 0 && (items.getKey()) < list.size()) {
            list.add(items.getKey(), instantItem);
          } else {
            list.add(instantItem);
          }
        }
      }

      // Redo must remove the recreated objects, because the old ones are not part of the model
      // variant.
      removedMap = tempMap;
      modelVariant.setInstances(list.toArray(new IInstance[0]));

      // Runs after the new instances are installed, so the searches inside recovery can find them
      // in the model variant.
      this.recovery();
    } catch (RuntimeException e) {
      return Status.CANCEL_STATUS;
    } finally {
      base.getUndoRedoListeners().setUndoRedo(false);
    }

    return Status.OK_STATUS;
  }
  
  /**
   * After an undo, these are the recreated instances and not the ones passed to the constructor.
   */
  public Object[] getRemoved() {
    return removedMap.values().toArray();
  }
  
  private void updateModelVariant() {
	  // The name captured at construction is the only link back to a replaced variant.
	  IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
	  if (newModelVariant != null) {
		  modelVariant = newModelVariant;
	  }
  }
  
  /**
   * Replacing the value of an existing key during keySet iteration is not a structural change to
   * the HashMap, so the loop stays valid.
   */
  private void checkMap(Map<Integer, Object> Map) {
    for (Integer key : Map.keySet()) {
      IInstance instance = (IInstance) Map.get(key);
      if (instance.isDisposed()) {
        Map.put(key, this.updateInstance(instance));
      }
    }
  }
  
  private IInstance updateInstance(IInstance instance) {
    // Falls back to the disposed instance when no match exists in the current model variant.
    IInstance newObject = base.getUndoRedoListeners().getSearchUtils().searchInstance(modelVariant, instance);

    if (newObject != null) {
      return newObject;
    }

    return instance;
  }
  
  private IInstance createInstance(IInstance oldInstance) {
    // The object definition is taken from the current library; without it nothing is rebuilt and
    // null is returned.
    IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(oldInstance.getObject());
    if (objectDef == null)
      return null;
    InstanceConvertable instanceItems = new InstanceConvertable();

    instanceItems.setObject(objectDef);
    instanceItems.setName(oldInstance.getName());
    IInstanceElement[] oldInstanceElements = oldInstance.getElements();

    // Each element keeps only its value, unit, min and max; the same order is kept so positions
    // line up.
    InstanceElementConvertable[] elementItems = new InstanceElementConvertable[oldInstanceElements.length];
    for (int i = 0; i < oldInstanceElements.length; i++) {
      elementItems[i] = new InstanceElementConvertable();
      elementItems[i].setValue(oldInstanceElements[i].getValue());
      elementItems[i].setUnit(oldInstanceElements[i].getUnit());
      elementItems[i].setMin(oldInstanceElements[i].getMin());
      elementItems[i].setMax(oldInstanceElements[i].getMax());
    }

    instanceItems.setElements(elementItems);

    // Instance erstellen, ueber convertor
    @SuppressWarnings("unchecked")
    ISimpleConverter<IInstanceConvertable, IInstance> converter = convertorFactory.createInstanceConverter();

    // The converter produces a new instance object, which is why undo swaps removedMap for the new
    // values.
    return converter.convert(instanceItems);
  }
  
  /**
   * Only root children holding an IDeviceModel are replayed; every other child is ignored.
   */
  private void recovery() {
    if (root.getChildrens().isEmpty())
      return;
    for (UndoRedoSaveItem child : root.getChildrens()) {
      if (child.getObject() instanceof IDeviceModel) {
        this.recoveryDeviceModel(child);
      }
    }
  }
  
  private void recoveryDeviceModel(UndoRedoSaveItem item) {
    IDeviceModel deviceModel = (IDeviceModel) item.getObject();

    // A disposed device model is re-found through search; if that fails, all of its saved
    // dependents are skipped.
    if (deviceModel.isDisposed()) {
      deviceModel = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(deviceModel);

      if (deviceModel == null)
        return;
    }

    // Children are dispatched by the type of their saved object; other types are ignored.
    for (UndoRedoSaveItem undoRedoSaveItem : item.getChildrens()) {
      if (undoRedoSaveItem.getObject() instanceof IAcyclicMapping) {
        this.recoveryAcyclicMapping(undoRedoSaveItem, deviceModel);
      } else if (undoRedoSaveItem.getObject() instanceof IOPCUAElement) {
        this.recoveryOPCUA(undoRedoSaveItem, deviceModel);
      } else if (undoRedoSaveItem.getObject() instanceof IMQTTConnection) {
        this.recoveryMQTT(undoRedoSaveItem, deviceModel);
      }
    }
  }
  
  private void recoveryAcyclicMapping(UndoRedoSaveItem mappingItem, IDeviceModel deviceModel) {
    // Only EtherNet/IP device models have explicit message mappings to restore.
    if (!deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP))
      return;
    IEtherNetIPExplicitMessageMapping mapping = (IEtherNetIPExplicitMessageMapping) mappingItem.getObject();
    // The saved mapping position is the object of the first child item; a missing child or a
    // non-Integer value throws, and undo turns that into a cancel.
    int mappingIndex = (int) mappingItem.getChildrens().get(0).getObject();
    Object object = null;
    // The mapping's element has priority; the instance is used only when no element is set, and
    // either must be found again in the current variant.
    if (mapping.getElement() != null) {
      object = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(deviceModel.getModelVariant(), mapping.getElement());

      if (object == null)
        return;
    } else {
      object = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), mapping.getInstance());

      if (object == null)
        return;
    }
    // The restored mapping copies the CIP class ID, CIP instance, attribute and service from the
    // saved mapping, but points at the re-found live object.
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

    @SuppressWarnings("unchecked")
    ISimpleConverter<IEIPExplicitMappingConvertable, IEtherNetIPExplicitMessageMapping> converter = convertorFactory.createEIPExplicitMappingConverter();

    IEtherNetIPExplicitMessageMapping newMapping = converter.convert(convertable);

    IEtherNetIPExplicitMessaging explicitMessaging = (IEtherNetIPExplicitMessaging) deviceModel.getAcyclicMessaging();

    List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<IEtherNetIPExplicitMessageMapping>(Arrays.asList(explicitMessaging.getMappings()));

    // Same position rule as undo: a valid index inserts there, anything else appends.
    if (mappingIndex >= 0 && mappingIndex < list.size()) {
      list.add(mappingIndex, newMapping);
    } else {
      list.add(newMapping);
    }

    explicitMessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[0]));
  }
  
  private void recoveryOPCUA(UndoRedoSaveItem opcuaItem, IDeviceModel deviceModel) {
    IOPCUAElement opcuaElement = (IOPCUAElement) opcuaItem.getObject();

    // Looks up the live counterpart of the saved element's instance; only the write flag of the
    // first element that refers to it is restored.
    IInstance instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), opcuaElement.getInstance());

    if (deviceModel.getOPCUAConfig() == null)
      return;

    for (IOPCUAElement iopcuaElement : deviceModel.getOPCUAConfig().getElements()) {
      if (iopcuaElement.getInstance().equals(instance)) {
        iopcuaElement.setWrite(opcuaElement.isWrite());
        break;
      }
    }
  }

  /**
   * A disposed connection is re-found in the device model; if it is not found, its configurations
   * are skipped.
   */
  private void recoveryMQTT(UndoRedoSaveItem mqttConnectionItem, IDeviceModel deviceModel) {
    IMQTTConnection mqttConnection = (IMQTTConnection) mqttConnectionItem.getObject();

    if (mqttConnection.isDisposed()) {
      mqttConnection = base.getUndoRedoListeners().getSearchUtils().searchMQTTConnection(deviceModel, mqttConnection);

      if (mqttConnection == null)
        return;
    }

    for (UndoRedoSaveItem child : mqttConnectionItem.getChildrens()) {
      this.recoveryMQTTConfig(child, mqttConnection, deviceModel);
    }
  }
  
  private void recoveryMQTTConfig(UndoRedoSaveItem mqttConfigItem, IMQTTConnection mqttConnection, IDeviceModel deviceModel) {
    IMQTTConfiguration mqttConfig = (IMQTTConfiguration) mqttConfigItem.getObject();

    // Configurations are matched by their instance element, which is looked up again in the
    // current model variant.
    IInstanceElement element = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(deviceModel.getModelVariant(), mqttConfig.getElement());

    // Only the first configuration whose element equals the found element gets the saved
    // connection ID, encoding, flags, QoS and topic.
    for (IMQTTConfiguration mqttConfiguration : mqttConnection.getConfigs()) {
      if (!mqttConfiguration.getElement().equals(element))
        continue;

      mqttConfiguration.setConnectionID(mqttConfig.getConnectionID());
      mqttConfiguration.setEncoding(mqttConfig.getEncoding());
      mqttConfiguration.setFlags(mqttConfig.getFlags());
      mqttConfiguration.setQos(mqttConfig.getQos());
      mqttConfiguration.setTopic(mqttConfig.getTopic());
      break;
    }
  }

  @Override
  public void dispose() {
    // Unregisters this operation through UndoRedoUtils before the base class disposes it.
    UndoRedoUtils.removeUndoRedoOperation(this);
    super.dispose();
  }
}
