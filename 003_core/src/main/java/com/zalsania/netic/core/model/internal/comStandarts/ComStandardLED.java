/*
 * Defines a standard of ten LED signals, each given a fixed short value when the constructor fills
 * the inherited signal array.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardLED extends ComStandard{

	/**
	 * IDs run from 0x01 to 0x0A without gaps, but the array below lists them in a different order.
	 */
	public final static int SIGNAL_ID_COMRED      = 0x01;
	public final static int SIGNAL_ID_COMGREEN    = 0x02;
	public final static int SIGNAL_ID_LINK0       = 0x03;
	public final static int SIGNAL_ID_ACTIVITY0   = 0x04;
	public final static int SIGNAL_ID_LINK1       = 0x05;
	public final static int SIGNAL_ID_ACTIVITY1   = 0x06;
	public final static int SIGNAL_ID_COM0RED     = 0x07;
	public final static int SIGNAL_ID_COM0GREEN   = 0x08;
	public final static int SIGNAL_ID_COM1RED     = 0x09;
	public final static int SIGNAL_ID_COM1GREEN   = 0x0A;

	
	public ComStandardLED(int id, String name) {
		super(id, name);
		// The array places the COM0 and COM1 entries (IDs 7 to 10, values 90 to 93) before LINK0
		// and ACT0, so array position does not match ID; for example, index 2 holds ID 7.
		this.signals = new ComSignal[]{
			new ComSignal(SIGNAL_ID_COMRED,"LED_COM_RDn",this,(short) 94),
			new ComSignal(SIGNAL_ID_COMGREEN,"LED_COM_GNn",this,(short) 95),
			new ComSignal(SIGNAL_ID_COM0RED,"LED_COM0_RDn",this,(short) 90),
			new ComSignal(SIGNAL_ID_COM0GREEN,"LED_COM0_GNn",this,(short) 91),
			new ComSignal(SIGNAL_ID_COM1RED,"LED_COM1_RDn",this,(short) 92),
			new ComSignal(SIGNAL_ID_COM1GREEN,"LED_COM1_GNn",this,(short) 93),
			new ComSignal(SIGNAL_ID_LINK0,"LED_LINK0n",this,(short) 48),
			new ComSignal(SIGNAL_ID_ACTIVITY0,"LED_ACT0n",this,(short) 49),
			new ComSignal(SIGNAL_ID_LINK1,"LED_LINK1n",this,(short) 52),
			new ComSignal(SIGNAL_ID_ACTIVITY1,"LED_ACT1n",this,(short) 53), 
		};
	}
}
