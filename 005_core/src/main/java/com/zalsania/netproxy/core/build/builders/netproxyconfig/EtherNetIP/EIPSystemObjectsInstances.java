package com.zalsania.netproxy.core.build.builders.netproxyconfig.EtherNetIP;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.EthernetBasedProtocolSystemObjectsInstances;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.IOMapper;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Builds the ordered list of EtherNet/IP system objects for a product: common and Ethernet
 * objects, assemblies, IO mapping, ACD, device capability and explicit messaging.
 */
public class EIPSystemObjectsInstances extends EthernetBasedProtocolSystemObjectsInstances {

	/**
	 * The ordinal is written as the assembly type byte (O2T=0, T2O=1, CONFIGURATION=2,
	 * LISTEN_ONLY=3, INPUT_ONLY=4), so reordering or inserting constants changes the built values.
	 */
	protected enum AssemblyType {
		O2T, T2O, CONFIGURATION, LISTEN_ONLY, INPUT_ONLY
	}

	protected EIPExplicitMessageObjectInstances eipExplicitMessageObjectInstances;

	/**
	 * Default constructor
	 * 
	 * @param builderMediator
	 *            - the {@link IProduct} instance
	 */
	public EIPSystemObjectsInstances(IProduct builderMediator) {
		// The super constructor must run first because product, converterFactory and objectCatalog
		// used below are set there.
		super(builderMediator);
		this.eipExplicitMessageObjectInstances = new EIPExplicitMessageObjectInstances(product, converterFactory,
				objectCatalog);
	}

	/**
	 * Returns {@code List<ISystemObjectInstance>} which representing the list
	 * of {@link ISystemObjectInstance} system object which have to applied into
	 * the current product
	 * 
	 * @return {@code List<ISystemObjectInstance>} which representing the list
	 *         of {@link ISystemObjectInstance} system object which have to
	 *         applied into the current product
	 * @throws BuildException
	 *             if the any build related exception occurs
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	@Override
	public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException {

		List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();
		// The network configuration must be the EtherNet/IP one; any other type throws a
		// ClassCastException.
		IEtherNetIPNetworkConfiguration ethernetConfiguration = (IEtherNetIPNetworkConfiguration) product
				.getDeviceModel().getNetworkConfiguration();

		// Common objects are added into result first, so they lead the list.
		super.constructCommonObjectInstances(result);

		// add the assembly objects
		result.addAll(constructAssemblyObjects());

		// add the input and output trigger objects
		result.add(super.constructInputTriggerInstance());
		result.add(super.constructOutputTrigger());

		// add the io module control objects
		IOMapper ioMapper = new IOMapper(product, converterFactory, objectCatalog);

		// Module control is added twice: with false before the IO description objects and with
		// true as the very last object.
		result.add(ioMapper.constructModuleControlInstance(false));
		result.add(ioMapper.constructModuleDescriptionInstance());

		// add the submodule objects
		result.addAll(ioMapper.constructSubmoduleLevel());

		// add the Ethernet based system objects
		result.addAll(getEthernetBasedProtocolSystemObjectsInstances());

		result.add(new SystemObjectInstance(constructAddressConflictDetectionObject(ethernetConfiguration), false));

		result.add(new SystemObjectInstance(constructDeviceCapabilityObject(), false));

		// explicit messaging objects
		result.addAll(this.eipExplicitMessageObjectInstances.getInstances());

		result.add(ioMapper.constructModuleControlInstance(true));

		return result;
	}

	/**
	 * Construct the assembly descriptor and assembly member objects, an output
	 * and an input assembly for each IO configuration
	 * 
	 * @return the list of assembly system objects
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	private List<ISystemObjectInstance> constructAssemblyObjects() throws SystemObjectLoadException {

		// An empty list comes back when the model, variant, IO manager or configuration array is
		// null.
		List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();
		IDeviceModel model = product.getDeviceModel();

		if (model != null) {
			IModelVariant variant = model.getModelVariant();

			if (variant != null) {
				IIOConfigurationManager ioconfigMngr = variant.getIOManager();

				if (ioconfigMngr != null) {
					IIOConfiguration[] configs = ioconfigMngr.getConfigurations();

					int configCounter = 0;
					// CIP assembly instance numbers start at 100 and each configuration takes two
					// in a row: configuration 0 gets output 100 and input 101, configuration 1
					// gets 102 and 103.
					int nextAssemblyInstanceNumber = 100;

					if (configs != null) {
						for (IIOConfiguration config : configs) {
							int outputAssemblyInstanceNumber = nextAssemblyInstanceNumber++;
							int inputAssemblyInstanceNumber = nextAssemblyInstanceNumber++;
							int iLen = getByteLength(config.getInputElements());
							int oLen = getByteLength(config.getOutputElements());

							// Output assembly: O2T, maximum size is the output byte length,
							// minimum 0, transfer format 0x0001.
							IInstance assemblyDescriptorOut = constructAssemblyDescriptor(
									Integer.toString(outputAssemblyInstanceNumber), AssemblyType.O2T, oLen, 0,
									(short) 0x0001);
							// Output objects of the k-th configuration use index 2k and input
							// objects 2k+1, shared by descriptor, member and the referenced PDO
							// description instance.
							assemblyDescriptorOut.setIndex(configCounter);
							result.add(new SystemObjectInstance(assemblyDescriptorOut, false));

							IObjectDefinition rxPDOSubmoduleDescription = objectCatalog
									.get(IObjectCatalog.IOSubmoduleRxPDODataDescription.class);
							// References element 1 of the RxPDO description instance with the same
							// index as this output assembly.
							ObjectReferenceValue pdoOut = new ObjectReferenceValue(0L,
									rxPDOSubmoduleDescription.getId(), configCounter, 1);

							IInstance assemblyMemberOut = constructAssemblyMember(
									Integer.toString(outputAssemblyInstanceNumber), pdoOut, String.format("%d", oLen));
							assemblyMemberOut.setIndex(configCounter);
							result.add(new SystemObjectInstance(assemblyMemberOut, false));

							IInstance assemblyDescriptorIn = constructAssemblyDescriptor(
									Integer.toString(inputAssemblyInstanceNumber), AssemblyType.T2O, iLen, 0,
									(short) 0x0001);
							assemblyDescriptorIn.setIndex(configCounter + 1);
							result.add(new SystemObjectInstance(assemblyDescriptorIn, false));

							IObjectDefinition txPDOSubmoduleDescription = objectCatalog
									.get(IObjectCatalog.IOSubmoduleTxPDODataDescription.class);
							// References element 1 of the TxPDO description instance with the same
							// index as this input assembly.
							ObjectReferenceValue pdoIn = new ObjectReferenceValue(0L,
									txPDOSubmoduleDescription.getId(), configCounter + 1, 1);

							IInstance assemblyMemberIn = constructAssemblyMember(
									Integer.toString(inputAssemblyInstanceNumber), pdoIn, String.format("%d", iLen));
							assemblyMemberIn.setIndex(configCounter + 1);
							result.add(new SystemObjectInstance(assemblyMemberIn, false));

							// Stepping by two keeps the output and input indexes of consecutive
							// configurations from overlapping.
							configCounter += 2;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Construct the {@code IInstance} instance which representing the data for
	 * the AddressConflictDetection object
	 * 
	 * @param ethernetConfiguration
	 *            - the {@code IEtherNetIPNetworkConfiguration} instance contain
	 *            the network configuration
	 * @return {@code IInstance} which representing the data for the
	 *         AddressConflictDetection object
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	protected IInstance constructAddressConflictDetectionObject(IEtherNetIPNetworkConfiguration ethernetConfiguration)
			throws SystemObjectLoadException {

		// Only element 0 is written, as the byte 1; the other three elements keep their catalog
		// values, and nothing is written unless there are exactly four.
		IInstance ipv4ConfigInstance = objectCatalog.createInstance(IObjectCatalog.AddressConflictDetection.class);
		IInstanceElement objectElements[] = ipv4ConfigInstance.getElements();

		// PARAM ACD
		// {00|01} Enable/Disable ACD Detection
		if (objectElements != null && objectElements.length == 4) {
			int acdEnabledValue = 0x01;

			ISimpleConverter<String, ElementValue> converter = converterFactory
					.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
			objectElements[0].setValue(converter.convert(String.format("%d", acdEnabledValue)));

		}
		return ipv4ConfigInstance;
	}

	/**
	 * Construct the {@code IInstance} instance which representing the data for
	 * an AssemblyDescriptor object
	 * 
	 * @param cipInstance
	 *            - the CIP instance number of the assembly
	 * @param assemblyType
	 *            - the type of the assembly
	 * @param maxSize
	 *            - the maximum data size
	 * @param minSize
	 *            - the minimum data size
	 * @param transferFormat
	 *            - the transfer format
	 * @return {@code IInstance} which representing the data for the
	 *         AssemblyDescriptor object
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	private IInstance constructAssemblyDescriptor(String cipInstance, AssemblyType assemblyType, int maxSize, int minSize,
			short transferFormat) throws SystemObjectLoadException {

		// Stays null when the catalog is null or creates no instance.
		IInstance retVal = null;

		if (objectCatalog != null) {
			retVal = objectCatalog.createInstance(IObjectCatalog.AssemblyDescriptor.class);

			if (retVal != null) {
				IInstanceElement objectElements[] = retVal.getElements();
				// Element order is CIP instance, type, maximum size, minimum size and transfer
				// format; all but the type byte are DWORDs.
				if (objectElements != null && objectElements.length == 5) {
					// cipInstance

					ISimpleConverter<String, ElementValue> converter = converterFactory
							.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
					// cipInstance is a decimal string such as "100".
					objectElements[0].setValue(converter.convert(cipInstance));

					converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
					objectElements[1].setValue(converter.convert(String.format("%d", assemblyType.ordinal())));
					converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
					objectElements[2].setValue(converter.convert(String.format("%d", maxSize)));
					objectElements[3].setValue(converter.convert(String.format("%d", minSize)));
					objectElements[4].setValue(converter.convert(String.format("%d", transferFormat)));
				}
			}
		}
		return retVal;

	}

	/**
	 * Construct the {@code IInstance} instance which representing the data for
	 * an AssemblyMember object
	 * 
	 * @param cipInstance
	 *            - the CIP instance number of the assembly
	 * @param pdo
	 *            - the reference to the process data object
	 * @param fieldLength
	 *            - the length of the member field
	 * @return {@code IInstance} which representing the data for the
	 *         AssemblyMember object
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	private IInstance constructAssemblyMember(String cipInstance, ObjectReferenceValue pdo, String fieldLength)
			throws SystemObjectLoadException {

		IInstance retVal = null;

		// Returns null when the PDO reference is null, without touching the catalog.
		if (objectCatalog != null && pdo != null) {
			retVal = objectCatalog.createInstance(IObjectCatalog.AssemblyMember.class);

			if (retVal != null) {
				IInstanceElement objectElements[] = retVal.getElements();
				if (objectElements != null && objectElements.length == 3) {

					ISimpleConverter<String, ElementValue> converter = converterFactory
							.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);

					// assemblyInstance
					objectElements[0].setValue(converter.convert(cipInstance));

					// field length
					objectElements[1].setValue(converter.convert(fieldLength));

					// The PDO reference is stored as a 16-byte field built from its string form.
					converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 16);
					// PDO
					objectElements[2].setValue(converter.convert(pdo.toString()));

				}
			}

		}

		return retVal;
	}

	/**
	 * Construct the {@code IInstance} instance which representing the data for
	 * the DeviceCapability object
	 * 
	 * @return {@code IInstance} which representing the data for the
	 *         DeviceCapability object
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	protected IInstance constructDeviceCapabilityObject() throws SystemObjectLoadException {

		IInstance ipv4ConfigInstance = objectCatalog.createInstance(IObjectCatalog.DeviceCapability.class);
		IInstanceElement objectElements[] = ipv4ConfigInstance.getElements();

		if (objectElements != null && objectElements.length == 2) {

			ISimpleConverter<String, ElementValue> converter = converterFactory
					.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
			// The config control byte is always 1.
			long configControl = 1l;
			String configControlStringValue = Long.toString(configControl);
			objectElements[0].setValue(converter.convert(configControlStringValue));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);

			// Capability bits 0, 2, 4 and 7 are set; read with bit n as 2^n this is 1 + 4 + 16 +
			// 128 = 149, written as a DWORD.
			BitSet capabilityFlags = new BitSet(32);
			capabilityFlags.set(0);
			capabilityFlags.set(2);
			capabilityFlags.set(4);
			capabilityFlags.set(7);
			Long longValue = convertBitSetToLong(capabilityFlags);

			objectElements[1].setValue(converter.convert(String.format("%d", longValue)));

		}

		return ipv4ConfigInstance;
	}

	/**
	 * Returns the system objects common to the Ethernet based protocols
	 * 
	 * @return the list of the Ethernet based protocol system objects
	 * @throws BuildException
	 *             if the any build related exception occurs
	 * @throws SystemObjectLoadException
	 *             the system object can't be loaded
	 */
	protected List<ISystemObjectInstance> getEthernetBasedProtocolSystemObjectsInstances()
			throws BuildException, SystemObjectLoadException {
		// Calls the superclass implementation directly; calling getInstances here would re-enter
		// the override in this class and recurse.
		return super.getInstances();
	}
}
