/*
 * Provides an undoable operation for removing a model variant, added to the undo context it is
 * given. Execute changes nothing. Redo removes the variant from the application model. Undo adds a
 * new variant with the same name, fills it with copies of the saved instances, and then walks the
 * saved UndoRedoSaveItem tree to rebuild the device models and products under it. Undo replaces
 * the variant object, so the removed field follows the newest copy, and redo looks the variant up
 * by name when its object is disposed. Both directions raise the shared undo/redo flag for the
 * whole change, clear it in a finally block, and turn a RuntimeException into CANCEL_STATUS.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoSaveItem;
import com.zalsania.netproxy.ui.UndoRedo.listeners.IUndoRedoListener;
import com.zalsania.netproxy.ui.editors.AcyclicMapping.EthernetIP.viewModel.ExplicitMessageMappingBean;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.BeanToWebContentMacros;
import com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel.WebContentMacrosElementBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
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
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * This command will undo an removing of model variant.
 *
 */
public class RemoveModelVariantOperation extends AbstractOperation
{

    /**
     * Gives access to the shared UndoRedoListeners: the undo/redo flag, the search utilities and
     * the project's device model and product managers.
     */
    private IUndoRedoListener base;
    private IApplicationModel appModel;
    /**
     * Undo replaces this object with the recreated variant. Redo removes whatever this field
     * points to. Recovery also uses it as the parent of rebuilt device models and as the scope for
     * finding rebuilt instances.
     */
    private IModelVariant removed;
    /**
     * Saved tree: its children are device models and products, and a device model's children hold
     * acyclic mapping arrays, OPC UA element arrays and MQTT connections.
     */
    private UndoRedoSaveItem root;
    /**
     * Source that undo copies instances from; after each undo it is reset to the new variant's
     * instances, so a later undo copies the current objects.
     */
    private IInstance[] removedInstances;
    /**
     * Captured once in the constructor; redo uses it to find the variant again after undo has
     * replaced the object.
     */
    private String modelVariantName;

    /**
     * Because of Optional, this stays null when the context holds no factory; both createInstance
     * and createMessageMapping use it during undo.
     */
    @Inject
    @Optional
    private IConverterFactory convertorFactory;
    /**
     * Turns macro beans back into IWebContentMacros objects in recoverProduct.
     */
    private BeanToWebContentMacros macrosConverter = new BeanToWebContentMacros();

    /**
     * The removed argument must be an IModelVariant; any other type fails with a
     * ClassCastException in this constructor.
     */
    public RemoveModelVariantOperation(String label, IUndoContext undoContext, IUndoRedoListener base, IApplicationModel appModel, Object removed, UndoRedoSaveItem root)
    {
        super(label);
        // Injection runs first, so convertorFactory is filled from the bundle's Eclipse context
        // before any undo can run.
        ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
        addContext(undoContext);
        this.base = base;
        this.appModel = appModel;
        this.removed = (IModelVariant) removed;
        this.root = root;
        // The instance array and the name are read from the variant as it is at construction time.
        this.removedInstances = this.removed.getInstances();
        this.modelVariantName = this.removed.getName();
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
    {
        // Performs no change and reports success; the model only changes in redo and undo.
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
    {
        try
        {
            if (removed.isDisposed())
            {
                // Undo recreated the model variant object, so look up the current one by name.
                updateModelVariant();
            }
            // The flag is raised before the removal and reset in finally, so it is cleared even
            // when removeModelVariant throws.
            base.getUndoRedoListeners().setUndoRedo(true);
            appModel.removeModelVariant(removed);
        } catch (RuntimeException e)
        {
            // A RuntimeException from the lookup or the removal reports CANCEL_STATUS instead of
            // propagating.
            return Status.CANCEL_STATUS;
        } finally
        {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException
    {
        try
        {
            // The whole rebuild runs with the undo/redo flag raised; it is cleared once recovery
            // has finished or the rebuild has failed.
            base.getUndoRedoListeners().setUndoRedo(true);

            // The new variant takes the name of the object currently held in removed, which after
            // an earlier undo is the previous copy.
            IModelVariant newModelVariant = appModel.addModelVariant(removed.getName());
            // Instance copies are built from removedInstances, which at this point still holds the
            // objects from before this undo.
            createModelVariant(newModelVariant);
            // This reassignment has to come after createModelVariant and before recovery: recovery
            // parents the new device models on removed and searches it for the new instances.
            removed = newModelVariant;
            removedInstances = newModelVariant.getInstances();
            // Rebuilding the dependents last lets explicit-message mappings find the recreated
            // instances inside the new variant.
            recovery();
        } catch (RuntimeException ex)
        {
            // The exception is only printed to standard output; the caller just sees
            // CANCEL_STATUS.
            System.out.println(ex);
            return Status.CANCEL_STATUS;
        } finally
        {
            base.getUndoRedoListeners().setUndoRedo(false);
        }
        return Status.OK_STATUS;
    }

    /**
     * Returns the current variant object, which after an undo is a different object from the one
     * passed to the constructor.
     */
    public Object getRemoved()
    {
        return removed;
    }

    private void updateModelVariant()
    {
        // If no variant with that name is found, removed stays as it is.
        IModelVariant newModelVariant = base.getUndoRedoListeners().getSearchUtils().searchModelVariant(modelVariantName);
        if (newModelVariant != null)
        {
            removed = newModelVariant;
        }
    }

    private void createModelVariant(IModelVariant newModelVariant)
    {
        // Instances whose object definition can no longer be found are dropped. For example, three
        // saved instances where one definition is missing give a variant with two instances, in
        // their original order.
        List<IInstance> modelVariantInstances = new ArrayList<IInstance>();
        for (IInstance instance : removedInstances)
        {
            IInstance newInstance = createInstance(instance);
            if (newInstance != null)
            {
                modelVariantInstances.add(newInstance);
            }
        }
        // Replaces the new variant's whole instance array at once.
        newModelVariant.setInstances(modelVariantInstances.toArray(new IInstance[0]));
    }

    private IInstance createInstance(IInstance oldInstance)
    {
        // A missing definition returns null, and createModelVariant then skips that instance.
        IObjectDefinition objectDef = base.getUndoRedoListeners().getSearchUtils().searchObjectDefinition(oldInstance.getObject());
        if (objectDef == null)
            return null;
        InstanceConvertable instanceItems = new InstanceConvertable();
        instanceItems.setObject(objectDef);
        instanceItems.setName(oldInstance.getName());
        IInstanceElement[] oldInstanceElements = oldInstance.getElements();
        // Element copies keep the original count and order, which createMessageMapping relies on
        // when it matches elements by index; only value, unit, min and max are carried over.
        InstanceElementConvertable[] elementItems = new InstanceElementConvertable[oldInstanceElements.length];
        for (int i = 0; i < oldInstanceElements.length; i++)
        {
            elementItems[i] = new InstanceElementConvertable();
            elementItems[i].setValue(oldInstanceElements[i].getValue());
            elementItems[i].setUnit(oldInstanceElements[i].getUnit());
            elementItems[i].setMin(oldInstanceElements[i].getMin());
            elementItems[i].setMax(oldInstanceElements[i].getMax());
        }
        instanceItems.setElements(elementItems);
        // The factory's converter builds the live IInstance from the plain description assembled
        // above.
        ISimpleConverter<IInstanceConvertable, IInstance> converter = convertorFactory.createInstanceConverter();
        return converter.convert(instanceItems);
    }

    private void recovery()
    {
        // With no saved children, undo restores only the variant and its instances.
        if (root.getChildrens().isEmpty())
            return;
        for (UndoRedoSaveItem child : root.getChildrens())
        {
            // Children are rebuilt in list order; anything that is neither a device model nor a
            // product is ignored.
            if (child.getObject() instanceof IDeviceModel)
            {
                recoveryDeviceModel(child);
            } else if (child.getObject() instanceof IProduct)
            {
                recoverProduct(child);
            }
        }
    }

    private void recoveryDeviceModel(UndoRedoSaveItem item)
    {
        IDeviceModel oldDeviceModel = (IDeviceModel) item.getObject();
        // The new device model uses the old protocol and is created under the recreated variant,
        // because removed was already reassigned in undo.
        IDeviceModel newDeviceModel = base.getUndoRedoListeners().getNetProxyProject().getDeviceModelManager().addNewDeviceModel(oldDeviceModel.getProtocol(), removed, null);
        IAcyclicMapping[] oldAcyclicMappings = null;
        IOPCUAElement[] oldOPCUAelements = null;
        List<UndoRedoSaveItem> oldMQTTConnectionItems = new ArrayList<UndoRedoSaveItem>();
        // Sorts the saved children by content. A later mapping or OPC UA array overwrites an
        // earlier one, and MQTT connection items keep their order so recoverMqtt can pair them by
        // index.
        for (UndoRedoSaveItem child : item.getChildrens())
        {
            if (child.getObject() instanceof IAcyclicMapping[])
            {
                oldAcyclicMappings = (IAcyclicMapping[]) child.getObject();
            } else if (child.getObject() instanceof IOPCUAElement[])
            {
                oldOPCUAelements = (IOPCUAElement[]) child.getObject();
            } else if (child.getObject() instanceof IMQTTConnection)
            {
                oldMQTTConnectionItems.add(child);
            }
        }
        {
            // Copy network configuration
            if (oldDeviceModel.getProtocol().equals(FieldbusProtocol.ETHERNET_IP))
            {
                // Explicit messages are restored only when the old model had acyclic messaging and
                // a saved mapping array was found.
                if (oldDeviceModel.getAcyclicMessaging() != null)
                {
                    if (oldAcyclicMappings != null)
                    {
                        recoverEIPExplicitMessages(newDeviceModel, oldAcyclicMappings);
                    }
                }
                // These casts rely on the ETHERNET_IP protocol check above.
                IEtherNetIPNetworkConfiguration oldNetConf = (IEtherNetIPNetworkConfiguration) oldDeviceModel.getNetworkConfiguration();
                IEtherNetIPNetworkConfiguration newNetConf = (IEtherNetIPNetworkConfiguration) newDeviceModel.getNetworkConfiguration();
                newNetConf.setIpAddress(oldNetConf.getIpAddress());
                newNetConf.setNetmask(oldNetConf.getNetmask());
                newNetConf.setGateway(oldNetConf.getGateway());
                newNetConf.setBootpEnabled(oldNetConf.isBootpEnabled());
                newNetConf.setDhcpEnabled(oldNetConf.isDhcpEnabled());
                newNetConf.setIpAddressEnabled(oldNetConf.isIpAddressEnabled());
                newNetConf.setNetmaskEnabled(oldNetConf.isNetmaskEnabled());
                newNetConf.setGatewayEnabled(oldNetConf.isGatewayEnabled());
                newNetConf.set100MbitEnabled(oldNetConf.is100MbitEnabled());
                newNetConf.setAddressConflictEnabled(oldNetConf.isAddressConflictEnabled());
                newNetConf.setAutonegEnabled(oldNetConf.isAutonegEnabled());
                newNetConf.setFiberOpticUsed(oldNetConf.isFiberOpticUsed());
                newNetConf.setFullDuplexEnabled(oldNetConf.isFullDuplexEnabled());

                // Recovery all EIP connections in network I/O
                int countConf = 0;
                // New configurations are paired with old ones by position: with two new entries,
                // old entries 0 and 1 are read. The old array must be at least as long, or the
                // index goes out of range and undo reports CANCEL_STATUS. Only the
                // exclusive-owner, input-only and listen-only settings are copied.
                for (INetworkIOConfiguration conf : newDeviceModel.getNetworkIOConfigurationManager().getConfigurations())
                {
                    INetworkIOConfiguration oldConf = oldDeviceModel.getNetworkIOConfigurationManager().getConfigurations()[countConf];
                    ((IEtherNetIPConnectionSettings) conf.getSettings()).setExclusiveOwner(((IEtherNetIPConnectionSettings) oldConf.getSettings()).getExclusiveOwner());
                    ((IEtherNetIPConnectionSettings) conf.getSettings()).setInputOnly(((IEtherNetIPConnectionSettings) oldConf.getSettings()).getInputOnly());
                    ((IEtherNetIPConnectionSettings) conf.getSettings()).setListenOnly(((IEtherNetIPConnectionSettings) oldConf.getSettings()).getListenOnly());
                    countConf++;
                }
            } else if (oldDeviceModel.getProtocol().equals(FieldbusProtocol.PROFINET_IO))
            {
                // PROFINET copies a smaller set of settings; for any other protocol no network
                // settings are copied.
                IProfinetNetworkConfiguration oldNetConf = (IProfinetNetworkConfiguration) oldDeviceModel.getNetworkConfiguration();
                IProfinetNetworkConfiguration newNetConf = (IProfinetNetworkConfiguration) newDeviceModel.getNetworkConfiguration();
                newNetConf.set100MbitEnabled(oldNetConf.is100MbitEnabled());
                newNetConf.setAutonegEnabled(oldNetConf.isAutonegEnabled());
                newNetConf.setDiagAlarmMax(oldNetConf.getDiagAlarmMax());
                newNetConf.setEnableSwapping(oldNetConf.isEnableSwapping());
                newNetConf.setFiberOpticUsed(oldNetConf.isFiberOpticUsed());
                newNetConf.setFullDuplexEnabled(oldNetConf.isFullDuplexEnabled());
            }
        }
        {
            // Webserver
            if (oldDeviceModel.getWebServerConfig() != null)
            {
                // Runs only when the old model had a web server configuration.
                recoverWebServer(newDeviceModel, oldDeviceModel);
            }
        }
        {
            // OPCUA
            if (oldDeviceModel.getOPCUAConfig() != null)
            {
                // OPC UA is restored only when the old model had a configuration and an element
                // array was saved.
                if (oldOPCUAelements != null)
                {
                    recoverOPCUA(newDeviceModel, oldDeviceModel, oldOPCUAelements);
                }
            }
        }
        {
            // MQTT
            if (oldDeviceModel.getMqttManager() != null)
            {
                // Runs when the old model had an MQTT manager, even if no connection items were
                // saved.
                recoverMqtt(newDeviceModel, oldDeviceModel, oldMQTTConnectionItems);
            }
        }

    }

    private void recoverEIPExplicitMessages(IDeviceModel newDeviceModel, IAcyclicMapping[] oldAcyclicMappings)
    {
        // The new model's acyclic messaging must be EtherNet/IP explicit messaging; mappings are
        // rebuilt in their saved order.
        IEtherNetIPExplicitMessaging newExplicitMessaging = (IEtherNetIPExplicitMessaging) newDeviceModel.getAcyclicMessaging();
        List<IEtherNetIPExplicitMessageMapping> mapping = new ArrayList<IEtherNetIPExplicitMessageMapping>();
        for (IAcyclicMapping removedMapping : oldAcyclicMappings)
        {
            // Each saved mapping must be an EtherNet/IP explicit message mapping, or the cast
            // throws.
            IEtherNetIPExplicitMessageMapping newMessageMapping = createMessageMapping(newExplicitMessaging, (IEtherNetIPExplicitMessageMapping) removedMapping);
            mapping.add(newMessageMapping);
        }
        // Replaces the whole mapping array of the new model.
        newExplicitMessaging.setMappings(mapping.toArray(new IEtherNetIPExplicitMessageMapping[mapping.size()]));
    }

    private IEtherNetIPExplicitMessageMapping createMessageMapping(IEtherNetIPExplicitMessaging ethernetExplicitMessaging, IEtherNetIPExplicitMessageMapping oldMapping)
    {
        // The mapping is rebuilt as a bean and turned back into a live mapping by the factory's
        // converter.
        ExplicitMessageMappingBean bean = new ExplicitMessageMappingBean();
        bean.setAttribute(oldMapping.getAttribute());
        bean.setCipClassID(oldMapping.getCipClassID());
        bean.setCipInstance(oldMapping.getCipInstance());
        {
            // Search instance
            IInstance instance = oldMapping.getInstance();
            // A mapping without an instance leaves the bean's instance unset.
            if (instance != null)
            {
                if (instance.isDisposed())
                {
                    // removed already holds the recreated instances, so look up the matching one there.
                    instance = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(removed, instance);
                }
                bean.setInstance(instance);
            }
        }
        {
            // Search instance element
            IInstanceElement instElement = oldMapping.getElement();
            if (instElement != null)
            {
                if (instElement.isDisposed())
                {
                    // removed already holds the recreated instances, so take the element at the same index there.
                    int instElIndex = Arrays.asList(oldMapping.getElement().getInstance().getElements()).indexOf(instElement);
                    // The element is found by position. If it was at index 2 in its old instance,
                    // the matching recreated instance in removed supplies its element at index 2.
                    instElement = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(removed, instElement.getInstance()).getElements()[instElIndex];
                }
                bean.setElement(instElement);
            }
        }
        bean.setService(oldMapping.getService());
        // Uses convertorFactory like createInstance, so both need the injected factory.
        return convertorFactory.createEIPExplicitMappingConverter().convert(bean);
    }

    private void recoverMqtt(IDeviceModel newDeviceModel, IDeviceModel oldDeviceModel, List<UndoRedoSaveItem> oldMQTTConnectionItems)
    {
        // The MQTT part is added to the new model first, so getMqttManager returns a manager to
        // fill.
        newDeviceModel.addMQTT();
        IMQTTManager mqtt = newDeviceModel.getMqttManager();
        IMQTTManager removedMqtt = oldDeviceModel.getMqttManager();
        mqtt.getComponentInfo().setUseDefault(removedMqtt.getComponentInfo().isUseDefault());
        mqtt.getComponentInfo().setBuildTimestamp(removedMqtt.getComponentInfo().getBuildTimestamp());
        mqtt.getComponentInfo().setComponentName(removedMqtt.getComponentInfo().getComponentName());
        mqtt.getComponentInfo().setSoftwareVersion(removedMqtt.getComponentInfo().getSoftwareVersion());
        mqtt.getComponentInfo().setVendorName(removedMqtt.getComponentInfo().getVendorName());

        // Create connections
        for (int i = 0; i < mqtt.getConnections().length; i++)
        {
            IMQTTConnection oldConnection = (IMQTTConnection) oldMQTTConnectionItems.get(i).getObject();
            IMQTTConnection newConnection = mqtt.getConnections()[i];
            newConnection.getSettings().setBrokerAddress(oldConnection.getSettings().getBrokerAddress());
            newConnection.getSettings().setBrokerPort(oldConnection.getSettings().getBrokerPort());
            newConnection.getSettings().setClientID(oldConnection.getSettings().getClientID());
            newConnection.getSettings().setConnectionIdleTimeout(oldConnection.getSettings().getConnectionIdleTimeout());
            newConnection.getSettings().setConnectTimeout(oldConnection.getSettings().getConnectTimeout());
            newConnection.getSettings().setFlags(oldConnection.getSettings().getFlags());
            newConnection.getSettings().setMqttKeepAliveInternal(oldConnection.getSettings().getMqttKeepAliveInternal());
            newConnection.getSettings().setPassword(oldConnection.getSettings().getPassword());
            newConnection.getSettings().setTopicPrefix(oldConnection.getSettings().getTopicPrefix());
            newConnection.getSettings().setUserName(oldConnection.getSettings().getUserName());
            newConnection.getSettings().setWillTopic(oldConnection.getSettings().getWillTopic());
            // Create MQTT configs
            IMQTTConfiguration[] oldConfigs = (IMQTTConfiguration[]) oldMQTTConnectionItems.get(i).getChildrens().get(0).getObject();
            // Configurations are paired by index as well, so the saved array must be at least as
            // long as the new one.
            for (int j = 0; j < newConnection.getConfigs().length; j++)
            {
                IMQTTConfiguration newConf = newConnection.getConfigs()[j];
                IMQTTConfiguration oldConf = oldConfigs[j];
                newConf.setEncoding(oldConf.getEncoding());
                newConf.setFlags(oldConf.getFlags());
                newConf.setQos(oldConf.getQos());
                newConf.setTopic(oldConf.getTopic());
            }
        }
    }

    private void recoverOPCUA(IDeviceModel newDeviceModel, IDeviceModel oldDeviceModel, IOPCUAElement[] oldOPCUAelements)
    {
        // The OPC UA part is added first so that getOPCUAConfig on the new model is not empty.
        newDeviceModel.addOPCUA();
        IOPCUAConfiguration oldOPCUA = oldDeviceModel.getOPCUAConfig();
        IOPCUAConfiguration opcua = newDeviceModel.getOPCUAConfig();
        opcua.setUseVendorInformation(oldOPCUA.isUseVendorInformation());
        opcua.setAllowAnonymous(oldOPCUA.isAllowAnonymous());
        opcua.setAllowUPAccess(oldOPCUA.isAllowUPAccess());
        opcua.setBuildTimeStamp(oldOPCUA.getBuildTimeStamp());
        opcua.setComponentName(oldOPCUA.getComponentName());
        opcua.setEnable(oldOPCUA.isEnable());
        opcua.setLabels(oldOPCUA.getLabels());
        opcua.setMaxAllowedNodes(oldOPCUA.getMaxAllowedNodes());
        opcua.setMaxSessionLifetime(oldOPCUA.getMaxSessionLifetime());
        opcua.setMaxSessions(oldOPCUA.getMaxSessions());
        opcua.setServerPort(oldOPCUA.getServerPort());
        opcua.setSoftwareVersion(oldOPCUA.getSoftwareVersion());
        opcua.setSupportAuthorization(oldOPCUA.isSupportAuthorization());
        opcua.setVendorName(oldOPCUA.getVendorName());
        opcua.setWriteService(oldOPCUA.isWriteService());
        {
            // Copy OPCUA elements
            for (int i = 0; i < opcua.getElements().length; i++)
            {
                opcua.getElements()[i].setWrite(oldOPCUAelements[i].isWrite());
            }
        }
    }

    private void recoverWebServer(IDeviceModel newDeviceModel, IDeviceModel oldDeviceModel)
    {
        // Only the labels are carried over to the new web server configuration.
        newDeviceModel.addWebServer();
        newDeviceModel.getWebServerConfig().setLabels(oldDeviceModel.getWebServerConfig().getLabels());
    }

    private IProduct recoverProduct(UndoRedoSaveItem item)
    {
        IProduct removedProduct = (IProduct) item.getObject();
        IDeviceModel deviceModel = removedProduct.getDeviceModel();
        // A disposed device model is looked up again. Whether a match exists depends on its device
        // model item having been rebuilt earlier in the recovery loop.
        if (deviceModel.isDisposed())
        {
            deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
        }
        // The product is re-added under the same name, and its UUID is then copied so it keeps the
        // old identity.
        IProduct newProduct = base.getUndoRedoListeners().getNetProxyProject().getProductManager().addNewProduct(deviceModel, removedProduct.getName());
        newProduct.setUuid(removedProduct.getUuid());

        // Recover product type information
        IProductTypeInformation newInfo = newProduct.getProductTypeInformation();
        IProductTypeInformation oldInfo = removedProduct.getProductTypeInformation();
        newInfo.setBootloaderName(oldInfo.getBootloaderName());
        newInfo.setBootloaderVersion(oldInfo.getBootloaderVersion());
        newInfo.setHardwareName(oldInfo.getHardwareName());
        newInfo.setHardwareVersion(oldInfo.getHardwareVersion());
        newInfo.setOrderId(oldInfo.getOrderId());
        newInfo.setProductId(oldInfo.getProductId());
        newInfo.setProductName(oldInfo.getProductName());
        newInfo.setProductRevision(oldInfo.getProductRevision());
        newInfo.setProductType(oldInfo.getProductType());
        newInfo.setProfileId(oldInfo.getProfileId());
        newInfo.setProfileType(oldInfo.getProfileType());
        newInfo.setSoftwareName(oldInfo.getSoftwareName());
        newInfo.setSoftwareVersion(oldInfo.getSoftwareVersion());

        // Recover WebContent Macros
        LinkedList<IWebContentMacros> macrosList = new LinkedList<IWebContentMacros>();
        // Each old macro is copied through a bean, converted back and attached to the new product,
        // keeping the original order.
        for (IWebContentMacros oldMacros : removedProduct.getWebContentsMacrosManager().getMacross())
        {
            WebContentMacrosElementBean macrosBean = new WebContentMacrosElementBean();
            macrosBean.setExpandsTo(oldMacros.getExpandsTo());
            macrosBean.setMacros(oldMacros.getMacros());
            IWebContentMacros macros = (IWebContentMacros) macrosConverter.convert(macrosBean);
            macros.setProduct(newProduct);
            macrosList.add(macros);
        }
        // Replaces the new product's whole macro array.
        newProduct.getWebContentsMacrosManager().setMacross(macrosList.toArray(new IWebContentMacros[macrosList.size()]));
        // recovery ignores this return value.
        return newProduct;
    }

}
