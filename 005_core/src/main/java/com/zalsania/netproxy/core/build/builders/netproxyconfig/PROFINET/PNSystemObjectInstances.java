/*
 * Builds the full list of PROFINET system object instances for a product's configuration.
 * getInstances first collects the instances of the inherited Ethernet-based builder, then has the
 * shared slot configuration generate its slots and derives from them the device configuration,
 * slot and module descriptions, submodules, configuration references,
 * identification-and-maintenance data and, when the diagnostic configuration lists alarms, alarm
 * and generic diagnosis instances. MappingAux entries then tie each subslot's status and each user
 * IO element to a mapping ID; they become module-mapping-active and IO mapping instances and also
 * feed the PDO mapper. Each constructPNIODevice method creates a catalog instance, checks its
 * element count, fills the elements through string conversion and sets its instance index.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.PROFINET;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.library.internal.ObjectCatalog;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.DiagnosisSystemObjectInstances;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.EthernetBasedProtocolSystemObjectsInstances;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.IPDOMapperInput;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.PDOMapper;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.common.PNInformation;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Relies on the inherited product, objectCatalog and converterFactory; getInstances appends the
 * PROFINET-specific instances after those the parent class builds.
 */
public class PNSystemObjectInstances
  extends EthernetBasedProtocolSystemObjectsInstances
{
  /**
   * Created from the constructor properties and handed to the acyclic-message builder as the same
   * object, so the slots that getInstances generates are the ones that builder sees when it is
   * queried later in that call.
   */
  private PNSlotConfiguration slotConfiguration;
  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * Asked by getInstances whether a record-data mapping reference is needed and, at the very end,
   * for the record-data mapping instances themselves.
   */
  private PNAcyclicMessageObjectInstances acyclicMessageObjectInstances;
  /**
   * Builds one generic diagnosis instance per alarm element in constructPNIOAlarmsInstances; when
   * it is null, no alarm instances are built.
   */
  private DiagnosisSystemObjectInstances pnDiagnosis;
  /**
   * Set only from a Boolean "DoWeSupportMoreThanOneIOConfig" property; a missing property or one
   * of any other type leaves it false.
   */
  private boolean supportMoreThanOneIOConfiguration = false;
  /**
   * Default first mapping ID for user data; the "PNSlot0Info" property can replace it.
   */
  private int initialMappingID = MappingAux.INITIAL_MAPPING_ID_DATA;
  private final long DEFAULT_WATCHDOG = 1000L;
  
  public PNSystemObjectInstances(IProduct _product, IProperties props)
  {
    // Runs before the helper builders are created, since they receive the inherited objectCatalog
    // and converterFactory fields.
    super(_product);
    
    this.slotConfiguration = new PNSlotConfiguration(props);
    
    this.acyclicMessageObjectInstances = new PNAcyclicMessageObjectInstances(_product, this.converterFactory, this.objectCatalog, this.slotConfiguration);
    this.pnDiagnosis = new DiagnosisSystemObjectInstances(this.objectCatalog, this.converterFactory);
    
    Object o;
    // With null properties supportMoreThanOneIOConfiguration stays false and initialMappingID
    // keeps its default of 17.
    if (props != null)
    {
      o = props.getProperty("DoWeSupportMoreThanOneIOConfig");
      if ((o != null) && ((o instanceof Boolean))) {
        this.supportMoreThanOneIOConfiguration = ((Boolean)o).booleanValue();
      }
      // Only a PNInformation value is used; its initialMappingID replaces the default, and a
      // property of any other type is ignored.
      o = props.getProperty("PNSlot0Info");
      if ((o != null) && ((o instanceof PNInformation)))
      {
        PNInformation info = (PNInformation)o;
        this.initialMappingID = info.initialMappingID;
      }
    }
  }
  
  /**
   * Order matters: parent instances first, then slot generation, because every later step reads
   * the generated slots; slot-based descriptions, configuration references, modules and I&M
   * follow, then mapping, PDO mapper, trigger and record-data mapping instances. Throws
   * BuildException when the device model's diagnostic configuration is not PROFINET alarms or the
   * catalog yields an instance with an unexpected element count.
   */
  public List<ISystemObjectInstance> getInstances()
    throws BuildException, SystemObjectLoadException
  {
    List<ISystemObjectInstance> result = new ArrayList();
    


    // Adds the common objects directly into result; the parent's own instance list is appended
    // next.
    super.constructCommonObjectInstances(result);
    



    result.addAll(super.getInstances());
    



    // Fills the shared slot list from the device model; the acyclic builder holds the same object,
    // so nothing that asks either of them for slots may move above this call.
    this.slotConfiguration.generateOneModulePerIOConfiguration(this.product.getDeviceModel());
    this.logger.info("\r\nPROFINET Slot configuration:\r\n" + this.slotConfiguration.toString());
    
    // Zero when there is no product, no device model or no alarm element array; computed once here
    // and again below.
    int diagAlarmsMax = getNumberOfAlarms();
    
    // Swapping stays off unless the network configuration exists and is a PROFINET one, in which
    // case its own flag decides.
    boolean swapEnabled = false;
    if ((this.product.getDeviceModel() != null) && (this.product.getDeviceModel().getNetworkConfiguration() != null) && ((this.product.getDeviceModel().getNetworkConfiguration() instanceof IProfinetNetworkConfiguration))) {
      swapEnabled = ((IProfinetNetworkConfiguration)this.product.getDeviceModel().getNetworkConfiguration()).isEnableSwapping();
    }
    // Watchdog 1000 and instance ID 1 are fixed; unlike every other instance this class wraps, the
    // device configuration is wrapped with false.
    IInstance tmp = constructPNIODeviceConfigurationInstance(1000L, 1L, diagAlarmsMax, swapEnabled);
    result.add(new SystemObjectInstance(tmp, false));
    


    // One device description per slot, indexed by its position in the slot list; its subslot count
    // is the size of that slot's subslot list.
    for (int i = 0; i < this.slotConfiguration.getSlots().size(); i++)
    {
      PNSlotConfiguration.PNSlot slot = this.slotConfiguration.getSlots().get(i);
      tmp = constructPNIODeviceDescriptionInstance(slot.getSlotNumber(), slot.getInputSize(), slot.getOutputSize(), slot.getSubslotConfig().size(), i);
      
      result.add(new SystemObjectInstance(tmp, true));
    }
    // Each catalog ID gathered here becomes a configuration-reference instance indexed by its
    // position in this list, so the order of the adds fixes the indices: with no record-data
    // mapping but alarms present, the alarm reference gets index 5.
    List<Long> pnioConfigObjectIDs = new ArrayList();
    pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceModuleDescription.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
    pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceSubmodule.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
    pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
    
    pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceMapping.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
    
    pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceModuleMappingActive.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
    if (this.acyclicMessageObjectInstances.isPNIODeviceConfigReferenceForAcyclic()) {
      pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceRecordDataMapping.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
    }
    // Alarm and generic diagnosis instances are built only when alarms exist, so they and the
    // alarm reference appear or disappear together.
    if (getNumberOfAlarms() != 0) {
      pnioConfigObjectIDs.add(Long.valueOf(IObjectCatalog.PNIODeviceAlarm.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value()));
      result.addAll(constructPNIOAlarmsInstances());
    }
    for (int i = 0; i < pnioConfigObjectIDs.size(); i++)
    {
      tmp = constructPNIODeviceConfigReferenceInstance(pnioConfigObjectIDs.get(i).longValue(), i);
      result.add(new SystemObjectInstance(tmp, true));
    }
    // Module descriptions are numbered per subslot across all slots, while submodule numbering
    // skips the excluded subslot, so the two counters can differ: three subslots with one excluded
    // give module indices 0 to 2 and submodule indices 0 to 1.
    int moduleInstanceIdx = 0;
    int submoduleInstanceIdx = 0;
    Iterator localIterator1 = this.slotConfiguration.getSlots().iterator();
    while (localIterator1.hasNext())
    {
      PNSlotConfiguration.PNSlot slot = (PNSlotConfiguration.PNSlot)localIterator1.next();
      for (PNSlotConfiguration.PNSubslot subslot : slot.getSubslotConfig())
      {
        tmp = constructPNIODeviceModuleDescriptionInstance(slot.getModuleID(), subslot.getSubslotNumber(), subslot.getInputSize(), subslot.getOutputSize(), moduleInstanceIdx);
        
        result.add(new SystemObjectInstance(tmp, true));
        // No submodule instance is built for the subslot whose slot number is slot0slotNumber and
        // whose subslot number is subslotNumberSpecial3; both numbers come from the slot
        // configuration.
        if ((slot.getSlotNumber() != this.slotConfiguration.slot0slotNumber) || (subslot.getSubslotNumber() != this.slotConfiguration.subslotNumberSpecial3))
        {
          // The submodule ID fills both the submodule ID and the PNIO submodule ident number, and
          // both layout keys are 0.
          tmp = constructPNIODeviceSubmoduleInstance(subslot.getSubmoduleID(), subslot.getSubmoduleID(), subslot.getInputSize(), subslot.getOutputSize(), 0L, 0L, submoduleInstanceIdx);
          



          result.add(new SystemObjectInstance(tmp, true));
          submoduleInstanceIdx++;
        }
        moduleInstanceIdx++;
      }
    }
    // Looks up instance index 0 of each object among the instances already in result, so the
    // parent class must have produced them for the I&M instance to be built.
    IInstance versionInfo = findObjectInstance(result, IObjectCatalog.DeviceVersionInfo.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value(), 0);
    

    IInstance deviceDescription = findObjectInstance(result, IObjectCatalog.CommunicatingDeviceDescription.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value(), 0);
    

    IInstance deviceMaintainance = findObjectInstance(result, IObjectCatalog.DeviceMaintenance.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value(), 0);
    














    IInstance[] sysObjectInstances = { versionInfo, deviceDescription, deviceMaintainance };
    
    // Entry 0 always references instance 0 of DeviceTypeLabel; entries 1 to 3 reference the
    // instances found above and stay null when a lookup failed, since the loop runs over the three
    // lookups plus one.
    ObjectReferenceValue[] objRefs = new ObjectReferenceValue[4];
    for (int p = 0; p < sysObjectInstances.length + 1; p++) {
      if (p == 0)
      {
        objRefs[p] = new ObjectReferenceValue(0L, IObjectCatalog.DeviceTypeLabel.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value(), 0, -1);
      }
      else if ((sysObjectInstances[(p - 1)] != null) && (sysObjectInstances[(p - 1)].getObject() != null))
      {
        objRefs[p] = new ObjectReferenceValue(0L, sysObjectInstances[(p - 1)].getObject().getId(), sysObjectInstances[(p - 1)].getIndex(), -1);
      }
    }
    ObjectReferenceValue deviceTypeLabelRef = objRefs[0];
    ObjectReferenceValue versionInfoRef = objRefs[1];
    ObjectReferenceValue deviceDescriptionRef = objRefs[2];
    ObjectReferenceValue deviceMaintainanceRef = objRefs[3];
    // The I&M instance is added only when all four references exist; a single missing parent
    // instance drops it without error, while its configuration reference was already added above.
    if ((deviceTypeLabelRef != null) && (versionInfoRef != null) && (deviceDescriptionRef != null) && (deviceMaintainanceRef != null))
    {
      // REPRESENTIVE.DEVICE has ordinal 3 after NONE, SUBMODULE and MODULE; 30 is passed as the
      // supported value and the annotation is empty.
      tmp = constructPNIODeviceIdentificationAndMaintainanceInstance(this.slotConfiguration.slot0slotNumber, PNSlotConfiguration.SUBSLOT_NUMBER_FOR_USER_MODULES, 30, REPRESENTIVE.DEVICE.ordinal(), "", deviceTypeLabelRef, versionInfoRef, deviceDescriptionRef, deviceMaintainanceRef, 0);
      





      result.add(new SystemObjectInstance(tmp, true));
    }
    List<MappingAux> aux = new ArrayList();
    // Slot-0 entries all carry mapping ID 0 and target none; they exist only to produce
    // module-mapping-active instances and are removed again before the PDO mapper runs.
    List<MappingAux> aux_slot0 = constructAuxiliaryMappingSlot0();
    if (aux_slot0.size() != 0) {
      aux.addAll(aux_slot0);
    }
    List<MappingAux> aux_in = constructAuxiliaryMapping(true, this.initialMappingID);
    if (aux_in.size() != 0) {
      aux.addAll(aux_in);
    }
    // Output IDs continue right after the last input ID: with initialMappingID 17 and one user
    // subslot holding two input elements, inputs use 17 (status), 18 and 19, so outputs start at
    // 20; with no input entries at all they start at initialMappingID itself.
    int nextMappingID = this.initialMappingID;
    if (aux_in.size() != 0) {
      nextMappingID = aux_in.get(aux_in.size() - 1).mappingID + 1;
    }
    List<MappingAux> aux_out = constructAuxiliaryMapping(false, nextMappingID);
    
    aux.addAll(aux_out);
    // Groups the combined entries by slot number while keeping each slot's entries in their
    // existing order, so mapping and active-mapping instances come out slot by slot.
    sortBySlotNumber(aux);
    result.addAll(constructPNIOMappingInstances(aux));
    // removeAll compares with equals, which MappingAux does not override, so exactly the slot-0
    // objects built above are dropped; they have no element or data target for the PDO mapper.
    aux.removeAll(aux_slot0);
    

    List<IPDOMapperInput> pdoMapperInputs = new ArrayList();
    // MappingAux implements IPDOMapperInput, so the remaining entries are passed on as they are.
    pdoMapperInputs.addAll(aux);
    
    PDOMapper pdoMapper = new PDOMapper(this.objectCatalog, this.converterFactory);
    result.addAll(pdoMapper.getInstances(pdoMapperInputs));
    

    // Trigger instances come from the parent class and follow the PDO mapper instances.
    result.add(super.constructInputTriggerInstance());
    result.add(super.constructOutputTrigger());
    

    // Requested after slot generation, from the builder that holds the same slot configuration.
    result.addAll(this.acyclicMessageObjectInstances.getPNIODeviceRecordDataMappings());
    
    return result;
  }
  
  /**
   * Bubble sort on the parent slot number, ascending, repeated until a full pass makes no swap;
   * only adjacent pairs whose next slot number is strictly lower are exchanged, so entries of
   * equal slot number keep their relative order. Example: slots 3, 1, 2 become 1, 3, 2 and then 1,
   * 2, 3 in the first pass, and a second pass with no swap ends the loop.
   */
  private void sortBySlotNumber(List<MappingAux> aux)
  {
    boolean swapped = false;
    do
    {
      swapped = false;
      for (int i = 0; i < aux.size() - 1; i++)
      {
        MappingAux thisMapping = aux.get(i);
        MappingAux nextMapping = aux.get(i + 1);
        PNSlotConfiguration.PNSubslot thisSubslot = thisMapping.subslotToWhichThisElementBelongs;
        PNSlotConfiguration.PNSubslot nextSubslot = nextMapping.subslotToWhichThisElementBelongs;
        // An entry without subslot or parent slot is never swapped with a neighbour, so entries on
        // either side of it never cross it.
        if ((thisSubslot != null) && (nextSubslot != null))
        {
          PNSlotConfiguration.PNSlot thisSlot = thisSubslot.getParent();
          PNSlotConfiguration.PNSlot nextSlot = nextSubslot.getParent();
          if ((thisSlot != null) && (nextSlot != null) && (nextSlot.getSlotNumber() < thisSlot.getSlotNumber()))
          {
            aux.set(i, nextMapping);
            aux.set(i + 1, thisMapping);
            swapped = true;
          }
        }
      }
    } while (swapped);
  }
  
  /**
   * Creates instance 0 of the device configuration object; the swapping flag is stored as 1 or 0.
   */
  protected IInstance constructPNIODeviceConfigurationInstance(long watchdogTime, long instanceID, int diagAlarmsMax, boolean swappingEnable)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      // A missing catalog or a failed creation is reported as a BuildException carrying a
      // NullPointerException's text instead of throwing the NullPointerException itself.
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceConfiguration.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    // The element count must match the catalog definition exactly, since the index constants used
    // below address elements by position.
    if ((objectElements == null) || (objectElements.size() != 4)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Configuration).");
    }
    boolean swap = false;
    if (swappingEnable) {
      swap = true;
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceConfiguration.WATCHDOG_TIME), Long.valueOf(watchdogTime));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceConfiguration.INSTANCE_ID), Long.valueOf(instanceID));
    setValue(objectElements
      .get(IObjectCatalog.PNIODeviceConfiguration.DIAG_ALARMS_MAX), Integer.valueOf(diagAlarmsMax));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceConfiguration.SWAPPNG_ENABLE), Integer.valueOf(swap ? 1 : 0));
    retVal.setIndex(0);
    
    return retVal;
  }
  
  /**
   * Describes one slot: providerDataMax and consumerDataMax receive the slot's input and output
   * sizes from getInstances, and the index is the slot's position in the slot list.
   */
  protected IInstance constructPNIODeviceDescriptionInstance(int slotNumber, int providerDataMax, int consumerDataMax, int subslotMax, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceDescription.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 4)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Description).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceDescription.SLOT_NUMBER), Integer.valueOf(slotNumber));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceDescription.PROVIDER_DATA_MAX), Integer.valueOf(providerDataMax));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceDescription.CONSUMER_DATA_MAX), Integer.valueOf(consumerDataMax));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceDescription.SUBSLOTS_MAX), Integer.valueOf(subslotMax));
    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * Wraps a catalog object ID in an ObjectReferenceValue with group 0 and both instance and
   * element index -1.
   */
  protected IInstance constructPNIODeviceConfigReferenceInstance(long pnioConfigObjectID, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceConfigReference.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 1)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Configuration Reference).");
    }
    ObjectReferenceValue objRef = new ObjectReferenceValue(0L, pnioConfigObjectID, -1, -1);
    setValue(objectElements.get(IObjectCatalog.PNIODeviceConfigReference.OBJECT_REFERENCE), objRef);
    
    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * Called once per subslot; moduleID comes from the slot, so every subslot of a slot repeats the
   * same module ID with its own subslot number and sizes.
   */
  protected IInstance constructPNIODeviceModuleDescriptionInstance(long moduleID, int subslotNumber, int providerDataMax, int consumerDataMax, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceModuleDescription.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 4)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Module Description).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleDescription.MODULE_ID), Long.valueOf(moduleID));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleDescription.SUBSLOT_NUMBER), Integer.valueOf(subslotNumber));
    

    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleDescription.PROVIDER_DATA_MAX), Integer.valueOf(providerDataMax));
    

    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleDescription.CONSUMER_DATA_MAX), Integer.valueOf(consumerDataMax));
    
    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * Expects six elements; as called from getInstances, both layout keys are 0.
   */
  protected IInstance constructPNIODeviceSubmoduleInstance(long submoduleID, long pnioSubmoduleIdentNumber, int providerLen, int consumerLen, long providerLayoutKey, long consumerLayoutKey, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceSubmodule.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 6)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Submodule Description).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceSubmodule.SUBMODULE_ID), Long.valueOf(submoduleID));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceSubmodule.PNIO_SUBMODULE_ID), Long.valueOf(pnioSubmoduleIdentNumber));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceSubmodule.PROVIDER_DATA_LENGTH), Integer.valueOf(providerLen));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceSubmodule.CONSUMER_DATA_LENGTH), Integer.valueOf(consumerLen));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceSubmodule.PROVIDER_LAYOUT_KEY), Long.valueOf(providerLayoutKey));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceSubmodule.CONSUMER_LAYOUT_KEY), Long.valueOf(consumerLayoutKey));
    
    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * Links a mapping ID to a slot, subslot, module ID and submodule ID;
   * constructPNIOMappingInstances builds one per slot-0 entry and one per other entry whose
   * subslot has a parent slot.
   */
  protected IInstance constructPNIODeviceModuleActiveMappingInstance(int mappingID, int slotNo, int subslotNo, long moduleIdentNumber, long submoduleIdentNumber, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceModuleMappingActive.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 5)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Module Mapping Active).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleMappingActive.MAPPING_ID), Integer.valueOf(mappingID));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleMappingActive.SLOT_NUMBER), Integer.valueOf(slotNo));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleMappingActive.SUBSLOT_NUMBER), Integer.valueOf(subslotNo));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleMappingActive.MODULE_ID), Long.valueOf(moduleIdentNumber));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceModuleMappingActive.SUBMODULE_ID), Long.valueOf(submoduleIdentNumber));
    
    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * Describes one IO mapping: a stretch of submodule data (offset and length) and where it lives
   * in the PDO mapper data referenced by PDO, starting at offsetPDO.
   */
  protected IInstance constructPNIODeviceMappingInstance(int mappingID, int offsetInSubmoduleData, int length, ObjectReferenceValue PDO, long offsetPDO, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceMapping.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 5)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device IO Mapping).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceMapping.MAPPING_ID), Integer.valueOf(mappingID));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceMapping.OFFSET), Integer.valueOf(offsetInSubmoduleData));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceMapping.LENGTH), Integer.valueOf(length));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceMapping.PDO), PDO);
    setValue(objectElements.get(IObjectCatalog.PNIODeviceMapping.OFFSET_PDO), Long.valueOf(offsetPDO));
    
    retVal.setIndex(instanceIdx);
    return retVal;
  }
  
  /**
   * Expects nine elements; the four references are stored as given, and the annotation string is
   * converted like every other value.
   */
  protected IInstance constructPNIODeviceIdentificationAndMaintainanceInstance(int slotNumber, int subslotNumber, int supported, int representative, String annotation, ObjectReferenceValue typeLabelReference, ObjectReferenceValue verinInfoReference, ObjectReferenceValue deviceDescriptionReference, ObjectReferenceValue deviceMaintainanceReference, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 9)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Identification and Maintainance).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.SLOT_NO), Integer.valueOf(slotNumber));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.SUBSLOT_NO), Integer.valueOf(subslotNumber));
    
    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.SUPPORTED), Integer.valueOf(supported));
    
    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.REPRESENTATIVE), Integer.valueOf(representative));
    
    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.ANNOTTION), annotation);
    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.TYPE_LABEL_REFERENCE), typeLabelReference);
    

    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.VERSION_INFO_REFERENCE), verinInfoReference);
    





    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.DEVICE_DESCRIPTION_REFERENCE), deviceDescriptionReference);
    





    setValue(objectElements.get(IObjectCatalog.PNIODeviceIdentificationAndMaintainance.MAINTAINANCE_REFERENCE), deviceMaintainanceReference);
    





    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * Builds one entry per subslot of the first slot in the list, each with mapping ID 0, no
   * element, instance index 0, zero offsets and target none; an empty slot list or a first slot
   * without subslots gives an empty list.
   */
  private List<MappingAux> constructAuxiliaryMappingSlot0()
  {
    List<MappingAux> mappingList = new ArrayList();
    if ((this.slotConfiguration.getSlots().size() == 0) || (this.slotConfiguration.getSlots().get(0).getSubslotConfig().size() == 0)) {
      return mappingList;
    }
    for (int t = 0; t < this.slotConfiguration.getSlots().get(0).getSubslotConfig().size(); t++) {
      mappingList.add(new MappingAux(null, 0, 0, this.slotConfiguration.getSlots().get(0).getSubslotConfig().get(t), 0, 0, IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_NONE));
    }
    return mappingList;
  }
  
  /**
   * Walks the user slots and their subslots in order; for each subslot it adds one status entry
   * followed by one data entry per input or output element, numbering mapping IDs from
   * initialMappingID by the list size. Example with initial ID 17 and subslots holding two and one
   * elements: 17 status, 18, 19, then 20 status, 21.
   */
  private List<MappingAux> constructAuxiliaryMapping(boolean inputs, int initialMappingID)
  {
    List<MappingAux> mappingList = new ArrayList();
    // Counts subslots across all user slots and becomes each entry's Tx or Rx data instance index;
    // it starts at 0 separately for inputs and outputs.
    int instanceIdx = 0;
    int sizeCounter = 0;
    
    Iterator localIterator1 = this.slotConfiguration.getUserSlots().iterator();
    while (localIterator1.hasNext())
    {
      PNSlotConfiguration.PNSlot slot = (PNSlotConfiguration.PNSlot)localIterator1.next();
      for (PNSlotConfiguration.PNSubslot subslot : slot.getSubslotConfig())
      {
        IPDOMapperInput.MAPPING_TARGET tmp;
        
        if (!inputs) {
          tmp = IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_STATUS;
        } else {
          tmp = IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_STATUS;
        }
        // Status entry: no element and zero offsets; constructPNIOMappingInstances maps it with
        // length 1.
        mappingList.add(new MappingAux(null, instanceIdx, 0, subslot, 0, initialMappingID + mappingList.size(), tmp));
        
        // Inputs map to Tx data and outputs to Rx data.
        List<IInstanceElement> elements = subslot.getInputElements();
        tmp = IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA;
        if (!inputs)
        {
          elements = subslot.getOutputElements();
          tmp = IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA;
        }
        for (IInstanceElement e : elements)
        {
          int previousOffset = sizeCounter;
          // The PDO offset advances by byte size times the number of values the element currently
          // holds; for example an element of a 2-byte type with 3 values moves the next offset
          // from 0 to 6.
          sizeCounter += e.getObjectElement().getType().getByteSize() * e.getValue().getValue().length;
          



          // The submodule offset comes from the subslot's own layout, while the PDO offset is the
          // running sum before this element.
          mappingList.add(new MappingAux(e, instanceIdx, subslot.getOffsetOfElementInSubslotData(e, inputs), subslot, previousOffset, initialMappingID + mappingList.size(), tmp));
        }
        // Reset per subslot, since each subslot has its own data instance whose offsets restart at
        // 0.
        sizeCounter = 0;
        
        instanceIdx++;
      }
    }
    return mappingList;
  }
  
  /**
   * Turns each entry into instances: mapping ID 0 with a parented subslot yields only a
   * module-mapping-active instance; any other entry yields an IO mapping instance and, when its
   * subslot has a parent, a module-mapping-active instance with the same mapping ID. Each entry is
   * also logged.
   */
  private List<ISystemObjectInstance> constructPNIOMappingInstances(List<MappingAux> aux)
    throws BuildException, SystemObjectLoadException
  {
    List<ISystemObjectInstance> result = new ArrayList();
    
    int numberOfModuleMappingActiveInstancesForSlot0 = 0;
    int currentNumberOfModuleMappingActiveInstances = 0;
    for (int i = 0; i < aux.size(); i++)
    {
      MappingAux m = aux.get(i);
      if (i == 0) {
        this.logger.info("\r\nPROFINET auxiliary mapping objects:");
      }
      this.logger.info("\r\n- - - - - - - - - - - - - - - - - - - - -\r\n" + m.toString());
      // The slot-0 case is recognised by mapping ID 0 together with a subslot that has a parent
      // slot.
      if ((m.mappingID == 0) && (m.subslotToWhichThisElementBelongs != null) && (m.subslotToWhichThisElementBelongs.getParent() != null))
      {
        PNSlotConfiguration.PNSlot slot0 = m.subslotToWhichThisElementBelongs.getParent();
        IInstance tmp = constructPNIODeviceModuleActiveMappingInstance(m.mappingID, slot0.getSlotNumber(), m.subslotToWhichThisElementBelongs.getSubslotNumber(), m.subslotToWhichThisElementBelongs.getParent().getModuleID(), m.subslotToWhichThisElementBelongs.getSubmoduleID(), numberOfModuleMappingActiveInstancesForSlot0);
        

        numberOfModuleMappingActiveInstancesForSlot0++;
        
        result.add(new SystemObjectInstance(tmp, true));
      }
      else
      {
        // Decodes the target into direction and kind: Tx targets are inputs, status targets select
        // the status element, and target none falls through to the Rx data element.
        boolean isInput = false;
        boolean isStatus = false;
        switch (m.target)
        {
        case MAPPING_TARGET_RX_STATUS: 
          isStatus = true;
          break;
        case MAPPING_TARGET_TX_STATUS: 
          isInput = true;
          isStatus = true;
          break;
        case MAPPING_TARGET_TX_DATA: 
          isInput = true;
          break;
        case MAPPING_TARGET_NONE: 
        default: 
          break;
        }
        long TxorRxPDOMapperObjectID = 0L;
        int dataOrStatusElement = 0;
        if (isInput)
        {
          TxorRxPDOMapperObjectID = IObjectCatalog.PDOMapperTxData.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value();
          if (isStatus) {
            dataOrStatusElement = IObjectCatalog.PDOMapperTxData.STATUS;
          } else {
            dataOrStatusElement = IObjectCatalog.PDOMapperTxData.DATA;
          }
        }
        else
        {
          TxorRxPDOMapperObjectID = IObjectCatalog.PDOMapperRxData.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value();
          if (isStatus) {
            dataOrStatusElement = IObjectCatalog.PDOMapperRxData.STATUS;
          } else {
            dataOrStatusElement = IObjectCatalog.PDOMapperRxData.DATA;
          }
        }
        // Points at the Tx or Rx PDO mapper data instance of the entry's subslot and at its status
        // or data element, with group 0.
        ObjectReferenceValue objRef = new ObjectReferenceValue(0L, TxorRxPDOMapperObjectID, m.dataObjectInstance, dataOrStatusElement);
        



        // Status entries have no element and cover 1 byte; element entries cover byte size times
        // the element's declared count, for example a 4-byte type with count 2 gives 8.
        int len = 1;
        if (m.element != null) {
          len = m.element.getObjectElement().getType().getByteSize() * m.element.getObjectElement().getCount();
        }
        // i minus the slot-0 entries seen so far equals the number of non-slot-0 entries before
        // this one, so IO mapping instances are numbered without gaps: entries slot0, slot0, A, B
        // give A index 0 and B index 1.
        IInstance tmp = constructPNIODeviceMappingInstance(m.mappingID, m.offsetSubmodule, len, objRef, m.offsetPDO, i - numberOfModuleMappingActiveInstancesForSlot0);
        

        result.add(new SystemObjectInstance(tmp, true));
        if ((m.subslotToWhichThisElementBelongs != null) && (m.subslotToWhichThisElementBelongs.getParent() != null))
        {
          // Active-mapping indices for these entries continue after the slot-0 ones counted so
          // far; when all slot-0 entries precede the others, two slot-0 entries take 0 and 1 and
          // the following entries take 2, 3 and so on.
          tmp = constructPNIODeviceModuleActiveMappingInstance(m.mappingID, m.subslotToWhichThisElementBelongs.getParent().getSlotNumber(), m.subslotToWhichThisElementBelongs.getSubslotNumber(), m.subslotToWhichThisElementBelongs.getParent().getModuleID(), m.subslotToWhichThisElementBelongs.getSubmoduleID(), currentNumberOfModuleMappingActiveInstances + numberOfModuleMappingActiveInstancesForSlot0);
          









          if (tmp != null)
          {
            currentNumberOfModuleMappingActiveInstances++;
            result.add(new SystemObjectInstance(tmp, true));
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Collects the input or output elements of the model variant's IO configuration; any missing
   * link in the chain gives an empty list, and a configuration count other than one fails with a
   * BuildException.
   */
  private List<IInstanceElement> getElements(boolean isInput)
    throws BuildException
  {
    List<IInstanceElement> elements = new ArrayList();
    
    IDeviceModel model = this.product.getDeviceModel();
    if (model != null)
    {
      IModelVariant variant = model.getModelVariant();
      if (variant != null)
      {
        IIOConfigurationManager ioconfigMngr = variant.getIOManager();
        if (ioconfigMngr != null)
        {
          IIOConfiguration[] configs = ioconfigMngr.getConfigurations();
          if (configs != null)
          {
            if (configs.length != 1) {
              throw new BuildException("Only one IO configuration supported.");
            }
            if (isInput) {
              elements.addAll(Arrays.asList(configs[0].getInputElements()));
            } else {
              elements.addAll(Arrays.asList(configs[0].getOutputElements()));
            }
          }
        }
      }
    }
    return elements;
  }
  
  /**
   * The converter depends on the element's type and count, so one is created for each value set.
   */
  private ISimpleConverter<String, ElementValue> getElementValueConverter(IInstanceElement element)
  {
    return this.converterFactory.createStringToElementValueConverter(element.getObjectElement().getType(), element.getObjectElement().getCount());
  }
  
  /**
   * Every value goes through its toString form and is parsed back for the element's type; a null
   * value throws NullPointerException here.
   */
  private void setValue(IInstanceElement element, Object value)
  {
    element.setValue(getElementValueConverter(element).convert(value.toString()));
  }
  
  /**
   * Returns the first instance whose object ID and instance index both match, or null when none
   * does or the inputs are empty or negative.
   */
  private IInstance findObjectInstance(List<ISystemObjectInstance> result, long objectID, int instanceIdx)
  {
    IInstance retVal = null;
    if ((result == null) || (result.size() == 0) || (instanceIdx < 0) || (objectID < 0L)) {
      return retVal;
    }
    for (ISystemObjectInstance inst : result) {
      if ((inst.getInstance() != null) && (inst.getInstance().getObject() != null) && (inst.getInstance().getObject().getId() == objectID) && (inst.getInstance().getIndex() == instanceIdx))
      {
        retVal = inst.getInstance();
        break;
      }
    }
    return retVal;
  }
  
  /**
   * Keeps the entries of the given slot number that are Rx or Tx status entries without an
   * element.
   */
  private List<MappingAux> getStatusMappingsForSlot(List<MappingAux> searchThis, int slotNumber)
  {
    List<MappingAux> retVal = new ArrayList();
    for (MappingAux m : searchThis) {
      if ((m.subslotToWhichThisElementBelongs != null) && (m.subslotToWhichThisElementBelongs.getParent() != null) && (m.subslotToWhichThisElementBelongs.getParent().getSlotNumber() == slotNumber) && ((m.target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_STATUS) || (m.target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_STATUS)) && (m.element == null)) {
        retVal.add(m);
      }
    }
    return retVal;
  }
  
  /**
   * Reads module-mapping-active and IO mapping instances back out of a finished list and renders
   * them as text, annotated with each mapping ID's target from aux; instances whose element count
   * is not 5 are left out.
   */
  private String PNIOMappingToString(List<ISystemObjectInstance> listOfInstances, List<MappingAux> aux)
  {
    List<ISystemObjectInstance> listMappingActive = new ArrayList();
    List<ISystemObjectInstance> listPNIOMapping = new ArrayList();
    for (ISystemObjectInstance instance : listOfInstances)
    {
      if ((instance.getInstance() != null) && (instance.getInstance().getObject() != null) && (instance.getInstance().getObject().getId() == IObjectCatalog.PNIODeviceModuleMappingActive.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value())) {
        listMappingActive.add(instance);
      }
      if ((instance.getInstance() != null) && (instance.getInstance().getObject() != null) && (instance.getInstance().getObject().getId() == IObjectCatalog.PNIODeviceMapping.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value())) {
        listPNIOMapping.add(instance);
      }
    }
    String retVal = "\r\nPROFINET IO Device Module Mapping Active";
    if (listMappingActive.size() == 0) {
      retVal = retVal + ": no mapping instances.\r\n";
    } else {
      retVal = retVal + "\r\n";
    }
    for (ISystemObjectInstance instance : listMappingActive)
    {
      IInstanceElement[] elements = instance.getInstance().getElements();
      if (elements.length == 5)
      {
        // Each value is read from the first slot of the element's value array and cast to the
        // boxed type named here.
        long mappingID = ((Long)elements[IObjectCatalog.PNIODeviceModuleMappingActive.MAPPING_ID].getValue().getValue()[0]).longValue();
        
        int slotNo = ((Integer)elements[IObjectCatalog.PNIODeviceModuleMappingActive.SLOT_NUMBER].getValue().getValue()[0]).intValue();
        
        int slotSubslotNo = ((Integer)elements[IObjectCatalog.PNIODeviceModuleMappingActive.SUBSLOT_NUMBER].getValue().getValue()[0]).intValue();
        
        long moduleID = ((Long)elements[IObjectCatalog.PNIODeviceModuleMappingActive.MODULE_ID].getValue().getValue()[0]).longValue();
        
        long submoduleID = ((Long)elements[IObjectCatalog.PNIODeviceModuleMappingActive.SUBMODULE_ID].getValue().getValue()[0]).longValue();
        
        // Mapping IDs print as at least two hex digits, for example 17 as 0x11, and module and
        // submodule IDs as at least eight.
        retVal = retVal + String.format("Mapping ID: 0x%02X %s, slot: %d, subslot: %d, module: 0x%08X, submodule: 0x%08X\r\n", mappingID, getMappingToWhat(aux, mappingID), slotNo, slotSubslotNo, moduleID, submoduleID);
      }
    }
    retVal = retVal + "\r\nPROFINET IO Device IO Mapping";
    if (listPNIOMapping.size() == 0) {
      retVal = retVal + ": no mapping instances.\r\n";
    } else {
      retVal = retVal + "\r\n";
    }
    for (ISystemObjectInstance instance : listPNIOMapping)
    {
      IInstanceElement[] elements = instance.getInstance().getElements();
      if (elements.length == 5)
      {
        long mappingID = ((Long)elements[IObjectCatalog.PNIODeviceMapping.MAPPING_ID].getValue().getValue()[0]).longValue();
        
        int offset = ((Integer)elements[IObjectCatalog.PNIODeviceMapping.OFFSET].getValue().getValue()[0]).intValue();
        
        int length = ((Integer)elements[IObjectCatalog.PNIODeviceMapping.LENGTH].getValue().getValue()[0]).intValue();
        
        // The PDO reference is rebuilt from the element's value array and printed as
        // group/object/instance/element.
        ObjectReferenceValue pdo = ObjectReferenceValue.fromByteArray(elements[IObjectCatalog.PNIODeviceMapping.PDO].getValue().getValue());
        int offsetPDO = ((Integer)elements[IObjectCatalog.PNIODeviceMapping.OFFSET_PDO].getValue().getValue()[0]).intValue();
        
        retVal = retVal + String.format("Mapping ID: 0x%02X %s, offset in submodule: %d, length: %d, object ref to PDO: %d/0x%08X/%d/%d, offset in PDO: %d\r\n", mappingID, getMappingToWhat(aux, mappingID), offset, length, pdo.getGroupId(), pdo.getObjectId(), pdo.getObjectInstance(), pdo.getElementIndex(), offsetPDO);
      }
    }
    return retVal;
  }
  
  /**
   * Returns the label of the first aux entry with the given ID, or an empty string when the list
   * is null, empty or has no such ID.
   */
  String getMappingToWhat(List<MappingAux> aux, long mappingID)
  {
    String retVal = "";
    if ((aux == null) || (aux.size() == 0)) {
      return retVal;
    }
    for (MappingAux m : aux) {
      if (mappingID == m.mappingID)
      {
        IPDOMapperInput.MAPPING_TARGET target = m.getMappingTarget();
        if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_NONE) {
          retVal = "(target <none>)";
        }
        if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA) {
          retVal = "(target <Rx Data>)";
        }
        if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_STATUS) {
          retVal = "(target <Rx Status>)";
        }
        if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {
          retVal = "(target <Tx Data>)";
        }
        if (target == IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_STATUS) {
          retVal = "(target <Tx Status>)";
        }
        break;
      }
    }
    return retVal;
  }
  
  /**
   * Counts the alarm elements of the device model's diagnostic configuration; without product,
   * model or element array the result is 0.
   */
  private int getNumberOfAlarms()
    throws BuildException
  {
    int retVal = 0;
    if (this.product != null)
    {
      IDeviceModel md = this.product.getDeviceModel();
      if (md != null)
      {
        IDiagnosticConfiguration diag = md.getDiagnosticConfiguration();
        // A model whose diagnostic configuration is null or of another type fails the build here,
        // because instanceof is false for null.
        if (!(diag instanceof IProfinetAlarms)) {
          throw new BuildException("Unexpected type of IDiagnosticConfiguration in PNSystemObjectInstances.");
        }
        IProfinetAlarms alarms = (IProfinetAlarms)diag;
        if (alarms.getDiagElements() != null)
        {
          retVal = alarms.getDiagElements().length;
          

          return retVal;
        }
      }
    }
    return retVal;
  }
  
  /**
   * Fills all 13 alarm elements; constructPNIOAlarmsInstances passes as diagInstance a reference
   * to the generic diagnosis instance with the same index.
   */
  protected IInstance constructPNIODeviceAlarmInstance(ObjectReferenceValue diagInstance, int alarmType, int slotNo, int subslotNo, int channelNumber, short dataType, short accumulative, short maintainanceLevel, short direction, int channelErrorType, long extendedChannelAdditionalValue, int extendedChannelErrorType, long qualifiedChannelQualifier, int instanceIdx)
    throws BuildException, SystemObjectLoadException
  {
    if (this.objectCatalog == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    IInstance retVal = this.objectCatalog.createInstance(IObjectCatalog.PNIODeviceAlarm.class);
    if (retVal == null) {
      throw new BuildException(new NullPointerException().toString());
    }
    List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
    if ((objectElements == null) || (objectElements.size() != 13)) {
      throw new BuildException("Internal error in Object Catalog (object PROFINET IO Device Alarm).");
    }
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.ALARM_REFERENCE), diagInstance);
    

    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.ALARM_TYPE), Integer.valueOf(alarmType));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.SLOT_NUMBER), Integer.valueOf(slotNo));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.SUBSLOT_NUMBER), Integer.valueOf(subslotNo));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.CHANNEL_NUMBER), Integer.valueOf(channelNumber));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.DATA_TYPE), Short.valueOf(dataType));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.ACCUMULATIVE), Short.valueOf(accumulative));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.MAINTENANCE_LEVEL), Short.valueOf(maintainanceLevel));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.DIRECTION), Short.valueOf(direction));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.CHANNEL_ERROR_TYPE), Integer.valueOf(channelErrorType));
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.EXTENDED_CHANNEL_ADDITIONAL_VALUE), Long.valueOf(extendedChannelAdditionalValue));
    
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.EXTENDED_CHANNEL_ERROR_TYPE), Integer.valueOf(extendedChannelErrorType));
    
    setValue(objectElements.get(IObjectCatalog.PNIODeviceAlarm.QUALIFIED_CHANNEL_QUALIFIER), Long.valueOf(qualifiedChannelQualifier));
    
    retVal.setIndex(instanceIdx);
    
    return retVal;
  }
  
  /**
   * For each alarm element i, builds generic diagnosis instance i and alarm instance i referencing
   * it; all diagnosis instances precede all alarm instances in the result. Throws for a missing
   * product or model or a non-PROFINET diagnostic configuration, and returns an empty list when
   * the model has no alarm elements.
   */
  private List<ISystemObjectInstance> constructPNIOAlarmsInstances()
    throws BuildException, SystemObjectLoadException
  {
    List<ISystemObjectInstance> pnioDeviceAlarmInstances = new ArrayList();
    

    List<ISystemObjectInstance> pnioGenericDiagnosticInstances = new ArrayList();
    if (this.product != null)
    {
      IDeviceModel md = this.product.getDeviceModel();
      if (md != null)
      {
        IDiagnosticConfiguration diag = md.getDiagnosticConfiguration();
        if ((diag instanceof IProfinetAlarms))
        {
          IProfinetAlarms alarms = (IProfinetAlarms)diag;
          if ((alarms.getDiagElements() != null) && (alarms.getDiagElements().length != 0))
          {
            for (int i = 0; i < alarms.getDiagElements().length; i++)
            {
              // A null element or a null diagnosis builder skips position i without renumbering,
              // so later instances keep the index of their position.
              IProfinetAlarmsElement el = (IProfinetAlarmsElement)alarms.getDiagElements()[i];
              if ((el != null) && (this.pnDiagnosis != null))
              {
                int channelNumber = el.getChannelNumber();
                // Severity and error type are stored as their enum ordinals; the severity ordinal
                // is reused as the alarm's maintenance level.
                int severityLevel = el.getSeverityLevel().ordinal();
                long errorIdentifier = el.getErrorType().ordinal();
                // Apart from severity, channel and error ordinal the arguments are fixed, and
                // position i is the instance index.
                ISystemObjectInstance genericDiag = this.pnDiagnosis.constructGenericDiagnosisObject(severityLevel, channelNumber, (int)errorIdentifier, (short)0, "0;0;0;0;0;0;0;0", i, true);
                



                pnioGenericDiagnosticInstances.add(genericDiag);
                

                // Alarm type 0, slot 1 and subslot 1 are fixed; the reference names
                // GenericDiagnosis instance i, the one built just above.
                IInstance pnioDeviceAlarmInstance = constructPNIODeviceAlarmInstance(new ObjectReferenceValue(0L, IObjectCatalog.GenericDiagnosis.class.getAnnotation(ObjectCatalog.ObjectCatalogId.class).value(), i, -1), 0, 1, 1, channelNumber, (short)0, (short)0, (short)severityLevel, (short)0, (int)errorIdentifier, 0L, 0, 0L, i);
                




                pnioDeviceAlarmInstances.add(new SystemObjectInstance(pnioDeviceAlarmInstance, true));
              }
            }
            List<ISystemObjectInstance> result = new ArrayList();
            result.addAll(pnioGenericDiagnosticInstances);
            result.addAll(pnioDeviceAlarmInstances);
            return result;
          }
        }
        else
        {
          throw new BuildException("Unexpected type of IDiagnosticConfiguration in PNSystemObjectInstances.");
        }
      }
      else
      {
        throw new BuildException("Null pointer 'deviceModel' in constructPNIOAlarmsInstances().");
      }
    }
    else
    {
      throw new BuildException("Null pointer 'this.product' in constructPNIOAlarmsInstances().");
    }
    List<ISystemObjectInstance> result = new ArrayList();
    result.addAll(pnioGenericDiagnosticInstances);
    result.addAll(pnioDeviceAlarmInstances);
    return result;
  }
  
  /**
   * One auxiliary mapping entry: a slot-0 placeholder, a subslot status entry or a single IO
   * element, holding what the PROFINET mapping instances need and, as an IPDOMapperInput, what the
   * PDO mapper needs.
   */
  private class MappingAux
    implements IPDOMapperInput
  {
    public static final int SLOT0_MAPPING_ID = 0;
    public static final int INITIAL_MAPPING_ID_DATA = 17;
    public IInstanceElement element;
    /**
     * Index of the Tx or Rx data instance, counted per subslot by constructAuxiliaryMapping.
     */
    public int dataObjectInstance;
    public int offsetSubmodule;
    public PNSlotConfiguration.PNSubslot subslotToWhichThisElementBelongs;
    /**
     * Byte offset within that data instance; 0 for status and slot-0 entries.
     */
    public int offsetPDO;
    /**
     * Shared by the IO mapping instance and the module-mapping-active instance built from this
     * entry.
     */
    public int mappingID;
    public IPDOMapperInput.MAPPING_TARGET target;
    
    public MappingAux(IInstanceElement element, int instanceIdx, int offsetInSubmoduleData, PNSlotConfiguration.PNSubslot subslotToWhichThisElementBelongs, int offsetInPDO, int mappingID, IPDOMapperInput.MAPPING_TARGET target)
    {
      this.element = element;
      this.dataObjectInstance = instanceIdx;
      this.offsetSubmodule = offsetInSubmoduleData;
      this.subslotToWhichThisElementBelongs = subslotToWhichThisElementBelongs;
      this.offsetPDO = offsetInPDO;
      this.mappingID = mappingID;
      this.target = target;
    }
    
    /**
     * References the element itself: its object definition ID, its owning instance index and its
     * position among that instance's elements, where indexOf gives -1 if it is not found. Returns
     * null for entries without an element or with a missing link.
     */
    public ObjectReferenceValue getUserObjectReference()
    {
      ObjectReferenceValue retVal = null;
      if ((this.element != null) && (this.element.getObjectElement() != null) && (this.element.getObjectElement().getObjectDefinition() != null) && (this.element.getInstance() != null)) {
        retVal = new ObjectReferenceValue(0L, this.element.getObjectElement().getObjectDefinition().getId(), this.element.getInstance().getIndex(), Arrays.asList(this.element.getInstance().getElements()).indexOf(this.element));
      }
      return retVal;
    }
    
    public IPDOMapperInput.MAPPING_TARGET getMappingTarget()
    {
      return this.target;
    }
    
    public int getTxOrRxDataInstanceIndex()
    {
      return this.dataObjectInstance;
    }
    
    /**
     * Byte size times declared count, or -1 for entries without an element.
     */
    public int getDataSize()
    {
      int retVal = -1;
      if (this.element != null) {
        retVal = this.element.getObjectElement().getCount() * this.element.getObjectElement().getType().getByteSize();
      }
      return retVal;
    }
    
    /**
     * Multi-line text for the build log; the target sentence is chosen from the entry's target,
     * and missing element or slot information prints as "-".
     */
    public String toString()
    {
      String objectReference = "-";
      String mappingID = String.format("Mapping ID: 0x%02X", this.mappingID);
      String dataObjectInstance = String.format("Rx or Tx data object instance index: %d", this.dataObjectInstance);
      
      String submoduleOffset = String.format("Offset in submodule data: %d", this.offsetSubmodule);
      String slot_subslot = "-";
      String offsetInPDO = String.format("Offset in PDO: %s", this.offsetPDO);
      String target = "Mapping to nowhere";
      if (this.element != null) {
        objectReference = this.element.toString();
      }
      if ((this.subslotToWhichThisElementBelongs != null) && (this.subslotToWhichThisElementBelongs.getParent() != null)) {
        slot_subslot = String.format("Slot %s/subslot %s", this.subslotToWhichThisElementBelongs.getParent().getSlotNumber(), this.subslotToWhichThisElementBelongs.getSubslotNumber());
      }
      switch (this.target)
      {
      case MAPPING_TARGET_RX_STATUS: 
        target = "Mapping to the \"Status\" element of PDO Mapper Rx Data (Outputs):";
        break;
      case MAPPING_TARGET_TX_STATUS: 
        target = "Mapping to the \"Status\" element of PDO Mapper Tx Data (Inputs):";
        break;
      case MAPPING_TARGET_RX_DATA: 
        target = "Mapping to the \"Data\" element of PDO Mapper Rx Data (Outputs):";
        break;
      case MAPPING_TARGET_TX_DATA: 
        target = "Mapping to the \"Data\" element of PDO Mapper Tx Data (Inputs):";
        break;
      case MAPPING_TARGET_NONE: 
      default: 
        target = "Mapping to nowhere";
      }
      return String.format("%s\r\n%s\r\n%s\r\n%s\r\n%s\r\n%s\r\nUser object reference: %s\n", mappingID, target, dataObjectInstance, slot_subslot, submoduleOffset, offsetInPDO, objectReference);
    }
  }
  
  /**
   * Only the ordinal is used: DEVICE gives 3 for the I&M representative element.
   */
  private static enum REPRESENTIVE
  {
    NONE,  SUBMODULE,  MODULE,  DEVICE;
    
    private REPRESENTIVE() {}
  }
}
