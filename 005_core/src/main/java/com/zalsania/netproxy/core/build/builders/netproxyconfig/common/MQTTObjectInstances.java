/*
 * Builds the MQTT system object instances for a product from its device model's MQTT manager. It
 * emits one component-info instance and one component-configuration instance. Then, for each
 * connection, it emits a connection-configuration instance, one action-configuration instance per
 * configuration, and a remanent-storage member for each of those. Every instance comes from the
 * object catalog, and its elements are filled by position through string-to-element-value
 * converters sized per element. The optional project manager is injected in the constructor and is
 * read only to supply vendor information.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConfiguration;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTConnection;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTManager;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Holds the product that supplies the device model, the converter factory used for every element
 * value, and the catalog that creates each instance.
 */
public class MQTTObjectInstances {

	private IProduct product;
	private IConverterFactory converterFactory;
	private IObjectCatalog objectCatalog;

	/**
	 * Injected optionally, so it can be null; in that case no vendor information is looked up and
	 * the component's own vendor name is used.
	 */
	@Inject
	@Optional
	INetProxyProjectManager projectManager;

	/**
	 * Constructor
	 */
	public MQTTObjectInstances(IProduct product, IConverterFactory converterFactory, IObjectCatalog objectCatalog) {
		// Injection runs against the bundle's Eclipse context before the constructor arguments are
		// stored, which fills projectManager if a project manager is available.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
		this.product = product;
		this.converterFactory = converterFactory;
		this.objectCatalog = objectCatalog;
	}

	/**
	 * 
	 * Get a list of all the obect instances.
	 * 
	 * @return List<ISystemObjectInstance>
	 * @throws SystemObjectLoadException
	 */
	public List<ISystemObjectInstance> getInstances() throws SystemObjectLoadException {

		// Stays empty when the device model, the MQTT manager or its connections array is null.
		List<ISystemObjectInstance> result = new ArrayList<>();
		IDeviceModel model = product.getDeviceModel();
		if (model != null) {
			IMQTTManager mqttConnectionManager = model.getMqttManager();

			if (mqttConnectionManager != null) {
				IMQTTConnection[] connections = mqttConnectionManager.getConnections();
				if (connections != null) {

					// The two component-level instances are added once, and only when the
					// connections array is non-null, even if that array is empty.
					result.add(new SystemObjectInstance(constructMQTTComponentInfo(mqttConnectionManager.getComponentInfo()), true));
					result.add(new SystemObjectInstance(constructMQTTComponentConfiguration(mqttConnectionManager.getComponentInfo()), true));

					for (IMQTTConnection connecion : connections) {
						IMQTTConfiguration[] configurations = connecion.getConfigs();
						IInstance mqttConnectionConfiguration = constructMQTTConnectionConfiguration(connecion);

						result.add(new SystemObjectInstance(mqttConnectionConfiguration, true));

						// Remanent members are collected separately per connection so that they
						// land after that connection's configuration instances: connection config,
						// its action configs, then their remanent members.
						List<ISystemObjectInstance> remanentMemberInstances = new ArrayList<>();
						RemanentStorage rs = new RemanentStorage(objectCatalog, converterFactory);
						// The connection configuration gets its remanent member first, ahead of
						// those for its action configurations.
						remanentMemberInstances.add(rs.createRemanentMember(mqttConnectionConfiguration));
						
						if (configurations != null) {
							// Restarts at zero for each connection, so action-configuration
							// indexes are local to their connection.
							int instanceIndex = 0;
							for (IMQTTConfiguration configuration : configurations) {
								IInstance sysObj = constructMQTTActionConfiguration(configuration, instanceIndex);
								result.add(new SystemObjectInstance(sysObj, true));
								
								remanentMemberInstances.add(rs.createRemanentMember(sysObj));
								instanceIndex++;
							}
						}

						//Insert all the Instances after the Config related instances
						result.addAll(remanentMemberInstances);
					
					}
				}
			}
		}
		return result;
	}

	/**
	 * Construct the MQTTComponentInfo instance
	 */
	private IInstance constructMQTTComponentInfo(IMQTTComponentInformation componentInformation) throws SystemObjectLoadException {

		IInstance mqttComponentInfoInstance = objectCatalog.createInstance(IObjectCatalog.MqttComponentInfo.class);
		IInstanceElement[] objectElements = mqttComponentInfoInstance.getElements();

		// Requires getProject() and the vendor-details chain to be non-null whenever a project
		// manager is present.
		IVendorInformation vendorInformation = projectManager != null ? projectManager.getProject().getVendorDetails().getVendorInformation() : null;

		// If the catalog instance does not have exactly four elements, or the component uses
		// defaults, the instance is returned with the catalog's element values.
		if (objectElements != null && objectElements.length == 4) {
			if (componentInformation.isUseDefault()) {
				return mqttComponentInfoInstance;
			}
			//Vendor Name
			ISimpleConverter<String, ElementValue> converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
			if(componentInformation.isUseVendorInformation() && vendorInformation != null) {
				objectElements[0].setValue(converter.convert(vendorInformation.getVendorName()));
			} else {
				objectElements[0].setValue(converter.convert(componentInformation.getVendorName()));
			}

			//Component name
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
			objectElements[1].setValue(converter.convert(componentInformation.getComponentName()));

			//Software Version
			objectElements[2].setValue(converter.convert(componentInformation.getSoftwareVersion()));

			//Build timestamp
			objectElements[3].setValue(converter.convert(componentInformation.getBuildTimestamp()));
		}
		return mqttComponentInfoInstance;
	}

	/**
	 * Construct the MQTTComponentConfiguration instance
	 */
	private IInstance constructMQTTComponentConfiguration(IMQTTComponentInformation componentInformation) throws SystemObjectLoadException {
		IInstance mqttComponentConfigInstance = objectCatalog.createInstance(IObjectCatalog.MqttComponentConfiguration.class);
		IInstanceElement[] objectElements = mqttComponentConfigInstance.getElements();

		// Without exactly one element the instance keeps its catalog value.
		if (objectElements != null && objectElements.length == 1) {
			// Bit 0 is always set and bit 1 tracks the use-default flag. For example, use-default
			// true gives bits 0 and 1, which is 1 + 2 = 3; otherwise the value is 1.
			BitSet flags = new BitSet(32);

			//Bit0 is always set
			flags.set(0);

			//Bit1
			if (componentInformation.isUseDefault()) {
				flags.set(1);
			}
			ISimpleConverter<String, ElementValue> converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
			// The flag word is written as a decimal string and converted as a single DWORD.
			objectElements[0].setValue(converter.convert(String.format("%d", convertLittleEndianBitSetToLong(flags))));
		}
		return mqttComponentConfigInstance;
	}

	/**
	 * Construct the MQTTConnectionConfiguration Instance
	 */
	private IInstance constructMQTTConnectionConfiguration(IMQTTConnection connecion) throws SystemObjectLoadException {

		IInstance mqttConnectionConfigurationInstance = objectCatalog.createInstance(IObjectCatalog.MqttConnectionConfiguration.class);
		IInstanceElement[] objectElements = mqttConnectionConfigurationInstance.getElements();

		// Elements are filled by fixed position and require exactly twelve; any other count leaves
		// the catalog defaults.
		if (objectElements != null && objectElements.length == 12) {
			ISimpleConverter<String, ElementValue> converter;

			//Unique ID
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
			// Numeric settings are formatted as decimal strings and passed through a single-DWORD
			// converter.
			objectElements[0].setValue(converter.convert(String.format("%d", connecion.getUniqueId())));

			// Client ID element is 24 characters.
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 24);

			IMQTTSettings mqttSettings = connecion.getSettings();

			//Client Id
			objectElements[1].setValue(converter.convert(mqttSettings.getClientID()));

			// Broker address, topic prefix and will topic each use 256 characters.
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 256);

			//Broker Address
			objectElements[2].setValue(converter.convert(mqttSettings.getBrokerAddress()));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);

			//Broker Port
			objectElements[3].setValue(converter.convert(String.format("%d", mqttSettings.getBrokerPort())));

			//Flags
			objectElements[4].setValue(converter.convert(String.format("%d", mqttSettings.getFlags())));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 256);

			//Topic Prefix
			objectElements[5].setValue(converter.convert(mqttSettings.getTopicPrefix()));

			// Username and password both use 32-character elements.
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);

			//Username and password
			objectElements[6].setValue(converter.convert(mqttSettings.getUserName()));
			objectElements[7].setValue(converter.convert(mqttSettings.getPassword()));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 256);

			//Will Topic
			objectElements[8].setValue(converter.convert(mqttSettings.getWillTopic()));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);

			//Connect timeout, Connection idle timeout, MQTT Keep alive interval
			objectElements[9].setValue(converter.convert(String.format("%d", mqttSettings.getConnectTimeout())));
			objectElements[10].setValue(converter.convert(String.format("%d", mqttSettings.getConnectionIdleTimeout())));
			// Connect timeout, idle timeout and keep-alive interval are stored as single DWORDs in
			// that order.
			objectElements[11].setValue(converter.convert(String.format("%d", mqttSettings.getMqttKeepAliveInternal())));
		}
		return mqttConnectionConfigurationInstance;
	}

	/**
	 * Construct the MQTTActionConfiguration Instance
	 */
	private IInstance constructMQTTActionConfiguration(IMQTTConfiguration configuration, int instanceIndex) throws SystemObjectLoadException {
		IInstance mqttActionConfigurationInstance = objectCatalog.createInstance(IObjectCatalog.MqttActionConfiguration.class);
		IInstanceElement[] objectElements = mqttActionConfigurationInstance.getElements();

		// The element count must be exactly six for any value to be written; otherwise only the
		// index below is set.
		if (objectElements != null && objectElements.length == 6) {
			IInstanceElement element = configuration.getElement();

			List<IInstanceElement> elements = Arrays.asList(objectElements);

			// get the index of the element in the instance
			int idx = Arrays.asList(element.getInstance().getElements()).indexOf(element);

			// Converter for the Object reference
			ISimpleConverter<String, ElementValue> converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 16);

			// The reference combines the owning object's id, the owning instance's index and the
			// element position.
			ObjectReferenceValue objectReference = new ObjectReferenceValue(0L, element.getInstance().getObject().getId(),element.getInstance().getIndex(), idx);
			// Writes the reference through a converter built from the target element's own
			// declared type and count.
			setValue(elements.get(IObjectCatalog.MqttActionConfiguration.OBJECT_REFERENCE), objectReference.toString());

			//Connection ID
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
			// This single-DWORD converter is reused for connection ID, flags, encoding and QoS.
			objectElements[1].setValue(converter.convert(String.format("%d", configuration.getConnectionID())));

			//Flags
			objectElements[2].setValue(converter.convert(String.format("%d", configuration.getFlags())));

			// Encoding
			long encodingValue = configuration.getEncoding().getValue();
			// Encoding and QoS are stored as the numeric values of their enum-like objects.
			objectElements[3].setValue(converter.convert(String.format("%d", encodingValue)));

			// QoS
			long qosValuye = configuration.getQos().getValue();
			objectElements[4].setValue(converter.convert(String.format("%d", qosValuye)));

			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 256);
			//Topic
			objectElements[5].setValue(converter.convert(configuration.getTopic()));
		}
		//Set the index before returning
		mqttActionConfigurationInstance.setIndex(instanceIndex);
		return mqttActionConfigurationInstance;
	}

	/**
	 * Set the Value
	 */
	protected void setValue(IInstanceElement element, Object value) {
		// Converts value.toString(), so any object is accepted as long as its string form is what
		// the element's converter expects.
		element.setValue(getElementValueConverter(element).convert(value.toString()));
	}

	
	/*
	 * Get the Element value converter
	 */
	private ISimpleConverter<String, ElementValue> getElementValueConverter(IInstanceElement element) {
		// Takes the converter's type and element count from the element's object definition, so it
		// matches whatever the catalog declares.
		return converterFactory.createStringToElementValueConverter(element.getObjectElement().getType(), element.getObjectElement().getCount());
	}

	/**
	 * @param bits the bit set
	 * @return the long value of the little endian bitset
	 */
	protected long convertLittleEndianBitSetToLong(BitSet bits) {
		long value = 0L;
		// Only bits 0 through 31 are read; higher bits in the set are ignored. index and i advance
		// together, so bit i adds 2^i.
		for (int index = 0, i = 0; i <=31; i++) {
			if (bits.get(i)) {
				// Math.pow returns a double that the compound assignment narrows to long; for
				// powers up to 2^31 the result is exact. For example, bits {0, 1} give 1 + 2 = 3.
				value += Math.pow(2, index);
			}
			index++;
		}
		return value;
	}
}
