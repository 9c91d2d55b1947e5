/*
 * Builds the EtherNet/IP V3 system object instances for the firmware configuration. For each
 * network I/O connection in the device model it records an auxiliary mapping of the input and
 * output instance elements, giving each connection a PDO mapper instance index and a pair of CIP
 * assembly instance numbers (outputs from 100, inputs from 101, stepping by 2). getInstances turns
 * these mappings into AssemblyDescriptorV3 instances and also passes them to PDOMapper. It adds
 * the common, trigger, protocol, address conflict, device capability and explicit message
 * instances around them in a fixed order.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.EtherNetIP;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.IPDOMapperInput;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.PDOMapper;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.INetworkIOConfiguration;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * @details
 * 
 *          This class implements the protocol specific part of the firmware
 *          configuration build process for EtherNet/IP.
 * 
 *          It is responsible for constructing the V3 Assembly descriptor
 *          objects and the mapping of the netproxy objects to the Tx or Rx data
 *          area.
 * 
 * @see EIPSystemObjectsInstances
 * 
 */
public class EIPSystemObjectsInstancesV3 extends EIPSystemObjectsInstances {

	/**
	 * One mapping record per mapped instance element, or a placeholder with a null element when
	 * one side of a connection has no elements; PDOMapper reads it through IPDOMapperInput, and
	 * the assembly builders read its public fields directly.
	 */
	class MappingAux implements IPDOMapperInput {

		public MappingAux(IInstanceElement element, int instanceEntry,
				int assemblyDescriptorInstance, int assemblySize,
				MAPPING_TARGET target, boolean listenOnly, boolean inputOnly) {
			super();
			this.element = element;
			this.dataObjectInstance = instanceEntry;
			this.assemblyDescriptorInstance = assemblyDescriptorInstance;
			this.assemblySize = assemblySize;
			this.target = target;
			this.listenOnly = listenOnly;
			this.inputOnly = inputOnly;
		}

		public IInstanceElement element;
		public int dataObjectInstance;
		public int assemblyDescriptorInstance;
		public int assemblySize;
		public MAPPING_TARGET target;
		public boolean listenOnly;
		public boolean inputOnly;

		@Override
		public ObjectReferenceValue getUserObjectReference() {
			// Stays null unless the element, its object element, its definition and its instance
			// are all present; the element's position comes from indexOf on the instance's element
			// array and is -1 if the element is not in it.
			ObjectReferenceValue retVal = null;

			if (element != null && element.getObjectElement() != null
					&& element.getObjectElement().getObjectDefinition() != null
					&& element.getInstance() != null) {
				retVal = new ObjectReferenceValue(0L, element
						.getObjectElement().getObjectDefinition().getId(),
						element.getInstance().getIndex(), Arrays.asList(
								element.getInstance().getElements()).indexOf(
								element));
			}

			return retVal;
		}

		@Override
		public IPDOMapperInput.MAPPING_TARGET getMappingTarget() {
			return target;
		}

		@Override
		public int getTxOrRxDataInstanceIndex() {
			return dataObjectInstance;
		}

		@Override
		public int getDataSize() {
			// The size is element count times type byte size, for example 4 elements of a 2-byte
			// type give 8; a placeholder record with no element reports -1.
			int retVal = -1;

			if (element != null) {
				retVal = element.getObjectElement().getCount()
						* element.getObjectElement().getType().getByteSize();
			}

			return retVal;
		}

		@Override
		public String toString() {
			String objectReference = "-";
			String dataObjectInstance = String.format(
					"Rx or Tx data object instance index: %d",
					this.dataObjectInstance);
			String assemblyDescriptor = String.format(
					"Assembly descriptor - CIP instance: %d",
					this.assemblyDescriptorInstance);
			String target = "Mapping to nowhere";

			if (element != null) {
				objectReference = element.toString();
			}

			// Any target other than the Rx or Tx data targets keeps the "Mapping to nowhere" text.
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

			return String
					.format("%s\r\n%s\r\n%s\r\nUser object reference: %s\n",
							target, dataObjectInstance, assemblyDescriptor,
							objectReference);
		}
	}

	/**
	 * Receives the text built by printAuxiliaryMapping.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * 
	 * @details
	 * 
	 *          Constructor of the EIPSystemObjectsInstancesV3 class.
	 * 
	 * @param product
	 *            - reference to the product class containing netPROXY objects.
	 */
	public EIPSystemObjectsInstancesV3(IProduct product) {
		super(product);
	}

	/**
	 * Builds the system object instances for the V3 variant of the
	 * EtherNet/IP stack: the common object instances, the V3 Assembly
	 * descriptors derived from the auxiliary mapping of the configured I/O
	 * elements, the triggers, the Ethernet based protocol objects, the
	 * address conflict detection and device capability objects, the PDO
	 * mapper instances and the explicit message object instances.
	 */
	@Override
	public List<ISystemObjectInstance> getInstances() throws BuildException,
			SystemObjectLoadException {
		List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();
		IEtherNetIPNetworkConfiguration ethernetConfiguration = null;
		List<IPDOMapperInput> pdoMapperInputs = new ArrayList<IPDOMapperInput>();

		// The cast requires the device model's network configuration to be EtherNet/IP; any other
		// type raises ClassCastException.
		ethernetConfiguration = (IEtherNetIPNetworkConfiguration) product
				.getDeviceModel().getNetworkConfiguration();

		// Outputs start at CIP instance 100 and inputs at 101, so connection k gets 100+2k for
		// outputs and 101+2k for inputs.
		List<MappingAux> auxiliaryMappingOutputs = constructAuxiliaryMapping(
				false, 100);

		List<MappingAux> auxiliaryMappingInputs = constructAuxiliaryMapping(
				true, 101);

		// Outputs come before inputs in the PDO mapper input list, and PDOMapper receives them in
		// that order.
		pdoMapperInputs.addAll(auxiliaryMappingOutputs);
		pdoMapperInputs.addAll(auxiliaryMappingInputs);

		super.constructCommonObjectInstances(result);

		List<ISystemObjectInstance> outputs = new ArrayList<ISystemObjectInstance>();
		List<ISystemObjectInstance> inputs = new ArrayList<ISystemObjectInstance>();

		// If the first connection's outputs have a zero total size, the input descriptors are
		// built first with instance indices from 0, and the output indices continue after them.
		// For example, two input descriptors would be indexed 0 and 1, with outputs from 2.
		// Otherwise outputs come first. With no connections at all, the else branch runs on two
		// empty lists.
		MappingAux auxiliaryMapping = (auxiliaryMappingOutputs.isEmpty()) ? null
				: auxiliaryMappingOutputs.get(0);

		if ((auxiliaryMapping != null) && (auxiliaryMapping.assemblySize == 0)) {
			inputs = constructInputAssemblyObjects(auxiliaryMappingInputs, 0);
			outputs = constructOutputAssemblyObjects(auxiliaryMappingOutputs,
					inputs.size());

			result.addAll(inputs);
			result.addAll(outputs);
		} else {
			outputs = constructOutputAssemblyObjects(auxiliaryMappingOutputs, 0);
			inputs = constructInputAssemblyObjects(auxiliaryMappingInputs,
					outputs.size());

			result.addAll(outputs);
			result.addAll(inputs);
		}

		// Instances are appended in build order, so the triggers always follow the assembly
		// descriptors.
		result.add(super.constructInputTriggerInstance());
		result.add(super.constructOutputTrigger());

		result.addAll(getEthernetBasedProtocolSystemObjectsInstances());

		result.add(new SystemObjectInstance(
				constructAddressConflictDetectionObject(ethernetConfiguration),
				false));

		result.add(new SystemObjectInstance(constructDeviceCapabilityObject(),
				false));

		PDOMapper pdoMapper = new PDOMapper(objectCatalog, converterFactory);
		result.addAll(pdoMapper.getInstances(pdoMapperInputs));

		result.addAll(eipExplicitMessageObjectInstances.getInstances());

		return result;
	}

	private List<MappingAux> constructAuxiliaryMapping(boolean inputs,
			int initialCIPInstance) throws BuildException {
		// With no device model, both directions yield an empty list, and getInstances then builds
		// no assembly descriptors from it.
		List<MappingAux> mappingList = new ArrayList<MappingAux>();
		IDeviceModel model = product.getDeviceModel();

		if (model == null) {
			return mappingList;
		}

		// The index counts connections, so the Tx and Rx records of one connection share the same
		// PDO mapper instance index, because both calls walk the same configuration list.
		int PDOMapperInstanceNumber = 0;

		// get each configuration from the device model
		for (INetworkIOConfiguration networkConfig : model
				.getNetworkIOConfigurationManager().getConfigurations()) {
			IEtherNetIPConnection connection = (IEtherNetIPConnection) networkConfig;
			IIOConfiguration config = networkConfig.getConfiguration();

			IInstanceElement[] elements = config.getInputElements();
			IPDOMapperInput.MAPPING_TARGET target = IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_TX_DATA;
			// The input length is computed first and replaced by the output length when outputs
			// are requested.
			int len = getByteLength(config.getInputElements());

			if (!inputs) {
				elements = config.getOutputElements();
				target = IPDOMapperInput.MAPPING_TARGET.MAPPING_TARGET_RX_DATA;
				len = getByteLength(config.getOutputElements());
			}

			// The limit applies to each connection side separately: a total of 512 bytes throws,
			// naming Tx for inputs and Rx for outputs, while 511 passes.
			if (len > 511) {
				String TxOrRx = "Tx";

				if (!inputs) {
					TxOrRx = "Rx";
				}

				throw new BuildException(
						String.format(
								"EtherNet/IP: overall byte length of the "
										+ "netPROXY object elements mapped to %s "
										+ "exceeds the allowed Assembly limit - 511 bytes.",
								TxOrRx));
			}

			// Every record gets the connection side's total length as its assembly size, not the
			// size of its own element.
			for (IInstanceElement el : elements) {
				mappingList.add(new MappingAux(el, PDOMapperInstanceNumber,
						initialCIPInstance, len, target, connection
								.getSettings().getListenOnly(), connection
								.getSettings().getInputOnly()));
			}

			// The placeholder keeps an empty side in the mapping, so it still yields a zero-size
			// assembly descriptor and a PDO mapper entry.
			if (elements.length == 0) {
				mappingList.add(new MappingAux(null, PDOMapperInstanceNumber,
						initialCIPInstance, 0, target, connection.getSettings()
								.getListenOnly(), connection.getSettings()
								.getInputOnly()));
			}

			// The step of 2 leaves room for the other direction's instance, so input and output
			// CIP instances interleave across connections.
			initialCIPInstance += 2;
			PDOMapperInstanceNumber++;
		}

		return mappingList;
	}

	/*
	 * This method translates the auxiliary mapping to output assembly objects
	 */
	protected List<ISystemObjectInstance> constructOutputAssemblyObjects(
			List<MappingAux> mappings, int startFromInstance)
			throws SystemObjectLoadException {
		List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();
		int assemblyDescriptorCounter = startFromInstance;
		int lastAssemblyDescriptorInstanceCreated = -1;

		// All records of one connection are adjacent and share a CIP instance, so comparing with
		// the last created instance yields one descriptor per connection.
		for (MappingAux m : mappings) {
			if (m.assemblyDescriptorInstance != lastAssemblyDescriptorInstanceCreated) {
				lastAssemblyDescriptorInstanceCreated = m.assemblyDescriptorInstance;
				// construct output assembly descriptor instance of the mapped
				// element
				result.add(constructAssemblyDescriptorV3(
						m.assemblyDescriptorInstance, AssemblyType.O2T,
						m.assemblySize, 0, (short) 0x01, m.dataObjectInstance,
						assemblyDescriptorCounter++));
			}
		}

		return result;
	}

	/*
	 * This method translates the auxiliary mapping to input assembly objects
	 */
	protected List<ISystemObjectInstance> constructInputAssemblyObjects(
			List<MappingAux> mappings, int startFromInstance)
			throws SystemObjectLoadException {
		List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();

		// The flags allow at most one listen-only descriptor (CIP instance 0xC0) and one
		// input-only descriptor (0xC1) in the whole list. Each is added right after the first
		// connection whose settings enable it.
		boolean inputOnlyAdded = false;
		boolean listenOnlyAdded = false;
		// Each added descriptor, including the listen-only and input-only ones, takes the next
		// index, so indices stay consecutive from startFromInstance.
		int instanceNumber = startFromInstance;
		int lastAssemblyDescriptorInstanceCreated = -1;

		for (MappingAux mapping : mappings) {
			if (mapping.assemblyDescriptorInstance != lastAssemblyDescriptorInstanceCreated) {
				lastAssemblyDescriptorInstanceCreated = mapping.assemblyDescriptorInstance;
				// construct input assembly descriptor instance of the mapped
				// element
				result.add(constructAssemblyDescriptorV3(
						mapping.assemblyDescriptorInstance,
						AssemblyType.T2O, mapping.assemblySize, 0,
						(short) 0x01, mapping.dataObjectInstance,
						instanceNumber++));

				// create Listen and Input only assembly objects
				if (mapping.listenOnly && !listenOnlyAdded) {
					result.add(constructAssemblyDescriptorV3(0xC0,
							AssemblyType.LISTEN_ONLY, 0, 0, (short) 0x01,
							mapping.dataObjectInstance, instanceNumber++));
					listenOnlyAdded = true;
				}

				if (mapping.inputOnly && !inputOnlyAdded) {
					result.add(constructAssemblyDescriptorV3(0xC1,
							AssemblyType.INPUT_ONLY, 0, 0, (short) 0x01,
							mapping.dataObjectInstance, instanceNumber++));
					inputOnlyAdded = true;
				}
			}
		}

		return result;
	}

	/**
	 * Returns null when there is no object catalog, and wraps whatever the catalog returned,
	 * including null, in a SystemObjectInstance. Each value is written as a decimal string through
	 * a converter.
	 */
	private ISystemObjectInstance constructAssemblyDescriptorV3(
			int cipInstance, AssemblyType assemblyType, int maxSize,
			int minSize, short transferFormat, int PDOInstance, int instanceIdx)
			throws SystemObjectLoadException {
		ISystemObjectInstance retVal = null;

		if (objectCatalog != null) {
			IInstance instance = objectCatalog
					.createInstance(IObjectCatalog.AssemblyDescriptorV3.class);

			if (instance != null) {
				IInstanceElement[] objectElements = instance.getElements();

				// The elements are filled only when the instance has exactly six elements;
				// otherwise they keep their created values and only the index is set.
				if (objectElements != null && objectElements.length == 6) {
					// Add CIP instance
					ISimpleConverter<String, ElementValue> converter = converterFactory
							.createStringToElementValueConverter(
									DataType.TYPE_DWORD, 1);
					objectElements[0].setValue(converter.convert(String.format(
							"%d", cipInstance)));

					// Add assembly type
					converter = converterFactory
							.createStringToElementValueConverter(
									DataType.TYPE_BYTE, 1);
					// The assembly type is stored as its enum ordinal, so the order of the
					// AssemblyType constants decides the stored byte.
					objectElements[1]
							.setValue(converter.convert(String
									.format("%d", assemblyType.ordinal())));

					// Add Max instance size
					converter = converterFactory
							.createStringToElementValueConverter(
									DataType.TYPE_DWORD, 1);
					// This DWORD converter is reused for the max size, min size, transfer format
					// and PDO instance elements.
					objectElements[2].setValue(converter.convert(String.format(
							"%d", maxSize)));

					// Add Min instance size
					objectElements[3].setValue(converter.convert(String.format(
							"%d", minSize)));

					// Add transferFormat
					objectElements[4].setValue(converter.convert(String.format(
							"%d", transferFormat)));

					// Add PDO instance
					objectElements[5].setValue(converter.convert(String.format(
							"%d", PDOInstance)));
				}

				// The index is set whether or not the elements were filled, and it fixes the
				// descriptor's position among the assembly instances.
				instance.setIndex(instanceIdx);
			}

			retVal = new SystemObjectInstance(instance, false);
		}

		return retVal;
	}

	/**
	 * Builds a single log message listing each record's toString, or a note when the list is
	 * empty; a null list logs nothing.
	 */
	private void printAuxiliaryMapping(List<MappingAux> infos) {
		if (infos != null) {
			String message = "\r\n--------------------------------------\n"
					+ "EtherNet/IP auxiliary mapping:\n"
					+ "--------------------------------------\n";

			if (infos.size() != 0) {
				for (MappingAux inf : infos) {
					message += "\r\n";
					message += inf.toString();
				}
			} else {
				message += "No object elements mapped.";
			}

			message += "--------------------------------------\r\n";

			logger.info(message);
		}
	}

}
