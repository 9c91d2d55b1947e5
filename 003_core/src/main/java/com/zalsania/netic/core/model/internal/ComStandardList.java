/*
 * Creates each communication standard once as a static constant and exposes them through two
 * instance arrays: one with every standard, and one with the same standards minus GENERIC for
 * selection. Lookups by name or id scan the full array in declaration order and return the first
 * match or null. The signal managers read these constants directly, so their signal instances are
 * the ones used everywhere.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IComStandardList;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardCAN;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardDigitalInput;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardDigitalOutput;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardGeneric;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardI2C;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardLED;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardRS232;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardSPI;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardSPM;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardSSIO;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardSync;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardUART;
import com.zalsania.netic.core.model.internal.comStandarts.ComStandardUART_SPM;

public class ComStandardList implements IComStandardList {
	/**
	 * Each constant pairs an id from IComStandardList with a display name. Ids 1 to 13 are
	 * distinct, so getById finds at most one.
	 */
	public final static ComStandard GENERIC = new ComStandardGeneric(IComStandardList.GENERIC_ID, "Generic"); //$NON-NLS-1$
	public final static ComStandard RS232 = new ComStandardRS232(IComStandardList.RS232_ID, "RS232"); //$NON-NLS-1$
	public final static ComStandard UART = new ComStandardUART(IComStandardList.UART_ID, "UART"); //$NON-NLS-1$
	public final static ComStandard SPM = new ComStandardSPM(IComStandardList.SPM_ID, "SPM"); //$NON-NLS-1$
	public final static ComStandard CAN = new ComStandardCAN(IComStandardList.CAN_ID, "CAN"); //$NON-NLS-1$
	public final static ComStandard LED = new ComStandardLED(IComStandardList.LED_ID, "LED"); //$NON-NLS-1$
	public final static ComStandard SSIO = new ComStandardSSIO(IComStandardList.SSIO_ID, "SSIO"); //$NON-NLS-1$
	public final static ComStandard I2C = new ComStandardI2C(IComStandardList.I2C_ID, "I2C"); //$NON-NLS-1$
	public final static ComStandard SPI = new ComStandardSPI(IComStandardList.SPI_ID, "SPI"); //$NON-NLS-1$
	public final static ComStandard SYNC = new ComStandardSync(IComStandardList.SYNC_ID, "Sync"); //$NON-NLS-1$
	public final static ComStandard DIGITAL_INPUT = new ComStandardDigitalInput(IComStandardList.DIGITAL_INPUT_ID, "Digital Input"); //$NON-NLS-1$
	public final static ComStandard DIGITAL_OUTPUT = new ComStandardDigitalOutput(IComStandardList.DIGITAL_OUTPUT_ID, "Digital Output"); //$NON-NLS-1$
	/**
	 * Shares the name "UART" with the UART constant, which comes earlier in ALL_STANDARTS.
	 * getByName("UART") therefore always returns the id-3 standard and never this one; reach this
	 * one with getById(UART_SPM_ID).
	 */
	public final static ComStandard UART_SPM = new ComStandardUART_SPM(IComStandardList.UART_SPM_ID, "UART"); //$NON-NLS-1$
	
	/**
	 * The arrays belong to each instance but hold the shared static standards. The getters return
	 * these arrays themselves, so a write into a returned array changes later results.
	 */
	protected final ComStandard[] SELECTABLE_STANDARTS = new ComStandard[] {
			RS232,
			UART,
			SPM,
			CAN,
			LED,
			SSIO,
			I2C,
			SPI,
			SYNC,
			DIGITAL_INPUT,
			DIGITAL_OUTPUT,
			UART_SPM
	};
			
	protected final ComStandard[] ALL_STANDARTS = new ComStandard[] {
			GENERIC,
			RS232,
			UART,
			SPM,
			CAN,
			LED,
			SSIO,
			I2C,
			SPI,
			SYNC,
			DIGITAL_INPUT,
			DIGITAL_OUTPUT,
			UART_SPM
	};


	@Override
	public IComStandard[] getAllStandards() {
		return ALL_STANDARTS;
	}

	@Override
	public IComStandard[] getSelectableStandards(){
		return SELECTABLE_STANDARTS;
	}

	@Override
	public IComStandard getByName(String name){
		// The comparison is case-sensitive via String.equals; a null name matches nothing and
		// yields null.
		for (ComStandard standart : ALL_STANDARTS) {
			if(standart.getName().equals(name)){
				return standart;
			}
		}
		return null;
	}

	@Override
	public IComStandard getById(int standardId){
		// Example: getById(5) walks past GENERIC through SPM and returns CAN; an id outside 1 to
		// 13 returns null.
		for (ComStandard standart : ALL_STANDARTS) {
			if(standart.getId() == standardId){
				return standart;
			}
		}
		return null;
	}
}
