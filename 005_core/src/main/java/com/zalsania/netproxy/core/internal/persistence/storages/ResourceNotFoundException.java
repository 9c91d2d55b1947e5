/*
 * Storage exception for a missing resource. Its message embeds resourceId.toString(), so a null ID
 * throws NullPointerException during construction.
 */
package com.zalsania.netproxy.core.internal.persistence.storages;

public class ResourceNotFoundException extends StorageException {

	private final Object resourceId;

	public ResourceNotFoundException(Object resourceId) {
		super(String.format("Resource %s not found.", resourceId.toString()));
		this.resourceId = resourceId;
	}

	public Object getResourceId() {
		return resourceId;
	}

}
