/*
 * Defines a standard of thirteen signals named 3V3, BOOT, RESETn, eight ETH_ lines, GND and
 * LED_APPn, all built into the inherited signal array by the constructor.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardGeneric extends ComStandard{

	public final static int SIGNAL_ID_3V        = 0x01;
	public final static int SIGNAL_ID_BOOT      = 0x02;
	public final static int SIGNAL_ID_RESET     = 0x03;
	public final static int SIGNAL_ID_RXN0      = 0x04;
	public final static int SIGNAL_ID_RXP0      = 0x05;
	public final static int SIGNAL_ID_TXN0      = 0x06;
	public final static int SIGNAL_ID_TXP0      = 0x07;
	public final static int SIGNAL_ID_TXP1      = 0x08;
	public final static int SIGNAL_ID_TXN1      = 0x09;
	public final static int SIGNAL_ID_RXP1      = 0x0A;
	public final static int SIGNAL_ID_RXN1      = 0x0B;
	public final static int SIGNAL_ID_GND       = 0x0C;
	/**
	 * The IDs above are consecutive from 0x01 to 0x0C; this one jumps to 0x11, so 0x0D through
	 * 0x10 are unused in this class.
	 */
	public final static int SIGNAL_ID_FBLED     = 0x11;

	
	public ComStandardGeneric(int id, String name) {
		super(id, name);
		// Only LED_APPn passes the fourth short argument, 127; the other twelve signals use the
		// three-argument ComSignal constructor. The ETH entries keep ID order, with TXP1 at 0x08
		// listed before TXN1 at 0x09.
		this.signals = new ComSignal[]{
			new ComSignal(SIGNAL_ID_3V,"3V3",this),
			new ComSignal(SIGNAL_ID_BOOT,"BOOT",this),
			new ComSignal(SIGNAL_ID_RESET,"RESETn",this),
			new ComSignal(SIGNAL_ID_RXN0,"ETH_RXN0",this),
			new ComSignal(SIGNAL_ID_RXP0,"ETH_RXP0",this),
			new ComSignal(SIGNAL_ID_TXN0,"ETH_TXN0",this),
			new ComSignal(SIGNAL_ID_TXP0,"ETH_TXP0",this),
			new ComSignal(SIGNAL_ID_TXP1,"ETH_TXP1",this),
			new ComSignal(SIGNAL_ID_TXN1,"ETH_TXN1",this),
			new ComSignal(SIGNAL_ID_RXP1,"ETH_RXP1",this),
			new ComSignal(SIGNAL_ID_RXN1,"ETH_RXN1",this),
			new ComSignal(SIGNAL_ID_GND,"GND",this),
			new ComSignal(SIGNAL_ID_FBLED,"LED_APPn",this,(short) 127),
		};
	}
	

}
