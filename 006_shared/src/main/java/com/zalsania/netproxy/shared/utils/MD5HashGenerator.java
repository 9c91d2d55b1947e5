/*
 * Computes MD5 digests: a lowercase hex string for a string encoded as UTF-8, and raw digest bytes
 * for a file, an input stream or a byte array. When one of these methods catches an exception, it
 * logs it at SEVERE and returns null.
 */
package com.zalsania.netproxy.shared.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

public class MD5HashGenerator
{
	private static Logger logger = Logger.getLogger(MD5HashGenerator.class.getName());

	public static String genereateHash(String input)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			md.update(input.getBytes(StandardCharsets.UTF_8));
			byte[] hash = md.digest();
			// The 16 digest bytes become 32 lowercase hex characters.
			return DatatypeConverter.printHexBinary(hash).toLowerCase();
		} catch (NoSuchAlgorithmException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

	public static byte[] getByteForFile(File file)
	{
		// The file stream is opened and closed here, while the digest is computed by
		// getByteForInputStream.
		try (InputStream is = Files.newInputStream(file.toPath()))
		{
			return getByteForInputStream(is);
		} catch (IOException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

	public static byte[] getByteForInputStream(InputStream is)
	{
		byte[] b = new byte[1024];
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			// Each read through the DigestInputStream feeds the digest, so the loop only drains
			// the stream until read returns -1. The stream is left open for the caller to close.
			@SuppressWarnings("resource")
			DigestInputStream dis = new DigestInputStream(is, md);
			// read the data to update the md5 digest
			while (dis.read(b, 0, b.length) > 0);
			return md.digest();
		} catch (NoSuchAlgorithmException | IOException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}

	public static byte[] getHashFor(byte[] data)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			md.update(data);
			return md.digest();
		} catch (NoSuchAlgorithmException e)
		{
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}
}
