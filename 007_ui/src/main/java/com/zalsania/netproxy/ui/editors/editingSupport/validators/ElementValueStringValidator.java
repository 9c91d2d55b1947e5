package com.zalsania.netproxy.ui.editors.editingSupport.validators;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Validates data binding when values are final strings.
 *
 */
public class ElementValueStringValidator implements IValidator {

	private static final Character SEPARATOR = ';';
	private DataType<?> type;
	private int size;
	private ElementValueItemStringValidator itemValidator;

	/**
	 * Create a new instance with type of data, size of array and
	 * editorNumberFormat format.
	 * 
	 * @param type
	 *            This is the type of data that the element stores (String, Integer,
	 *            Char, etc.)
	 * @param size
	 *            The size of the array
	 * @param numberFormat
	 *            The format of number (binary, hex, dec...)
	 */
	public ElementValueStringValidator(DataType<?> type, int size, EditorNumberFormat numberFormat) {
		this.type = type;
		this.size = size;
		// itemValidator stays null for TYPE_CHAR; only the non-char branch of validate uses it.
		if (type != DataType.TYPE_CHAR) // Char arrays are validated as text, not item by item
			itemValidator = new ElementValueItemStringValidator(type, numberFormat);
	}

	@Override
	public IStatus validate(Object value) {

		if (!(value instanceof String)) {
			return ValidationStatus.error("Not a string."); //$NON-NLS-1$
		} else {
			String strValue = (String) value;
			if (type == DataType.TYPE_CHAR) {
				// If the value is an array of chars
				if (!checkStringForBadChars(strValue)) {
					return ValidationStatus.error(String.format("The string contains unexpected characters.")); //$NON-NLS-1$
				}
				// One byte is reserved for the terminating zero, so size 10 allows 9 UTF-8 bytes;
				// "ä" counts as 2.
				int bytesLength = strValue.getBytes(StandardCharsets.UTF_8).length;
				if (bytesLength > size - 1) {
					return ValidationStatus
							.error(String.format("String too long. %d bytes expected (encoding UTF-8. A terminating zero will be added automatically), the text you are trying to enter is %d bytes in size.", //$NON-NLS-1$
									size - 1, strValue.getBytes(StandardCharsets.UTF_8).length));
				}
				// All ok
				return Status.OK_STATUS;

			} else {
				// Check string format
				String[] c = strValue.split(SEPARATOR.toString(), -1);
				// Check if the count of the values is equal to the size
				if (c.length != size) {
					return ValidationStatus.error("Wrong elements count."); //$NON-NLS-1$
				}
				// Check single values and return the first error (status error)
				IStatus sts = null;
				// Returns the first failing item status. split yields at least one entry, so sts
				// is never null once the count matches.
				for (String s : c) {
					sts = itemValidator.validate(s);
					// Stops at any status that is not the shared OK_STATUS instance.
					if (sts != Status.OK_STATUS)
						break;
				}
				return sts;
			}
		}
	}
	
	/**
	 * Check the string for an unexpected characters. Allowed are only the chars with the codes more than 27
	 * @param strIn - a string to check
	 * @return ok - return true, bad - return false
	 */
	private boolean checkStringForBadChars(String strIn) {
		byte[] myBytes = strIn.getBytes(StandardCharsets.UTF_8);
		for (byte b : myBytes) {
			// Rejects bytes 0 to 27, while bytes 28 to 31 pass. Masking with 0xFF keeps multi-byte
			// UTF-8 bytes, all 0x80 or higher, from reading as negative and being rejected.
			if ((b & 0xFF) <= 27) // control codes
				return false;
		}
		return true;
	}

}
