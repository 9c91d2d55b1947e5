/*
 * Copies the six fields of a Profinet alarms source bean (channel type and number, error type,
 * severity level, slot and subslot) onto a new ProfinetAlarmsElement, with no checks or defaults
 * applied. A separate element is created on each call.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.convertion.IProfinetAlarmsElementConvertable;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.internal.diagnostic.profinet.ProfinetAlarmsElement;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class ProfinetAlertsElementConverter implements ISimpleConverter<IProfinetAlarmsElementConvertable, IProfinetAlarmsElement> {

	@Override
	public IProfinetAlarmsElement convert(IProfinetAlarmsElementConvertable from) {

		ProfinetAlarmsElement elem = new ProfinetAlarmsElement();

		elem.setChannel(from.getChannel());
		elem.setChannelNumber(from.getChannelNumber());
		elem.setErrorType(from.getErrorType());
		elem.setSeverityLevel(from.getSeverityLevel());
		elem.setSlot(from.getSlot());
		elem.setSubslot(from.getSubslot());
		return elem;
	}
}
