package com.zalsania.netproxy.shared.utils;

import java.nio.charset.StandardCharsets;

/**
 * Turns model names into file names and back. Every character that a file name may not hold on
 * Windows or Linux ({@code \ / : * ? " < > |} and control characters), and the escape character
 * {@code %} itself, becomes {@code %XX} with the two upper-case hex digits of its UTF-8 byte; all
 * other characters stay as they are, so {@code decode(encode(s))} gives {@code s} back.
 */
public class FileNameEncoder {

	private static final String RESERVED = "\\/:*?\"<>|%";

	public static String encode(String name) {
		StringBuilder encoded = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			if (c < 0x20 || c == 0x7F || RESERVED.indexOf(c) >= 0) {
				encoded.append(String.format("%%%02X", (int) c));
			} else {
				encoded.append(c);
			}
		}
		return encoded.toString();
	}

	/** The reverse of {@link #encode(String)}; a {@code %} without two hex digits stays as it is. */
	public static String decode(String fileName) {
		byte[] bytes = fileName.getBytes(StandardCharsets.UTF_8);
		java.io.ByteArrayOutputStream decoded = new java.io.ByteArrayOutputStream(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2])) {
				decoded.write(Integer.parseInt(new String(bytes, i + 1, 2, StandardCharsets.US_ASCII), 16));
				i += 2;
			} else {
				decoded.write(bytes[i]);
			}
		}
		return new String(decoded.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(byte b) {
		return Character.digit(b, 16) >= 0;
	}
}
