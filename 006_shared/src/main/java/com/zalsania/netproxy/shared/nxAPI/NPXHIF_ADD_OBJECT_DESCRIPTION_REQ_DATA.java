/*
 * Encodes and decodes a variable-length object description request. It consists of a 16-byte
 * little-endian header of four 32-bit values, then fixed-size element descriptions, then an
 * optional trailing text block of raw bytes. getDataSize sums those parts and getValues allocates
 * exactly that many bytes. setValues reads the header, uses its count to pull that many
 * descriptions, and treats any leftover bytes as the text block.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA extends CIFX_PACKET_DATA {

	private static int NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_SIZE = 16;
	private static int NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_OBJECTID = 0;
	private static int NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENT = 4;
	private static int NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_NUMBEROFELEMENTS = 8;
	private static int NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_RESERVED = 12;
	private static int NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENTDESCRIPTIONS = 16;

	private UnsignedInt objectId;
	private UnsignedInt objectNameOffset;
	private UnsignedInt numberOfElements;
	private UnsignedInt reserved;
	private List<NPXHIF_ELEMENT_DESCRIPTION> elementDescriptions;
	/**
	 * Null means no text section; getDataSize and getValues then skip it.
	 */
	private UnsignedByte[] textBlock;

	public NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA() {
		objectId = new UnsignedInt(0);
		objectNameOffset = new UnsignedInt(0);
		numberOfElements = new UnsignedInt(0);
		reserved = new UnsignedInt(0);
		elementDescriptions = new ArrayList<NPXHIF_ELEMENT_DESCRIPTION>();
	}

	public NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA(long objectId, long nameOffset, long numberOfElements,
			List<NPXHIF_ELEMENT_DESCRIPTION> elementDescriptions) {
		this.objectId = new UnsignedInt(objectId);
		this.objectNameOffset = new UnsignedInt(nameOffset);
		this.numberOfElements = new UnsignedInt(numberOfElements);
		this.reserved = new UnsignedInt(0);
		// The caller's list is copied, so later changes to it do not reach this object, though the
		// descriptions inside are shared.
		this.elementDescriptions = new ArrayList<NPXHIF_ELEMENT_DESCRIPTION>(elementDescriptions);
	}

	public int getDataSize() {
		// With 3 descriptions and a 10-byte text block, the size is 16 + 3 ×
		// NPXHIF_ELEMENT_DESCRIPTION.getSize() + 10.
		int elementDescriptionsLength = (this.elementDescriptions.size() * NPXHIF_ELEMENT_DESCRIPTION.getSize());
		if (textBlock != null) {
			elementDescriptionsLength += textBlock.length;
		}

		return elementDescriptionsLength + NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_SIZE;
	}

	public void setValues(byte[] data) {

		//minimum length
		if (data == null || data.length < NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_SIZE)
			return;

		// Longer arrays are accepted here because descriptions and text follow the header.
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		objectId.setValue(dataBuffer.getInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_OBJECTID));
		objectNameOffset.setValue(dataBuffer.getInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENT));
		numberOfElements.setValue(dataBuffer.getInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_NUMBEROFELEMENTS));
		reserved.setValue(dataBuffer.getInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_RESERVED));

		// The absolute getInt calls above leave the position at 0, so it is moved past the 16-byte
		// header before the relative reads.
		dataBuffer.position(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENTDESCRIPTIONS);

		// The count comes from the data itself; if fewer bytes follow than count × element size,
		// dataBuffer.get throws BufferUnderflowException. Descriptions are added to the existing
		// list, which is not cleared first.
		for (int i = 0; i < numberOfElements.getValue(); i++) {
			NPXHIF_ELEMENT_DESCRIPTION elementDescription = new NPXHIF_ELEMENT_DESCRIPTION();
			byte[] elementDescriptionAsBytes = new byte[NPXHIF_ELEMENT_DESCRIPTION.getSize()];
			dataBuffer.get(elementDescriptionAsBytes);
			elementDescription.setValues(elementDescriptionAsBytes);
			elementDescriptions.add(elementDescription);
		}

		// if there are bytes left, those are textBlock bytes
		if (dataBuffer.remaining() != 0) {
			// Everything after the last description becomes textBlock: an input of 16 + 2 × size +
			// 5 bytes gives five entries. With no leftovers, textBlock keeps its earlier value.
			byte[] tmp = new byte[dataBuffer.remaining()];
			dataBuffer.get(tmp);
			textBlock = new UnsignedByte[tmp.length];
			for (int i = 0; i < tmp.length; i++) {
				textBlock[i] = new UnsignedByte(tmp[i]);
			}
		}
	}

	@Override
	public byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(this.getDataSize());
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		dataBuffer.putInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_OBJECTID, (int) objectId.getValue());
		dataBuffer.putInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENT, (int) objectNameOffset.getValue());
		// The count written is the numberOfElements field, not elementDescriptions.size(), while
		// the space after the header is sized from the list.
		dataBuffer.putInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_NUMBEROFELEMENTS,
				(int) numberOfElements.getValue());
		dataBuffer.putInt(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_RESERVED, (int) reserved.getValue());

		if (elementDescriptions.size() != 0) {
			int offset = 0;
			for (NPXHIF_ELEMENT_DESCRIPTION elementDescription : elementDescriptions) {
				byte[] elementDescriptionAsBytes = elementDescription.getValues();
				dataBuffer.position(NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENTDESCRIPTIONS + offset);
				dataBuffer.put(elementDescriptionAsBytes, 0, elementDescriptionAsBytes.length);
				offset += elementDescriptionAsBytes.length;
			}
		}

		if (textBlock != null) {
			// The text block begins after the descriptions, computed from getSize rather than from
			// the bytes actually written, so the two must agree.
			int textBlockOffset = NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA_OFFSET_ELEMENTDESCRIPTIONS
					+ (elementDescriptions.size() * NPXHIF_ELEMENT_DESCRIPTION.getSize());
			for (int i = 0; i < textBlock.length; i++) {
				dataBuffer.put(textBlockOffset + i, (byte) textBlock[i].getValue());
			}
		}

		return dataBuffer.array();
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// The copy gets its own list but shares the description objects; its text block is rebuilt
		// entry by entry into new UnsignedByte objects.
		NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA retVal = new NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA(objectId.getValue(),
				objectNameOffset.getValue(), numberOfElements.getValue(), elementDescriptions);
		if (textBlock != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			for (int i = 0; i < textBlock.length; i++)
				outputStream.write(textBlock[i].getValue());
			retVal.setTextBlock(outputStream.toByteArray());

		} else {
			return retVal;
		}

		return retVal;
	}

	/**
	 * Replaces any previous text block with one UnsignedByte per input byte; a null array throws
	 * NullPointerException.
	 */
	public void setTextBlock(byte[] textBlock) {
		this.textBlock = new UnsignedByte[textBlock.length];
		for (int i = 0; i < this.textBlock.length; i++)
			this.textBlock[i] = new UnsignedByte(textBlock[i]);
	}
}
