/*
 * Turns a direction into the English label shown for it; MANUFACTURER_SPECIFIC shows as "-".
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Diese Klasse ist ein Konverter von einem benutzerdefinierten Datenformat in einen String.
 */
public class ProfinetAlarmsDirectionToStringConverter extends Converter {

	/**
	 * Standard Konstruktor.
	 */
	public ProfinetAlarmsDirectionToStringConverter() {
		super(IProfinetAlarmsElement.Direction.class, String.class);
	}

	@Override
	public Object convert(Object fromObject) {
		IProfinetAlarmsElement.Direction type = (IProfinetAlarmsElement.Direction) fromObject;
		// INPUT_AND_OUTPUT gives "Input and Output"; a null input makes the switch throw a
		// NullPointerException.
		switch (type) {
			case MANUFACTURER_SPECIFIC:
				return "-";
			case INPUT:
				return "Input";
			case OUTPUT:
				return "Output";
			case INPUT_AND_OUTPUT:
				return "Input and Output";
		}
		// Reached only by an enum constant not listed above.
		return null;
	}
}
