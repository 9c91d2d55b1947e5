/*
 * Defines a four-signal standard whose constructor fills the inherited signal array with MISO,
 * MOSI, CLK and CSn, in that ID order.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardSPI extends ComStandard{

	public final static int SIGNAL_ID_MISO    = 0x01;
	public final static int SIGNAL_ID_MOSI    = 0x02;
	public final static int SIGNAL_ID_CLK     = 0x03;
	public final static int SIGNAL_ID_CS      = 0x04;
	
	public ComStandardSPI(int id, String name) {
		super(id, name);
		// MISO takes 66 and MOSI 65, so the values fall as the IDs rise, while CSn takes 127.
		signals = new ComSignal[]{
				new ComSignal(SIGNAL_ID_MISO,"SPI_MISO",this,(short) 66),
				new ComSignal(SIGNAL_ID_MOSI,"SPI_MOSI",this,(short) 65),
				new ComSignal(SIGNAL_ID_CLK,"SPI_CLK",this,(short) 61),
				new ComSignal(SIGNAL_ID_CS,"SPI_CSn",this,(short) 127),
		};
	}

}
