/*
 * Decodes a fixed 21-byte record: a uint32 submodule ID, a 16-byte object reference and a one-byte
 * direction. The constructor records the input length and immediately runs DeserializeData, so a
 * new instance already has its dataStatus set. toString then prints either the decoded fields or
 * the expected and actual sizes.
 */
package com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.ByteArrayToObjectReferenceConverter;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.Arrays;

public class IOMapperSubmoduleMapping extends TLVCommandData {

	// uint32_t submodule ID
	private long submoduleId = 0;

	// ObjRef{U4}
	private ObjectReferenceValue objectReference = new ObjectReferenceValue(0, 0, 0, 0);

	// Direction{U1}
	private short direction = 0;

	public IOMapperSubmoduleMapping(byte[] arrData) {

		if (arrData != null) {
			// Stored before parsing so the size-error text can report the real length even when
			// DeserializeData rejects the array.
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

			// Reached only when the length is exactly 4 + 16 + 1 = 21; a 20- or 22-byte array is
			// rejected, and the fields keep their defaults.
			actualDataLength = arrData.length;
			int offset = 0;

			submoduleId = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

			// Object reference occupies 16 bytes
			byte[] objRefBuffer = Arrays.copyOfRange(arrData, offset, offset + 16);
			// The copied bytes 4 to 19 become the object reference; it is replaced only on a
			// successful parse.
			this.objectReference = ByteArrayToObjectReferenceConverter.convert(objRefBuffer);
			offset += 16;

			// The direction is the final byte, at offset 20.
			direction = DataConverter.ToUInt8(arrData, offset);
			offset += Byte.SIZE / Byte.SIZE;

		}
		dataStatus = result;
		return result;
	}

	@Override
	public String toString() {

		String result;
		if (dataStatus == CommandDataStatus.OK) {
			// The reference is printed as group\object (hex)\instance\element.
			result = String.format("IO Submodule Mapping:\r\n" + "    Submodule ID: %d\r\n"
					+ "    ObjectReference: %d\\0x%08X\\%d\\%d\r\n" + "    Direction: %d\r\n", submoduleId, // Submodule ID
					this.objectReference.getGroupId(), // groupId
					this.objectReference.getObjectId(), // objectId
					this.objectReference.getObjectInstance(), // objectInstance
					this.objectReference.getElementIndex(), // elementIndex
					direction);
		} else {
			String error = "undefined error";
			if (dataStatus == CommandDataStatus.INVALIDDATASIZE) {
				// actualDataLength comes from the constructor, because the failure branches do not
				// assign it.
				error = String.format("Invalid data size. Expected %d bytes, actual %d bytes.", getSize(),
						actualDataLength);
			}
			result = String.format("IO SubModule Mapping:\r\n" + "    <%s>\r\n", error);
		}

		return result;
	}

	/**
	 * Yields 4 + 16 + 1 = 21, the only length DeserializeData accepts.
	 */
	private int getSize() {
		// submodule ID + ObjectReference + direction
		return (1 * Integer.SIZE / Byte.SIZE) + 16 + Byte.SIZE / Byte.SIZE;
	}

	public ObjectReferenceValue getObjectReference() {
		return objectReference;
	}

	public short getDirection() {
		return direction;
	}
}
