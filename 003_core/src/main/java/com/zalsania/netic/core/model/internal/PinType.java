package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPinType;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of a pin. A pin type defines which communication standards,
 * and therefore which signals, are allowed on a pin.
 *
 */
public abstract class PinType implements IPinType {

    
	/** unique id */
    private final int id;
    
    /** name of the pin type */
    private final String name;
    
    /** TRUE if the type is predefined, FALSE otherwise. */
    private final boolean predefined;
        
    /** array of allowed standards for this pin type */
    protected IComStandard[] standarts;
    
    
    /**
     * Constructor of the pin type.
     * 
     * @param id unique id.
     * @param name name of the pin type.
     * @param predefined TRUE for predefined pin types.
     */
    public PinType(int id, String name, boolean predefined) {
    	
    	// Fields are set before addAllowedStandarts runs. That method is called from this
    	// constructor, before any subclass field initializers, so implementations must only assign
    	// standarts.
    	this.id = id;
    	this.name = name;
    	this.predefined = predefined;
    	
    	// add allowed standards
    	addAllowedStandarts();

    }
        
    
    /**
     * {@inheritDoc}
     */
    @Override
	public int getId() {
    	
		return id;
	}
	
    
    /**
     * {@inheritDoc}
     */
    @Override
	public String getName() {
    	
		return name;
	}
        
      
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPredefined() {
    	
    	return predefined;
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public IComStandard[] getStandarts() {
    	
    	// The internal array, not a copy.
    	return standarts;
    }
    
        
    /**
     * Signals are compared by identity, not equals. Only the same instance from one of the allowed
     * standards counts.
     */
    @Override
    public boolean isSignalAllowed(IComSignal signal) {
    	
    	// iterate over all allowed standards
    	for(IComStandard group : standarts) {
    		        		        		
        	// iterate over all signals of this group
        	for(IComSignal allowed : group.getSignals()) {
        		
        		// if the given signal is the allowed one
        		if(allowed == signal) {
        			
        			// allowed --> return true
        			return true;
        		}
        	}
    	}
    	
    	// not allowed
    	return false;
	}


	/**
	 * Returns the first standard with the id, or null if there is none.
	 */
	@Override
	public IComStandard getStandartById(int id) {

		// iterate over all standards of this pin type
		for (IComStandard standart : standarts) {
			
			// is id match requested id?
			if (standart.getId() == id) {
				// yes, return it
				return standart;
			}
		}
		
		return null;
	}
	

	/**
	 * A new array on each call, in standard order. A signal shared by two standards appears twice.
	 */
	@Override
	public IComSignal[] getSignals() {
		
		List<IComSignal> list = new ArrayList<IComSignal>();
		
		// iterate over all standards
		for(IComStandard standard : standarts) {
			
			// iterate over all signals of standard
			for(IComSignal signal : standard.getSignals()) {
				
				// add signal to list
				list.add(signal);
			}
		}
		
		return list.toArray(new IComSignal[0]);
	}


	/**
     * Adds the allowed standards for this pin type.
	 */
	protected abstract void addAllowedStandarts();


}
