/*
 * Checks that StringToElementValueConverter, given a data type and element count, parses editor
 * text into an ElementValue that ElementValueToStringConverter writes back.
 */
package com.zalsania.netproxy.core.convertion.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;

import org.junit.jupiter.api.Test;

/** Element values as the editors and the builder write them: "1;2" lists and NUL-padded text (job 23). */
public class ElementValueConvertersTest {

	private final ElementValueToStringConverter toText = new ElementValueToStringConverter();

	@Test
	public void numbersAndTextRoundTrip() {
		ElementValue numbers = new StringToElementValueConverter(DataType.TYPE_INT16, 3).convert("1; -2;");
		// Three INT16 elements from "1; -2;": the spaces around items are expected to go, and the
		// missing third item comes back as 0.
		assertEquals("1;-2;0", toText.convert(numbers));
		ElementValue text = new StringToElementValueConverter(DataType.TYPE_CHAR, 8).convert("netX");
		assertEquals("netX", toText.convert(text));
	}

	@Test
	public void unparsableNumberGivesNoValue() {
		// Text that is no number yields null, not an exception.
		assertNull(new StringToElementValueConverter(DataType.TYPE_DWORD, 1).convert("x1"));
	}
}
