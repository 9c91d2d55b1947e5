/*
 * Defines a two-signal standard whose constructor fills the inherited signal array once the base
 * class has stored the ID and name.
 */
package com.zalsania.netic.core.model.internal.comStandarts;

import com.zalsania.netic.core.model.internal.ComSignal;
import com.zalsania.netic.core.model.internal.ComStandard;

public class ComStandardCAN extends ComStandard{
	 public final static int SIGNAL_ID_RX   = 1;
	 public final static int SIGNAL_ID_TX   = 2;
	
	public ComStandardCAN(int id, String name) {
		super(id, name);
		// SPM_CAN_H takes receive ID 1 with value 87, and SPM_CAN_L takes transmit ID 2 with value
		// 88.
		this.signals = new ComSignal[]{
			new ComSignal(SIGNAL_ID_RX, "SPM_CAN_H",this,(short) 87),
			new ComSignal(SIGNAL_ID_TX, "SPM_CAN_L",this,(short) 88)
		};
	}
}
