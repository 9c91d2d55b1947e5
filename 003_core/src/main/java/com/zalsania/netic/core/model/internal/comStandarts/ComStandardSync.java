/*
 * Defines a two-signal standard, SYNC0 with ID 1 and SYNC1 with ID 2, whose constructor sets their
 * short values to 73 and 74.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardSync extends ComStandard{

	 public final static int SIGNAL_ID_SYNC0    = 0x01;
	 public final static int SIGNAL_ID_SYNC1    = 0x02;
	 
	
	public ComStandardSync(int id, String name) {
		super(id, name);
		this.signals = new ComSignal[]{
				new ComSignal(SIGNAL_ID_SYNC0,"SYNC0",this,(short) 73),
				new ComSignal(SIGNAL_ID_SYNC1,"SYNC1",this,(short) 74)
		};
	}

}
