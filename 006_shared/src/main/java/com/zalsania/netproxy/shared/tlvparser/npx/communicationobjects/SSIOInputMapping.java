/*
 * Decodes a fixed 20-byte record: a 16-byte object reference first, then a uint32 trigger, the
 * reverse of the PDO mapping layout. The constructor stores the input length and immediately calls
 * DeserializeData, so the status is ready once the object exists. toString prints the reference
 * and trigger or a message giving the expected and actual sizes.
 */
package com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.ByteArrayToObjectReferenceConverter;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.Arrays;

public class SSIOInputMapping extends TLVCommandData {

	// ObjRef{U4}
	private ObjectReferenceValue objectReference = new ObjectReferenceValue(0, 0, 0, 0);

	// Trigger
	private long trigger = 0;

	public SSIOInputMapping(byte[] arrData) {

		if (arrData != null) {
			// Kept so a rejected array's length can still be shown in the size error.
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
		} else if (arrData.length != getSize()) {
			// Status: invalid data size
			result = CommandDataStatus.INVALIDDATASIZE;
		} else {

			// Only a 20-byte array reaches this branch; any other length leaves the reference and
			// trigger at their defaults.
			actualDataLength = arrData.length;
			int offset = 0;

			// Object reference occupies 16 bytes
			byte[] objRefBuffer = Arrays.copyOfRange(arrData, offset, offset + 16);
			// Bytes 0 to 15 become the reference, replacing the zero-filled default.
			this.objectReference = ByteArrayToObjectReferenceConverter.convert(objRefBuffer);
			offset += 16;

			// The trigger is read from offsets 16 to 19, right after the reference.
			trigger = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

		}
		// toString branches on this status.
		dataStatus = result;
		return result;
	}

	@Override
	public String toString() {

		String result;
		if (dataStatus == CommandDataStatus.OK) {
			result = String.format("SSIO Input Mapping:\r\n" + "    ObjectReference: %d\\0x%08X\\%d\\%d\r\n"
					+ "    Trigger: %d\r\n", this.objectReference.getGroupId(), // groupId
					this.objectReference.getObjectId(), // objectId
					this.objectReference.getObjectInstance(), // objectInstance
					this.objectReference.getElementIndex(), // elementIndex
					trigger);
		} else {
			String error = "undefined error";
			if (dataStatus == CommandDataStatus.INVALIDDATASIZE) {
				// This length comes from the constructor, because the failure branches do not set
				// it.
				error = String.format("Invalid data size. Expected %d bytes, actual %d bytes.", getSize(),
						actualDataLength);
			}
			result = String.format("SSIO Input Mapping:\r\n" + "    <%s>\r\n", error);
		}

		return result;
	}

	/**
	 * 16 + 4 = 20 bytes, the exact length DeserializeData accepts.
	 */
	private int getSize() {
		// ObjectReference + trigger
		return 16 + (Integer.SIZE / Byte.SIZE);
	}

	public ObjectReferenceValue getObjectReference() {
		return objectReference;
	}

}
