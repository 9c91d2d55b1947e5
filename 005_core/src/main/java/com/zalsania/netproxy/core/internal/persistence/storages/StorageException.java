/*
 * Storage failure, built from either a cause or a message, as a NetProxyException subtype.
 */
package com.zalsania.netproxy.core.internal.persistence.storages;

import com.zalsania.netproxy.core.NetProxyException;

public class StorageException extends NetProxyException {

	public StorageException(Throwable e) {
		super(e);
	}
	
	public StorageException(String message) {
		super(message);
	}

}
