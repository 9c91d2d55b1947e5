package com.zalsania.netic.core.model.uart.internal;

import com.zalsania.netic.core.model.uart.IParity;

/**
 * Implementation of abstract parity information
 */
public class Parity implements IParity
{

	/** The configured name */
	private final String name;

	/**
	 * Constructor of parity information
	 * @param name
	 *            name of the parity
	 */
	Parity(String name)
	{
		// The name is kept as given; setParity accepts only the PARITY_ constants, compared by
		// reference, not by name.
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

}
