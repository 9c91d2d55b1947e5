/*
 * Records one change to the instance or element of an EtherNet/IP explicit message mapping, so
 * that it can be undone and redone. The constructor finds the device model that owns the mapping
 * and notes the mapping's position in that model. Undo and redo first replace a disposed mapping
 * or value with the current object found by search. They then write the value through BeanUtils,
 * with the listeners' undo/redo flag raised only around that write.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable change of the instance or element of an EIP explicit message mapping
 *
 */
public class ChangeModelEIPExplicitMessageMappingOperation extends AbstractOperation {

	/**
	 * The undo/redo listener
	 */
	private IUndoRedoListener base;

	/**
	 * The EIP explicit message mapping
	 */
	private IEtherNetIPExplicitMessageMapping eipExplicitMessageMapping;

	/**
	 * The old value
	 */
	private Object oldValue;

	/**
	 * The new value
	 */
	private Object newValue;

	/**
	 * The device model
	 */
	private IDeviceModel deviceModel;

	/**
	 * The index of the mapping
	 */
	private int index;

	/**
	 * Constructor
	 * @param label label
	 * @param undoContext undo context
	 * @param base The listener
	 * @param eipExplicitMessageMapping explicit message mapping
	 * @param oldValue old value
	 * @param newValue new value
	 */
	public ChangeModelEIPExplicitMessageMappingOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IEtherNetIPExplicitMessageMapping eipExplicitMessageMapping, Object oldValue, Object newValue) {
		// The operation joins the given undo context so the history lists it there.
		super(label);
		addContext(undoContext);
		this.base = base;
		this.eipExplicitMessageMapping = eipExplicitMessageMapping;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The first EtherNet/IP device model whose mappings contain this mapping is kept, with its
		// position. For mappings [a, b, c] and mapping b, the index is 1. If no model matches,
		// deviceModel stays null and index stays 0.
		for (IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP) && deviceModel.getAcyclicMessaging().getMappings().length > 0 && Arrays.asList(deviceModel.getAcyclicMessaging().getMappings()).contains(eipExplicitMessageMapping)) {
				index = Arrays.asList(deviceModel.getAcyclicMessaging().getMappings()).indexOf(eipExplicitMessageMapping);
				this.deviceModel = deviceModel;
				break;
			}
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Nothing is applied here; only undo and redo write to the mapping.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A null or disposed mapping is looked up again by device model and index before
			// anything is written.
			if (eipExplicitMessageMapping == null || eipExplicitMessageMapping.isDisposed())
				updateEipExplMapping();
			if (eipExplicitMessageMapping == null)
				return Status.CANCEL_STATUS;
			// The refreshed value is stored back into the field, so later calls start from the
			// current object.
			newValue = updateValue(newValue);
			base.getUndoRedoListeners().setUndoRedo(true);
			// The property is chosen by the value's type. A value that is neither an instance nor
			// an element, null included, writes nothing but still returns OK.
			if (newValue instanceof IInstance)
				BeanUtils.setProperty(eipExplicitMessageMapping, "instance", newValue);
			else if (newValue instanceof IInstanceElement)
				BeanUtils.setProperty(eipExplicitMessageMapping, "element", newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			// The flag is cleared on every path, including the early cancel and any reflection
			// failure.
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (eipExplicitMessageMapping == null || eipExplicitMessageMapping.isDisposed())
				updateEipExplMapping();
			if (eipExplicitMessageMapping == null)
				return Status.CANCEL_STATUS;
			// Undo mirrors redo but restores oldValue.
			oldValue = updateValue(oldValue);
			base.getUndoRedoListeners().setUndoRedo(true);
			if (oldValue instanceof IInstance)
				BeanUtils.setProperty(eipExplicitMessageMapping, "instance", oldValue);
			else if (oldValue instanceof IInstanceElement)
				BeanUtils.setProperty(eipExplicitMessageMapping, "element", oldValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		// The operation is removed from the shared registry before the framework releases it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	/**
	 * Sets the old value
	 * @param oldValue old value to set
	 */
	public void setOldValue(Object oldValue) {
		// This replaces the value that a later undo restores.
		this.oldValue = oldValue;
	}

	/**
	 * Updates the EIP explicit message mapping
	 */
	private void updateEipExplMapping() {
		// A disposed device model is swapped for the one the search finds. A null result clears
		// the mapping, so undo and redo cancel.
		if (deviceModel != null && deviceModel.isDisposed())
			deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		if (deviceModel == null) {
			eipExplicitMessageMapping = null;
			return;
		}
		// The recorded index is reused. With index 2 and only two mappings left, the mapping
		// becomes null.
		eipExplicitMessageMapping = deviceModel.getAcyclicMessaging().getMappings().length > index ? (IEtherNetIPExplicitMessageMapping)deviceModel.getAcyclicMessaging().getMappings()[index] : null;
	}

	/**
	 * Updates the old/new value
	 * @param value old/new value
	 * @return the current instance or element, or the given value
	 */
	private Object updateValue(Object value) {
		// Only a disposed value is searched for in the device model's variant. If the search finds
		// nothing, the original value is returned unchanged.
		if (value instanceof IInstance) {
			IInstance instance = (IInstance)value;
			if (instance.isDisposed()) {
				IInstance newInstance = base.getUndoRedoListeners().getSearchUtils().searchInstance(deviceModel.getModelVariant(), instance);
				if (newInstance != null)
					return newInstance;
			}
		}
		else if (value instanceof IInstanceElement) {
			IInstanceElement instanceElement = (IInstanceElement)value;
			if (instanceElement.isDisposed()) {
				IInstanceElement newElement = base.getUndoRedoListeners().getSearchUtils().searchInstanceElement(deviceModel.getModelVariant(), instanceElement);
				if (newElement != null)
					return newElement;
			}
		}
		return value;
	}
}
