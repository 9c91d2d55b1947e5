/*
 * Defines a digital-input standard with twelve signals, IO_DI00 to IO_DI11. The constructor builds
 * them after the base class has stored the ID and name.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardDigitalInput extends ComStandard{
	
	 /**
	  * IDs run from 1 to 12, so each ID is one more than the two-digit suffix of its constant; for
	  * example, SIGNAL_ID_DI05 is 6.
	  */
	 public final static int SIGNAL_ID_DI00   = 1;
	 public final static int SIGNAL_ID_DI01   = 2;
	 public final static int SIGNAL_ID_DI02   = 3;
	 public final static int SIGNAL_ID_DI03   = 4;
	 public final static int SIGNAL_ID_DI04   = 5;
	 public final static int SIGNAL_ID_DI05   = 6;
	 public final static int SIGNAL_ID_DI06   = 7;
	 public final static int SIGNAL_ID_DI07   = 8;
	 public final static int SIGNAL_ID_DI08   = 9;
	 public final static int SIGNAL_ID_DI09   = 10;
	 public final static int SIGNAL_ID_DI10   = 11;
	 public final static int SIGNAL_ID_DI11   = 12;


	public ComStandardDigitalInput(int id, String name) {
		super(id, name);
		// Each entry pairs an ID with its name, this standard as owner, and a short value that
		// rises by one per signal, from 16 for DI00 to 27 for DI11, listed in ID order.
		signals = new ComSignal[]{
				new ComSignal(SIGNAL_ID_DI00,"IO_DI00",this,(short) 16),
				new ComSignal(SIGNAL_ID_DI01,"IO_DI01",this,(short) 17),
				new ComSignal(SIGNAL_ID_DI02,"IO_DI02",this,(short) 18),
				new ComSignal(SIGNAL_ID_DI03,"IO_DI03",this,(short) 19),
				new ComSignal(SIGNAL_ID_DI04,"IO_DI04",this,(short) 20),
				new ComSignal(SIGNAL_ID_DI05,"IO_DI05",this,(short) 21),
				new ComSignal(SIGNAL_ID_DI06,"IO_DI06",this,(short) 22),
				new ComSignal(SIGNAL_ID_DI07,"IO_DI07",this,(short) 23),
				new ComSignal(SIGNAL_ID_DI08,"IO_DI08",this,(short) 24),
				new ComSignal(SIGNAL_ID_DI09,"IO_DI09",this,(short) 25),
				new ComSignal(SIGNAL_ID_DI10,"IO_DI10",this,(short) 26),
				new ComSignal(SIGNAL_ID_DI11,"IO_DI11",this,(short) 27)
		};
	}




}
