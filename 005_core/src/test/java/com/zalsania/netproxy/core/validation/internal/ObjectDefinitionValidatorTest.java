/*
 * Tests the object id check against a category range or, with none, the customer range, and the
 * name length check, comparing errors by enum constant name.
 */
package com.zalsania.netproxy.core.validation.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsania.netproxy.core.application.library.ObjectIdRange;

import org.junit.jupiter.api.Test;

/** The object id and name rules that library objects are checked against (job 18). */
public class ObjectDefinitionValidatorTest {

	private final ObjectDefinitionValidator validator = new ObjectDefinitionValidator(null);

	@Test
	public void idMustLieInTheCategoryRangeOrElseTheCustomerRange() {
		ObjectIdRange range = new ObjectIdRange(0x2000, 0x2FFF);
		assertTrue(validator.validateId(0x2000L, range).isOk());
		assertTrue(validator.validateId(0x2FFFL, range).isOk());
		// Both range bounds are inclusive: 0x2FFF passes, and 0x3000, one above it, is reserved.
		assertEquals("OBJECT_ID_RESERVED", errorName(validator.validateId(0x3000L, range)));
		assertTrue(validator.validateId(0x40000000L, null).isOk());
		// With a null range, 0x40000000 is accepted and 0x3FFFFFFF, just below it, is reserved.
		assertEquals("OBJECT_ID_RESERVED", errorName(validator.validateId(0x3FFFFFFFL, null)));
		assertEquals("OBJECT_ID_REQUIRED", errorName(validator.validateId(null, range)));
	}

	@Test
	public void nameNeedsThreeToFiftyCharacters() {
		assertEquals("OBJECT_NAME_REQUIRED", errorName(validator.validateName("")));
		assertEquals("OBJECT_NAME_TOO_SHORT", errorName(validator.validateName("ab")));
		assertTrue(validator.validateName("abc").isOk());
		assertEquals("OBJECT_NAME_TOO_LONG", errorName(validator.validateName("a".repeat(51))));
	}

	/**
	 * Fails the test when there is no error, then casts the error to an enum to read its constant
	 * name.
	 */
	private static String errorName(com.zalsania.netproxy.core.validation.ValidationResult result) {
		assertTrue(result.hasError());
		return ((Enum<?>) result.getError()).name();
	}
}
