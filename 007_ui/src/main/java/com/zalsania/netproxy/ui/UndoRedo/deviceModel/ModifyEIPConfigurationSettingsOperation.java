package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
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

/**
 * Undoable change of a property of EIP connection settings
 *
 */
public class ModifyEIPConfigurationSettingsOperation extends AbstractOperation {

	/**
	 * The listener
	 */
	private IUndoRedoListener base;

	/**
	 * The EIP connection settings
	 */
	private IEtherNetIPConnectionSettings etherNetIPConnectionSettings;
	
	/**
	 * The property
	 */
	private String property;
	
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
	 * The network IO configuration
	 */
	private INetworkIOConfiguration networkIoConfiguration;

	/**
	 * Constructor
	 * @param label label
	 * @param undoContext undo context
	 * @param base the listener
	 * @param etherNetIPConnectionSettings the EIP connection settings
	 * @param property the property
	 * @param oldValue old value
	 * @param newValue new value
	 */
	public ModifyEIPConfigurationSettingsOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IEtherNetIPConnectionSettings etherNetIPConnectionSettings, String property, Object oldValue, Object newValue) {
		super(label);
		addContext(undoContext);
		this.base = base;
		this.etherNetIPConnectionSettings = etherNetIPConnectionSettings;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
		// The device model and the network IO configuration whose settings equal the given ones
		// are both recorded. The configuration's index is needed later to find the settings again.
		for (IDeviceModel deviceModel : UndoRedoListeners.getInstance().getNetProxyProject().getDeviceModelManager().getDeviceModels()) {
			if (deviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
				for (INetworkIOConfiguration conf : deviceModel.getNetworkIOConfigurationManager().getConfigurations())
					if (conf.getSettings().equals(etherNetIPConnectionSettings)) {
						this.deviceModel = deviceModel;
						this.networkIoConfiguration = conf;
						// This break only leaves the inner loop.
						break;
					}
				// Stops the outer loop once a match was found in the inner loop.
				if (this.deviceModel != null)
					break;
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
			// Disposed settings are taken again from the current device model. If that model is
			// not found, the operation is cancelled.
			if (etherNetIPConnectionSettings != null && etherNetIPConnectionSettings.isDisposed())
				updateEIPConnectionSettings();
			if (etherNetIPConnectionSettings == null)
				return Status.CANCEL_STATUS;
			base.getUndoRedoListeners().setUndoRedo(true);
			// property names a bean property of the connection settings. A setter failure returns
			// CANCEL_STATUS.
			BeanUtils.setProperty(etherNetIPConnectionSettings, property, newValue);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return Status.CANCEL_STATUS;
		} finally {
			base.getUndoRedoListeners().setUndoRedo(false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			if (etherNetIPConnectionSettings != null && etherNetIPConnectionSettings.isDisposed())
				updateEIPConnectionSettings();
			if (etherNetIPConnectionSettings == null)
				return Status.CANCEL_STATUS;
			base.getUndoRedoListeners().setUndoRedo(true);
			BeanUtils.setProperty(etherNetIPConnectionSettings, property, oldValue);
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

	/**
	 * Updates the EIP connection settings
	 */
	private void updateEIPConnectionSettings() {
		// searchDeviceModel may return null here; that case is handled below.
		this.deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
		if (deviceModel != null) {
			// The settings are taken from the configuration at the recorded index. This assumes
			// the settings at that index are EtherNet/IP settings. Without a recorded configuration
			// or with the index no longer present, the settings become null.
			INetworkIOConfiguration[] configurations = deviceModel.getNetworkIOConfigurationManager().getConfigurations();
			if (networkIoConfiguration != null && networkIoConfiguration.getIndex() < configurations.length)
				etherNetIPConnectionSettings = (IEtherNetIPConnectionSettings) configurations[networkIoConfiguration.getIndex()].getSettings();
			else
				etherNetIPConnectionSettings = null;
		} else {
			this.etherNetIPConnectionSettings = null;
		}
	}

	/**
	 * Sets the old value
	 * @param oldValue old value to set
	 */
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
}
