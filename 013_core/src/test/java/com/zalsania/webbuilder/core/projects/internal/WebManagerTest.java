/*
 * Sets system properties, builds a WebManager and checks how it reads product lists, per-product
 * macros and fieldbus protocols from them.
 */
package com.zalsania.webbuilder.core.projects.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The per-product settings as the netPROXY project publishes them in system properties. */
public class WebManagerTest {

	private static final String[] KEYS = { "MacrosProducts", "A*MACROS0", "A*MACROS1", "A*MACROS3", "B*MACROS0",
			"MQTTProducts", "OPCUAProducts", "A*FIELDBUS_PROTOCOL" };

	@AfterEach
	public void clear() {
		// System properties are JVM-wide, so any key left set would carry over into the next test.
		for (String key : KEYS) System.clearProperty(key);
	}

	@Test
	public void macrosAreReadPerProductUpToTheFirstGap() {
		// Product IDs are separated by colons. A has macros 0, 1 and 3, so the gap at 2 must stop
		// reading before A*MACROS3.
		System.setProperty("MacrosProducts", "A:B");
		System.setProperty("A*MACROS0", "6%NAME%Alpha");
		System.setProperty("A*MACROS1", "4%ID%42");
		System.setProperty("A*MACROS3", "4%NO%never");
		System.setProperty("B*MACROS0", "0%EMPTY%x");
		Map<String, List<SimpleEntry<String, String>>> macros = new WebManager().getMacrosMap();
		assertEquals(Arrays.asList(new SimpleEntry<>("%NAME%", "Alpha"), new SimpleEntry<>("%ID%", "42")), macros.get("A"));
		// B has an entry, yet it must give an empty list rather than a missing one, so
		// macros.get("B") is not null.
		assertEquals(0, macros.get("B").size());
	}

	@Test
	public void productListsDropEmptyIdsAndProtocolsAreOptional() {
		// The empty ID between the two colons is dropped. OPCUAProducts is never set, and it must
		// give an empty list rather than null.
		System.setProperty("MQTTProducts", "A::B");
		System.setProperty("A*FIELDBUS_PROTOCOL", "PROFINET IO");
		WebManager webManager = new WebManager();
		assertEquals(Arrays.asList("A", "B"), webManager.getMQTTProductIDs());
		assertEquals(0, webManager.getOPCUAProducIDs().size());
		assertEquals(FieldbusProtocol.PROFINET_IO, webManager.getFieldbusProtocol("A"));
		// B has no FIELDBUS_PROTOCOL key, so its protocol is null, while A's text "PROFINET IO"
		// maps to the enum constant.
		assertNull(webManager.getFieldbusProtocol("B"));
	}
}
