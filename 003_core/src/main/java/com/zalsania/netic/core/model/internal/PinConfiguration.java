package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.model.IPinConfiguration;
import com.zalsania.netic.core.model.IPinType;
import com.zalsania.netic.core.model.IPinTypeList;
import com.zalsania.netproxy.shared.common.DisposableItem;

/**
 * Base pin configuration holding the pins. The predefined pins of the generic
 * standard are created here; the remaining pins are left to subclasses.
 */
public class PinConfiguration extends DisposableItem implements IPinConfiguration {

	/** pin assignment of this pin configuration */
	protected PinAssignment pinAssignment;
	
    /** pins of this pin configuration */
    protected Pin[] pins = new Pin[32];
	
	/**
	 * Create an instance of PinConfiguration.
	 */
    public PinConfiguration(IPinTypeList typeList, PinAssignment pinAssignment){
    	
        // Kept so that isActive can compare against the assignment's active configuration.
        this.pinAssignment = pinAssignment;
    	
        // creates pins
        IPinType typePredefined = typeList.getById(PinTypeList.PREDEFINED.getId());
        // Generic standard with id 1 of the predefined type. The pins set below hold fixed slots
        // in the 32-entry array. All other slots stay null unless a subclass fills them.
        IComStandard standartGeneric = typePredefined.getStandartById(1);
        			
        // +V
        pins[0]  = new Pin(typePredefined, standartGeneric.getSignalById(1));
        // @V
        pins[1]  = new Pin(typePredefined, standartGeneric.getSignalById(2));
        // P
        pins[7]  = new Pin(typePredefined, standartGeneric.getSignalById(3));
        // +V
        pins[8]  = new Pin(typePredefined, standartGeneric.getSignalById(1));
        // PIO0
        pins[12] = new Pin(typePredefined, standartGeneric.getSignalById(4));
        // PIO1
        pins[13] = new Pin(typePredefined, standartGeneric.getSignalById(5));
        // PIO2
        pins[14] = new Pin(typePredefined, standartGeneric.getSignalById(6));
        // PIO3 
        pins[15] = new Pin(typePredefined, standartGeneric.getSignalById(7));
        // PIO4
        pins[16] = new Pin(typePredefined, standartGeneric.getSignalById(8));
        // PIO5
        pins[17] = new Pin(typePredefined, standartGeneric.getSignalById(9));
        // PIO6
        pins[18] = new Pin(typePredefined, standartGeneric.getSignalById(10));
        // PIO7
        pins[19] = new Pin(typePredefined, standartGeneric.getSignalById(11));
        // @P
        pins[23] = new Pin(typePredefined, standartGeneric.getSignalById(12));
        // @P
        pins[31] = new Pin(typePredefined, standartGeneric.getSignalById(12));        
        
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IPin[] getPins() {
    	
        // Returns the internal array itself, null slots included. Writing to it changes this
        // configuration.
        return pins;
    }

    
    /**
     * Identity check. It is false for every configuration when the active index is outside 0..2,
     * because getActiveConfiguration then returns null.
     */
    @Override
    public boolean isActive() {
    	
    	// check whether this pin configuration is the active one
    	if(pinAssignment.getActiveConfiguration() == this) {
    	
    		return true;
    	}
    	
    	return false;
    }
    
	
}
