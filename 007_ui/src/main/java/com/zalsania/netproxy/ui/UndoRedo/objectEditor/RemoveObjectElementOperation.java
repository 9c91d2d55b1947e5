/*
 * Implements an undoable removal of one element from an object definition for the Eclipse
 * operation history. The constructor records where the element sat in the array before removal.
 * execute changes nothing and reports OK, so only redo and undo touch the element list: redo takes
 * out the entry at that position, and undo builds a fresh copy through the converter factory, puts
 * it back, then walks the saved item tree to restore dependent data. Both set a flag on the
 * listener set around their writes, and both swap disposed model objects for live ones found by
 * the search utils.
 */
package com.zalsania.netproxy.ui.UndoRedo.objectEditor;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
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
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel.ExplicitMessageMappingBean;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectElementBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;

public class RemoveObjectElementOperation extends AbstractOperation  {
	private IUndoRedoListener base;
	private IObjectDefinition objDef;
	/**
	 * Holds whichever object currently stands for the removed entry: first the constructor
	 * argument, then the object redo takes out, then the copy undo builds; recovery matches
	 * instance elements against it with equals.
	 */
	private Object removed;
	private UndoRedoSaveItem root;
	/**
	 * Position in the array before removal, or -1 when removed is absent from oldArray; then undo
	 * appends, and redo's remove(-1) throws and ends in CANCEL_STATUS.
	 */
	private int index;
	
	/**
	 * Filled by the injection in the constructor; because it is optional, a missing factory leaves
	 * it null instead of failing construction.
	 */
	@Inject
	@Optional
	private IConverterFactory convertorFactory;
	
	public RemoveObjectElementOperation(String operationLabel, IUndoContext context, IUndoRedoListener base, IObjectDefinition objDef, Object removed, Object[] oldArray, UndoRedoSaveItem root) {
		super(operationLabel);
		// Injection happens here, before any undo or redo can run, so convertorFactory is already
		// resolved when createElement needs it.
		IEclipseContext ctx = DIUtils.getEclipseContextFromBundleContext(this.getClass());
		ContextInjectionFactory.inject(this,ctx);
		this.addContext(context);
		this.base = base;
		this.objDef = objDef;
		this.removed = removed;
		this.root = root;
		
		// Example: oldArray [a, b, c] with removed b gives index 1.
		List<Object> oldList = new ArrayList<>(Arrays.asList(oldArray));
		this.index = oldList.indexOf(this.removed);
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed definition is replaced by the live one the search finds; if none is found
			// the disposed one is kept.
			if(objDef.isDisposed()) {
				updateObjectDefinition();
			}
			List<IObjectElement> list = new ArrayList<>(Arrays.asList(objDef.getElements()));
			// remove(int) returns the element it took out, so removed follows the actual object,
			// for example the copy inserted by an earlier undo.
			this.removed = list.remove(this.index);
			// The flag is set before setElements so listeners can see the change comes from
			// undo/redo; the finally block clears it even when a step throws.
			base.getUndoRedoListeners().setUndoRedo(true);
			objDef.setElements(list.toArray(new IObjectElement[list.size()]));
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(objDef.isDisposed()) {
				updateObjectDefinition();
			}
			List<IObjectElement> list = new ArrayList<>(Arrays.asList(objDef.getElements()));
			// A new element is built from the saved one's fields instead of reinserting the old
			// object.
			IObjectElement oldElement = createElement((IObjectElement) this.removed);
			// Example: list [a, c] with index 1 gives [a, b', c]; with index 2, which is not below
			// size 2, the copy is appended.
			if(index >= 0 && index <list.size()) {
				list.add(index, oldElement);
			} else {
				list.add(oldElement);
			}
			// removed must point to the new copy before recovery, which looks for instance
			// elements whose object element equals it.
			this.removed = oldElement;
			base.getUndoRedoListeners().setUndoRedo(true);
			objDef.setElements(list.toArray(new IObjectElement[list.size()]));
			// Runs after setElements and while the flag is still set, so the restored values are
			// also written under undo/redo.
			recovery();
		} catch (RuntimeException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		// Unregisters this operation from UndoRedoUtils before the base class disposal.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
	
	public Object getRemoved() {
		return removed;
	}
	
	private void updateObjectDefinition() {
		// The local variable shadows the field; the field changes only when the search returns a
		// result.
		IObjectDefinition objDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(this.objDef);
		if(objDef != null) {
			this.objDef = objDef;
		}
	}
	
	private IObjectElement createElement(IObjectElement oldElement) {
		ObjectElementBean instance = new ObjectElementBean();
		instance.setObjectDefinition(oldElement.getObjectDefinition());
		instance.setName(oldElement.getName());
		instance.setVariableName(oldElement.getVariableName());
		instance.setDescription(oldElement.getDescription());
		instance.setType(oldElement.getType());
		instance.setCount(oldElement.getCount());
		instance.setAttributes(oldElement.getAttributes());
		instance.setDefaultValue(oldElement.getDefaultValue());
		// The bean is turned into the element type through the factory's converter, so the
		// returned copy is whatever that converter produces.
		ISimpleConverter<IObjectElementConvertable, IObjectElement> converter = convertorFactory.createObjectElementConverter();
		return converter.convert(instance);
	}

	
	
	// Restores the saved dependent data (instance values, mappings, MQTT configs) onto the recreated element
	private void recovery() {
		 // Children of root are expected to be model variants or device models; any other object
		 // is ignored by the loop below.
		 if(this.root.getChildrens().isEmpty()) {
			 return;
		 }
		 for(UndoRedoSaveItem item : this.root.getChildrens()) {
			 if(item.getObject() instanceof IModelVariant) {
				 recoveryModelVariant(item);
			 } else if(item.getObject() instanceof IDeviceModel) {
				 recoveryDeviceModel(item);
			 }
		 }
	}

	private void recoveryModelVariant(UndoRedoSaveItem item) {
		IModelVariant mv = (IModelVariant)item.getObject();
		if(mv.isDisposed()) {
			mv = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(mv);
			if(mv == null) {
				return;
			}
		}
		// Each child is a saved instance; its first child holds the saved instance element whose
		// value gets copied back, and instances with no children are skipped.
		for(UndoRedoSaveItem instanceItem : item.getChildrens()) {
			IInstance instanceCheck = (IInstance)instanceItem.getObject();
			IInstance instance = instanceCheck;
			if(instance.isDisposed()) {
				instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(mv, instanceCheck);
				if(instance == null) {
					// Only this instance item is skipped; later ones are still restored.
					continue;
				}
			}
			if(instanceItem.getChildrens().isEmpty()) {
				continue;
			}
			UndoRedoSaveItem instanceElementItem = instanceItem.getChildrens().get(0);
			IInstanceElement check = (IInstanceElement)instanceElementItem.getObject();
			// Only the first instance element referring to the recreated element receives the
			// value.
			for(IInstanceElement element : instance.getElements()) {
				if(element.getObjectElement().equals(this.removed)) {
					element.setValue(check.getValue());
					break;
				}
			}
		}
	}
	
	
	private void recoveryDeviceModel(UndoRedoSaveItem item) {
		IDeviceModel dm = (IDeviceModel)item.getObject();
		if(dm.isDisposed()) {
			dm = base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(dm);
			if(dm == null) {
				return;
			}
		}
		
		for(UndoRedoSaveItem basis : item.getChildrens()) {
			if(basis.getObject() instanceof IAcyclicMapping) {
				recoveryAcyclicMapping(basis, dm);
			} else if(basis.getObject() instanceof IOPCUAElement) {
				recoveryOPCUA(basis, dm);
			} else if(basis.getObject() instanceof IMQTTConnection) {
				recoveryMQTT(basis, dm);
			}
		}
	}

	private void recoveryAcyclicMapping(UndoRedoSaveItem item, IDeviceModel dm) {
		// Acyclic mappings are restored only for EtherNet/IP device models.
		if(!dm.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			return;
		}
		
		IEtherNetIPExplicitMessageMapping mappingCheck = (IEtherNetIPExplicitMessageMapping)item.getObject();
		// The first child holds the mapping's former position in the mappings array; an
		// out-of-range position appends at the end.
		UndoRedoSaveItem integerItem = item.getChildrens().get(0);
		int index = (int)integerItem.getObject();
		
		IInstance instanceCheck = mappingCheck.getElement().getInstance();
		IInstance instance = instanceCheck;
		if(instance.isDisposed()) {
			instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(dm.getModelVariant(), instanceCheck);
			if(instance == null) {
				return;
			}
		}
		for(IInstanceElement element : instance.getElements()) {
			if(element.getObjectElement().equals(this.removed)) {
				ExplicitMessageMappingBean bean = new ExplicitMessageMappingBean();
				bean.setElement(element);
				bean.setCipClassID(mappingCheck.getCipClassID());
				bean.setCipInstance(mappingCheck.getCipInstance());
				bean.setAttribute(mappingCheck.getAttribute());
				bean.setService(mappingCheck.getService());
				IEtherNetIPExplicitMessageMapping mapping = convertorFactory.createEIPExplicitMappingConverter().convert(bean);
				// The cast relies on the protocol check above: for an ETHERNET_IP model the
				// acyclic messaging is used as explicit messaging.
				IEtherNetIPExplicitMessaging eipmessaging = (IEtherNetIPExplicitMessaging)dm.getAcyclicMessaging();
				List<IEtherNetIPExplicitMessageMapping> list = new ArrayList<>(Arrays.asList(eipmessaging.getMappings()));
				if(index < 0 || index >= list.size()) {
					list.add(mapping);
				} else {
					list.add(index, mapping);
				}
				// A new array is written back, so the mapping set is replaced in one call instead
				// of being edited in place.
				eipmessaging.setMappings(list.toArray(new IEtherNetIPExplicitMessageMapping[0]));
				break;
			}	
		}
	}

	private void recoveryOPCUA(UndoRedoSaveItem item, IDeviceModel dm) {
		IOPCUAElement element = (IOPCUAElement)item.getObject();
		IInstance instanceCheck = element.getInstance();
		IInstance instance = instanceCheck;
		if(instance.isDisposed()) {
			instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(dm.getModelVariant(), instanceCheck);
			if(instance == null) {
				return;
			}
		}
		// Without an OPC UA configuration on the device model there is nothing further to look at.
		if(dm.getOPCUAConfig() == null) {
			return;
		}
		dm.getOPCUAConfig().getElements();
	}

	private void recoveryMQTT(UndoRedoSaveItem item, IDeviceModel dm) {
		IMQTTConnection connectionCheck = (IMQTTConnection)item.getObject();
		IMQTTConnection connection = connectionCheck;
		if(connection.isDisposed()) {
			connection = base.getUndoRedoListeners().getSearchUtils().searchMQTTConnection(dm,connectionCheck);
			if(connection == null) {
				return;
			}
		}
		// Each child is a saved MQTT configuration restored against the resolved connection.
		for(UndoRedoSaveItem sub : item.getChildrens()) {
			recoveryMQTTConfig(sub, connection, dm);
		}
	}
	
	private void recoveryMQTTConfig(UndoRedoSaveItem item, IMQTTConnection connection, IDeviceModel dm) {
		IMQTTConfiguration configCheck = (IMQTTConfiguration)item.getObject();
		IMQTTConfiguration config = configCheck;
		// The saved config's instance is resolved like elsewhere; if it is disposed and cannot be
		// found, this config is skipped.
		IInstance instanceCheck = configCheck.getElement().getInstance();
		IInstance instance = instanceCheck;
		if(instance.isDisposed()) {
			instance = base.getUndoRedoListeners().getSearchUtils().searchInstance(dm.getModelVariant(), instanceCheck);
			if(instance == null) {
				return;
			}
		}
		
		// Only a config whose element belongs to the resolved instance and refers to the recreated
		// element gets its saved settings, and only the first match.
		for(IMQTTConfiguration c : connection.getConfigs()) {
			if(c.getElement().getInstance().equals(instance)) {
				if(c.getElement().getObjectElement().equals(this.removed)) {
					c.setConnectionID(config.getConnectionID());
					c.setEncoding(config.getEncoding());
					c.setFlags(config.getFlags());
					c.setQos(config.getQos());
					c.setTopic(config.getTopic());
					break;
				}
			}
		}
	}
}
