/*
 * Holds the ten header fields of a packet as public UnsignedInt objects. Its getters return long
 * values, and its setters copy new values into the existing objects rather than replacing them.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class TLR_PACKET_HEADER
{
	/**
	 * The fields are public, so callers may replace a wrapper outright; the accessors then read
	 * and write the new object.
	 */
	public UnsignedInt destination = new UnsignedInt(0L);
	public UnsignedInt source = new UnsignedInt(0L);
	public UnsignedInt destinationId = new UnsignedInt(0L);
	public UnsignedInt sourceId = new UnsignedInt(0L);
	public UnsignedInt length = new UnsignedInt(0L);
	public UnsignedInt id = new UnsignedInt(0L);
	public UnsignedInt status = new UnsignedInt(0L);
	public UnsignedInt command = new UnsignedInt(0L);
	public UnsignedInt ext = new UnsignedInt(0L);
	public UnsignedInt route = new UnsignedInt(0L);

	/**
	 * Each getter reads the wrapper's current value, so it reflects any change made through the
	 * public field.
	 */
	public long getDestination()
	{
		return destination.getValue();
	}

	public void setDestination(long destination)
	{
		this.destination.setValue(destination);
	}

	public long getSource()
	{
		return source.getValue();
	}

	public void setSource(long source)
	{
		this.source.setValue(source);
	}

	public long getDestinationId()
	{
		return destinationId.getValue();
	}

	public void setDestinationId(long destinationId)
	{
		this.destinationId.setValue(destinationId);
	}

	public long getSourceId()
	{
		return sourceId.getValue();
	}

	public void setSourceId(long sourceId)
	{
		this.sourceId.setValue(sourceId);
	}

	public long getLength()
	{
		return length.getValue();
	}

	public void setLength(long length)
	{
		this.length.setValue(length);
	}

	public long getId()
	{
		return id.getValue();
	}

	public void setId(long id)
	{
		this.id.setValue(id);
	}

	public long getStatus()
	{
		return status.getValue();
	}

	public void setStatus(long status)
	{
		this.status.setValue(status);
	}

	public long getCommand()
	{
		return command.getValue();
	}

	/**
	 * Takes an int, unlike the other setters which take long, while getCommand still returns long.
	 */
	public void setCommand(int command)
	{
		this.command.setValue(command);
	}

	public long getExt()
	{
		return ext.getValue();
	}

	public void setExt(long ext)
	{
		this.ext.setValue(ext);
	}

	public long getRoute()
	{
		return route.getValue();
	}

	public void setRoute(long route)
	{
		this.route.setValue(route);
	}
}
