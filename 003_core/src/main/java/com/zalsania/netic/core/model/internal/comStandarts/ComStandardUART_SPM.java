/*
 * Defines a three-signal standard, SPM_RS_RXD, SPM_RS_TXD and SPM_RS_RTS, with IDs 1 to 3, filled
 * in by the constructor.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardUART_SPM extends ComStandard{


	public final static int SIGNAL_ID_RS_RXD  = 0x01;
	public final static int SIGNAL_ID_RS_TXD  = 0x02;
	public final static int SIGNAL_ID_RS_RTS  = 0x03;
	

	public ComStandardUART_SPM(int id, String name) {
		super(id, name);
		// The short values 81, 82 and 80 match those that ComStandardUART gives its RXD, TXD and
		// RTS signals.
		signals = new ComSignal[]
		{
			new ComSignal(SIGNAL_ID_RS_RXD,"SPM_RS_RXD",this	,(short) 81),
			new ComSignal(SIGNAL_ID_RS_TXD,"SPM_RS_TXD",this	,(short) 82),
			new ComSignal(SIGNAL_ID_RS_RTS,"SPM_RS_RTS",this	,(short) 80)
		};
	}

	
}
