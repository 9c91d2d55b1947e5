/*
 * Defines a two-signal standard, I2C_SCA with ID 1 and I2C_SDL with ID 2, both built with the
 * three-argument ComSignal constructor, which takes no short value.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardI2C extends ComStandard{
	
	public final static int SIGNAL_ID_SCA  = 0x01;
	public final static int SIGNAL_ID_SDL  = 0x02;

	public ComStandardI2C(int id, String name)
	{
		super(id, name);
		signals = new ComSignal[]{
			new ComSignal(SIGNAL_ID_SCA,"I2C_SCA",this),
			new ComSignal(SIGNAL_ID_SDL,"I2C_SDL",this)
		};
	}
	
}
