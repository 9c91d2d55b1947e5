package com.zalsania.netproxy.shared.nxAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Ten 32-bit fields laid out back to back at 4 bytes each, giving the 40-byte header that
 * CIFX_PACKET reserves.
 */
public class CIFX_PACKET_HEADER {
	private UnsignedInt destination = new UnsignedInt(0);            /* < Destination of the packet (see @ref DEFAULT_DESTINATIONS).     */
	private UnsignedInt source = new UnsignedInt(0);                 /* < Source of the packet (see \ref DEFAULT_SOURCES).                */
	private UnsignedInt destinationID = new UnsignedInt(0);          /* < Destination identification number, like the TCP protocol port.  */
	private UnsignedInt sourceID = new UnsignedInt(0);               /* < Source identification number, like the TCP protocol port.       */
	private UnsignedInt length = new UnsignedInt(0);                 /* < Length of the packet data.                                      */
	private UnsignedInt id = new UnsignedInt(0);                     /* < Individual identification number (like a sequence number) of the packet generated for different packets, returned with the response. */
	private UnsignedInt state = new UnsignedInt(0);                  /* < Packet specific status field. This field will be set as a reply to the according command. */
	private UnsignedInt cmd = new UnsignedInt(0);                    /* < Command identification number for a packet. */
	private UnsignedInt ext = new UnsignedInt(0);                    /* < This field contains extended command flags. */
	private UnsignedInt route = new UnsignedInt(0);                  /* < This field is relevant for packet routing over different transport layers. */
	
	
	public CIFX_PACKET_HEADER() {}
	/**
	 * Copies field values one by one into this header's own wrappers, so the new header shares no
	 * wrapper objects with the source.
	 */
	public CIFX_PACKET_HEADER(CIFX_PACKET_HEADER header) {
		setDestination(header.getDestination());
		setSource(header.getSource());
		setDestinationID(header.getDestinationID());
		setSourceID(header.getSourceID());
		setLength(header.getLength());
		setId(header.getId());
		setState(header.getState());
		setCmd(header.getCmd());
		setExt(header.getExt());
		setRoute(header.getRoute());
	}
	/**
	 * Sets only destination, data length and command; all other fields stay 0.
	 */
	public CIFX_PACKET_HEADER(long destination, long length, long cmd) {
		this.destination.setValue(destination);
		this.length.setValue(length);
		this.cmd.setValue(cmd);
	}
	
	public long getDestination() {
		return destination.getValue();
	}
	public void setDestination(long destination) {
		this.destination.setValue(destination);
	}
	public long getSource() {
		return source.getValue();
	}
	public void setSource(long source) {
		this.source.setValue(source);
	}
	public long getDestinationID() {
		return destinationID.getValue();
	}
	public void setDestinationID(long destinationID) {
		this.destinationID.setValue(destinationID);
	}
	public long getSourceID() {
		return sourceID.getValue();
	}
	public void setSourceID(long sourceID) {
		this.sourceID.setValue(sourceID);
	}
	public long getLength() {
		return length.getValue();
	}
	public void setLength(long length) {
		this.length.setValue(length);
	}
	public long getId() {
		return id.getValue();
	}
	public void setId(long id) {
		this.id.setValue(id);
	}
	public long getState() {
		return state.getValue();
	}
	public void setState(long state) {
		this.state.setValue(state);
	}
	public long getCmd() {
		return cmd.getValue();
	}
	public void setCmd(long cmd) {
		this.cmd.setValue(cmd);
	}
	public long getExt() {
		return ext.getValue();
	}
	public void setExt(long ext) {
		this.ext.setValue(ext);
	}
	public long getRoute() {
		return route.getValue();
	}
	public void setRoute(long route) {
		this.route.setValue(route);
	}
	public byte[] getBytes() {
		// The fixed offsets 0 to 36 in steps of 4 must follow the field order. Each value is
		// narrowed to int, keeping its low 32 bits, so 0xFFFFFFFF is written as four 0xFF bytes.
		ByteBuffer dataBuffer = ByteBuffer.allocate(CIFX_PACKET.CIFX_PACKET_HEADER_SIZE);
		// Little-endian order, e.g. a length of 0x10 becomes bytes 10 00 00 00 at offset 16.
		dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		
		/* Provide all the attributes in little endian order as shown in the data body */
		dataBuffer.putInt(0, (int)destination.getValue());
		dataBuffer.putInt(4, (int)source.getValue());
		dataBuffer.putInt(8, (int)destinationID.getValue());
		dataBuffer.putInt(12, (int)sourceID.getValue());
		dataBuffer.putInt(16, (int)length.getValue());
		dataBuffer.putInt(20, (int)id.getValue());
		dataBuffer.putInt(24, (int)state.getValue());
		dataBuffer.putInt(28, (int)cmd.getValue());
		dataBuffer.putInt(32, (int)ext.getValue());
		dataBuffer.putInt(36, (int)route.getValue());
		
		// The absolute puts leave the position at 0, but array() returns the whole backing array
		// regardless.
		return dataBuffer.array();
	}
}
