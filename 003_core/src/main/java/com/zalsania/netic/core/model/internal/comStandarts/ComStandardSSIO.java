/*
 * Defines a five-signal standard whose constructor fills the inherited array with SSIO_LOn,
 * SSIO_LIn, SSIO_DO, SSIO_DI and SSIO_CLK, with IDs 1 to 5 in array order.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardSSIO  extends ComStandard {

	 public final static int SIGNAL_ID_LO   = 0x01;
	 public final static int SIGNAL_ID_LI   = 0x02;
	 public final static int SIGNAL_ID_DO   = 0x03;
	 public final static int SIGNAL_ID_DI   = 0x04;
	 public final static int SIGNAL_ID_CLK  = 0x05;
	
	public ComStandardSSIO(int id, String name) {
		super(id, name);
		// DO, DI and CLK take 66, 65 and 61, the same short values that ComStandardSPI gives MISO,
		// MOSI and CLK.
		this.signals = new ComSignal[]
		{
				new ComSignal(SIGNAL_ID_LO,"SSIO_LOn",this,(short) 44),
				new ComSignal(SIGNAL_ID_LI,"SSIO_LIn",this,(short) 45),
				new ComSignal(SIGNAL_ID_DO,"SSIO_DO",this,(short) 66),
				new ComSignal(SIGNAL_ID_DI,"SSIO_DI",this,(short) 65),
				new ComSignal(SIGNAL_ID_CLK,"SSIO_CLK",this,(short) 61),	
		};
	}

}
