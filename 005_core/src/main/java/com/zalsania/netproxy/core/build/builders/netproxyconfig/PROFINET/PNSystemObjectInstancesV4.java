/*
 * Turns the PROFINET slot and subslot layout and the device model into the object instances
 * written to "config.dat" for a PROFINET IO Device V4. getInstances first collects the common
 * Ethernet-based instances from the parent class, then generates the slot configuration from the
 * device model and adds one Submodule Configuration instance per subslot. The input and output
 * elements of every subslot outside slot 0 go to a PDOMapper, and the same per-direction lists
 * then drive the PDO Mapper Reference instances, which pair the Tx and Rx data instance of each
 * service ID. Record Data Mapping instances from the acyclic mappings and Diagnosis instances from
 * the PROFINET alarms come last. Service IDs are not kept on the created instances, so later steps
 * look them up again by slot and subslot number in the subslot list, which needs the slot
 * configuration to be generated first.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.PROFINET;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.DiagnosisSystemObjectInstances;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.EthernetBasedProtocolSystemObjectsInstances;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.IPDOMapperInput;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.IPDOMapperInput.MAPPING_TARGET;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.PDOMapper;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration.PNSlot;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration.PNSubslot;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.IDiagnosticConfigurationElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarms;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.common.PNInformation;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Holds the slot configuration, the PROFINET acyclic messaging of the device model and the default
 * alarm slot, all set in the constructor and read by getInstances and its helpers.
 */
public class PNSystemObjectInstancesV4 extends EthernetBasedProtocolSystemObjectsInstances {
	
	/**
	 * One process-data element of a subslot as input to PDOMapper: it carries the element, the
	 * index of the Rx or Tx data object instance, the owning subslot, that subslot's service ID
	 * and the mapping target.
	 */
	class AuxSubslotInfo implements IPDOMapperInput {

		public IInstanceElement element;
		/**
		 * Set by constructAuxiliaryMapping to the position of the owning subslot in the list
		 * without slot 0, counted per direction; every element of one subslot in one direction
		 * shares it, e.g. all inputs of the third subslot get 2.
		 */
		public int dataObjectInstance;
		public PNSubslot subslotToWhichThisElementBelongs;
		public MAPPING_TARGET target;
		/**
		 * Copied from the owning subslot; generateAuxiliaryMappingForPDO_MAPPER_REFERENCE uses it
		 * as the map key.
		 */
		public int serviceID;

		public AuxSubslotInfo(IInstanceElement element, int instanceIdx, PNSubslot subslotToWhichThisElementBelongs, int serviceID, MAPPING_TARGET target) {
			this.element = element;
			this.dataObjectInstance = instanceIdx;
			this.subslotToWhichThisElementBelongs = subslotToWhichThisElementBelongs;
			this.target = target;
			this.serviceID = serviceID;
		}

		@Override
		public ObjectReferenceValue getUserObjectReference() {
			// Stays null when the element, its object element, the object definition or the owning
			// instance is missing. The last argument is the element's position in its instance's
			// element array, found with indexOf, so the third element gives 2 and an element not
			// in the array gives -1.
			ObjectReferenceValue retVal = null;
			if (this.element != null && this.element.getObjectElement() != null && 
					this.element.getObjectElement().getObjectDefinition() != null && 
					this.element.getInstance() != null) {
				retVal = new ObjectReferenceValue(0L, this.element.getObjectElement().getObjectDefinition().getId(), 
						this.element.getInstance().getIndex(), Arrays.asList(this.element.getInstance().getElements()).indexOf(this.element));
			}
			return retVal;
		}

		@Override
		public MAPPING_TARGET getMappingTarget() {
			return this.target;
		}

		@Override
		public int getTxOrRxDataInstanceIndex() {
			return this.dataObjectInstance;
		}

		@Override
		public int getDataSize() {
			// Byte count of the element: count times the byte size of its type, e.g. 4 elements of
			// a 2-byte type give 8; -1 when there is no element.
			int retVal = -1;
			if (this.element != null) {
				retVal = this.element.getObjectElement().getCount() * this.element.getObjectElement().getType().getByteSize();
			}
			return retVal;
		}

		@Override
		public String toString() {
			// Defaults used when the element, the subslot or its parent slot is missing.
			String objectReference = "-";
			String service = String.format("Service ID: %d", this.serviceID);
			String dataObjectInstance = String.format("Rx or Tx data object instance index: %d", this.dataObjectInstance);
			String slot_subslot ="-";
			String target = "Mapping to nowhere";
			if (this.element != null) {
				objectReference = this.element.toString();
			}
			if (this.subslotToWhichThisElementBelongs != null && this.subslotToWhichThisElementBelongs.getParent() != null) {
				slot_subslot = String.format("Slot %s/subslot %s", this.subslotToWhichThisElementBelongs.getParent().getSlotNumber(), this.subslotToWhichThisElementBelongs.getSubslotNumber());
			}
			// Only the two data targets get their own text; any other target keeps "Mapping to
			// nowhere".
			switch (this.target) {
			case MAPPING_TARGET_RX_DATA:
				target = "Mapping to the \"Data\" element of PDO Mapper Rx Data (Outputs)";
				break;
			case MAPPING_TARGET_TX_DATA:
				target = "Mapping to the \"Data\" element of PDO Mapper Tx Data (Inputs)";
				break;
			default:
				break;

			}
			// The first four parts end in CRLF and the last in LF; printAuxiliarySlotInfo joins
			// these blocks into one log message.
			return String.format("%s\r\n%s\r\n%s\r\n%s\r\nUser object reference: %s\n", service, target, dataObjectInstance, slot_subslot, objectReference);
		}
	}

	/**
	 * Value stored per service ID in the PDO Mapper Reference maps: the mapping target and the
	 * data object instance index of the first element seen for that service ID.
	 */
	private class TxRxDataInstance {

		private MAPPING_TARGET target;
		private int dataObjectInstance;

		public TxRxDataInstance(MAPPING_TARGET target, int dataObjectInstance) {
			this.target = target;
			this.dataObjectInstance = dataObjectInstance;
		}

		public MAPPING_TARGET getTarget() {
			return this.target;
		}

		public int getDataObjectInstance() {
			return this.dataObjectInstance;
		}


	}

	private PNSlotConfiguration slotConfiguration;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private IProfinetAcyclicMessaging acyclicMessaging;

	private int defaultSlotForAlarms = 1; // slot used for alarms that have no slot of their own

	/**
	 * Raw value of the "PNSlot0Info" property, read only in the constructor.
	 */
	private Object profinetSlot0Object = null;

	/**
	 * properties is used without a null check, both here and by PNSlotConfiguration.
	 * acyclicMessaging stays null when there is no product, no device model or no PROFINET acyclic
	 * messaging, and then no Record Data Mapping instances are built.
	 */
	public PNSystemObjectInstancesV4(IProduct product, IProperties properties) {
		super(product);
		this.slotConfiguration = new PNSlotConfiguration(properties);
		if (product != null) {
			IDeviceModel model = product.getDeviceModel();
			if (model != null) {
				IAcyclicMessaging acyc = model.getAcyclicMessaging();
				if (acyc instanceof IProfinetAcyclicMessaging) {
					this.acyclicMessaging = (IProfinetAcyclicMessaging) acyc;
				}
			}
		}
		profinetSlot0Object = properties.getProperty("PNSlot0Info");
		// The default alarm slot changes from 1 to the slot-0 info's first user module slot only
		// when that info is a PNInformation that supports alarms.
		if (profinetSlot0Object != null && profinetSlot0Object instanceof PNInformation && ((PNInformation) profinetSlot0Object).supportAlarms) {
			this.defaultSlotForAlarms = ((PNInformation) profinetSlot0Object).initialSlotForUserModules;
		}
	}

	@Override
	public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException {
		final List<ISystemObjectInstance> result = new ArrayList<>();
		// The common instances go into the result first, then those of the parent's getInstances,
		// so these keep their place ahead of the PROFINET objects.
		super.constructCommonObjectInstances(result);
		result.addAll(super.getInstances());

		// Must run before getAllSubslots and every slot or service ID lookup below, since they all
		// read the generated configuration.
		slotConfiguration.generateOneModulePerIOConfiguration(product.getDeviceModel());
		logger.info(new StringBuilder("\r\nPROFINET Slot configuration:\r\n").append(slotConfiguration.toString()).toString());
		IInstance tmp = null;

		// Holds the subslots of all slots, slot 0 included.
		List<PNSubslot> subslots = this.slotConfiguration.getAllSubslots();

		result.add(super.constructInputTriggerInstance());
		result.add(super.constructOutputTrigger());

		if (subslots.size() != 0) {
			for (int i = 0; i < subslots.size(); i++) {
				PNSubslot s = subslots.get(i);
				// API is 0 and state 1; the subslot's input size goes in as provider data length
				// and its output size as consumer data length. The instance index is the subslot's
				// position in the list, so the third subslot becomes instance 2.
				tmp = this.constructPNIOV4DeviceSubmoduleConfigurationInstance(0L, s.getParent().getSlotNumber(), s.getSubslotNumber(), s.getParent().getModuleID(), s.getSubmoduleID(), s.getInputSize(), s.getOutputSize(), s.getServiceID(), 1, i);
				result.add(new SystemObjectInstance(tmp, false));
			}
		}


		/** Creating PDO Mapper Mapping */

		List<PNSubslot> subslotsWithoutSlot0 = this.removeSlot(subslots, 0);

		// Slot 0 was filtered out just above, so its subslots get no PDO mapping, while the record
		// data and diagnosis steps below still get the full list including slot 0.
		List<AuxSubslotInfo> auxSubslotInfo = new ArrayList<>();
		// Inputs and outputs are numbered separately, each from 0, so an input and an output of
		// one subslot can have different data instance indexes.
		List<AuxSubslotInfo> auxSubslotInfoInputs = constructAuxiliaryMapping(true, subslotsWithoutSlot0);
		List<AuxSubslotInfo> auxSubslotInfoOutputs = constructAuxiliaryMapping(false, subslotsWithoutSlot0);
		auxSubslotInfo.addAll(auxSubslotInfoInputs);
		auxSubslotInfo.addAll(auxSubslotInfoOutputs);
		// The merged list is reordered by slot number only; entries of the same slot keep their
		// order, so a slot's inputs stay ahead of its outputs, e.g. inputs of slots 1 and 2 plus
		// outputs of slot 1 become in1, out1, in2.
		sortBySlotNumber(auxSubslotInfo);
		List<IPDOMapperInput> pdoMapperInputs = new ArrayList<>();
		pdoMapperInputs.addAll(auxSubslotInfo);
		// Built from the catalog and converter factory of the parent class, the same ones used for
		// the other instances.
		PDOMapper pdoMapper = new PDOMapper(objectCatalog, converterFactory);
		result.addAll(pdoMapper.getInstances(pdoMapperInputs));

		// The references use the unsorted per-direction lists, so their order follows subslot
		// order, not the sorted PDO mapping order.
		result.addAll(this.constructPNIOV4DevicePDOMapperReferences(auxSubslotInfoInputs, auxSubslotInfoOutputs));
		result.addAll(this.constructPNIOV4DeviceRecordDataMappingInstances(subslots));
		result.addAll(this.constructPNIOV4Diagnosis(subslots));
		return result;
	}

	/**
	 * Builds the Device Configuration object with instance index 0. A missing catalog or a failed
	 * creation becomes a BuildException carrying a NullPointerException's text, and an element
	 * count other than 2 is treated as an internal catalog error.
	 */
	protected IInstance constructPNIOV4DeviceConfigurationInstance(int instanceID, String nameOfStation) throws BuildException, SystemObjectLoadException {
		if (objectCatalog == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		IInstance retVal = objectCatalog.createInstance(IObjectCatalog.PNIOV4DeviceDeviceConfigurationV4.class);
		if (retVal == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
		if (objectElements != null && objectElements.size() == 2) {
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDeviceConfigurationV4.INSTANCE_ID), instanceID);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDeviceConfigurationV4.NAME_OF_STATION), nameOfStation);
			retVal.setIndex(0);
		} else {
			throw new BuildException("Error building \"config.dat\". Internal error in Object Catalog (object PROFINET IO Device V4 - Device Configuration).");
		}
		return retVal;
	}

	/**
	 * Fills the nine elements of a Submodule Configuration object by their catalog indexes and
	 * gives it instanceIdx; each value goes through setValue, which converts it via its string
	 * form to the element's type.
	 */
	protected IInstance constructPNIOV4DeviceSubmoduleConfigurationInstance(long api, int slotNo, int subslotNo, long moduleID, long submoduleID, int providerDataLength, int consumerDataLength,
			int serviceID, int state, int instanceIdx)
					throws BuildException, SystemObjectLoadException {
		if (objectCatalog == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		IInstance retVal = objectCatalog.createInstance(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.class);
		if (retVal == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
		if (objectElements != null && objectElements.size() == 9) {
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.API), api);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.SLOT_NUMBER), slotNo);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.SUBSLOT_NUMBER), subslotNo);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.MODULE_ID), moduleID);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.SUBMODULE_ID), submoduleID);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.PROVIDER_DATA_LENGTH), providerDataLength);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.CONSUMER_DATA_LENGTH), consumerDataLength);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.SERVICE_IDENTIFIER), serviceID);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceSubmoduleConfiguration.STATE), state);
			retVal.setIndex(instanceIdx);
		} else {
			throw new BuildException("Error building \"config.dat\". Internal error in Object Catalog (object PROFINET IO Device V4 - Submodule Configuration).");
		}
		return retVal;
	}

	/**
	 * RxTxFlag is 1 for inputs (Tx data) and 0 for outputs (Rx data) as used by the caller; the
	 * object must have exactly 3 elements.
	 */
	protected IInstance constructPNIOV4DevicePDOMapperReferenceInstance(int serviceIdentifier, int mappingInstance, int RxTxFlag, int instanceIdx) throws BuildException, SystemObjectLoadException {
		if (objectCatalog == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		IInstance retVal = objectCatalog.createInstance(IObjectCatalog.PNIOV4DevicePDOMapperReference.class);
		if (retVal == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
		if (objectElements != null && objectElements.size() == 3) {
			setValue(objectElements.get(IObjectCatalog.PNIOV4DevicePDOMapperReference.SERVICE_IDENTIFIER), serviceIdentifier);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DevicePDOMapperReference.MAPPING_INSTANCE), mappingInstance);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DevicePDOMapperReference.TXRXFLAG), RxTxFlag);
			retVal.setIndex(instanceIdx);
		} else {
			throw new BuildException("Error building \"config.dat\". Internal error in Object Catalog (object PROFINET IO Device - PDO Mapper Reference).");
		}
		return retVal;
	}

	// NOTE: To construct the PDO Mapper References the following rules
	// apply:
	// 1. [Prio 1] Inputs are referenced first, with RxTxFlag = 1
	// 2. [Prio 2] Outputs with the same Service ID follow, with RxTxFlag = 0
	// 3. Create instances even when one of each is missing.
	protected List<ISystemObjectInstance> constructPNIOV4DevicePDOMapperReferences(List<AuxSubslotInfo> auxSubslotInfoInputs, List<AuxSubslotInfo> auxSubslotInfoOutputs) throws BuildException, SystemObjectLoadException {
		// Instance indexes run from 0 without gaps over both loops. Example: inputs {10 to Tx 0,
		// 11 to Tx 1} and outputs {11 to Rx 0, 12 to Rx 1} give (10, 0, flag 1), (11, 1, flag 1),
		// (11, 0, flag 0) and (12, 1, flag 0) as instances 0 to 3.
		final List<ISystemObjectInstance> result = new ArrayList<>();

		// Both maps keep insertion order, so references follow the order in which each service ID
		// first appears in the subslot lists.
		Map<Integer, TxRxDataInstance> mapInputs_ServiceIDsToRxTxDataInstanceNo = this.generateAuxiliaryMappingForPDO_MAPPER_REFERENCE(auxSubslotInfoInputs);
		Map<Integer, TxRxDataInstance> mapOutputs_ServiceIDsToRxTxDataInstanceNo = this.generateAuxiliaryMappingForPDO_MAPPER_REFERENCE(auxSubslotInfoOutputs);

		int instanceCounter = 0;
		IInstance tmp = null;

		// 1. Traverse the map of inputs map => prio 1
		for (Map.Entry<Integer, TxRxDataInstance> entryInput : mapInputs_ServiceIDsToRxTxDataInstanceNo.entrySet()) {
			int RxTxFlag = 1;
			// With the lists built in getInstances, inputs carry MAPPING_TARGET_TX_DATA, so this
			// check guards against a list built some other way.
			if (entryInput.getValue().getTarget() == MAPPING_TARGET.MAPPING_TARGET_RX_DATA) {  							// inputs must not map to Rx data
				String ex = String.format("Error building \"config.dat\". Internal error when constructing PDO Mapper Reference - inputs. Service ID %d, Rx or TxData instance %d, direction %s.", entryInput.getKey(), entryInput.getValue().getDataObjectInstance(), MAPPING_TARGET.MAPPING_TARGET_RX_DATA);
				throw new BuildException(ex);
			}
			tmp = this.constructPNIOV4DevicePDOMapperReferenceInstance(entryInput.getKey(), entryInput.getValue().getDataObjectInstance(), RxTxFlag, instanceCounter);	// create instance
			result.add(new SystemObjectInstance(tmp, false));																							// add instance
			instanceCounter++;
			TxRxDataInstance entryOutput = mapOutputs_ServiceIDsToRxTxDataInstanceNo.get(entryInput.getKey());	// Search the same key in the map of outputs
			if (entryOutput != null) {																		// If exists there is an output with same ServiceID, so create one more Reference instance
				RxTxFlag = 0;
				if (entryOutput.getTarget() == MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {						// outputs must not map to Tx data
					String ex = String.format("Error building \"config.dat\". Internal error when constructing PDO Mapper Reference - outputs. Service ID %d, Rx or TxData instance %d, direction %s.", entryInput.getKey(), entryOutput.getDataObjectInstance(), MAPPING_TARGET.MAPPING_TARGET_TX_DATA);
					throw new BuildException(ex);
				}
				tmp = this.constructPNIOV4DevicePDOMapperReferenceInstance(entryInput.getKey(), entryOutput.getDataObjectInstance(), RxTxFlag, instanceCounter);	// create instance
				result.add(new SystemObjectInstance(tmp, false));
				// Removing from the outputs map while looping over the inputs map leaves only
				// outputs whose service ID has no input for the loop below.
				mapOutputs_ServiceIDsToRxTxDataInstanceNo.remove(entryInput.getKey());						// OK! Let's remove from outputs, we're done with this one
				instanceCounter++;
			}
		}

		// Outputs whose service ID has no input; the counter goes on from the input loop so the
		// indexes stay contiguous.
		for (Map.Entry<Integer, TxRxDataInstance> entryOutput : mapOutputs_ServiceIDsToRxTxDataInstanceNo.entrySet()) {
			int RxTxFlag = 0;
			if (entryOutput.getValue().getTarget() == MAPPING_TARGET.MAPPING_TARGET_TX_DATA) {  										// outputs must not map to Tx data
				String ex = String.format("Error building \"config.dat\". Internal error when constructing PDO Mapper Reference - outputs. Service ID %d, Rx or TxData instance %d, direction %s.", entryOutput.getKey(), entryOutput.getValue().getDataObjectInstance(), MAPPING_TARGET.MAPPING_TARGET_TX_DATA);
				throw new BuildException(ex);
			}
			tmp = this.constructPNIOV4DevicePDOMapperReferenceInstance(entryOutput.getKey(), entryOutput.getValue().getDataObjectInstance(), RxTxFlag, instanceCounter);	// create instance
			result.add(new SystemObjectInstance(tmp, false));
			instanceCounter++;
		}

		return result;
	}

	/**
	 * Fills the four Record Data Mapping elements; the record index is passed as a string and
	 * converted to the element's type like every other value.
	 */
	protected IInstance constructPNIOV4DeviceRecordDataMappingInstance(int serviceID, String pnioIndex, long access, ObjectReferenceValue objRef, int instanceIdx) throws BuildException, SystemObjectLoadException {
		if (objectCatalog == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		IInstance retVal = objectCatalog.createInstance(IObjectCatalog.PNIOV4DeviceRecordDataMapping.class);
		if (retVal == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
		if (objectElements != null && objectElements.size() == 4) {
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceRecordDataMapping.SERVICE_IDENTIFIER), serviceID);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceRecordDataMapping.INDEX), pnioIndex);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceRecordDataMapping.ACCESS), access);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceRecordDataMapping.REFERENCE), objRef);
			retVal.setIndex(instanceIdx);
		} else {
			throw new BuildException("Error building \"config.dat\". Internal error in Object Catalog (object PROFINET IO Device - PDO Mapper Reference).");
		}
		return retVal;
	}

	/**
	 * Returns an empty list when there is no PROFINET acyclic messaging. Any mapping whose slot or
	 * service ID cannot be found throws, so on return the instance indexes are exactly the mapping
	 * positions 0 to n-1.
	 */
	protected List<ISystemObjectInstance> constructPNIOV4DeviceRecordDataMappingInstances(List<PNSubslot> sublsot) throws BuildException, SystemObjectLoadException {
		final List<ISystemObjectInstance> result = new ArrayList<>();
		if (this.acyclicMessaging != null) {

			IProfinetAcyclicMapping[] mappings = this.acyclicMessaging.getMappings();
			List<IProfinetAcyclicMapping> mappingsListOrdered = Arrays.asList(mappings);

			for (int i = 0; i < mappingsListOrdered.size(); i++) {
				IProfinetAcyclicMapping mapping = mappingsListOrdered.get(i);
				// The mapping's module ID selects the slot; no matching slot ends the build with
				// the exception below.
				PNSlot pnSlot = this.slotConfiguration.getSlotByModuleID(mapping.getModule());
				if (pnSlot != null) {
					// Record data goes to the user-module subslot of the module's slot
					String slot = Integer.toString(pnSlot.getSlotNumber());
					// Slot and subslot become strings because getServiceIDFromSlotSubslot parses
					// them back to integers.
					String subSlot = Integer.toString(pnSlot.getSubslotBySubslotNumber(PNSlotConfiguration.SUBSLOT_NUMBER_FOR_USER_MODULES).getSubslotNumber());

					int serviceID = this.getServiceIDFromSlotSubslot(sublsot, slot, subSlot);

					if (serviceID != -1) {
						Integer elementIndex = mapping.getElementIndex();
						// A mapping without an element index is referenced with -1 as element
						// index.
						if (elementIndex == null) {
							elementIndex = -1;
						}
						// The access flags of the mapping are folded into one number by
						// getPNIOV4RecordDataAccess.
						IInstance recordDataMapping = this.constructPNIOV4DeviceRecordDataMappingInstance(serviceID, mapping.getIndex(), this.getPNIOV4RecordDataAccess(mapping.getAccess()),
								new ObjectReferenceValue(0L, mapping.getObjectId(), mapping.getInstanceIndex(), elementIndex), i);
						result.add(new SystemObjectInstance(recordDataMapping, false));
					} else {
						ObjectReferenceValue tmp = new ObjectReferenceValue(0L, mapping.getObjectId(), mapping.getInstanceIndex(), mapping.getElementIndex());
						throw new BuildException(String.format("Error building \"config.dat\". Error creating PROFINET IO Device - Record Data Mapping instance. Slot: %s, subslot: %s, index: %s, object ref: %s", slot, subSlot,
								mapping.getIndex(), tmp.toString()));
					}
				} else {
					throw new BuildException(String.format("Error building \"config.dat\". Error creating PROFINET IO Device - Record Data Mapping instance. Can not find Slot for ModuleID: %s", mapping.getModule()));
				}
			}
		}
		return result;
	}

	/**
	 * Fills the eight Diagnosis elements by their catalog indexes and gives the object
	 * instanceIdx; the element count must be exactly 8.
	 */
	protected IInstance constructPNIOV4DiagnosisInstance(int serviceID, int diagType, short dataType, short direction, short channelError, int extChannelErrType, long extChannelAddValue,
			long qualifiedChannelQualifier, int instanceIdx)
					throws BuildException, SystemObjectLoadException {
		if (objectCatalog == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		IInstance retVal = objectCatalog.createInstance(IObjectCatalog.PNIOV4DeviceDiagnosis.class);
		if (retVal == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		List<IInstanceElement> objectElements = Arrays.asList(retVal.getElements());
		if (objectElements != null && objectElements.size() == 8) {
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.SERVICE_IDENTIFIER), serviceID);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.DIAGNOSIS_TYPE), diagType);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.DATA_TYPE), dataType);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.DIRECTION), direction);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.CHANNEL_ERROR), channelError);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.EXTENDED_CHANNEL_ERROR_TYPE), extChannelErrType);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.EXTENDED_CHANNEL_ADDITIONAL_VALUE), extChannelAddValue);
			setValue(objectElements.get(IObjectCatalog.PNIOV4DeviceDiagnosis.QUALIFIED_CHANNEL_QUALIFIER), qualifiedChannelQualifier);
			retVal.setIndex(instanceIdx);
		} else {
			throw new BuildException("Error building \"config.dat\". Internal error in Object Catalog (object PROFINET IO Device - Diagnosis).");
		}
		return retVal;
	}

	/**
	 * A device model whose diagnostic configuration is missing or not PROFINET alarms ends the
	 * build with an exception, so this step needs alarms to be configured. Each alarm yields a
	 * generic diagnosis object and a PROFINET Diagnosis object with the same index.
	 */
	protected List<ISystemObjectInstance> constructPNIOV4Diagnosis(List<PNSubslot> subslotInfo) throws BuildException, SystemObjectLoadException {
		final List<ISystemObjectInstance> result = new ArrayList<>();
		// 1. Construct generic diagnosis objects for PROFINET instances
		DiagnosisSystemObjectInstances genericDiag = new DiagnosisSystemObjectInstances(objectCatalog, converterFactory);
		// 2. Get profinet alarm elements from NETX configuration and construct alarm objects for each such alarm element
		// 2.1 Get model from product
		IDeviceModel model;
		if (product == null) {
			throw new BuildException(new NullPointerException().toString());
		}
		model = product.getDeviceModel();
		if (model == null) {
			throw new BuildException(new NullPointerException().toString());
		}

		// 2.2 Get IProfinetAlarms from model
		IDiagnosticConfiguration diag = model.getDiagnosticConfiguration();

		// 2.3 If available
		if (diag != null && (diag instanceof IProfinetAlarms)) {
			// 2.4 Get alarm elements
			IProfinetAlarms alarms = (IProfinetAlarms) diag;
			IDiagnosticConfigurationElement[] elements = alarms.getDiagElements();
			// Sorts the array from getDiagElements in place by slot, then subslot, e.g. (2,1),
			// (1,3), (1,1) become (1,1), (1,3), (2,1); elements that are not PROFINET alarms
			// compare as equal to everything.
			Arrays.sort(elements, new Comparator<IDiagnosticConfigurationElement>() {

				// sort on slot and sub slot
				@Override
				public int compare(IDiagnosticConfigurationElement el1, IDiagnosticConfigurationElement el2) {
					int retVal = 0;
					if (el1 instanceof IProfinetAlarmsElement && el2 instanceof IProfinetAlarmsElement) {
						int slot1 = ((IProfinetAlarmsElement) el1).getSlot();
						int subslot1 = ((IProfinetAlarmsElement) el1).getSubslot();
						int slot2 = ((IProfinetAlarmsElement) el2).getSlot();
						int subslot2 = ((IProfinetAlarmsElement) el2).getSubslot();
						if (slot1 > slot2) {
							retVal = 1;
						} else if (slot1 < slot2) {
							retVal = -1;
						} else if (slot1 == slot2) {
							if (subslot1 > subslot2) {
								retVal = 1;
							} else if (subslot1 < subslot2) {
								retVal = -1;
							}
						}

					}
					return retVal;
				}
			});

			// 3. For each such element, create generic diagnosis object
			for (int i = 0; i < elements.length; i++) {
				IDiagnosticConfigurationElement e = elements[i];
				if (e instanceof IProfinetAlarmsElement) {
					IProfinetAlarmsElement alarm = (IProfinetAlarmsElement) e;
					// Severity is always NONE and the error type is passed as its ordinal; the
					// index i is the alarm's position in the sorted array.
					ISystemObjectInstance gen = genericDiag.constructGenericDiagnosisObject(alarm.getChannelNumber(), IProfinetAlarmsElement.SeverityLevel.NONE.ordinal(),
							alarm.getErrorType().ordinal(), (short) 0, "0;0;0;0;0;0;0;0", i, false);
					// 4. For each such element, create profinet diagnosis
					// object

					// Fix for subslot -1
					int slot = alarm.getSlot();
					// Example: slot -1 with subslot 3 becomes (defaultSlotForAlarms, 1), while
					// slot 2 with subslot -1 becomes (2, 1).
					int subslot = alarm.getSubslot();
					int serviceID = -1;
					if (slot == -1) {
						slot = this.defaultSlotForAlarms;
						subslot = 1;
					}
					if (subslot == -1) {
						subslot = 1;
					}
					// Looks up the full subslot list, so alarms on slot 0 can also resolve a
					// service ID.
					serviceID = getServiceIDFromSlotSubslot(subslotInfo, String.format("%d", slot), String.format(String.format("%d", subslot)));

					// The generic object is added only here, together with its PROFINET Diagnosis
					// object, so the two lists stay paired; a missing service ID ends the build.
					if (serviceID >= 0) {
						IInstance diagInstance = this.constructPNIOV4DiagnosisInstance(serviceID, 0, (short) alarm.getDataType().ordinal(), (short) alarm.getDirection().ordinal(), (short) 0, 0, 0L, 0L, i);
						result.add(gen);
						result.add(new SystemObjectInstance(diagInstance, false));
					} else {
						throw new BuildException(String.format("Error building \"config.dat\". Unexpected value (%d) for serviceID in constructPNIOV4Diagnosis().", serviceID));
					}
				}
			}
		} else {
			throw new BuildException("Error building \"config.dat\". Unexpected type in constructPNIOV4Diagnosis().");
		}
		return result;
	}

	/**
	 * Adds up the values of all access flags, e.g. values 1 and 2 give 3; an empty array gives 0.
	 */
	private long getPNIOV4RecordDataAccess(ProfinetAcyclicMappingAccess[] access) {
		long retVal = 0L;
		for (ProfinetAcyclicMappingAccess a : access) {
			retVal += a.getValue();
		}
		return retVal;
	}

	// NOTE: The Service ID is not attached to the Instance, that's why it has
	// to be found by the corresponding slot
	// and subslot information
	private int getServiceIDFromSlotSubslot(List<PNSubslot> sublsotEx, String slot, String subslot) {
		// The first subslot matching both numbers wins. The result stays -1 when none matches or
		// when either string is not a decimal integer, since the NumberFormatException is
		// swallowed; e.g. "1" and "1" with slot 1 subslot 1 at service ID 5 give 5.
		int retVal = -1;
		int sl = -1;
		int subsl = -1;
		try {
			sl = Integer.parseInt(slot);
			subsl = Integer.parseInt(subslot);
			for (PNSubslot s : sublsotEx) {
				if (s.getParent().getSlotNumber() == sl && s.getSubslotNumber() == subsl) {
					retVal = s.getServiceID();
					break;
				}
			}
		} catch (NumberFormatException e) {
			// Nothing to do
		}
		return retVal;
	}

	/**
	 * Builds the entries for one direction. instanceIdx grows once per subslot even when that
	 * subslot has no elements in this direction. Example: A with two inputs and no outputs, B with
	 * one input and one output give inputs A-0, A-0, B-1 and output B-1.
	 */
	private List<AuxSubslotInfo> constructAuxiliaryMapping(boolean inputs, List<PNSubslot> subslots) {
		List<AuxSubslotInfo> mappingList = new ArrayList<>();

		int instanceIdx = 0;

		for (PNSubslot subslotEx : subslots) {
			MAPPING_TARGET tmp = MAPPING_TARGET.MAPPING_TARGET_TX_STATUS;
			List<IInstanceElement> elements;
			if (inputs == false) {
				tmp = MAPPING_TARGET.MAPPING_TARGET_RX_STATUS;
			}

			// Inputs map to Tx data and take the input elements; outputs map to Rx data and take
			// the output elements.
			elements = subslotEx.getInputElements();
			tmp = MAPPING_TARGET.MAPPING_TARGET_TX_DATA;
			if (inputs == false) {
				elements = subslotEx.getOutputElements();
				tmp = MAPPING_TARGET.MAPPING_TARGET_RX_DATA;
			}
			for (IInstanceElement e : elements) {
				mappingList.add(new AuxSubslotInfo(e, instanceIdx, subslotEx, subslotEx.getServiceID(), tmp));
			}

			instanceIdx++;
		}
		return mappingList;

	}

	/**
	 * Keeps the first data instance index and target per service ID, in first-seen order; a null
	 * list gives an empty map. A service ID seen again with another data instance index, e.g. two
	 * subslots sharing a service ID at indexes 0 and 1, ends the build with an exception.
	 */
	private Map<Integer, TxRxDataInstance> generateAuxiliaryMappingForPDO_MAPPER_REFERENCE(List<AuxSubslotInfo> auxSubslotInfos) throws BuildException {
		Map<Integer, TxRxDataInstance> result = new LinkedHashMap<>();
		if (auxSubslotInfos != null) {
			for (AuxSubslotInfo auxInfo : auxSubslotInfos) {
				// If map doesn't already contain the service ID, put the
				// Rx-Tx Data instance index, and the mapping target.
				if (!result.containsKey(auxInfo.serviceID)) {
					result.put(auxInfo.serviceID, new TxRxDataInstance(auxInfo.getMappingTarget(), auxInfo.dataObjectInstance));
				} else { // check if mapped to another dataObjectInstance: if so
					// -> error
					TxRxDataInstance inst = result.get(auxInfo.serviceID);
					if (inst.dataObjectInstance != auxInfo.dataObjectInstance) {
						String ex = String.format("Error building \"config.dat\". Internal error when constructing PDO Mapper Reference. Trying to assotiate one service ID %d to two Rx or TxData object instances: %d and %d, direction %s.", auxInfo.serviceID, inst.dataObjectInstance, auxInfo.dataObjectInstance, auxInfo.target);
						throw new BuildException(ex);
					}
				}
			}
		}
		return result;
	}


	/* Helpers */ 
	private List<PNSubslot> removeSlot(List<PNSubslot> subslots, int i) {
		// Returns a new list without the subslots of slot i; null subslots and subslots without a
		// parent slot are dropped too, and the input list is left as is.
		List<PNSubslot> result = new ArrayList<>();
		if (subslots != null) {
			for (PNSubslot s : subslots) {
				if (s != null && s.getParent() != null && s.getParent().getSlotNumber() != i) {
					result.add(s);
				}
			}
		}
		return result;
	}


	protected void setValue(IInstanceElement element, Object value) {
		// The value is turned into its string form and then converted into an ElementValue for the
		// element's type and count.
		element.setValue(getElementValueConverter(element).convert(value.toString()));
	}

	private ISimpleConverter<String, ElementValue> getElementValueConverter(IInstanceElement element) {
		// A new converter is made per call, matched to the element's type and count.
		return converterFactory.createStringToElementValueConverter(element.getObjectElement().getType(), element.getObjectElement().getCount());
	}

	/**
	 * Bubble sort in place that repeats full passes until a pass swaps nothing. It swaps only when
	 * the next slot number is strictly smaller, so equal slots keep their order, and entries
	 * without a subslot or parent slot are never swapped with their neighbours.
	 */
	private void sortBySlotNumber(List<AuxSubslotInfo> aux) {
		// Simple sort by slot number
		boolean swapped = false;
		do {
			swapped = false;
			for (int i = 0; i < aux.size() - 1; i++) {
				AuxSubslotInfo thisMapping = aux.get(i);
				AuxSubslotInfo nextMapping = aux.get(i + 1);
				PNSubslot thisSubslot = thisMapping.subslotToWhichThisElementBelongs;
				PNSubslot nextSubslot = nextMapping.subslotToWhichThisElementBelongs;
				if (thisSubslot != null && nextSubslot != null) {
					PNSlot thisSlot = thisSubslot.getParent();
					PNSlot nextSlot = nextSubslot.getParent();
					if (thisSlot != null && nextSlot != null) {
						if (nextSlot.getSlotNumber() < thisSlot.getSlotNumber()) {
							aux.set(i, nextMapping);
							aux.set(i + 1, thisMapping);
							swapped = true;
						}
					}
				}
			}
		} while (swapped == true);
	}

	/**
	 * Logs all entries as one framed block; a null list logs nothing and an empty list logs " no
	 * subslots." inside the frame.
	 */
	private void printAuxiliarySlotInfo(List<AuxSubslotInfo> infos) {
		if (infos != null) {
			String message = "\r\n--------------------------------------\n" + "Auxiliary slot info:\n" + "--------------------------------------\n";
			if (infos.size() != 0) {
				for (AuxSubslotInfo inf : infos) {
					message = new StringBuilder(message).append("\r\n").toString();
					message = new StringBuilder(message).append(inf.toString()).toString();
				}
			} else {
				message = new StringBuilder(message).append(" no subslots.").toString();
			}
			message = new StringBuilder(message).append("--------------------------------------\r\n").toString();
			logger.info(message);
		}
	}
	
	
	
	
}
