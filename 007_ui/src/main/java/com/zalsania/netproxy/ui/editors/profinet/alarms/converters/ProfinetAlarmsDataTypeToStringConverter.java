/*
 * Turns a data type into a width label, for example BITS16 into "16 bits", while NONE shows as
 * "-".
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Diese Klasse ist ein Konverter von einem benutzerdefinierten Datenformat in einen String.
 */
public class ProfinetAlarmsDataTypeToStringConverter extends Converter {

	/**
	 * Standard Konstruktor.
	 */
	public ProfinetAlarmsDataTypeToStringConverter() {
		super(IProfinetAlarmsElement.DataType.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		IProfinetAlarmsElement.DataType type = (IProfinetAlarmsElement.DataType) fromObject;
		// Only BITS1 takes the singular "bit"; a null input makes the switch throw a
		// NullPointerException.
		switch (type) {
			case NONE:
				return "-";
			case BITS1:
				return "1 bit";
			case BITS2:
				return "2 bits";
			case BITS4:
				return "4 bits";
			case BITS8:
				return "8 bits";
			case BITS16:
				return "16 bits";
			case BITS32:
				return "32 bits";
			case BITS64:
				return "64 bits";
		}
		// Reached only by an enum constant not listed above.
		return null;
	}
}
