/*
 * Converts between integer codes 0 to 2 and payload encodings, using a map filled once when the
 * class loads. It also supplies readable display labels.
 */
package com.zalsania.netproxy.core.devicemodel.mqtt;

import java.util.HashMap;
import java.util.Map;

public enum Encoding 
{
	NO_ENCODING(0),	UTF_8_MBCS(1), JSON(2);

	private static final Map<Integer, Encoding> mapEncoding = new HashMap<Integer, Encoding>();
	static
	{
		for (Encoding encoding : Encoding.values())
		{
			mapEncoding.put(encoding.getValue(), encoding);
		}
	}

	private int value;
	private Encoding(int value) {
		this.value = value;
	}

	/**
	 * Codes outside 0 to 2 have no map entry, so this returns null; for example, from(3) gives
	 * null.
	 */
	public static Encoding from(int encoding) {
		return mapEncoding.get(encoding);
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns a readable label such as "UTF-8/MBCS" in place of the constant name.
	 */
	@Override
	public String toString() {
		switch (this) {
		case NO_ENCODING:
			return "No encoding";
		case UTF_8_MBCS:
			return "UTF-8/MBCS";
		case JSON:
			return "JSON";
		default:
			return super.toString();
		}
	}
	
	
}
