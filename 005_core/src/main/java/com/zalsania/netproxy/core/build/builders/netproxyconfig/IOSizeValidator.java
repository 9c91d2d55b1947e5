package com.zalsania.netproxy.core.build.builders.netproxyconfig;

import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationManager;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Validate the maximum size of IO of an each input assembly instance or output assembly instance of input/output configurations.
 * 
 * 
 */
public class IOSizeValidator {

	/** EIP: The maximum size of an input/output assembly instance. */
	private int MAXIMUM_SIZEOF_EIP_ASSEMBLY_INSTANCE = 511;

	/** PROFINET IO: The maximum size of an input/output data. */
	private int MAXIMUM_SIZEOF_PROFINET_IO_DATA = 1024;

	/**
	 * Constructor.
	 */
	public IOSizeValidator() {
		super();
	}

	/**
	 * @param product The product.
	 * @return The status of validation.
	 */
	public IStatus checkProduct(IProduct product) {
		IIOConfigurationManager ioconfigMngr = product.getDeviceModel().getModelVariant().getIOManager();
		if (ioconfigMngr != null) {
			IIOConfiguration[] configs = ioconfigMngr.getConfigurations();
			if (configs != null) {
				for (IIOConfiguration config : configs) {
					// Only EtherNet/IP and PROFINET IO configurations are checked. For any other
					// protocol, every configuration passes and the method returns OK.
					if (product.getDeviceModel().getProtocol().equals(FieldbusProtocol.ETHERNET_IP)) {

						/* EIP: check the maximum size of an input/output assembly instance. */
						IStatus status = checkEipConfig(product, config);
						// The first failing configuration ends the check, so later configurations
						// are not examined and only one error is reported.
						if (!status.isOK()) {
							return status;
						}

					} else if (product.getDeviceModel().getProtocol().equals(FieldbusProtocol.PROFINET_IO)) {

						/* PROFINET IO: check the maximum size of an input/output data. */
						IStatus status = checkProfinetConfig(product, config);
						if (!status.isOK()) {
							return status;
						}
					}
				}
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * @param product The product for which the Configuration belongs to.
	 * @param config The configuration.
	 * @return The status of validation.
	 */
	private IStatus checkEipConfig(IProduct product, IIOConfiguration config) {
		int iLen = getByteLength(config.getInputElements());
		int oLen = getByteLength(config.getOutputElements());
		// The limit is inclusive and applies to input and output separately. 511 bytes passes and
		// 512 fails, and 500 input plus 500 output bytes passes.
		if (iLen > MAXIMUM_SIZEOF_EIP_ASSEMBLY_INSTANCE || oLen > MAXIMUM_SIZEOF_EIP_ASSEMBLY_INSTANCE) {
			String msg = "Product " + product.getID() + ": The maximum size of single assembly instance is "
					+ MAXIMUM_SIZEOF_EIP_ASSEMBLY_INSTANCE + " bytes.";
			return new Status(IStatus.ERROR, "com.zalsania.netproxy.core", msg);
		}
		return Status.OK_STATUS;
	}

	/**
	 * @param product The product for which the Configuration belongs to.
	 * @param config The configuration.
	 * @return The status of validation.
	 */
	private IStatus checkProfinetConfig(IProduct product, IIOConfiguration config) {
		int iLen = getByteLength(config.getInputElements());
		int oLen = getByteLength(config.getOutputElements());
		// Same rule as EtherNet/IP with a 1024-byte limit: exactly 1024 passes and 1025 fails on
		// either side.
		if (iLen > MAXIMUM_SIZEOF_PROFINET_IO_DATA || oLen > MAXIMUM_SIZEOF_PROFINET_IO_DATA) {
			String msg = "Product " + product.getID() + ": The maximum size of single IO data is "
					+ MAXIMUM_SIZEOF_PROFINET_IO_DATA + " bytes.";
			return new Status(IStatus.ERROR, "com.zalsania.netproxy.core", msg);
		}
		return Status.OK_STATUS;
	}

	/**
	 * @param instanceElementList The list of instance elements.
	 * @return The size of data of the instance elements.
	 */
	protected int getByteLength(IInstanceElement[] instanceElementList) {
		int retVal = 0;
		// A null or empty list counts as zero bytes, so a side with no elements always passes the
		// size check.
		if ((instanceElementList == null) || (instanceElementList.length == 0))
			return retVal;
		for (IInstanceElement element : instanceElementList) {
			// Each element adds its type's byte size times its count. For example, a 4-byte type
			// with count 3 adds 12 bytes.
			retVal += element.getObjectElement().getType().getByteSize() * element.getObjectElement().getCount();
		}
		return retVal;
	}
}
