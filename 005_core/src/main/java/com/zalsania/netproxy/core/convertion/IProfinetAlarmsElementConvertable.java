/*
 * Source for ProfinetAlertsElementConverter, which copies channel type and number, error type,
 * severity level, slot and subslot; only slot and subslot have setters here.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;

public interface IProfinetAlarmsElementConvertable {

	public IProfinetAlarmsElement.ChannelType getChannel();

	public int getChannelNumber();

	public IProfinetAlarmsElement.ErrorType getErrorType();

	public IProfinetAlarmsElement.SeverityLevel getSeverityLevel();
	
	public int getSlot();

	public void setSlot(int slot);

	public int getSubslot();

	public void setSubslot(int subslot);
	
}
