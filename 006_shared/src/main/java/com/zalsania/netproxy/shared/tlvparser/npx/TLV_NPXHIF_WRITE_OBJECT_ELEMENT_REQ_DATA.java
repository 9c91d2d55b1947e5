/*
 * Parses a write-object-element request: four unsigned 32-bit header values, then optional element
 * data whose parser is chosen by the object ID. DeserializeData reads the header at offsets 0, 4,
 * 8 and 12 and passes any remaining bytes to one of five mapping parsers or to RawData, keeping
 * the result in data. The outcome is stored in the inherited dataStatus, and toString uses it to
 * choose between a field dump and an error message. DeserializeData must run before the getters or
 * toString mean anything; until then every field is 0 and data is null.
 */
package com.zalsania.netproxy.shared.tlvparser.npx;

import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.IOMapperSubmoduleMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.PDOMapperRxMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.PDOMapperTxMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.SSIOInputMapping;
import com.zalsania.netproxy.shared.tlvparser.npx.communicationobjects.SSIOOutputMapping;
import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

import java.util.Arrays;

public class TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA extends TLVCommandData {

	// uint32_t group id
	private long groupID = 0;

	// uint32_t object id
	private long objectID = 0;

	// uint32_t instance number
	private long instanceNo = 0;

	// uint32_t element index
	private long elementIdx = 0;

	/**
	 * Holds the parsed trailing element; a failed or header-only parse does not assign it, so it
	 * keeps any earlier value.
	 */
	private TLVCommandData data;

	@Override
	public CommandDataStatus DeserializeData(byte[] arrData) {
		CommandDataStatus result = CommandDataStatus.OK;

		// Array must not be null
		if (arrData == null) {
			// Status: invalid argument
			result = CommandDataStatus.INVALIDARG;
		} else if (arrData.length < getMinSize()) {
			// Status: invalid data size
			result = CommandDataStatus.INVALIDDATASIZE;
		} else {

			// Each uint32 read advances the offset by Integer.SIZE / Byte.SIZE = 4, so after the
			// four header fields the offset is 16, equal to getMinSize().
			int offset = 0;

			groupID = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

			objectID = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

			instanceNo = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

			elementIdx = DataConverter.ToUInt32(arrData, offset);
			offset += Integer.SIZE / Byte.SIZE;

			// Example: a 37-byte payload leaves 21 bytes after the header, which is exactly the
			// size IOMapperSubmoduleMapping accepts when the object ID is SUBMODULE_MAPPING; any
			// other length makes that parser report INVALIDDATASIZE instead of throwing.
			if (arrData != null && ((arrData.length - offset) != 0)) {
				byte[] data = new byte[arrData.length - offset];
				data = Arrays.copyOfRange(arrData, offset, offset + data.length);
				// The object ID selects how the trailing element data is parsed
				if (objectID == ObjectDescriptions.SUBMODULE_MAPPING) {
					this.data = new IOMapperSubmoduleMapping(data);
				} else if (objectID == ObjectDescriptions.SSIO_INPUT_MAPPING) {
					this.data = new SSIOInputMapping(data);
				} else if (objectID == ObjectDescriptions.PDO_MAPPER_RX_MAPPING) {
					this.data = new PDOMapperRxMapping(data);
				} else if (objectID == ObjectDescriptions.PDO_MAPPER_TX_MAPPING) {
					this.data = new PDOMapperTxMapping(data);
				} else if (objectID == ObjectDescriptions.SSIO_OUTPUT_MAPPING) {
					this.data = new SSIOOutputMapping(data);
				} else {
					// Object IDs with no dedicated parser fall back to RawData so the bytes can
					// still be shown.
					this.data = new RawData(data);
				}
			}
		}

		// On failure the header fields keep their previous values; only the status changes.
		dataStatus = result;
		return result;
	}

	@Override
	public String toString() {
		String result;
		if (dataStatus == CommandDataStatus.OK) {
			result = String.format("NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA:\r\n" + "    Group ID: 0x%08X\r\n"
					+ "    Object ID: 0x%08X (%s)\r\n" + "    Instance number: %d\r\n" + "    Element index: 0x%08X\r\n",
					groupID, // Group ID
					objectID, // Object ID
					ObjectDescriptions.GetObjectName(objectID), // Object Name based on Object ID
					instanceNo, // Instance number
					elementIdx); // Element index
			// The child's own status is not checked here; a child that failed to parse appends its
			// own error text.
			if (data != null) {
				result += data.toString();
			}
		} else {
			String error = "undefined error";
			if (dataStatus == CommandDataStatus.INVALIDDATASIZE) {
				// Only a size failure gets a specific message; a null array (INVALIDARG) shows
				// "undefined error".
				error = String.format("Invalid data size. Expected at least %d bytes.", getMinSize());
			}
			result = String.format("NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA:\r\n" + "    <%s>", error);
		}

		return result;
	}

	private int getMinSize() {
		// 4 * 32 / 8 = 16 bytes, covering the four uint32 header fields.
		return 4 * Integer.SIZE / 8;
	}

	public TLVCommandData getData() {
		return data;
	}

	// Properties
	public long getGroupID() {
		return groupID;
	}

	public long getObjectID() {
		return objectID;
	}

	public long getInstanceNo() {
		return instanceNo;
	}

	public long getElementIdx() {
		return elementIdx;
	}

}
