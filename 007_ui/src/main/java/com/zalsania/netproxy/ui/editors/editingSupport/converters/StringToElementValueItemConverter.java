/*
 * Parses one text item into a boxed value of the given DataType, in hex or decimal. The
 * constructor builds a regular expression from the type and format. Then convert trims the input,
 * rejects anything that does not match, uses the type's default for empty input and otherwise
 * parses it. Finally it asks the type whether the value is valid. Failures yield null rather than
 * an exception.
 */
package com.zalsania.netproxy.ui.editors.editingSupport.converters;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Convert a String element of ElementValue to the represented value
 * based on specified DataType and ValueFormat.
 * 
 */
public class StringToElementValueItemConverter extends Converter {
	private DataType<?> type;
	private EditorNumberFormat format;
	private Constructor<?> constuctor;
	String pattern;

	/**
	 * @param type
	 *            DataType used for the conversion.
	 * @param format
	 *            number format of the input string.
	 */
	public StringToElementValueItemConverter(DataType<?> type, EditorNumberFormat format) {
		super(String.class, Object.class);
		this.type = type;
		this.format = format;

		// The separator comes from the default locale, so the pattern accepts the same decimal
		// mark that DecimalFormat.getNumberInstance parses in convert.
		DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		char decimalSeparator = dfs.getDecimalSeparator();

		if (format == EditorNumberFormat.Hex) {
			// Allows two hex digits per byte of the type, e.g. a 2-byte type accepts an optional
			// lowercase "0x" followed by at most four digits.
			pattern = String.format("(0x)?[0-9A-Fa-f]{0,%d}", type.getByteSize() * 2);
		} else {
			// A leading minus sign is allowed only for signed types.
			if (DataType.isSigned(type)) {
				pattern = "-?[0-9]*";
			} else {
				pattern = "[0-9]*";
			}
			if (DataType.isReal(type)) {
				pattern += String.format("[%s]?[0-9]*", decimalSeparator);
			}
		}

		try {
			// Looked up once, so convert can build non-real decimal values through the value
			// class's String constructor.
			constuctor = type.getValueClass().getConstructor(String.class);
		} catch (NoSuchMethodException | SecurityException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	@Override
	public Object convert(Object fromObject) {
		if (!(fromObject instanceof String)) {
			return null;
		}

		String trimmed = ((String) fromObject).trim();
		Object val;

		try {
			if (!trimmed.matches(pattern))
				return null;

			val = null;

			if (format == EditorNumberFormat.Hex) {
				// remove 0x at begin
				if (trimmed.startsWith("0x")) {
					trimmed = trimmed.substring(2);
				}
				// Empty input, including a bare "0x", becomes the type's default value.
				if (trimmed.isEmpty()) {
					val = (Object) type.getValue();
				} else {
					val = getValueFromHexString(trimmed);
				}
			} else {

				// A lone minus sign is also taken as the default value.
				if (trimmed.isEmpty() || trimmed.equals("-"))
					val = type.getValue();
				else {
					if (DataType.isReal(type)) {
						DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();
						if (this.type.equals(DataType.TYPE_REAL32))
							val = df.parse(trimmed).floatValue();
						else if (this.type.equals(DataType.TYPE_REAL64))
							val = df.parse(trimmed).doubleValue();

					} else {
						// Exceptions thrown by the constructor, such as a NumberFormatException,
						// arrive wrapped in InvocationTargetException and end in the null return
						// below.
						val = constuctor.newInstance(trimmed);
					}

				}
			}

			// if the value is not a valid value for a specific datatype return
			// null
			if (!((DataType) type).isValidValue(val))
				return null;

			return val;

		} catch (PatternSyntaxException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			return null;
		} catch (SecurityException e1) {
		} catch (IllegalArgumentException e1) {

		} catch (InstantiationException e1) {

		} catch (IllegalAccessException e1) {

		} catch (InvocationTargetException e1) {

		} catch (ParseException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
			return null;
		}

		return null;
	}

	private Object getValueFromHexString(String s) {
		int bufferLen;

		// BigInteger values are parsed straight from the hex digits, with no byte-size limit here.
		if (type.getValueClass() == BigInteger.class)
			return new BigInteger(s, 16);

		byte[] byteArray = hexStringToByteArray(s);

		bufferLen = type.getByteSize();

		// remember: byte data type is a buffer of words and not a buffer of
		// bytes
		if (type == DataType.TYPE_BYTE || type == DataType.TYPE_WORD || type == DataType.TYPE_DWORD)
			bufferLen *= 2;

		if (byteArray.length > bufferLen)
			return null;

		// big endian, right aligned
		ByteBuffer buffer = ByteBuffer.allocate(bufferLen);

		int i, j;
		// Copies the bytes to the end of the buffer, e.g. bufferLen 4 and "1A2" put 01 A2 at
		// positions 2 and 3, so getInt reads 0x000001A2, which is 418. The absolute puts leave the
		// position at 0, so the reads below start at the first byte.
		for (i = bufferLen - byteArray.length, j = 0; i < bufferLen; i++, j++)
			buffer.put(i, byteArray[j]);

		if (type.getValueClass() == Byte.class)
			return buffer.get();
		if (type.getValueClass() == Short.class)
			return buffer.getShort();
		if (type.getValueClass() == Integer.class)
			return buffer.getInt();
		if (type.getValueClass() == Long.class)
			return buffer.getLong();
		if (type.getValueClass() == Float.class)
			return Float.intBitsToFloat(buffer.getInt());
		if (type.getValueClass() == Double.class)
			return Double.longBitsToDouble(buffer.getLong());

		return null;
	}

	private static byte[] hexStringToByteArray(String s) {
		int len = s.length();

		if (len <= 0)
			return new byte[0];

		// Odd lengths get a leading zero so the digits pair up, e.g. "ABC" becomes "0ABC" and then
		// the bytes 0x0A and 0xBC.
		if (len % 2 == 1) {
			s = 0 + s;
			len++;
		}

		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

}
