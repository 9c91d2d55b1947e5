/*
 * Records a reordering of EtherNet/IP explicit message mappings as an Eclipse undoable operation
 * that holds the mapping array before and after the move. The constructor pairs each position in
 * the old array with the position of the same element in the new array. Undo and redo first
 * re-resolve the messaging object if it is null or disposed, and return CANCEL_STATUS if none is
 * found. They then swap disposed mappings for live ones and apply the stored array through
 * setMappings while the undo/redo flag is raised. execute does nothing and returns OK_STATUS.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class MoveEIPExplicitMessageMappingOperation extends AbstractOperation {
	
	private IUndoRedoListener base;
	private IEtherNetIPExplicitMessaging ethernetExplicitMessaging;
	private Object[] oldValue;
	private Object[] newValue;
	private IDeviceModel deviceModel;
	/**
	 * Maps a position in newValue to that element's position in oldValue; oldToNewIndex holds the
	 * reverse. For old [A,B,C] and new [B,C,A], A gives newToOldIndex {2:0} and oldToNewIndex
	 * {0:2}.
	 */
	private Map<Integer, Integer> newToOldIndex = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> oldToNewIndex = new HashMap<Integer, Integer>();
	public MoveEIPExplicitMessageMappingOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
			IEtherNetIPExplicitMessaging ethernetExplicitMessaging, Object[] oldValue, Object[] newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.ethernetExplicitMessaging = ethernetExplicitMessaging;
		this.oldValue = oldValue;
		this.newValue = newValue;
		deviceModel = ethernetExplicitMessaging.getDeviceModel();
		
		// indexOf compares with equals, so an element that occurs twice is matched to its first
		// position in newValue.
		List<Object> elements = Arrays.asList(this.newValue);
		for (int i = 0; i < this.oldValue.length; i++) {
			int newIndex = elements.indexOf(this.oldValue[i]);
			newToOldIndex.put(newIndex, i);
			oldToNewIndex.put(i, newIndex);
		}
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (this.ethernetExplicitMessaging == null || this.ethernetExplicitMessaging.isDisposed()) {
			this.updateEthernetExplicitMessaging();
		}
		if (this.ethernetExplicitMessaging == null) {
			return Status.CANCEL_STATUS;
		}
		
		// Before redo the model still holds the old order, so a disposed entry at new position i
		// is replaced by the live mapping at old position newToOldIndex.get(i).
		this.checkArray(this.newValue, this.newToOldIndex);
		try {
			// The finally block lowers the flag again even if setMappings throws.
			this.base.getUndoRedoListeners().setUndoRedo(true);
			// The cast succeeds only if the array's runtime type is
			// IEtherNetIPExplicitMessageMapping[].
			this.ethernetExplicitMessaging.setMappings((IEtherNetIPExplicitMessageMapping[])this.newValue);
		} finally {
			this.base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (this.ethernetExplicitMessaging == null || this.ethernetExplicitMessaging.isDisposed()) {
			this.updateEthernetExplicitMessaging();
		}
		if (this.ethernetExplicitMessaging == null) {
			return Status.CANCEL_STATUS;
		}
		
		// Before undo the model holds the new order, so a disposed entry at old position i is
		// replaced using oldToNewIndex.
		this.checkArray(this.oldValue, this.oldToNewIndex);
		try {
			this.base.getUndoRedoListeners().setUndoRedo(true);
			this.ethernetExplicitMessaging.setMappings((IEtherNetIPExplicitMessageMapping[])this.oldValue);
		} finally {
			this.base.getUndoRedoListeners().setUndoRedo(false);
		}
		
		return Status.OK_STATUS;
	}
	
	@Override
	public void dispose() {
		// Deregisters the operation from UndoRedoUtils before the base class disposes it.
		UndoRedoUtils.removeUndoRedoOperation(this);
		super.dispose();
	}
	
	// Replaces disposed mappings with the current model's mapping at the corresponding index.
	private void checkArray(Object[] array, Map<Integer, Integer> mapIndex) {
		for (int i = 0; i < array.length; i++) {
			IEtherNetIPExplicitMessageMapping mapping = (IEtherNetIPExplicitMessageMapping)array[i];
			if (mapping.isDisposed()) {
				// Writes into the stored array in place, so the replacement is kept for later undo
				// or redo calls.
				array[i] = this.ethernetExplicitMessaging.getMappings()[mapIndex.get(i)];
			}
		}
	}
	
	private void updateEthernetExplicitMessaging() {
		// Looks up the current counterpart of the device model captured in the constructor.
		IDeviceModel deviceModel = this.base.getUndoRedoListeners().getSearchUtils().searchDeviceModel(this.deviceModel);
		// If no device model is found or it is no longer EtherNet/IP, the field becomes null and the
		// caller returns CANCEL_STATUS.
		if (deviceModel != null && deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
			this.ethernetExplicitMessaging = (IEtherNetIPExplicitMessaging)deviceModel.getAcyclicMessaging();
		} else {
			this.ethernetExplicitMessaging = null;
		}
	}

}
