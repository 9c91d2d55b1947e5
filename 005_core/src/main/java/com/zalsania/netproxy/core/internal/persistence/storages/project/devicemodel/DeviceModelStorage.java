/*
 * Keeps every device model of a project in its own XML file inside a storage folder. It loads
 * those files when the storage is built and writes them back when the models change in memory. The
 * constructor builds one general listener for device models, their network and web server
 * configurations and the device model manager's collection, then runs loadAll, then subscribes
 * that listener to the manager. A per-model DeviceModelChangeListener is attached to nested
 * configurations (network IO, acyclic mappings, MQTT, OPC UA, diagnostics) and passes relevant
 * events to change. change debounces saves through a background thread per model, and every
 * create, save, rename and delete runs as a scheduled WorkspaceJob that first calls
 * prepareForModification on the project storage. dispose detaches the listeners and throws if it
 * is called a second time.
 */
package com.zalsania.netproxy.core.internal.persistence.storages.project.devicemodel;

import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;
import com.zalsania.netproxy.core.devicemodel.internal.DeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.ServersConfigContainer;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.internal.persistence.XmlFile;
import com.zalsania.netproxy.core.internal.persistence.exceptions.NetProxyLoadException;
import com.zalsania.netproxy.core.internal.persistence.storages.IStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.ResourceNotFoundException;
import com.zalsania.netproxy.core.internal.persistence.storages.StorageException;
import com.zalsania.netproxy.core.internal.persistence.storages.project.HiddenStorage;
import com.zalsania.netproxy.core.internal.persistence.storages.project.ProjectStorage;
import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.IXmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshaller;
import com.zalsania.netproxy.core.internal.persistence.xml.XmlMarshallerException;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.projects.internal.loaderrors.LoadErrorFactory;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.utils.FileNameEncoder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Serves as the hidden storage for the device model folder and as the IStorage for DeviceModel; a
 * model's file is found only through its encoded ID.
 */
public class DeviceModelStorage extends HiddenStorage implements IStorage<DeviceModel> 
{
	/**
	 * Taken from the project in the constructor. If it is null, loaded models are never registered
	 * and no collection listener is attached.
	 */
	private IDeviceModelManager deviceModelMngr;
	/**
	 * Supplies the model variants. Without it, or without any variants, loaded models are parsed
	 * but not registered.
	 */
	private IApplicationModel applicationModel;
	
	/**
	 * Shared by every XmlFile that getXmlFile creates. loadAll replaces its context only when a
	 * variant is found for a file, so a file with no variant is parsed with whatever context an
	 * earlier file left in place.
	 */
	private final IXmlMarshaller<DeviceModel> deviceModelMarshaller; //use default marshaller

	/**
	 * The general listener built in the constructor. It is kept apart from the per-model
	 * DeviceModelChangeListener instances, so each kind can be removed independently.
	 */
	private PropertyChangeListener propertyChangeListener;
	
	/**
	 * One instance per device model, created by getDeviceModelChangeListener. It keeps its own
	 * subscriptions in step with nested collection changes and then asks for a save of its model.
	 */
	private class DeviceModelChangeListener implements PropertyChangeListener
	{
		/**
		 * The model whose file is saved for each event that reaches this listener, whichever
		 * nested object sent it.
		 */
		private IDeviceModel deviceModel;
		
		public DeviceModelChangeListener(IDeviceModel deviceModel)
		{
			this.deviceModel = deviceModel;
		}
		
		/**
		 * Events named "disposed" stop here. Collection events move this listener from removed
		 * elements to added ones. MQTT settings or configuration events whose name contains
		 * "error" end without a save. Every other event ends in change(deviceModel).
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) 
		{
			// do not react if the source was disposed
			if (evt.getPropertyName().equals("disposed"))
			{
				// Returning here means that disposal of a nested object never schedules a save.
				return;
			}
			
			// add propertychange listener for every network io configuration
			if (evt.getSource() instanceof INetworkIOConfigurationManager)
			{
				// The old and new values are cast to arrays of INetworkIOConfiguration. Both each
				// configuration and its settings object are handled, which mirrors
				// addDeviceModelListeners and removeDeviceModelListeners.
				Object[] oldConfigs = (Object[])evt.getOldValue();
				Object[] newConfigs = (Object[])evt.getNewValue();
				Object[] deletedConfigs = ArrayComparer.getRemoved(oldConfigs, newConfigs);
				for (Object obj : deletedConfigs)
				{
					((INetworkIOConfiguration)obj).removePropertyChangeListener(this);
					((INetworkIOConfiguration)obj).getSettings().removePropertyChangeListener(this);
				}

				Object[] addedConfigs = ArrayComparer.getAdded(oldConfigs, newConfigs);
				for (Object obj : addedConfigs)
				{
					((INetworkIOConfiguration)obj).addPropertyChangeListener(this);
					((INetworkIOConfiguration)obj).getSettings().addPropertyChangeListener(this);
				}
			}
			
			// add propertychange listener for every acyclic mapping
			if (evt.getSource() instanceof IAcyclicMessaging)
			{
				// This check starts a new if chain rather than continuing the one above, so a
				// network IO manager event still passes through the checks below before change.
				Object[] oldMappings = (Object[])evt.getOldValue();
				Object[] newMappings = (Object[])evt.getNewValue();
				// Applies the same add/remove pairing to acyclic mappings, with no separate
				// settings objects.
				ListenerHelper.refreshListeners(oldMappings, newMappings, this);
			}
			// add propertychange listener for every connection in mqtt manager
			else if (evt.getSource() instanceof IMQTTManager)
			{
				// Connections added to or removed from the MQTT manager gain or lose this
				// listener, on both the connection and its settings.
				Object[] oldConnections = (Object[])evt.getOldValue();
				Object[] newConnections = (Object[])evt.getNewValue();
				Object[] deletedConnections = ArrayComparer.getRemoved(oldConnections, newConnections);
				for (Object obj : deletedConnections)
				{
					((IMQTTConnection)obj).removePropertyChangeListener(this);
					((IMQTTConnection)obj).getSettings().removePropertyChangeListener(this);
				}

				Object[] addedConnections = ArrayComparer.getAdded(oldConnections, newConnections);
				for (Object obj : addedConnections)
				{
					((IMQTTConnection)obj).addPropertyChangeListener(this);
					((IMQTTConnection)obj).getSettings().addPropertyChangeListener(this);
				}
			}
			// add propertychange listener for every configuration in mqtt connection
			else if (evt.getSource() instanceof IMQTTConnection)
			{
				// Only the "configs" property changes the subscriptions. Any other connection
				// property goes straight on to the save below.
				if (evt.getPropertyName().equals("configs"))
				{
					Object[] oldConfigs = (Object[])evt.getOldValue();
					Object[] newConfigs = (Object[])evt.getNewValue();
					ListenerHelper.refreshListeners(oldConfigs, newConfigs, this);
				}
			}
			else if(evt.getSource() instanceof IMQTTSettings || evt.getSource() instanceof IMQTTConfiguration)
			{
				// Error-state updates on MQTT settings or configurations return before change, so
				// they never rewrite the file.
				if(evt.getPropertyName().contains("error"))
					return;
			}
			else if (evt.getSource() instanceof IOPCUAConfiguration)
			{
				if (evt.getPropertyName().equals("elements"))
				{
					Object[] oldElements= (Object[])evt.getOldValue();
					Object[] newElements = (Object[])evt.getNewValue();
					// The "write" argument matches the one used in addOPCUAListeners and
					// removeOPCUAListeners, so elements are subscribed and unsubscribed in the
					// same way.
					ListenerHelper.refreshListeners(oldElements, newElements, this, "write");
				}
			}

			if (evt.getSource() instanceof IDiagnosticConfiguration)
			{
				// For any diagnostic configuration event, the old and new values are cast to
				// arrays before the subscriptions are refreshed.
				Object[] oldConfigs = (Object[])evt.getOldValue();
				Object[] newConfigs = (Object[])evt.getNewValue();
				ListenerHelper.refreshListeners(oldConfigs, newConfigs, this);
			}
			
			// Every event that was not filtered out above ends here. This only schedules a
			// debounced save; nothing is written at once.
			change(deviceModel);
		}
	}
	
	// map that holds for every device model the property change listener attached to the model and all its sub-configurations
	private Map<IDeviceModel, DeviceModelChangeListener> mapDeviceModelListeners = new HashMap<IDeviceModel, DeviceModelChangeListener>();
	
	/**
	 * Set at the end of dispose and checked at its start, so a second dispose throws
	 * IllegalStateException.
	 */
	private boolean isDisposed = false;

	/**
	 * The file name is the encoded model name plus ".xml". loadAll rejects a file whose name
	 * differs from this for the ID inside it, and change, rename and delete all locate files
	 * through it.
	 */
	private static String formatFileName(String deviceModelName)
    {
    	return String.format("%s.xml", FileNameEncoder.encode(deviceModelName));
    }

	/**
	 * Its prepareForModification is the first step of every write job in this class.
	 */
	private ProjectStorage projectStorage;

	/**
	 * Provides the device model manager and the application model, and receives the load errors
	 * that loadAll collects.
	 */
	private INetProxyProjectManager projectManager;
		

	private Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * The order of steps matters. The listener must exist before loadAll, which attaches it. It is
	 * added to the manager only after loadAll, so events the manager fires while loadAll adds
	 * models do not reach it.
	 */
	public DeviceModelStorage(ProjectStorage projectStorage, IFolder deviceModelFolder, INetProxyProjectManager projectManager) 
	{
		super(deviceModelFolder);
		
		this.deviceModelMarshaller = XmlMarshaller.<DeviceModel> newInstance(DeviceModel.class); //use default marshaller

		DeviceModelStorage.this.projectManager = projectManager;
		DeviceModelStorage.this.projectStorage = projectStorage;
		this.deviceModelMngr = projectManager.getProject().getDeviceModelManager();
		this.applicationModel = projectManager.getProject().getAppModel();
		 
		this.propertyChangeListener = new PropertyChangeListener()
		{
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) 
			{
				// Events whose old or new value is an array of validation results or errors are
				// treated as leaving the persisted content unchanged, and are dropped before any
				// source check.
				boolean valueChanged = !(evt.getNewValue() instanceof ValidationResult[])
						&& !(evt.getOldValue() instanceof ValidationResult[])
						&& !(evt.getOldValue() instanceof IValidationError[])
						&& !(evt.getNewValue() instanceof IValidationError[]);
				if(!valueChanged)
					return;
				
				// The branches cover device models, network configurations, diagnostic
				// configurations and elements, label containers and the manager. Any other source
				// is only reported on stderr.
				if (evt.getSource() instanceof IDeviceModel)
				{
					// For a live model, only the ID, mqttManager, m_OPCUAConfig and
					// webServerConfig properties lead to any work in this listener. Other
					// properties of the model itself save nothing here.
					if (evt.getPropertyName() != "disposed")
					{
						// if the name of the device model changes,
                        // then rename the model's file name
                        if (evt.getPropertyName() == "ID"
                                && evt.getSource() instanceof DeviceModel)
                        {
                            // The event's old value is the previous ID. rename uses it to locate
                            // the file that still has the old name.
                            DeviceModel deviceModel = (DeviceModel) evt
                                    .getSource();
                            rename(deviceModel, (String) evt.getOldValue());
                        } else if (evt.getPropertyName().equals(
                        		"mqttManager"))
                        {
                        	// A non-null new manager is subscribed through the model's current
                        	// getMqttManager. A null new value unsubscribes the old manager taken
                        	// from the event, since the model no longer holds it.
                        	if(evt.getNewValue() != null)
                        	{
                        		addMQTTListeners((IDeviceModel)evt.getSource());
                            } 
                        	else 
                            {
                        		removeMQTTListeners((IDeviceModel)evt.getSource(), (IMQTTManager)evt.getOldValue());
                            }
                        
                        	change((IDeviceModel)evt.getSource());
                        
                        } else if (evt.getPropertyName().equals(
                        			"m_OPCUAConfig"))
                        {
                        	// Both calls return early on null, so this one pair handles setting,
                        	// replacing and clearing the OPC UA configuration.
                        	removeOPCUAListeners((IOPCUAConfiguration)evt.getOldValue());
                        	addOPCUAListeners((IOPCUAConfiguration)evt.getNewValue());
                        	
                        	change((IDeviceModel)evt.getSource());
                        	
                        } else if (evt.getPropertyName().equals(
        					"webServerConfig"))
	                    {
                        	// Only the "labels" property of the web server container is observed.
                        	// That event comes back to this same listener through the
                        	// ILabelDependentInstanceContainer branch.
                        	if(evt.getOldValue() != null)
                        		((ILabelDependentInstanceContainer)evt.getOldValue()).removePropertyChangeListener(
                        																		"labels", 
                        																		propertyChangeListener);
                        	
                        	if(evt.getNewValue() != null)
                        		((ILabelDependentInstanceContainer)evt.getNewValue()).addPropertyChangeListener(
		        																		"labels", 
		        																		propertyChangeListener);
                        	
                        	change((IDeviceModel) evt.getSource());
                        }
					}
					else
					{
						((IBean)evt.getSource()).removePropertyChangeListener(DeviceModelStorage.this.propertyChangeListener);
						// Once a model is disposed it stops notifying this listener, and nothing
						// is saved for it.
						if(evt.getSource() instanceof DeviceModel)
						{
							DeviceModel deviceModel = (DeviceModel)evt.getSource();
							deviceModel.removePropertyChangeListener(DeviceModelStorage.this.propertyChangeListener);
						}
						return;
					}
					
					
				
				} else if (evt.getSource() instanceof INetworkConfiguration)
				{
					if (evt.getPropertyName() != "disposed")
					{
						// Saves the model that the network configuration reports as its owner. On
						// disposal the configuration only unsubscribes.
						DeviceModelStorage.this.change(((INetworkConfiguration)evt.getSource()).getDeviceModel());
					}
					else
					{
						((IBean)evt.getSource()).removePropertyChangeListener(DeviceModelStorage.this.propertyChangeListener);
						return;
					}
				}
				// this happens if the diagnostic config changes
				else if (evt.getSource() instanceof IDiagnosticConfiguration ||
						 evt.getSource() instanceof IDiagnosticConfigurationElement)
				{
					if (evt.getPropertyName() != "disposed")
					{
						// The source is cast to IDiagnosticConfiguration to reach its owning
						// model, and that model is then saved through the debounce.
						DeviceModelStorage.this.change(((IDiagnosticConfiguration)evt.getSource()).getDeviceModel());
					}
					else
					{
						((IBean)evt.getSource()).removePropertyChangeListener(DeviceModelStorage.this.propertyChangeListener);
						return;
					}
				}
				else if (evt.getSource() instanceof ILabelDependentInstanceContainer)
				{
					if (evt.getPropertyName() != "disposed")
					{
						// The owning model is reached through a cast to ServersConfigContainer. A
						// "disposed" event from a label container is ignored, and nothing is
						// unsubscribed.
						DeviceModelStorage.this.change(((ServersConfigContainer)evt.getSource()).getDeviceModel());
					}
				}
				else if (evt.getSource() instanceof IDeviceModelManager)
				{
					// The constructor registers this listener on the manager only for this
					// property name, so this is the one manager event it handles.
					if (evt.getPropertyName() == "device model collection changed")
					{
						Object[] oldValues = (Object[]) evt.getOldValue();
						Object[] newValues = (Object[]) evt.getNewValue();
						Object[] addedValues = ArrayComparer.getAdded(oldValues, newValues);
						Object[] removedValues = ArrayComparer.getRemoved(oldValues, newValues);
						
						// For each removed model, every subscription is dropped first and the file
						// deletion is then scheduled. A StorageException is logged, so the
						// remaining removals still run.
						for (Object rem : removedValues)
						{
							if (rem instanceof IDeviceModel)
							{
								removeDeviceModelListeners((IDeviceModel)rem);
								removeAcyclicMessagingListeners((IDeviceModel)rem);
								removeMQTTListeners((IDeviceModel)rem, ((IDeviceModel)rem).getMqttManager());
								removeOPCUAListeners(((IDeviceModel)rem).getOPCUAConfig());
								removeDiagnosticConfigurationListeners(((IDeviceModel)rem).getDiagnosticConfiguration());
								try 
								{
									delete((IDeviceModel) rem);
								} 
								catch (StorageException e) 
								{
									logger.log(Level.SEVERE, e.getMessage(), e);
								}
							}
						}
						
						// Only DeviceModel instances are taken up. Each one gets the general
						// listener, a file written straight away, and then all the nested
						// per-model listeners.
						for (Object add : addedValues)
						{
							if (add instanceof DeviceModel)
							{
								DeviceModel deviceModel = (DeviceModel) add;
								deviceModel.addPropertyChangeListener(DeviceModelStorage.this.propertyChangeListener);
								
								INetworkConfiguration ntwrkConfig = deviceModel.getNetworkConfiguration();
								if (ntwrkConfig != null)
									(deviceModel.getNetworkConfiguration())
												.addPropertyChangeListener(DeviceModelStorage.this.propertyChangeListener);
								
								// Unlike change, this writes the model's current state without
								// waiting for a quiet period.
								createDeviceModelFile(deviceModel);
								addDeviceModelListeners(deviceModel);
								addAcyclicMessagingListeners(deviceModel);
								addMQTTListeners(deviceModel);
								addOPCUAListeners(deviceModel.getOPCUAConfig());
								addDiagnosticConfigurationListeners(deviceModel.getDiagnosticConfiguration());
								if (deviceModel.getWebServerConfig() != null)
									deviceModel.getWebServerConfig().addPropertyChangeListener("labels", propertyChangeListener);
							}
						}
					}
				}
				else
				{
					System.err.println("DeviceModelStorage propertyChangeLisnter : unknown source");
				}
			}
		};
		
		// load all device models
		loadAll();
		
		// set property change listener for changes of the collection
		if (this.deviceModelMngr != null)
			this.deviceModelMngr.addPropertyChangeListener("device model collection changed", this.propertyChangeListener);
	}

	@Override
	public Class<DeviceModel> getType() {
		// Tells callers of the IStorage interface that this storage handles DeviceModel objects.
		return DeviceModel.class;
	}

	@Override
	public String getName() {		
		return "DeviceModel";
	}
	

	/**
	 * Throws ResourceNotFoundException for a missing file. Otherwise it parses through a new
	 * XmlFile using the shared marshaller, with whatever context was last set on it.
	 */
	@Override
	public DeviceModel load(IFile file) throws StorageException 
	{
		if (!file.exists())
		{
			throw new ResourceNotFoundException(file);
		}

		final XmlFile<DeviceModel> xmlFile = getXmlFile(file);
		return xmlFile.load();
	}	
	
	// on disposal all property change listeners are removed
	@Override
	public void dispose()
	{
		// Guards against a second call, which throws instead of detaching the listeners again.
		if (isDisposed)
		{
			throw new IllegalStateException("DeviceModelStorage already disposed!");
		}
		
		if (this.deviceModelMngr != null)
		{
			// The manager's listener is removed first, so collection changes during teardown are
			// not handled.
			this.deviceModelMngr.removePropertyChangeListener(this.propertyChangeListener);
			
			// loop through all device models
			for (IDeviceModel deviceModel : this.deviceModelMngr.getDeviceModels())
			{
				// remove listeners
				removeDeviceModelListeners(deviceModel);
				removeAcyclicMessagingListeners(deviceModel);
				removeMQTTListeners(deviceModel, deviceModel.getMqttManager());
				removeOPCUAListeners(deviceModel.getOPCUAConfig());
				removeDiagnosticConfigurationListeners(deviceModel.getDiagnosticConfiguration());
				// Only DeviceModel instances had the general listener attached directly to them,
				// to their network configuration and to their web server labels.
				if (deviceModel instanceof DeviceModel)
				{
					DeviceModel dm = (DeviceModel) deviceModel;
					dm.removePropertyChangeListener(this.propertyChangeListener);
					if (dm.getNetworkConfiguration() != null)
						dm.getNetworkConfiguration().removePropertyChangeListener(this.propertyChangeListener);
					if (dm.getWebServerConfig() != null)
						dm.getWebServerConfig().removePropertyChangeListener("labels", this.propertyChangeListener);
				}
			}
		}
		isDisposed = true;
	}

	/**
	 * This implementation returns a new wrapper on each call and never returns null. All wrappers
	 * share the same marshaller.
	 */
	protected XmlFile<DeviceModel> getXmlFile(IFile file) 
	{
		return new XmlFile<DeviceModel>(file, this.deviceModelMarshaller);
	}

	/**
	 * Refreshes the folder, then parses each synchronized XML file and checks its name against its
	 * ID. It subscribes the model, matches its variant and registers it with the manager. Per-file
	 * failures are collected as strings and passed to the project manager at the end.
	 */
	private void loadAll()
	{
		try 
		{
			// Refreshes the folder to full depth so that members() lists files changed outside the
			// workspace and those files pass the isSynchronized check below.
			storageFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			List<String> loadErrors = new ArrayList<String>();

			for (IResource child : storageFolder.members())
			{				
				// Process only xml files
				if (child instanceof IFile && ((IFile) child).exists() && ((IFile) child).isSynchronized(IResource.DEPTH_INFINITE) && "xml".equalsIgnoreCase(((IFile) child).getFileExtension()))
				{
					final IFile deviceModelFile = (IFile) child;
					try
					{
						// The variant taken from the file name is put into the marshaller context
						// under "modelVariant" before parsing, so the parser can use it.
						IModelVariant variant = getModelVariant(deviceModelFile);						
						if (variant != null)
						{
							Map<String, Object> properties = new HashMap<String, Object>();
							properties.put("modelVariant", variant);
				    		DeviceModelStorage.this.deviceModelMarshaller.setContext(new DomainObjectContext(properties));
						}
						
						DeviceModel deviceModel = load(deviceModelFile);
						
			            
			            if (deviceModel != null)
			            {

			            	// ensure that the file name equals to the encoded 
			            	// device model name in the retrieved file
			            	if (!formatFileName(deviceModel.getID()).equals(
			            			deviceModelFile.getName())) 
			        				throw new StorageException("Wrong filename based on the file content");
			            	
	        				// The listener is attached before the variant lookup. A model whose
	        				// variant is not found keeps this listener even though it is never
	        				// registered.
	        				deviceModel.addPropertyChangeListener(this.propertyChangeListener);

	        				INetworkConfiguration netwrkConfig = deviceModel.getNetworkConfiguration();
	        				if (netwrkConfig != null)
	        					deviceModel.getNetworkConfiguration().addPropertyChangeListener(this.propertyChangeListener );	

	        				// Registration needs the manager and at least one model variant.
	        				// Otherwise the model is parsed and subscribed but never added.
	        				if ((deviceModelMngr != null) && 
	        					(applicationModel != null) && 
								(applicationModel.getModelVariants() != null) && 
	        					(applicationModel.getModelVariants().length > 0))
	        				{
								// Here the variant is found a second time, from the model's ID
								// rather than from the file name used by getModelVariant.
								String variantName = DeviceModel.variantNameFromDeviceModelID(deviceModel.getID()); 
	        				
					        	IModelVariant theNeededOne = null;
								for (IModelVariant candidate : applicationModel.getModelVariants())
								{
									if (candidate.getName().equals(variantName))
									{
										theNeededOne = candidate;
										break;
									}
								}
								
								// A missing variant becomes a load error and the model is not
								// added to the manager.
								if (theNeededOne == null)
								{
									loadErrors.add(String.format("Could not find a model variant with name \"%s\" ", variantName)); //$NON-NLS-1$
								}
								else
								{
									// The variant is set and the model added before
									// loadIOConfigurationSettings, and the listeners come after
									// it. This way the loops in the add methods see whatever
									// configurations exist after that call.
									deviceModel.setModelVariant(theNeededOne);

									deviceModelMngr.addDeviceModel(deviceModel);

									deviceModel.loadIOConfigurationSettings();
									
								    addDeviceModelListeners(deviceModel);
									addAcyclicMessagingListeners(deviceModel);
									addDiagnosticConfigurationListeners(deviceModel.getDiagnosticConfiguration());
									
									if(deviceModel.getMqttManager() != null)
										addMQTTListeners(deviceModel);
									
									if(deviceModel.getOPCUAConfig() != null)
										addOPCUAListeners(deviceModel.getOPCUAConfig());
									
									// The web server container gets the same variant as the model
									// and is observed for "labels".
									if(deviceModel.getWebServerConfig() != null)
									{
										((ServersConfigContainer)deviceModel.getWebServerConfig()).setModelVariant(theNeededOne);
										((ServersConfigContainer)deviceModel.getWebServerConfig()).addPropertyChangeListener(
					        																		"labels", 
					        																		propertyChangeListener);
									}
								}
	        				}
			            	
			            }
					}
					catch (StorageException exception)
					{
						// A marshaller failure that wraps a NetProxyLoadException gives one entry
						// per contained error. Any other marshaller failure gives a generic file
						// problem. Any other StorageException gives its own message.
						Throwable cause = exception.getCause();
						if(cause instanceof XmlMarshallerException)
						{
							if(cause.getCause() instanceof NetProxyLoadException)
							{
								NetProxyLoadException npe = (NetProxyLoadException)cause.getCause();
								for(String error : npe.getErrors())
									loadErrors.add(LoadErrorFactory.createNetProxyProblemString((IFile) child, error));
							}
							else
								loadErrors.add(LoadErrorFactory.createLoadFileProblemString((IFile)child));
						}
						else
							loadErrors.add(LoadErrorFactory.createNetProxyProblemString((IFile) child, exception.getMessage()));
						
						logger.log(Level.SEVERE, exception.getMessage(), exception);
					}
				}
			}

			// The collected errors are handed over in one call, even when the list is empty.
			projectManager.setLoadErrors(loadErrors.toArray(new String[0]));
		} 
		catch (CoreException e) 
		{
			// A CoreException from the refresh or from members() ends the whole pass. In that case
			// setLoadErrors is not called.
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
	}
	
	/**
	 * Determines the model variant from the name of the given sub-model file,
	 * either from the part in parentheses or from the whole name without the extension.
	 * @param deviceModelFile
	 * @return a valid {@link IModelVariant} instance or null
	 */
	private IModelVariant getModelVariant(IFile deviceModelFile)
	{
		// Without an application model or a variant array, no context is set for the file.
		if (applicationModel == null || applicationModel.getModelVariants() == null)
			return null;
		
		String decoded = FileNameEncoder.decode(deviceModelFile.getName());
		String name = "";
		
		// Example: the decoded name "Device (Basic).xml" has '(' at 7 and ')' at 13, so
		// substring(8, 13) gives "Basic". The name "Basic.xml" has no parentheses, so the text
		// before ".xml" is used, which also gives "Basic".
		int idxWhereApplicationVariantNameStarts = decoded.indexOf('(');
		int idxWhereApplicationVariantNameEnds = decoded.lastIndexOf(')');
		
		try 
		{
			if (idxWhereApplicationVariantNameStarts != -1 && idxWhereApplicationVariantNameEnds != -1)
			{
				name = decoded.substring(idxWhereApplicationVariantNameStarts+1, idxWhereApplicationVariantNameEnds);
			}
			else
			{
				idxWhereApplicationVariantNameEnds = decoded.lastIndexOf(".xml");
				if (idxWhereApplicationVariantNameEnds != -1)
					name = decoded.substring(0, idxWhereApplicationVariantNameEnds);
			}
		} catch (IndexOutOfBoundsException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
		
		// The first variant whose name equals the extracted text is returned.
		for (IModelVariant variant : applicationModel.getModelVariants())
		{
			if (variant.getName().equals(name))
			{
				return variant;
			}
		}
		return null;
	}

	/**
	 * Schedules a job that writes the model to the file named by its ID at the time this method is
	 * called. A StorageException is logged and the job still reports OK.
	 */
	private void createDeviceModelFile(final DeviceModel deviceModel) 
	{
		final String filename = formatFileName(deviceModel.getID());
		final XmlFile<DeviceModel> file = getXmlFile(storageFolder.getFile(filename));
		
		WorkspaceJob job = new WorkspaceJob("") 
		{
			@Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
			{
			    DeviceModelStorage.this.projectStorage.prepareForModification();
			    				
				try 
				{
					file.save(deviceModel);
				} catch (StorageException e) 
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				
                return Status.OK_STATUS;
            }
        };
        
		job.schedule();
	}

	/**
	 * Locates the file by the model's current ID and schedules its deletion through delete(IFile).
	 */
	private void delete(IDeviceModel deviceModel) throws StorageException
	{
		IFile file = storageFolder.getFile(formatFileName(deviceModel.getID()));
		delete(file);
	}
	
	/**
	 * The quiet period, in milliseconds, that must pass with no further change before a save is
	 * scheduled.
	 */
	private final long WAIT_TIME = 500;
    /**
     * Holds the most recent saving thread for each model. An entry is replaced when a new thread
     * starts and is not removed when the thread ends.
     */
    private Map<IDeviceModel, Thread> savingThreads = new HashMap<IDeviceModel, Thread>();
    /**
     * Holds the monitor that change notifies to restart a model's wait. It is stored together with
     * that model's thread.
     */
    private Map<IDeviceModel, Object> syncObjects = new HashMap<IDeviceModel, Object>();
	
	/**
	 * Debounces saves. If a saving thread for the model is alive, it is woken so that its wait
	 * starts over; otherwise a new thread is started. Example: changes at t=0, 200 and 350 ms wake
	 * the thread twice with intervals under 500, so it saves once, at about 850 ms.
	 */
	public void change(final IDeviceModel deviceModel)
	{
		final Object syncObject;
		
		Thread savingThread = savingThreads.get(deviceModel);
		if(savingThread != null && savingThread.isAlive())
		{
			syncObject = syncObjects.get(deviceModel);
	        synchronized(syncObject)
	        {
	            syncObject.notifyAll();
	        }	
		}
		else
		{
			syncObject = new Object();
			savingThread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
                    try 
                    {
                        // save only after no further change was signalled for WAIT_TIME
                        while (true)
                        {
                            // The time is taken before waiting, so the elapsed time measures this
                            // single wait.
                            long last = System.currentTimeMillis();
                                                        
                            synchronized(syncObject)
                            {
                            	syncObject.wait(WAIT_TIME);
                            }
                            
                            // An interrupt leaves the loop through the empty catch below, and the
                            // save then runs at once rather than being skipped.
                            if(Thread.currentThread().isInterrupted())
                                throw new InterruptedException();
                            
                            long current = System.currentTimeMillis();
                            // Only a wait that ran its full WAIT_TIME without a notify ends the
                            // loop. A notify from change, or a spurious wakeup, loops again.
                            if((current - last) >= WAIT_TIME)
                                break;                            
                        }
					}
                    catch (InterruptedException e) 
					{}
                    
                    // The save is scheduled from the background thread once the quiet period has
                    // passed.
                    changeInJob(deviceModel);
				}
			});
			
	        savingThreads.put(deviceModel, savingThread);
	        syncObjects.put(deviceModel, syncObject);
			savingThread.start();
		}
	}
	
	/**
	 * The file is chosen by the ID at call time. The model is serialized when the job runs, so it
	 * includes changes made after scheduling. The model is cast to DeviceModel.
	 */
	private void changeInJob(final IDeviceModel deviceModel)
	{
		final IFile file = storageFolder.getFile(formatFileName(deviceModel.getID()));
		final XmlFile<DeviceModel> xmlFile = getXmlFile(file);
		if (xmlFile == null)
		{
			return;
		}
		
		WorkspaceJob job = new WorkspaceJob("") 
		{

			@Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
			{
			    DeviceModelStorage.this.projectStorage.prepareForModification();
								
				try 
				{
					xmlFile.save((DeviceModel)deviceModel);
				} catch (StorageException e) 
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				
                return Status.OK_STATUS;
            }
        };
        
		job.schedule();
	}
	
	/**
	 * The old file is found by the previous ID. The job renames it to the new encoded name and
	 * then saves the model again, so the file name and the ID it contains match, as loadAll
	 * requires.
	 */
	protected void rename(final DeviceModel deviceModel, String oldValue) 
	{
		String oldModelName = oldValue;
		IFile file = storageFolder.getFile(formatFileName(oldModelName));
		final XmlFile<DeviceModel> xmlFile = getXmlFile(file);

		 WorkspaceJob job = new WorkspaceJob("Renaming") 
		 {
				@Override
	            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
				{
				    DeviceModelStorage.this.projectStorage.prepareForModification();
				    
					try 
					{
						// rename the existing file
						if (xmlFile != null) 
						{
							xmlFile.rename(DeviceModelStorage.formatFileName(deviceModel.getID()));
						}

						// The new file name is computed inside the job from the model's ID when
						// the job runs.
						IFile newModelsubModelFile = DeviceModelStorage.this.storageFolder.getFile(DeviceModelStorage.formatFileName(deviceModel.getID()));
						XmlFile<DeviceModel> newXmlFile = getXmlFile(newModelsubModelFile);
						if (newXmlFile != null) 
						{
							newXmlFile.save(deviceModel);
						}
						
					} 
					catch (StorageException e) 
					{
						logger.log(Level.SEVERE, e.getMessage(), e);
					}
					
	                return Status.OK_STATUS;
                }
		 };
	     
		 job.schedule();
	}

	/**
	 * Schedules a job that deletes the file through its XmlFile wrapper. A StorageException inside
	 * the job is logged.
	 */
	private void delete(IFile file) throws StorageException 
	{
		final XmlFile<DeviceModel> xmlFile = getXmlFile(file);
		if (xmlFile == null)
		{
			return;
		}
		
		WorkspaceJob job = new WorkspaceJob("") 
		{
			@Override
            public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException 
			{
			    DeviceModelStorage.this.projectStorage.prepareForModification();
				
				try 
				{
					xmlFile.delete();
				} catch (StorageException e) 
				{
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
				
                return Status.OK_STATUS;
            }
        };
        
		job.schedule();
	}

	// returns the DeviceModelChangeListener for a certain device model. If the map has no entry for it, a new entry is created
	private DeviceModelChangeListener getDeviceModelChangeListener(IDeviceModel deviceModel)
	{
		DeviceModelChangeListener changeListener = mapDeviceModelListeners.get(deviceModel);
		if (changeListener == null)
		{
			changeListener = new DeviceModelChangeListener(deviceModel);
			mapDeviceModelListeners.put(deviceModel, changeListener);
		}
		return changeListener;
	}
	
	/**
	 * Listens to the "configurations" property of the IO manager, and to each existing
	 * configuration and its settings. The DeviceModelChangeListener branch then keeps those
	 * subscriptions up to date.
	 */
	private void addDeviceModelListeners(IDeviceModel deviceModel)
	{
		DeviceModelChangeListener changeListener = getDeviceModelChangeListener(deviceModel);
		deviceModel.getNetworkIOConfigurationManager().addPropertyChangeListener("configurations", changeListener);
		// listen for every network io configuration
		for (INetworkIOConfiguration networkIO : deviceModel.getNetworkIOConfigurationManager().getConfigurations())
		{
			networkIO.addPropertyChangeListener(changeListener);
			networkIO.getSettings().addPropertyChangeListener(changeListener);
		}
	}
	
	/**
	 * Mirrors addDeviceModelListeners over the model's current configurations, using the same
	 * listener instance.
	 */
	private void removeDeviceModelListeners(IDeviceModel deviceModel)
	{
		DeviceModelChangeListener changeListener = getDeviceModelChangeListener(deviceModel); 
		deviceModel.getNetworkIOConfigurationManager().removePropertyChangeListener("configurations", changeListener);
		// stop listening for every network io configuration
		for (INetworkIOConfiguration networkIO : deviceModel.getNetworkIOConfigurationManager().getConfigurations())
		{
			networkIO.removePropertyChangeListener(changeListener);
			networkIO.getSettings().removePropertyChangeListener(changeListener);
		}
	}
	
	/**
	 * Does nothing without an MQTT manager. Otherwise it covers the manager's "connections"
	 * property, its component info, each connection with its settings, and each configuration of
	 * each connection.
	 */
	private void addMQTTListeners(IDeviceModel deviceModel)
	{
		if(deviceModel.getMqttManager() == null)
			return;
		
		DeviceModelChangeListener changeListener = getDeviceModelChangeListener(deviceModel);
	
		(deviceModel.getMqttManager()).addPropertyChangeListener("connections", changeListener);
		(deviceModel.getMqttManager()).getComponentInfo().addPropertyChangeListener(changeListener);
		
		// add property change listener to the connections and their configurations
		for(IMQTTConnection connection : deviceModel.getMqttManager().getConnections())
		{
			(connection).addPropertyChangeListener(changeListener);
			connection.getSettings().addPropertyChangeListener(changeListener);
			
			for(IMQTTConfiguration config : connection.getConfigs())
				config.addPropertyChangeListener(changeListener);
		}
	}
	
	/**
	 * Takes the manager as a parameter so that a manager already detached from the model, taken
	 * from an event's old value, can still be unsubscribed.
	 */
	private void removeMQTTListeners(IDeviceModel deviceModel, IMQTTManager connectionManager)
	{
		if(deviceModel == null || connectionManager == null)
			return;
		
		DeviceModelChangeListener changeListener = getDeviceModelChangeListener(deviceModel);

		connectionManager.removePropertyChangeListener("connections", changeListener);
		connectionManager.getComponentInfo().removePropertyChangeListener(changeListener);
		
		for(IMQTTConnection connection : connectionManager.getConnections())
		{
			connection.removePropertyChangeListener(changeListener);
			connection.getSettings().removePropertyChangeListener(changeListener);
			for(IMQTTConfiguration config : connection.getConfigs())
				config.removePropertyChangeListener(changeListener);
		}
	}
	
	/**
	 * The listener is found through the configuration's own model. Existing elements are
	 * subscribed by refreshing from an empty array to the current elements, using "write".
	 */
	private void addOPCUAListeners(IOPCUAConfiguration opcuaConfig)
	{
		if(opcuaConfig == null)
			return;
		
		PropertyChangeListener config = getDeviceModelChangeListener(opcuaConfig.getDeviceModel());

		opcuaConfig.addPropertyChangeListener(config);
		ListenerHelper.refreshListeners(new Object[0], opcuaConfig.getElements(), config, "write");
	}
	
	/**
	 * The reverse of addOPCUAListeners: refreshing from the current elements to an empty array
	 * unsubscribes them all.
	 */
	private void removeOPCUAListeners(IOPCUAConfiguration opcuaConfig)
	{
		if(opcuaConfig == null)
			return;
		
		PropertyChangeListener config = getDeviceModelChangeListener(opcuaConfig.getDeviceModel());
		
		opcuaConfig.removePropertyChangeListener(config);
		ListenerHelper.refreshListeners(opcuaConfig.getElements(), new Object[0], config, "write");
	}
	
	/**
	 * Returns early without acyclic messaging. Otherwise it covers the "mappings" property and
	 * each existing mapping.
	 */
	private void addAcyclicMessagingListeners(IDeviceModel deviceModel)
	{
		if (deviceModel.getAcyclicMessaging() == null) return;
		
		DeviceModelChangeListener changeListener = getDeviceModelChangeListener(deviceModel);
		deviceModel.getAcyclicMessaging().addPropertyChangeListener("mappings", changeListener);
		for (IAcyclicMapping acyclicMapping : deviceModel.getAcyclicMessaging().getMappings())
		{
			 (acyclicMapping).addPropertyChangeListener(changeListener);
		}
	}
	
	/**
	 * Mirrors addAcyclicMessagingListeners, using the same per-model listener instance.
	 */
	private void removeAcyclicMessagingListeners(IDeviceModel deviceModel)
	{
		if (deviceModel.getAcyclicMessaging() == null) return;
		
		DeviceModelChangeListener changeListener = getDeviceModelChangeListener(deviceModel);
		deviceModel.getAcyclicMessaging().removePropertyChangeListener("mappings", changeListener);
		for (IAcyclicMapping acyclicMapping : deviceModel.getAcyclicMessaging().getMappings())
			acyclicMapping.removePropertyChangeListener(changeListener);
	}
	
	/**
	 * Returns early on null. The listener is found through the configuration's model and is
	 * attached to the configuration and to each of its elements.
	 */
	private void addDiagnosticConfigurationListeners(IDiagnosticConfiguration diaConfig)
	{
		if(diaConfig == null)
			return;
		
		PropertyChangeListener config = getDeviceModelChangeListener(diaConfig.getDeviceModel());

		diaConfig.addPropertyChangeListener(config);
		for(IDiagnosticConfigurationElement el : diaConfig.getDiagElements())
			el.addPropertyChangeListener(config);
	}
	
	/**
	 * Mirrors addDiagnosticConfigurationListeners over the configuration's current elements.
	 */
	private void removeDiagnosticConfigurationListeners(IDiagnosticConfiguration diaConfig)
	{
		if(diaConfig == null)
			return;
		
		PropertyChangeListener config = getDeviceModelChangeListener(diaConfig.getDeviceModel());
		
		diaConfig.removePropertyChangeListener(config);
		for(IDiagnosticConfigurationElement el : diaConfig.getDiagElements())
			el.removePropertyChangeListener(config);
	}
	
	/**
	 * Returns the inherited storageFolder, which holds every device model file and in which all
	 * file names of this class are resolved.
	 */
	public IFolder getRootFolder() 
	{
		return storageFolder;
	}
}
