/*
 * Defines a digital-output standard with twelve signals, IO_DO00 to IO_DO11. The constructor
 * builds them after the base class has stored the ID and name.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardDigitalOutput extends ComStandard{

	 /**
	  * IDs run from 1 to 12, so each ID is one more than the two-digit suffix of its constant; for
	  * example, SIGNAL_ID_DO05 is 6.
	  */
	 public final static int SIGNAL_ID_DO00   = 1;
	 public final static int SIGNAL_ID_DO01   = 2;
	 public final static int SIGNAL_ID_DO02   = 3;
	 public final static int SIGNAL_ID_DO03   = 4;
	 public final static int SIGNAL_ID_DO04   = 5;
	 public final static int SIGNAL_ID_DO05   = 6;
	 public final static int SIGNAL_ID_DO06   = 7;
	 public final static int SIGNAL_ID_DO07   = 8;
	 public final static int SIGNAL_ID_DO08   = 9;
	 public final static int SIGNAL_ID_DO09   = 10;
	 public final static int SIGNAL_ID_DO10   = 11;
	 public final static int SIGNAL_ID_DO11   = 12;


	public ComStandardDigitalOutput(int id, String name) {
		super(id, name);
		// Each entry pairs an ID with its name, this standard as owner, and a short value that
		// rises by one per signal, from 32 for DO00 to 43 for DO11, listed in ID order.
		signals = new ComSignal[]{
				new ComSignal(SIGNAL_ID_DO00,"IO_DO00",this,(short) 32),
				new ComSignal(SIGNAL_ID_DO01,"IO_DO01",this,(short) 33),
				new ComSignal(SIGNAL_ID_DO02,"IO_DO02",this,(short) 34),
				new ComSignal(SIGNAL_ID_DO03,"IO_DO03",this,(short) 35),
				new ComSignal(SIGNAL_ID_DO04,"IO_DO04",this,(short) 36),
				new ComSignal(SIGNAL_ID_DO05,"IO_DO05",this,(short) 37),
				new ComSignal(SIGNAL_ID_DO06,"IO_DO06",this,(short) 38),
				new ComSignal(SIGNAL_ID_DO07,"IO_DO07",this,(short) 39),
				new ComSignal(SIGNAL_ID_DO08,"IO_DO08",this,(short) 40),
				new ComSignal(SIGNAL_ID_DO09,"IO_DO09",this,(short) 41),
				new ComSignal(SIGNAL_ID_DO10,"IO_DO10",this,(short) 42),
				new ComSignal(SIGNAL_ID_DO11,"IO_DO11",this,(short) 43)
		};
	}




}
