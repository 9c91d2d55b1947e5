/*
 * Tracks the device model collection of a device model manager. For each model that leaves the
 * collection it detaches DeviceModelListener and the network listeners, and for each model that
 * joins it attaches them; which network listeners apply depends on whether the model's network
 * configuration is EtherNet/IP or Profinet. After that wiring, while the shared getUndoRedo() flag
 * is false, it records at most one add or remove device model operation through UndoRedoUtils. A
 * removal is not recorded when it belongs to the RemoveModelVariantOperation returned by
 * UndoRedoUtils.getUndoOperation().
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel.listeners;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoMessages;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.AddDeviceModelOperation;
import com.zalsania.netproxy.ui.UndoRedo.deviceModel.RemoveDeviceModelOperation;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.UndoRedo.modelVariant.RemoveModelVariantOperation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.operations.IUndoableOperation;

public class DeviceModelManagerListener implements PropertyChangeListener, IUndoRedoListener {
	
	private UndoRedoListeners undoRedoListeners;
	private static DeviceModelManagerListener instance = null;
	
	/**
	 * Returns the single instance and creates it on the first call.
	 */
	public static DeviceModelManagerListener getInstance(){
		if(instance == null){
			instance = new DeviceModelManagerListener();
		}
		return instance;
	}
	
	private DeviceModelManagerListener() {
		super();	
		undoRedoListeners = UndoRedoListeners.getInstance();
	}

	public void propertyChange(PropertyChangeEvent evt2) {
		Object [] removed;
		Object [] added;		
		
		// Only this exact property name is handled; its old and new values must be Object arrays,
		// otherwise the casts fail.
		if(evt2.getPropertyName().equals("device model collection changed")) {
			
			Object[] oldV = (Object[])evt2.getOldValue();
			Object[] newV = (Object[])evt2.getNewValue();
			
			
			// ArrayComparer splits the two arrays; for example, if it reports [A] as removed and
			// [C] as added, A loses all listeners below and C gains them.
			removed = ArrayComparer.getRemoved(oldV, newV);
			added = ArrayComparer.getAdded(oldV, newV);
			 for(Object obj : removed) {
				 ((IDeviceModel)obj).removePropertyChangeListener(DeviceModelListener.getInstance());
				 INetworkConfiguration netConfig = ((IDeviceModel)obj).getNetworkConfiguration();
				 // Only EtherNet/IP configurations also have the IO configuration manager, each IO
				 // settings object (cast to IEtherNetIPConnectionSettings) and acyclic messaging
				 // detached; Profinet detaches just its network configuration listener, and any
				 // other type only loses DeviceModelListener.
				 if(netConfig instanceof IEtherNetIPNetworkConfiguration) {		
					 netConfig.removePropertyChangeListener(EIPNetworkConfigurationListener.getInstance());
					 ((IDeviceModel) obj).getNetworkIOConfigurationManager().removePropertyChangeListener(NetworkIOConfigurationManagerListener.getInstance());
					 
					 for(INetworkIOConfiguration netIOConfig : ((IDeviceModel) obj).getNetworkIOConfigurationManager().getConfigurations()) {
						 ((IEtherNetIPConnectionSettings) netIOConfig.getSettings()).removePropertyChangeListener(EIPConfigurationSettingsListener.getInstance());
					 }
					 
					 ((IDeviceModel) obj).getAcyclicMessaging().removePropertyChangeListener(EIPExplicitMessagingListener.getInstance());					 
				 }
				 else if(netConfig instanceof IProfinetNetworkConfiguration){
					 netConfig.removePropertyChangeListener(ProfinetNetworkConfigurationListener.getInstance());
				 }
			 }
			 
			 // Mirrors the removal loop, with the same type checks, so that add and remove stay
			 // symmetric.
			 for(Object obj : added) {
				 ((IDeviceModel)obj).addPropertyChangeListener(DeviceModelListener.getInstance());
				 INetworkConfiguration netConfig = ((IDeviceModel)obj).getNetworkConfiguration();
				 if(netConfig instanceof IEtherNetIPNetworkConfiguration){
					 netConfig.addPropertyChangeListener(EIPNetworkConfigurationListener.getInstance());
					 ((IDeviceModel) obj).getNetworkIOConfigurationManager().addPropertyChangeListener(NetworkIOConfigurationManagerListener.getInstance());
					 
					 for(INetworkIOConfiguration netIOConfig : ((IDeviceModel) obj).getNetworkIOConfigurationManager().getConfigurations()) {
						 ((IEtherNetIPConnectionSettings) netIOConfig.getSettings()).addPropertyChangeListener(EIPConfigurationSettingsListener.getInstance());
					 }
					 
					 ((IDeviceModel) obj).getAcyclicMessaging().addPropertyChangeListener(EIPExplicitMessagingListener.getInstance());	
				 }
				 else if(netConfig instanceof IProfinetNetworkConfiguration){
					 netConfig.addPropertyChangeListener(ProfinetNetworkConfigurationListener.getInstance());
				 }
			 }			
			
			 // At most one operation is recorded per event, and only for the first model: with
			 // added = [M1, M2] only M1 reaches AddDeviceModelOperation, and if models were both
			 // added and removed, only the add is recorded.
			 if(added.length > 0){
				if(undoRedoListeners.getUndoRedo() == false){
					UndoRedoUtils.addUndoRedoOperation(new AddDeviceModelOperation(UndoRedoMessages.ADD_DEVICE_MODEL, UndoRedoUtils.getUndoContext(), 
							this, (IDeviceModelManager)evt2.getSource(), (IDeviceModel)added[0]));
					return;
				}
			} else if(removed.length > 0) {
				if(undoRedoListeners.getUndoRedo() == false){
					IUndoableOperation undoneOperation = UndoRedoUtils.getUndoOperation();
					// no separate operation when the removal stems from removing its model variant
					if(undoneOperation instanceof RemoveModelVariantOperation 
							&& ((IDeviceModel)removed[0]).getModelVariant().equals(((RemoveModelVariantOperation) undoneOperation).getRemoved())){
						return;
					}
					else{
						UndoRedoUtils.addUndoRedoOperation(new RemoveDeviceModelOperation(UndoRedoMessages.REMOVE_DEVICE_MODEL, UndoRedoUtils.getUndoContext(), 
								this, (IDeviceModelManager)evt2.getSource(), (IDeviceModel)removed[0]));
					}						
				}
			}
		}			
	}

	@Override
	public UndoRedoListeners getUndoRedoListeners() {
		return undoRedoListeners;
	}
}
