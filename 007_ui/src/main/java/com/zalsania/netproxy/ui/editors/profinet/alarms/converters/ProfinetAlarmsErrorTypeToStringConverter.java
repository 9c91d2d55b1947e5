/*
 * Maps an alarm error type to a fixed English label for display through Eclipse data binding. A
 * null input throws NullPointerException, and a value that matches none of the cases yields null.
 */
package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Converts a {@link IProfinetAlarmsElement.ErrorType} to String.
 */
public class ProfinetAlarmsErrorTypeToStringConverter extends Converter {

	/**
	 * Registers ErrorType as the source type and String as the target type that this converter
	 * reports.
	 */
	public ProfinetAlarmsErrorTypeToStringConverter() {
		super(IProfinetAlarmsElement.ErrorType.class, String.class);
	}

	@Override
	public Object convert(final Object fromObject) {
		// The cast throws ClassCastException for any input that is not an ErrorType, and switching
		// on a null reference throws NullPointerException, so callers must pass a non-null
		// ErrorType.
		switch ((IProfinetAlarmsElement.ErrorType) fromObject) {
		case NO_ERROR:
			// Labels are fixed English text; the NON-NLS markers tell Eclipse tooling not to flag
			// these literals for externalization.
			return "No Error"; //$NON-NLS-1$
		case SHORT_CIRCUIT:
			return "Short circuit"; //$NON-NLS-1$
		case LINE_BREAK:
			return "Line break"; //$NON-NLS-1$
		case GROUND_FAULT:
			return "Ground fault"; //$NON-NLS-1$
		case OVERVOLTAGE:
			return "Overvoltage"; //$NON-NLS-1$
		case UNDERVOLTAGE:
			return "Undervoltage"; //$NON-NLS-1$
		case OVERCURRENT:
			return "Overcurrent"; //$NON-NLS-1$
		case OVERLOAD:
			return "Overload"; //$NON-NLS-1$
		case OUTPUT_DISABLED:
			return "Output disabled"; //$NON-NLS-1$
		case OVERTEMPERATURE:
			return "Overtemperature"; //$NON-NLS-1$
		case SENSOR_SUPPLY_OVERLOAD:
			return "Sensor supply overload"; //$NON-NLS-1$
		case ACTOR_SUPPLY_OVERLOAD:
			return "Actor supply overload"; //$NON-NLS-1$
		case FUSE_BLOWN:
			return "Fuse blown"; //$NON-NLS-1$
		case PARAMETER_MISSING:
			return "Parameter missing"; //$NON-NLS-1$
		case PARAMETERIZATION_FAULT:
			return "Parametrization fault"; //$NON-NLS-1$
		case POWER_SUPPLY_FAULT:
			return "Power supply fault"; //$NON-NLS-1$
		case REFERENCE_POINT_LOST:
			return "Reference point lost"; //$NON-NLS-1$
		case SAMPLING_ERROR:
			return "Sampling error"; //$NON-NLS-1$
		case COMMUNICATION_ERROR:
			return "Communication error"; //$NON-NLS-1$
		case DEVICE_SOFTWARE:
			return "Device software"; //$NON-NLS-1$
		case SOFTWARE_RESET_WATCHDOG:
			return "Software reset watchdog"; //$NON-NLS-1$
		case APPLICATION_SOFTWARE:
			return "Application software"; //$NON-NLS-1$
		case NON_VOLATILE_MEMORY:
			return "Non-volatile memory"; //$NON-NLS-1$
		case DATA_MEMORY:
			return "Data memory"; //$NON-NLS-1$
		case MEASURED_VALUE_ABOVE_RANGE:
			return "Measured value above range"; //$NON-NLS-1$
		case MEASURED_VALUE_BELOW_RANGE:
			return "Measured value below range"; //$NON-NLS-1$
		}

		// Reached only when the value matches no case above, so the caller gets null instead of a
		// label.
		return null;
	}

}
