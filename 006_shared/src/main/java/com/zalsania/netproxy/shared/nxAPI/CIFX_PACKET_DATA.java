package com.zalsania.netproxy.shared.nxAPI;

/**
 * Base for packet payloads that can be built from raw bytes and turned back into them.
 */
public abstract class CIFX_PACKET_DATA {
	/** Returns data size in bytes */
	abstract int getDataSize();
	/** Sets data as byte array */
	abstract void setValues(byte[] data);
	/** Returns data as byte array */
	abstract byte[] getValues();
	
	/** Returns a copy of this */
	protected abstract CIFX_PACKET_DATA makeCopy();
}
