package com.zalsania.netproxy.core.build.builders.netproxyconfig;

import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.INetPROXYConfiguration;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.EtherNetIP.EIPSystemObjectsInstancesV3;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.PROFINET.PNSystemObjectInstancesV4;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.NoneProtocolSystemObjectInstances;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstances;
import com.zalsania.netproxy.core.build.builders.util.nxd.NXDGenerator;
import com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator.ITlvGenerator;
import com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator.TlvInputEntry;
import com.zalsania.netproxy.core.build.output.BinFileContents;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.Validate;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * A special builder for generating of the Binary Configuration File for the netPROXY. The *.nxd file is generated
 * and new file called config.nxd is created .
 * 
 * 
 */
public class NetPROXYConfigFileGenerator {
	/**
	 * name of the output nxd file
	 */
	public static final String TLV_FILENAME = "config.nxd";
	/**
	 * name of the output folder
	 */
	public static final String CONFIG_FOLDERNAME = "netPROXY";

	/**
	 * name of the netPROXY that is currently accessed
	 */
	private String productName;

	/**
	 * the system objects
	 */
	private SystemObjectInstances systemObjectInstances;

	/**
	 * {@link INetPROXYConfiguration}
	 */
	@Inject
	@Optional
	private INetPROXYConfiguration netPROXYConfig;

	/**
	 * {@link ITlvGenerator}
	 */
	@Inject
	@Optional
	private ITlvGenerator tlvFileGenerator;

	/**
	 * The properties to read build parameters from.
	 */
	@Inject
	@Optional
	private IProperties properties;

	/**
	 * Constructor.
	 * 
	 * @param product
	 *            The corresponding product object. Sanity check is performed here.
	 * @throws BuildException
	 * 			Exception that occurred during creation of the generator.
	 */
	public NetPROXYConfigFileGenerator(IProduct product) throws BuildException {
		super();

		// A null product throws NullPointerException here, before any injection happens.
		Validate.notNull(product);

		/* Now inject the member variables */
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));

		// Slashes in the product ID are replaced so the ID stays one path segment. For example,
		// "a/b" gives "a_b/netPROXY/config.nxd".
		this.productName = product.getID().replace("/", "_");

		// The injected fields are optional and may stay null. Without the configuration nothing
		// else is set up, and generateNetPROXYConfigFile returns null.
		if (netPROXYConfig != null) {
			// Clear all
			netPROXYConfig.clear();

			/* Create device specific system object instances */
			IDeviceModel deviceModel = product.getDeviceModel();
			if (deviceModel != null) {

				// This is the only place systemObjectInstances is assigned, and the feeding loop
				// below reads it.
				createProtocolSpecificSystemObjects(deviceModel.getProtocol(), product);


				// Get the user objects from the product and store it if they are NOT standard
				IModelVariant variant = deviceModel.getModelVariant();
				if (variant != null) {


					IInstance[] instances = variant.getInstances();
					if ((instances != null) && (instances.length != 0)) {
						for (IInstance inst : instances) {
							// Standard objects are skipped, so only non-standard instances are
							// added as user objects.
							if (!inst.getObject().isStandard()) {
								// This is an user object, it needs to be added
								netPROXYConfig.addUserObjectInstance(inst);
							}
						}
					}
				}
			}

			// Feed the netPROXY Configuration with all system objects
			try {
				// A SystemObjectLoadException from loading system objects is rethrown as a
				// BuildException carrying only its message.
				if (systemObjectInstances != null) {
					for (ISystemObjectInstance instance : systemObjectInstances.getInstances()) {
						netPROXYConfig.addSystemObjectInstance(instance);
					}
				}
			} catch (SystemObjectLoadException e) {
				// Escalate exception
				throw new BuildException(e.getMessage());
			}

			// Fire pre-build event
			netPROXYConfig.firePreBuildEvent(product);
		}
	}

	/**
	 * Generates the whole binary netPROXY Configuration file
	 * 
	 * @return The file contents composed of the full binary path and content byte array
	 */
	public BinFileContents generateNetPROXYConfigFile() {
		BinFileContents contents = null;
		List<TlvInputEntry> packetList = null;
		// Both services are required. Otherwise null is returned, which the builder logs as a
		// failed build.
		if ((netPROXYConfig != null) && (tlvFileGenerator != null)) {

			// The TLV data is read before the configuration is cleared below.
			packetList = netPROXYConfig.getTlvInputData();

			NXDGenerator nxdGenerator = new NXDGenerator();

			// The TLV byte array is wrapped by NXDGenerator into the .nxd file contents.
			final byte[] nxdBytes = nxdGenerator
					.generateNXDData(tlvFileGenerator.createTlvByteArray(packetList));

			contents = new BinFileContents(this.productName + "/" + CONFIG_FOLDERNAME + "/" + TLV_FILENAME,
					nxdBytes);

			// Clear all
			netPROXYConfig.clear();
		}
		return contents;
	}

	/**
	 * @param protocol The protocol.
	 * @param product The product.
	 */
	private void createProtocolSpecificSystemObjects(FieldbusProtocol protocol, IProduct product) {
		// Use protocol specific system objects instances.
		if (protocol == FieldbusProtocol.ETHERNET_IP) {
			// The protocol is compared by identity. Any protocol other than these three falls back
			// to the generic SystemObjectInstances. Only PROFINET receives the properties.
			this.systemObjectInstances = new EIPSystemObjectsInstancesV3(product);

		} else if (protocol == FieldbusProtocol.PROFINET_IO) {
			this.systemObjectInstances = new PNSystemObjectInstancesV4(product, this.properties);

		} else if (protocol == FieldbusProtocol.NONE) {
			this.systemObjectInstances = new NoneProtocolSystemObjectInstances(product);

		} else {
			this.systemObjectInstances = new SystemObjectInstances(product);
		}
	}
}
