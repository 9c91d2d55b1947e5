package com.zalsania.netproxy.shared.devicecom;

/**
 * This enumeration contains all possible hardware options.
 */
public enum HardwareOption {

	/**
	 * Codes fit in 16 bits. Labels are not unique: ETHERNET and ETHERNET_EXT_PHY share "Ethernet",
	 * and several options have an empty label.
	 */
	UNDEFINED(0x0000, "Undefined"),
	NOT_AVAILABLE(0x0001, "NA"),
	USED(0x0003, "Used"),
	SERIAL(0x0010, "Serial"),
	AS_INTERFACE(0x0020, "ASi"),
	CAN(0x0030, "CAN"),
	DEVICE_NET(0x0040, "DeviceNet"),
	PROFIBUS(0x0050, "Profibus"),
	CC_LINK(0x0070, "CC-Link"),
	ETHERNET(0x0080, "Ethernet"),
	ETHERNET_EXT_PHY(0x0081, "Ethernet"),
	ETHERNET_FIBER_OPTIC(0x0082, "FiberOptic"),
	SPI(0x0090, "SPI"),
	IO_LINK(0x00A0, "IO-Link"),
	COMPO_NET(0x00B0, "CompoNet"),
	INTERFACE_UNKNOWN(0xFFF4, "Unknown"),
	SSI_INTERFACE(0xFFF5, "SSI"),
	SYNC_INTERFACE(0xFFF6, "SYNC"),
	TOUCH_SCREEN(0xFFFA, ""),
	INTERFACE(0xFFFB, ""),
	INTERFACE_NET_TAP(0xFFFC, ""),
	PROPRIETARY_INTERFACE(0xFFFD, "Proprietary"),
	NOT_CONNECTED(0xFFFE, "NC"),
	RESERVED(0xFFFF, "Reserved");

	private final int value;
	private final String label;

	/**
	 * Creates a new hardware option with the given value and label.
	 * 
	 * @param value
	 *            The value of the option.
	 * @param label
	 *            The label of the option.
	 */
	private HardwareOption(int value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * Returns the hardware option value.
	 * 
	 * @return The hardware option value.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the display label.
	 * 
	 * @return The display label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Checks whether the value matches one of the hardware option values.
	 * 
	 * @param value
	 *            The value to be checked.
	 * @return true if value is one of the enumeration values.
	 */
	public static boolean contains(int value) {
		// Lets callers check a code before valueOf, which throws on unknown codes.
		for (HardwareOption c : HardwareOption.values()) {
			if (c.getValue() == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the corresponding hardware option.
	 * 
	 * @param value
	 *            The value to retrieve the hardware option.
	 * @return The hardware option.
	 * @throws IllegalArgumentException
	 *             if value not found.
	 */
	public static HardwareOption valueOf(int value) {
		// Overloads the enum's built-in valueOf(String). This version looks up by numeric code,
		// not by name.
		for (HardwareOption hardwareOption : HardwareOption.values()) {
			if (hardwareOption.value == value) {
				return hardwareOption;
			}
		}

		throw new IllegalArgumentException("Invalid hardware option.");
	}

	/**
	 * Returns the hardware option label.
	 */
	@Override
	public String toString() {
		// Can be empty for some options, so it cannot serve as a lookup key.
		return label;
	}
}
