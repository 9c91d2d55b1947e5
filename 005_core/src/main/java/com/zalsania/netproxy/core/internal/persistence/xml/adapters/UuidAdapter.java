/*
 * Stores a UUID in its standard hyphenated text form; UUID.fromString throws
 * IllegalArgumentException on malformed text, and null passes through.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.adapters;

import java.util.UUID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UuidAdapter extends XmlAdapter<String, UUID> {

	@Override
	public String marshal(UUID uuid) throws Exception {
		return uuid != null ? uuid.toString() : null;
	}

	@Override
	public UUID unmarshal(String uuid) throws Exception {
		return uuid != null ? UUID.fromString(uuid) : null;
	}

}
