/*
 * Records the removal of a device model so the removal can be undone and redone. The constructor
 * takes a snapshot before anything is undone: the variant name, the model ID, the OPC UA elements
 * and the product linked to the model. Undo asks the manager for a fresh model with the same
 * protocol and variant. It then copies the protocol network settings, the web server, OPC UA, MQTT
 * and the product from the removed model onto it, and keeps the new model as the copy source. Redo
 * removes the model again by the saved ID. Both wrap their work in the listener undo/redo flag.
 */
package com.zalsania.netproxy.ui.UndoRedo.deviceModel;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.IDeviceModelManager;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductManager;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoListeners;
import com.zalsania.netproxy.ui.UndoRedo.UndoRedoUtils;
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
 * This class provides the mechanism to undo or redo the remove action of a given {@link IDeviceModel}. 
 *
 */
public class RemoveDeviceModelOperation extends AbstractOperation {
  /**
   * Supplies the undo/redo listener registry whose flag is raised while undo or redo changes the
   * model.
   */
  private IUndoRedoListener base;

  private IDeviceModelManager deviceModelManager;
  /**
   * Source of every value copied on undo; after each successful undo it is replaced by the
   * recreated model, so the next cycle copies from that one.
   */
  private IDeviceModel removed;
  
  /* Informations that have to be saved for undo/redo */
  private IOPCUAElement[] oldOPCUAelements;
  /**
   * Saved at construction so the variant can be found again by name if the removed model's own
   * variant has been disposed by the time of undo.
   */
  private String modelVariantName;
  /**
   * The ID that redo removes; it is read once here and not updated when undo recreates the model.
   */
  private String deviceModelID;
  
  /* Converter information for macros and explicit messages */
  private BeanToWebContentMacros macrosConverter = new BeanToWebContentMacros();
  /**
   * Product manager of the current project, used both to find the linked product and to add the
   * recreated one.
   */
  private IProductManager productManager;
  /**
   * Null when no product pointed at the removed model; otherwise holds the product, and after an
   * undo holds the recreated product.
   */
  private IProduct removedProduct;
  /**
   * Optional injection, so the field is left null if the context offers no converter factory; only
   * createMessageMapping uses it.
   */
  @Inject
  @Optional
  private IConverterFactory convertorFactory;
  
  public RemoveDeviceModelOperation(String label, IUndoContext undoContext, IUndoRedoListener base,
      IDeviceModelManager deviceModelManager, IDeviceModel removed) {
    super(label);
    // Injection runs first so the converter factory field is filled before any undo can need it.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
    // Ties the operation to the given undo context so it appears in that context's history.
    addContext(undoContext);
    this.base = base;
    this.deviceModelManager = deviceModelManager;
    this.removed = removed;
    modelVariantName = this.removed.getVariantName();
    deviceModelID = this.removed.getID();
    
    // Kept for recoverOPCUA, which restores each element's write flag by position from this array.
    if(this.removed.getOPCUAConfig() != null) {
      this.oldOPCUAelements = this.removed.getOPCUAConfig().getElements();
    }

    /* Save information if a product was associated to the deviceModel */
    this.productManager = UndoRedoListeners.getInstance().getNetProxyProject().getProductManager();
    // The first product whose device model equals the removed one is kept and the search stops;
    // with no match, removedProduct stays null and undo restores no product.
    for(IProduct product : productManager.getProducts()) {
      if(product.getDeviceModel().equals(removed)) {
        this.removedProduct = product;
        break;
      }
    }
  }
  
  @Override
  public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    // Does no work and reports success; only redo performs the removal.
    return Status.OK_STATUS;
  }
  
  @Override
  public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    try {
      // The flag is raised before the change and lowered in finally, so it is reset even when
      // removal throws.
      base.getUndoRedoListeners().setUndoRedo(true);
      deviceModelManager.removeDeviceModel(deviceModelID);
    } catch (RuntimeException runtimeException) {
      // A runtime failure is reported as a cancel status instead of being thrown.
      return Status.CANCEL_STATUS;
    } finally {
      base.getUndoRedoListeners().setUndoRedo(false);
    }
    
    return Status.OK_STATUS;
  }
  
  @Override
  public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    IDeviceModel newDeviceModel = null;
    try {
      base.getUndoRedoListeners().setUndoRedo(true);
      IModelVariant modelVariant = removed.getModelVariant();
      // A disposed variant cannot host a new model, so a live variant is looked up by the saved
      // name instead.
      if(modelVariant.isDisposed()) {
        modelVariant = getModelVariant();
      }
      // Creates a model with default settings for the old protocol; every value below is copied
      // onto these defaults.
      newDeviceModel = deviceModelManager.addNewDeviceModel(removed.getProtocol(), modelVariant, null);
      recoverDeviceModel(newDeviceModel);
      // Swapped in only after recovery succeeded, so a failed undo keeps the old model as the copy
      // source.
      removed = newDeviceModel;
    } catch (RuntimeException e) {
      System.out.println(e);
      // A half-restored model is taken out again, so a later undo can start afresh.
      if(newDeviceModel != null) {
        deviceModelManager.removeDeviceModel(newDeviceModel.getID());
      }
      return Status.CANCEL_STATUS;
    } finally {
      base.getUndoRedoListeners().setUndoRedo(false);
    }
    
    return Status.OK_STATUS;
  }
  
  /**
   * Restores and recovers all necessary data to undo the changes.
   * @param newDeviceModel - Recreated deviceModel from the removed one
   */
  private void recoverDeviceModel(IDeviceModel newDeviceModel) {
    // Only EtherNet/IP and PROFINET IO copy network settings; for any other protocol this step is
    // skipped and the optional features below are still restored.
    if(removed.getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {
      /* Acyclic EtherNetIP Messaging */
      if(removed.getAcyclicMessaging() != null) {
        recoverEIPExplicitMessages(newDeviceModel);
      }

      /* EtherNet/IP Network Configuration */
      IEtherNetIPNetworkConfiguration oldNetConf = (IEtherNetIPNetworkConfiguration) removed.getNetworkConfiguration();
      // The casts rely on a model of this protocol returning an EtherNet/IP network configuration.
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
      
      /* Network IO Configurations - Connection Settings */
      int countConf = 0;
      // Configurations are paired by position: the new configuration at index 0 gets the
      // exclusive-owner, input-only and listen-only flags of the old configuration at index 0, and
      // so on.
      for(INetworkIOConfiguration conf : newDeviceModel.getNetworkIOConfigurationManager().getConfigurations()) {
        INetworkIOConfiguration oldConf = removed.getNetworkIOConfigurationManager().getConfigurations()[countConf];
        ((IEtherNetIPConnectionSettings)conf.getSettings()).setExclusiveOwner(((IEtherNetIPConnectionSettings)oldConf.getSettings()).getExclusiveOwner());
        ((IEtherNetIPConnectionSettings)conf.getSettings()).setInputOnly(((IEtherNetIPConnectionSettings)oldConf.getSettings()).getInputOnly());
        ((IEtherNetIPConnectionSettings)conf.getSettings()).setListenOnly(((IEtherNetIPConnectionSettings)oldConf.getSettings()).getListenOnly());
        countConf++;
      }

    } else if (removed.getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {
      /* Profinet IO Netconf */
      IProfinetNetworkConfiguration oldNetConf = (IProfinetNetworkConfiguration) removed.getNetworkConfiguration();
      // PROFINET restores six values: speed, autonegotiation, diagnostic alarm maximum, swapping,
      // fiber optic and duplex.
      IProfinetNetworkConfiguration newNetConf = (IProfinetNetworkConfiguration) newDeviceModel.getNetworkConfiguration();
      
      newNetConf.set100MbitEnabled(oldNetConf.is100MbitEnabled());
      newNetConf.setAutonegEnabled(oldNetConf.isAutonegEnabled());
      newNetConf.setDiagAlarmMax(oldNetConf.getDiagAlarmMax());
      newNetConf.setEnableSwapping(oldNetConf.isEnableSwapping());
      newNetConf.setFiberOpticUsed(oldNetConf.isFiberOpticUsed());
      newNetConf.setFullDuplexEnabled(oldNetConf.isFullDuplexEnabled());
    }
    
    // Each optional feature is rebuilt only if the removed model had it, since the new model
    // starts without it.
    if(removed.getWebServerConfig() != null) {
      recoverWebServer(newDeviceModel);
    }

    if(removed.getOPCUAConfig() != null) {
      recoverOPCUA(newDeviceModel);
    }

    if(removed.getMqttManager() != null) {
      recoverMqtt(newDeviceModel);
    }
    
    // The product is restored last, after the new model exists, because recoverProduct may have to
    // look that model up when the product's old model is disposed.
    if(removedProduct != null) {
      // The returned product replaces the field, so getRemovedProduct and the next undo see the
      // recreated product.
      removedProduct = recoverProduct(productManager, removedProduct);
    }
  }
  
  /**
   * Restores removed EtherNet/IP explicit messages.
   * @param newDeviceModel - newly created device model with default settings.
   */
  private void recoverEIPExplicitMessages(IDeviceModel newDeviceModel) {
    // Each mapping is rebuilt through createMessageMapping rather than reused, so references to
    // disposed instances are swapped for live ones.
    IEtherNetIPExplicitMessaging oldExplicitMessaging = (IEtherNetIPExplicitMessaging) removed.getAcyclicMessaging();
    IEtherNetIPExplicitMessaging newExplicitMessaging = (IEtherNetIPExplicitMessaging) newDeviceModel.getAcyclicMessaging();
    
    List<IEtherNetIPExplicitMessageMapping> mapping = new ArrayList<>();
    for(IEtherNetIPExplicitMessageMapping removedMapping : oldExplicitMessaging.getMappings()) {
      IEtherNetIPExplicitMessageMapping newMessageMapping = createMessageMapping(newExplicitMessaging, removedMapping);
      mapping.add(newMessageMapping);
    }
    // The whole mapping array is set in one call; when the old model had no mappings, an empty
    // array is set.
    newExplicitMessaging.setMappings(mapping.toArray(new IEtherNetIPExplicitMessageMapping[mapping.size()]));
  }
  
  /**
   * Restores all removed MQTT configurations and objects.
   * @param newDeviceModel - newly created device model with default settings.
   */
  private void recoverMqtt(IDeviceModel newDeviceModel) {
    // MQTT is added to the new model before its manager is read and filled.
    newDeviceModel.addMQTT();
    
    IMQTTManager mqtt = newDeviceModel.getMqttManager();
    IMQTTManager removedMqtt = removed.getMqttManager();
    
    // The component information is copied field by field: default flag, build timestamp, name,
    // version and vendor.
    mqtt.getComponentInfo().setUseDefault(removedMqtt.getComponentInfo().isUseDefault());
    mqtt.getComponentInfo().setBuildTimestamp(removedMqtt.getComponentInfo().getBuildTimestamp());
    mqtt.getComponentInfo().setComponentName(removedMqtt.getComponentInfo().getComponentName());
    mqtt.getComponentInfo().setSoftwareVersion(removedMqtt.getComponentInfo().getSoftwareVersion());
    mqtt.getComponentInfo().setVendorName(removedMqtt.getComponentInfo().getVendorName());
    
    // Connections, and configs per connection, are paired by index up to the smaller count.
    for (int i = 0; i < Math.min(mqtt.getConnections().length, removedMqtt.getConnections().length); i++) {
      // Example: with 2 new and 3 old connections, i runs over 0 and 1, so the third old
      // connection's settings are not carried over.
      IMQTTConnection oldConnection = removedMqtt.getConnections()[i];
      IMQTTConnection newConnection = mqtt.getConnections()[i];
    
      newConnection.getSettings().setBrokerAddress(oldConnection.getSettings().getBrokerAddress());
      newConnection.getSettings().setBrokerPort(oldConnection.getSettings().getBrokerPort());
      newConnection.getSettings().setClientID(oldConnection.getSettings().getClientID());
      newConnection.getSettings().setConnectionIdleTimeout(oldConnection.getSettings().getConnectionIdleTimeout());
      newConnection.getSettings().setConnectTimeout(oldConnection.getSettings().getConnectTimeout());
      newConnection.getSettings().setFlags(oldConnection.getSettings().getFlags());
      newConnection.getSettings().setMqttKeepAliveInternal(oldConnection.getSettings().getMqttKeepAliveInternal());
      // Credentials are copied as they are, together with the broker, timeout, flag and topic
      // settings.
      newConnection.getSettings().setPassword(oldConnection.getSettings().getPassword());
      newConnection.getSettings().setTopicPrefix(oldConnection.getSettings().getTopicPrefix());
      newConnection.getSettings().setUserName(oldConnection.getSettings().getUserName());
      newConnection.getSettings().setWillTopic(oldConnection.getSettings().getWillTopic());
      
      /* Set all Configurations */
      for (int j = 0; j < Math.min(newConnection.getConfigs().length, oldConnection.getConfigs().length); j++) {
        // The same smaller-count rule applies here: 4 new and 2 old configurations copy only
        // indices 0 and 1.
        IMQTTConfiguration newConf = newConnection.getConfigs()[j];
        IMQTTConfiguration oldConf = oldConnection.getConfigs()[j];
        
        newConf.setEncoding(oldConf.getEncoding());
        newConf.setFlags(oldConf.getFlags());
        newConf.setQos(oldConf.getQos());
        newConf.setTopic(oldConf.getTopic());
      }
    }
  }
  
  /**
   * Restores all removed OPC-UA configurations, settings and nodes.
   * @param newDeviceModel - newly created device model with default settings.
   */
  private void recoverOPCUA(IDeviceModel newDeviceModel) {
    // OPC UA is added to the new model before its configuration is read.
    newDeviceModel.addOPCUA();
    
    IOPCUAConfiguration oldOPCUA = removed.getOPCUAConfig();
    IOPCUAConfiguration opcua = newDeviceModel.getOPCUAConfig();
    
    opcua.setUseVendorInformation(oldOPCUA.isUseVendorInformation());
    opcua.setAllowAnonymous(oldOPCUA.isAllowAnonymous());
    opcua.setAllowUPAccess(oldOPCUA.isAllowUPAccess());
    opcua.setBuildTimeStamp(oldOPCUA.getBuildTimeStamp());
    opcua.setComponentName(oldOPCUA.getComponentName());
    opcua.setEnable(oldOPCUA.isEnable());
    // The label value returned by the old configuration is passed on as it is.
    opcua.setLabels(oldOPCUA.getLabels());
    opcua.setMaxAllowedNodes(oldOPCUA.getMaxAllowedNodes());
    opcua.setMaxSessionLifetime(oldOPCUA.getMaxSessionLifetime());
    opcua.setMaxSessions(oldOPCUA.getMaxSessions());
    opcua.setServerPort(oldOPCUA.getServerPort());
    opcua.setSoftwareVersion(oldOPCUA.getSoftwareVersion());
    opcua.setSupportAuthorization(oldOPCUA.isSupportAuthorization());
    opcua.setVendorName(oldOPCUA.getVendorName());
    opcua.setWriteService(oldOPCUA.isWriteService());
    
    /* Recover all OPCUA Elements nodes */
    for (int i = 0; i < opcua.getElements().length && i < oldOPCUAelements.length; i++) {
      // Write flags come from the elements saved at construction, not from the current old
      // configuration; the loop stops at the shorter array, so 5 new and 3 saved elements update
      // indices 0 to 2.
      opcua.getElements()[i].setWrite(oldOPCUAelements[i].isWrite());
    }
  }
  
  /**
   * Restores the removed Web Server configuration and its labels.
   * @param newDeviceModel - newly created device model with default settings.
   */
  private void recoverWebServer(IDeviceModel newDeviceModel) {
    // The web server is added first; then its labels are taken from the removed model's web server
    // configuration.
    newDeviceModel.addWebServer();
    newDeviceModel.getWebServerConfig().setLabels(removed.getWebServerConfig().getLabels());
  }
  
  /**
   * Searches the model variant of the removed deviceModel by its saved variant name.
   * @return the actual {@link IModelVariant} from the {@link IDeviceModel}
   */
  private IModelVariant getModelVariant() {
    // Looks up the variant by the name saved in the constructor.
    return UndoRedoListeners.getInstance().getSearchUtils().searchModelVariant(modelVariantName);
  }
  
  /**
   * Creates and converts a {@link ExplicitMessageMappingBean} to a {@link IEtherNetIPExplicitMessageMapping}
   * @param ethernetExplicitMessaging - source where the operation was triggered.
   * @param oldMapping - old mapping that posses the information.
   * @return created {@link IEtherNetIPExplicitMessageMapping} information of the given mapping.
   */
  private IEtherNetIPExplicitMessageMapping createMessageMapping(IEtherNetIPExplicitMessaging ethernetExplicitMessaging, IEtherNetIPExplicitMessageMapping oldMapping) {

    // The mapping goes through the editor bean and the converter, so the result is built the same
    // way as a mapping created in the editor.
    ExplicitMessageMappingBean bean = new ExplicitMessageMappingBean();
    bean.setAttribute(oldMapping.getAttribute());
    bean.setCipClassID(oldMapping.getCipClassID());
    bean.setCipInstance(oldMapping.getCipInstance());
    IInstance instance = oldMapping.getInstance();
    if(instance != null) {
      // A disposed instance is looked up again in the variant of the new model's messaging.
      if(instance.isDisposed()) {
        instance = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(ethernetExplicitMessaging.getDeviceModel().getModelVariant(), instance);
      }
      bean.setInstance(instance);
    }
    IInstanceElement instElement = oldMapping.getElement();
    if(instElement != null) {
      if(instElement.isDisposed()) {
        // The element's position inside its old instance is used to select the matching element of
        // the found live instance. For example, an element at index 2 becomes getElements()[2] of
        // the instance that was found.
        int instElIndex = Arrays.asList(instElement.getInstance().getElements()).indexOf(instElement);
        instElement = UndoRedoListeners.getInstance().getSearchUtils().searchInstance(ethernetExplicitMessaging.getDeviceModel().getModelVariant(), instElement.getInstance()).getElements()[instElIndex];
      }
      bean.setElement(instElement);
    }
    bean.setService(oldMapping.getService());
    // A new converter is created for each mapping and turns the filled bean into a mapping object.
    return convertorFactory.createEIPExplicitMappingConverter().convert(bean);
  }
  
  /**
   * Copys and reverts all informations from a removed product to restore it.
   * @param productManager - container to add the new product
   * @param removed - removed product
   * @return the recreated product 
   */
  private IProduct recoverProduct(IProductManager productManager, IProduct removed) {
    IDeviceModel deviceModel = removed.getDeviceModel();
    // If the product's model is already disposed, a live device model is found through the search
    // utilities, normally the model recreated by this undo.
    if(deviceModel.isDisposed()) {
      deviceModel = UndoRedoListeners.getInstance().getSearchUtils().searchDeviceModel(deviceModel);
    }
    // The product is re-added under its old name, and the UUID is copied so it keeps its old
    // identity.
    IProduct newProduct = productManager.addNewProduct(deviceModel, removed.getName());
    newProduct.setUuid(removed.getUuid());
    
    IProductTypeInformation newInfo = newProduct.getProductTypeInformation();
    IProductTypeInformation oldInfo = removed.getProductTypeInformation();
    // Product type information is copied field by field onto the defaults of the new product.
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
    
    LinkedList<IWebContentMacros> macrosList = new LinkedList<>();
    // Each macro is rebuilt from its macro text and its expansion through the bean converter and
    // linked to the new product; all are then set in one call.
    for(IWebContentMacros oldMacros : removed.getWebContentsMacrosManager().getMacross()) {
      WebContentMacrosElementBean macrosBean = new WebContentMacrosElementBean();
      macrosBean.setExpandsTo(oldMacros.getExpandsTo());
      macrosBean.setMacros(oldMacros.getMacros());
      // The converter's result is cast back to a web content macro before it is linked.
      IWebContentMacros macros = (IWebContentMacros) macrosConverter.convert(macrosBean);
      macros.setProduct(newProduct);
      macrosList.add(macros);
    }
    newProduct.getWebContentsMacrosManager().setMacross(macrosList.toArray(new IWebContentMacros[macrosList.size()]));
    
    return newProduct;
  }

  /**
   * Returns the originally linked product before any undo, the recreated product after one, and
   * null if the model had no product.
   */
  public IProduct getRemovedProduct() {
    return removedProduct;
  }
  
  @Override
  public void dispose() {
    // The operation is unregistered from the undo/redo utilities before the superclass releases
    // it.
    UndoRedoUtils.removeUndoRedoOperation(this);
    super.dispose();
  }
}
