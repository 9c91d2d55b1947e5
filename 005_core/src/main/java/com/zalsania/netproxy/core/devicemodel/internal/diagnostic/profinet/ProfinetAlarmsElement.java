/*
 * Mutable settings for one PROFINET alarm: channel kind and number, error type, severity, data
 * type, direction, slot and subslot. Every setter except the slot and subslot setters fires a
 * property-change event with the old and the new value. Choosing the MODULE channel kind forces
 * module values on the channel number, data type and direction. Leaving MODULE resets those three
 * fields to their field defaults.
 */
package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class ProfinetAlarmsElement extends DisposableItem implements IProfinetAlarmsElement {

	private ChannelType channel = ChannelType.CHANNEL;
	private int channelNumber = 0;
	private ErrorType errorType = ErrorType.NO_ERROR;
	private SeverityLevel severityLevel = SeverityLevel.NONE;
	private DataType dataType = DataType.BITS1;
	private Direction direction = Direction.INPUT;
	/**
	 * Slot and subslot start at -1 and are changed only by setters that fire no event.
	 */
	private int slot = -1;
	private int subslot = -1;
	
	@Override
	public ChannelType getChannel() {
		return channel;
	}

	@Override
	public void setChannel(ChannelType channel) {
		// The branch below uses prev to tell when the channel kind moves away from MODULE.
		ChannelType prev = this.channel;
		ChannelType c = this.channel;
		this.channel = channel;
		firePropertyChange("channel", c, this.channel);
		// The channel event fires first, and each dependent setter then fires its own event.
		// Example: CHANNEL to MODULE gives MODULE_CHANNEL_NUMBER, NONE and MANUFACTURER_SPECIFIC,
		// while MODULE to CHANNEL gives 0, BITS1 and INPUT.
		if (this.channel.equals(ChannelType.MODULE)) {
			setChannelNumber(MODULE_CHANNEL_NUMBER);
			setDataType(DataType.NONE);
			setDirection(Direction.MANUFACTURER_SPECIFIC);
		} else if (prev.equals(ChannelType.MODULE)) {
			setChannelNumber(0);
			setDataType(DataType.BITS1);
			setDirection(Direction.INPUT);
		}
	}

	@Override
	public int getChannelNumber() {
		return channelNumber;
	}

	@Override
	public void setChannelNumber(int channelNumber) {
		Integer c = this.channelNumber;
		this.channelNumber = channelNumber;
		firePropertyChange("channelNumber", c, this.channelNumber);
	}

	@Override
	public ErrorType getErrorType() {
		return errorType;
	}

	@Override
	public void setErrorType(ErrorType errorType) {
		ErrorType e = this.errorType;
		this.errorType = errorType;
		firePropertyChange("errorType", e, this.errorType);
	}

	@Override
	public SeverityLevel getSeverityLevel() {
		return severityLevel;
	}

	@Override
	public void setSeverityLevel(SeverityLevel severityLevel) {
		SeverityLevel s = this.severityLevel;
		this.severityLevel = severityLevel;
		firePropertyChange("severityLevel", s, this.severityLevel);
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(DataType dataType) {
		DataType d = this.dataType;
		this.dataType = dataType;
		firePropertyChange("dataType", d, this.dataType);
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	@Override
	public void setDirection(Direction direction) {
		Direction d = this.direction;
		this.direction = direction;
		firePropertyChange("direction", d, this.direction);
	}

	@Override
	public int getSlot() {
		return slot;
	}

	@Override
	public int getSubslot() {
		return subslot;
	}

	@Override
	public void setSlot(int slot) {
		this.slot = slot;
	}

	@Override
	public void setSubslot(int subslot) {
		this.subslot = subslot;
	}
}
