/*
 * Decodes a fixed 20-byte record: a uint32 instance value followed by a 16-byte object reference.
 * The constructor stores the input length and immediately runs DeserializeData, so dataStatus is
 * set on construction. toString prints the decoded values or a size error that compares the
 * expected length with the actual one.
 */
package com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.ByteArrayToObjectReferenceConverter;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.Arrays;

public class PDOMapperTxMapping extends TLVCommandData {

	// TxDataObjectInstance
	private long txDataObjectInstance = 0;

	// ObjRef{U4}
	private ObjectReferenceValue objectReference = new ObjectReferenceValue(0, 0, 0, 0);

	public PDOMapperTxMapping(byte[] arrData) {

		if (arrData != null) {
			// Set before parsing so the error text has the real length even if the array is
			// rejected.
			actualDataLength = arrData.length;
		}
		DeserializeData(arrData);
	}

	@Override
	public CommandDataStatus DeserializeData(byte[] arrData) {

		CommandDataStatus result = CommandDataStatus.OK;

		// Array must not be null
		if (arrData == null) {
			// Status: invalid argument
			result = CommandDataStatus.INVALIDARG;
		} else if (arrData.length != getSize())
		{
			// Status: invalid data size
			result = CommandDataStatus.INVALIDDATASIZE;
		} else {

			// Only an array of exactly 20 bytes gets here; for example, 19 or 24 bytes yields
			// INVALIDDATASIZE, and the defaults stay in place.
			actualDataLength = arrData.length;
			int offset = 0;

			// The first four bytes are the instance value; the object reference occupies offsets 4
			// to 19.
			txDataObjectInstance = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

			// Object reference occupies 16 bytes
			byte[] objRefBuffer = Arrays.copyOfRange(arrData, offset, offset + 16);
			// The default reference is overwritten only when the length check passes.
			this.objectReference = ByteArrayToObjectReferenceConverter.convert(objRefBuffer);
			offset += 16;
		}
		// Shared with toString, which branches on it.
		dataStatus = result;
		return result;
	}

	@Override
	public String toString() {

		String result;
		if (dataStatus == CommandDataStatus.OK) {
			// The instance value is printed in decimal; the object ID inside the reference is
			// printed in hex.
			result = String.format("PDO Mapper - Tx Mapping:\r\n" + "    TxDataObjectInstance ID: %d\r\n"
					+ "    ObjectReference: %d\\0x%08X\\%d\\%d\r\n", txDataObjectInstance,// TxDataObjectInstance ID
					this.objectReference.getGroupId(), // groupId
					this.objectReference.getObjectId(), // objectId
					this.objectReference.getObjectInstance(), // objectInstance
					this.objectReference.getElementIndex()); // elementIndex
		} else {
			String error = "undefined error";
			if (dataStatus == CommandDataStatus.INVALIDDATASIZE) {
				// actualDataLength reflects the constructor's argument, since rejected input does
				// not update it here.
				error = String.format("Invalid data size. Expected %d bytes, actual %d bytes.", getSize(),
						actualDataLength);
			}
			result = String.format("PDO Mapper - Tx Mapping:\r\n" + "    <%s>\r\n", error);
		}

		return result;
	}

	/**
	 * 4 + 16 = 20 bytes, the exact length DeserializeData requires.
	 */
	private int getSize() {
		// TxDataObjectInstance + ObjectReference
		return (1 * Integer.SIZE / Byte.SIZE) + 16;
	}

	public ObjectReferenceValue getObjectReference() {
		return objectReference;
	}
}
