package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

/**
 * A interface for data required for a PDO mapping
 * 
 *
 */
public interface IPDOMapperInput {
	
	/**
	 * A defines the possible targets
	 *
	 */
	enum MAPPING_TARGET
	{
		/**
		 * NONE is declared first, so its ordinal() is 0; the declared order fixes every constant's
		 * ordinal.
		 */
		MAPPING_TARGET_NONE,
		MAPPING_TARGET_RX_STATUS,
		MAPPING_TARGET_TX_STATUS,
		MAPPING_TARGET_RX_DATA,
		MAPPING_TARGET_TX_DATA,
	}

	enum PDOMAPPER_CONTROL
	{
		/**
		 * RELEASE precedes ACTIVATE, giving them ordinals 0 and 1.
		 */
		PDOMAPPER_CONTROL_RELEASE,
		PDOMAPPER_CONTROL_ACTIVATE
	}

	/**
	 * the function returns the user object reference of the PDO mapping entry from which the data are to be read
	 * @return the object reference of the PDO mapping entry from which the data are to be read
	 */
	public ObjectReferenceValue getUserObjectReference();
	/**
	 * the function returns the PDO mapping target for the data (rx-status, tx-status, rx-data and tx-data)
	 * @return the PDO mapping target for the data (rx-status, tx-status, rx-data and tx-data)
	 */
	public MAPPING_TARGET getMappingTarget();
	
	
	/**
	 * the function returns the instance in the Global Block list
	 * (received data for rx data, data to send for tx data)
	 * @return the instance in the Global Block list (received data for rx data, data to send for tx data)
	 */
	public int getTxOrRxDataInstanceIndex();
	/**
	 * the function return the data size in bytes
	 * @return the data size in bytes
	 */
	public int getDataSize();
}
