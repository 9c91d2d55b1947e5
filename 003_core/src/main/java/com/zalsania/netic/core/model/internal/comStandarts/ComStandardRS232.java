/*
 * Defines a two-signal standard, DIAG_RS_RXD with ID 1 and DIAG_RS_TXD with ID 2, which the
 * constructor gives the short values 77 and 78.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardRS232  extends ComStandard{


	 public final static int SIGNAL_ID_RXD    = 0x01;
	 public final static int SIGNAL_ID_TXD    = 0x02;	
	
	public ComStandardRS232(int id, String name) {
		super(id, name);
		signals = new ComSignal[]
		{
			new ComSignal(SIGNAL_ID_RXD,"DIAG_RS_RXD",this,(short) 77),
			new ComSignal(SIGNAL_ID_TXD,"DIAG_RS_TXD",this,(short) 78),
		};
	}
	
}
