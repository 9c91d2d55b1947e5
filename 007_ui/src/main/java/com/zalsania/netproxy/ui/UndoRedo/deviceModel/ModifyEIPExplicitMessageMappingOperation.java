/*
 * Records one property change on an EtherNet/IP explicit message mapping so the history can undo
 * and redo it. The constructor captures the owning device model and the mapping's position in that
 * model's mapping array. undo and redo write oldValue or newValue into the named property through
 * BeanUtils. When the held reference is null or disposed, they first resolve the mapping again
 * from the stored model and position. execute makes no change, so the new value is expected to be
 * in the model already when the operation is added.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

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

public class ModifyEIPExplicitMessageMappingOperation extends AbstractOperation {

	private IUndoRedoListener base;
	private IEtherNetIPExplicitMessageMapping eipExplicitMessageMapping;
	private String property;
	private Object oldValue;
	private Object newValue;
	private IDeviceModel deviceModel;
	/**
	 * Stays 0 when no EtherNet/IP model holds the mapping; deviceModel then stays null, a later
	 * lookup gives null, and undo and redo cancel.
	 */
	private int index;

	public ModifyEIPExplicitMessageMappingOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
	        IEtherNetIPExplicitMessageMapping eipExplicitMessageMapping, String property, Object oldValue,
	        Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.eipExplicitMessageMapping = eipExplicitMessageMapping;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		
		// Remember the owning device model and the mapping's position so it can be found again once disposed
		for(IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()){
			if(deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP) && deviceModel.getAcyclicMessaging().getMappings().length > 0){
				if(Arrays.asList(deviceModel.getAcyclicMessaging().getMappings()).contains(eipExplicitMessageMapping)){
					// indexOf compares with equals and gives the first match; because of the break
					// below, the first model that contains the mapping wins.
					index = Arrays.asList(deviceModel.getAcyclicMessaging().getMappings()).indexOf(eipExplicitMessageMapping);
					this.deviceModel = deviceModel;
					break;
				}
			}	
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// A disposed mapping is swapped for whichever mapping now sits at the stored position
			// in the same model before the write.
			if(eipExplicitMessageMapping == null || eipExplicitMessageMapping.isDisposed()){
				updateEipExplMapping();
			}
			if(this.eipExplicitMessageMapping == null){
				return Status.CANCEL_STATUS;
			}
			// The flag is raised only around the write; the finally block lowers it on every exit,
			// including the early cancel above and a failed write.
			base.getUndoRedoListeners().setUndoRedo(true);
			// BeanUtils converts newValue to the property's type; access or setter failures become
			// a cancel status instead of an exception.
			BeanUtils.setProperty(this.eipExplicitMessageMapping, this.property, this.newValue);
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if(eipExplicitMessageMapping == null || eipExplicitMessageMapping.isDisposed()){
				updateEipExplMapping();
			}
			if(this.eipExplicitMessageMapping == null){
				return Status.CANCEL_STATUS;
			}
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(this.eipExplicitMessageMapping, this.property, this.oldValue);
		}
		catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		}
		finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		// Unregisters this operation from UndoRedoUtils before the base class releases it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}

	private void updateEipExplMapping() {
		// A disposed model is replaced by whatever the search returns, which can be null.
		if(deviceModel != null && deviceModel.isDisposed()){
			deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		}
		if(deviceModel == null){
			this.eipExplicitMessageMapping = null;
			return;
		}
		// Example: index 2 with three mappings picks the third; if the model now has only two, 2
		// is not below the length, the result is null and the step cancels.
		this.eipExplicitMessageMapping = deviceModel.getAcyclicMessaging().getMappings().length > index ? (IEtherNetIPExplicitMessageMapping) deviceModel.getAcyclicMessaging().getMappings()[index] : null;
	}
	
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
}
