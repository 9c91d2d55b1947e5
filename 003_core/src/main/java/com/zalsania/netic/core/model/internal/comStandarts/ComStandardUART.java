/*
 * Defines a three-signal standard, UART1_RXD, UART1_TXD and UART1_RTS, with IDs 1 to 3, filled in
 * by the constructor.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardUART extends ComStandard{


	public final static int SIGNAL_ID_UART1_RXD    = 0x01;
	public final static int SIGNAL_ID_UART1_TXD    = 0x02;
	public final static int SIGNAL_ID_UART1_RTS    = 0x03;

	
	public ComStandardUART(int id, String name) {
		super(id, name);
		// RTS takes 80, below RXD at 81 and TXD at 82; ComStandardUART_SPM uses the same three
		// values.
		this.signals = new ComSignal[]
		{
			new ComSignal(SIGNAL_ID_UART1_RXD,"UART1_RXD",this,(short) 81),
			new ComSignal(SIGNAL_ID_UART1_TXD,"UART1_TXD",this,(short) 82),
			new ComSignal(SIGNAL_ID_UART1_RTS,"UART1_RTS",this,(short) 80),	
		};
	}

}
