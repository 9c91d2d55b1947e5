package com.zalsania.netic.core.model.uart.internal;

import com.zalsania.netic.core.model.uart.IStopBits;

/**
 * Implementation of abstract stop bits information
 */
public class StopBits implements IStopBits
{
	/** Selected stop bits */
	private final int count;

	/**
	 * Constructor of the stop bit information
	 * @param count number of the stop bits
	 */
	StopBits(int count)
	{
		// The count is not checked here; only STOP_BITS_1 and STOP_BITS_2 pass setStopBits,
		// compared by reference.
		this.count = count;
	}

	@Override
	public int getStopBits()
	{
		return count;
	}
}
