/*
 * Turns a password into Base64 text with AES under a key built into the class, and back again. A
 * stored value reads back only while the key stays the same.
 */
package com.zalsania.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the passwords that the program stores in preferences and project files.
 */
public class PasswordUtil {

	/**
	 * The key is the US-ASCII bytes of a fixed string; changing it makes every value stored before
	 * unreadable.
	 */
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"netXStudio.Store".getBytes(StandardCharsets.US_ASCII), "AES");

	public static String encrypt(String password) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			// The password is UTF-8 encoded before encryption. A null password throws
			// NullPointerException, not IllegalStateException.
			return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, KEY);
			// Text that isn't Base64 throws IllegalArgumentException from the decoder. Text
			// encrypted under another key usually fails padding and surfaces as
			// IllegalStateException.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
