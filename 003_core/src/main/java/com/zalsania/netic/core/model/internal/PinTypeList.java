/*
 * Holds the four pin types as shared static instances, each an anonymous subclass whose
 * addAllowedStandarts fills in its allowed communication standards when the PinType constructor
 * calls it. The full array lists them in id order 1 to 4, and the selectable array leaves out
 * PREDEFINED. getById searches the full array linearly.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPinType;
import com.zalsania.netic.core.model.IPinTypeList;

/**
 * Provides all pin types.
 * 
 */
public class PinTypeList implements IPinTypeList {
	
 
	/** contains all pin types */
	protected PinType[] pinTypes;
	
	/** contains only selectable pin types  */
	protected PinType[] pinTypesSelectable;
	
	
	/**
	 * Creates an instance of PinTypeList.
	 */
	public PinTypeList() {
		
		// fill all pin types
		pinTypes = new PinType[] {
				PREDEFINED,
				DIAG_IF,
				HOST_IF,
				GPIO
		};
		
		// fill selectable pin types
		pinTypesSelectable = new PinType[] {
				DIAG_IF,
				HOST_IF,
				GPIO
		};
	}
	
	
	@Override
	public IPinType[] getSelectableTypes() {
		
		// Returns the field itself, so callers share this array.
		return pinTypesSelectable;
	}


	@Override
	public IPinType[] getAllTypes() {

		return pinTypes;
	}

	
	/**
	 * For example, getById(3) returns HOST_IF, and an id with no type such as 5 returns null.
	 * PinConfiguration uses this to fetch PREDEFINED.
	 */
	@Override
	public IPinType getById(int id) {

		// iterate over all pin types
		for(PinType pinType : pinTypes) {
			
			// if id matches
			if(pinType.getId() == id) {
				
				// id match --> return
				return pinType;
			}			
		}
		
		return null;
	}


	@Override
	public void dispose() {

		
	}


	/** predefined */
	public static final PinType PREDEFINED = new PinType(1, "Predefined", true) {
		
		@Override
		protected void addAllowedStandarts() {
		
			// Runs inside the PinType constructor, so standarts is set before PREDEFINED is
			// assigned; GENERIC is its only standard.
			standarts = new ComStandard[] {
				ComStandardList.GENERIC				
			};

		}
		
	};		
	
	
	/** diagnose interface */
	public static final PinType DIAG_IF = new PinType(2, "Diagnose Interface", false) {

		@Override
		protected void addAllowedStandarts() {

			standarts = new IComStandard[] {
				ComStandardList.RS232
			};
		}	
	};
	
	
	/** host interface */
	public static final PinType HOST_IF = new PinType(3, "Host Interface", false) {

		@Override
		protected void addAllowedStandarts() {

			standarts = new IComStandard[] {
				ComStandardList.UART_SPM,				
				ComStandardList.SPM,				
				ComStandardList.CAN
			};
		}	
	};
	
	
	/** GPIO */
	public static final PinType GPIO = new PinType(4, "GPIO", false) {

		@Override
		protected void addAllowedStandarts() {

			// GPIO allows the widest set, eight standards, and isSignalAllowed accepts any signal
			// of any of them.
			standarts = new IComStandard[] {
				ComStandardList.LED,
				ComStandardList.SSIO,
				ComStandardList.I2C,
				ComStandardList.SPI,
				ComStandardList.SYNC,
				ComStandardList.UART,
				ComStandardList.DIGITAL_INPUT,
				ComStandardList.DIGITAL_OUTPUT
			};
		}
	};	

}
