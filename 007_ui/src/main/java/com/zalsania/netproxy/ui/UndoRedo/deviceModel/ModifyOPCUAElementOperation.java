/*
 * Records one property change on an OPC UA element so that it can be undone and redone. The
 * element is identified by the object id and index of its instance, both read at construction. A
 * disposed element can therefore be found again in whichever device models the project holds at
 * that moment. Undo and redo write oldValue or newValue by property name with BeanUtils while the
 * shared undo-redo flag is raised.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyOPCUAElementOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	
	private IOPCUAElement opcuaElement;
	private String property;
	private Object oldValue;
	private Object newValue;
	private long objectId;
	private int instanceIndex;
	
	public ModifyOPCUAElementOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IOPCUAElement opcuaElement, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.opcuaElement = opcuaElement;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The id and index together form the key that findConfigurationElement compares against.
		// They are read once, from the element passed in.
		objectId = this.opcuaElement.getInstance().getObject().getId();
		instanceIndex = this.opcuaElement.getInstance().getIndex();
	}

	/**
	 * Leaves the element untouched; only undo and redo write the property.
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A null or disposed element is searched for again. The search sets it to null when
			// nothing matches, and the next line then cancels.
			if (opcuaElement == null || opcuaElement.isDisposed()) updateMqttConf();
			if (opcuaElement == null) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils calls the setter named by property. Reflection failures give
			// CANCEL_STATUS, and finally lowers the flag on every exit.
			BeanUtils.setProperty(opcuaElement, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (opcuaElement == null || opcuaElement.isDisposed()) updateMqttConf();
			if (opcuaElement == null) return Status.CANCEL_STATUS; 
			base.getUndoRedoListeners().setUndoRedo(true);
			
			BeanUtils.setProperty(opcuaElement, property, oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateMqttConf() {
		// Device models are scanned in order, and models without an OPC UA configuration are
		// skipped. The search stops at the first configuration that holds a match.
		for (IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			if (deviceModel.getOPCUAConfig() != null) {
				if (findConfigurationElement(deviceModel.getOPCUAConfig())) return;
			}
		}
		opcuaElement = null;

	}
	
	private boolean findConfigurationElement(IOPCUAConfiguration connection) {

		for (IOPCUAElement el : connection.getElements()) {

				long objectId = el.getInstance().getObject().getId();
				int instanceIndex = el.getInstance().getIndex();

				// Both parts must match. For example, an element of object 7 at index 2 does not
				// match a key of object 7 at index 3.
				if ((objectId == this.objectId) && (instanceIndex == this.instanceIndex)) {
					opcuaElement = el;
					return true;
				}

		}
		return false;

		
	}
	
	/**
	 * Replaces the value that undo writes back.
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
	
	
}
