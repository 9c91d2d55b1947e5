/*
 * Maps an alarm severity level to a fixed English label for data binding, returning null for a
 * value with no matching case.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts a {@link IProfinetAlarmsElement.SeverityLevel} to String.
 */
public class ProfinetAlarmsSeverityLevelToStringConverter extends Converter {

	public ProfinetAlarmsSeverityLevelToStringConverter() {
		super(IProfinetAlarmsElement.SeverityLevel.class, String.class);
	}

	@Override
	public Object convert(final Object fromObject) {
		// A null input throws NullPointerException, and an input that is not a SeverityLevel
		// throws ClassCastException.
		switch ((IProfinetAlarmsElement.SeverityLevel) fromObject) {
		case NONE:
			return "None"; //$NON-NLS-1$
		case INFORMATION:
			return "Information"; //$NON-NLS-1$
		case WARNING:
			return "Warning"; //$NON-NLS-1$
		case ERROR:
			return "Error"; //$NON-NLS-1$
		}

		// Reached only for a level not listed above.
		return null;
	}

}
