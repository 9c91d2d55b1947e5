/*
 * Turns a channel type into the English label shown for it.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Diese Klasse ist ein Konverter von einem benutzerdefinierten Datenformat in einen String.
 */
public class ProfinetAlarmsChannelTypeToStringConverter extends Converter {

	/**
	 * Standard Konstruktor.
	 */
	public ProfinetAlarmsChannelTypeToStringConverter() {
		super(IProfinetAlarmsElement.ChannelType.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		IProfinetAlarmsElement.ChannelType type = (IProfinetAlarmsElement.ChannelType) fromObject;
		// MODULE gives "Module" and CHANNEL gives "Channel"; a null input makes the switch throw a
		// NullPointerException.
		switch (type) {
		case MODULE: {
			return "Module";
		}
		case CHANNEL: {
			return "Channel";
		}
		}
		// Reached only by an enum constant other than the two handled above.
		return null;
	}
}
