package com.zalsania.netic.core.model.uart.internal;

import com.zalsania.netic.core.model.uart.IBaudRate;

/**
 * Implementation of abstract baud rate information
 */
public class BaudRate implements IBaudRate
{
	/** Selected baudrate */
	private final int rate;

	/**
	 * Constructor of baud rate information
	 * @param rate the selected baud rate
	 */
	BaudRate(int rate)
	{
		// No range check here; only the shared constants in UARTConfiguration pass its
		// reference-based validation.
		this.rate = rate;
	}

	@Override
	public int getRate()
	{
		return rate;
	}
}
