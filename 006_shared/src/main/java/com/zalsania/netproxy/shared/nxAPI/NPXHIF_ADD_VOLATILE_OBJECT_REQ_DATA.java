/*
 * Converts a fixed 12-byte little-endian request body holding three unsigned 32-bit values to
 * fields and back. makeCopy builds a new instance from the current values.
 */
package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA extends CIFX_PACKET_DATA{

	private static int NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_SIZE = 12;
	private static int NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_GROUPID_OFFSET = 0;
	private static int NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_OBJECTID_OFFSET = 4;
	private static int NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_NUMBEROFINSTANCES_OFFSET = 8;
	
	private UnsignedInt groupID;
	private UnsignedInt objectID;
	private UnsignedInt numberOfInstances;
	
	NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA(){
		this.groupID = new UnsignedInt(0);
		this.objectID = new UnsignedInt(0);
		this.numberOfInstances = new UnsignedInt(0);
	}
	
	public NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA(long groupID, long objectID, long numberOfInstances){
		this.groupID = new UnsignedInt(groupID);
		this.objectID = new UnsignedInt(objectID);
		this.numberOfInstances = new UnsignedInt(numberOfInstances);
	}
	
	@Override
	int getDataSize() {
		return NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_SIZE;
	}

	@Override
	void setValues(byte[] data) {
		// Only an exact 12-byte array is decoded; null or any other length returns silently and
		// keeps the current values.
		if(data == null || data.length != NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_SIZE)
			return;
		
		ByteBuffer dataBuffer = ByteBuffer.wrap(data);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		groupID.setValue(dataBuffer.getInt(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_GROUPID_OFFSET));
		objectID.setValue(dataBuffer.getInt(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_OBJECTID_OFFSET));
		// Layout is group ID at bytes 0 to 3, object ID at 4 to 7 and instance count at 8 to 11,
		// so bytes 02 00 00 00 at offset 8 decode to 2.
		numberOfInstances.setValue(dataBuffer.getInt(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_NUMBEROFINSTANCES_OFFSET));
	}

	@Override
	byte[] getValues() {
		ByteBuffer dataBuffer = ByteBuffer.allocate(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_SIZE);
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// The int cast keeps the low 32 bits, so an unsigned value of 4294967295 becomes -1 and is
		// written as FF FF FF FF.
		dataBuffer.putInt(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_GROUPID_OFFSET, (int)groupID.getValue());
		dataBuffer.putInt(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_OBJECTID_OFFSET, (int)objectID.getValue());
		dataBuffer.putInt(NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA_NUMBEROFINSTANCES_OFFSET, (int)numberOfInstances.getValue());
		
		return dataBuffer.array();
	}

	@Override
	protected CIFX_PACKET_DATA makeCopy() {
		// The copy is built with fresh UnsignedInt objects, so changing one instance's values
		// leaves the other alone.
		return new NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA(groupID.getValue(), objectID.getValue(), numberOfInstances.getValue());
	}
}
