package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

/**
 * Fixed family values for every product. The constructor always sets "I/O" and "PNS", and there
 * are no setters.
 */
public class DeviceFunction {
	/**
	 * MajorFamily of the product
	 */
	private String mainFamily;

	/**
	 * Product family of the product
	 */
	private String productFamily;

	public DeviceFunction() {

		this.mainFamily = "I/O";
		this.productFamily = "PNS";
	}

	public String getMainFamily() {
		return mainFamily;
	}

	public String getProductFamily() {
		return productFamily;
	}
}
