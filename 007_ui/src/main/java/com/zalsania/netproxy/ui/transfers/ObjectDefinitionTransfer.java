package com.zalsania.netproxy.ui.transfers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * Short description:
 *
 * Special Transfer-Typ for Objects on the treeviews
 * to exchange declaration informations.
 *
 */
public class ObjectDefinitionTransfer extends ByteArrayTransfer
{
	/**
	 * Drag sources and drop targets match on this registered name, so both sides must use this
	 * transfer.
	 */
	private static final String TRANSFER_NAME = "com.zalsania.netproxy.ui.objectDefinitionTransfer";
	private static final int TRANSFER_ID = registerType(TRANSFER_NAME);

	/** Instance Object */
	private static ObjectDefinitionTransfer INSTANCE = new ObjectDefinitionTransfer();

	/** Logger */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Singleton pattern.
	 * @return The class instance
	 */
	public static ObjectDefinitionTransfer getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Returns the Id for inner use.
	 */
	@Override
	protected int[] getTypeIds()
	{
		return new int[]
		{ TRANSFER_ID };
	}

	/**
	 * This transfer handles with the given strings
	 */
	@Override
	protected String[] getTypeNames()
	{
		return new String[]
		{ TRANSFER_NAME };
	}

	/**
	 * Converts from java data to platform specific native data.
	 * @param object
	 *        java data below.
	 * @param transferData
	 *        The these object data are converted.
	 */
	@Override
	public void javaToNative(Object object, TransferData transferData)
	{
		// Only Long[] is accepted. DND.error throws an SWTException, so the code below never sees
		// other data.
		if (!(object instanceof Long[]) || !isSupportedType(transferData)) {
			DND.error(DND.ERROR_INVALID_DATA);
		}

		Long[] ids = (Long[]) object;
		byte[] buffer = null;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream writeOut = new DataOutputStream(out);

		try {
			// Each id is written as 8 big-endian bytes. Three ids produce a 24-byte buffer.
			for (Long id : ids) {
				writeOut.writeLong(id);
			}
			buffer = out.toByteArray();
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		finally {
			try {
				writeOut.close();
			}
			catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		super.javaToNative(buffer, transferData);
	}

	/**
	 * Converts from platform specific data to java data.
	 * @param transferData
	 *        The these native data are converted.
	 */
	@Override
	public Object nativeToJava(TransferData transferData)
	{
		byte[] buffer = (byte[]) super.nativeToJava(transferData);
		if (buffer == null) {
			return null;
		}

		Object[] object = null;

		ByteArrayInputStream in = new ByteArrayInputStream(buffer);
		DataInputStream readIn = new DataInputStream(in);
		List<Long> list = new ArrayList<Long>();
		try {
			// Reads 8-byte longs until the buffer is used up. A trailing chunk shorter than 8
			// bytes causes an EOFException, which is logged, and the ids read so far are still
			// returned.
			while (readIn.available() > 0) {
				long id = readIn.readLong();
				list.add(id);
			}
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		finally {
			try {
				readIn.close();
			}
			catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		// Returns a Long[], the same type javaToNative accepts.
		object = list.toArray(new Long[0]);
		return object;
	}
}
