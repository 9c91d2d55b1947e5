/*
 * Keeps three pin configurations for one project (hardware-compatible, fast SPI and custom) and
 * tracks which one is active with an index from 0 to 2. Each configuration is built lazily on
 * first access from the core plug-in's shared pin type list, and this assignment is passed in so
 * the configuration can ask whether it is the active one. Selecting a configuration, by object or
 * by index, goes through setActiveConfiguration, which fires an "activeConfiguration" property
 * change. The mapping queries scan the pins of one configuration and compare each pin's signal
 * standard with the given one by reference.
 */
package com.zalsania.netic.core.model.internal;

import com.zalsania.netic.core.NetIcCore;
import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IComStandard;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.model.IPinAssignment;
import com.zalsania.netic.core.model.IPinConfiguration;
import com.zalsania.netic.core.model.internal.configurations.PinConfigurationCustom;
import com.zalsania.netic.core.model.internal.configurations.PinConfigurationFastSPI;
import com.zalsania.netic.core.model.internal.configurations.PinConfigurationHWCompatible;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Implementation of a pin assignments. A pin assignments hold different pin configurations which can be
 * selected.
 *
 */
public class PinAssignment extends DisposableItem implements IPinAssignment {

    
    /**The project belonging to the pin assignments */
    protected INetIcProject project;
    
    /**
     * Index 0; built on the first call of getPinConfigNIC and then kept, so the identity
     * comparisons below keep matching it.
     */
    protected IPinConfiguration pinConfigNIC;
    
    /**
     * Index 1, built lazily by getPinConfigSPM.
     */
    protected IPinConfiguration pinConfigSPM;
     
    /**
     * Index 2, built lazily by getPinConfigCustom.
     */
    protected IPinConfiguration pinConfigCustom;
    
    /**index of the active pin configuration. */
    protected int activeConfigIndex = 1;
    
    /**
     * Creates a new instance of this class for the given project.
     * 
     * @param project
     *            the project. Never <code>null</code>.
     */
    public PinAssignment(INetIcProject project) {

        this.project = project;
    }


    @Override
    public IPinConfiguration getPinConfigNIC() {

        if (pinConfigNIC == null) {

            // Passes this so the configuration's isActive can compare itself with
            // getActiveConfiguration.
            pinConfigNIC = new PinConfigurationHWCompatible(NetIcCore.getDefault().getPinTypeList(), this);
        }

        return pinConfigNIC;
    }


    @Override
    public IPinConfiguration getPinConfigSPM() {

        if (pinConfigSPM == null) {

            pinConfigSPM = new PinConfigurationFastSPI(NetIcCore.getDefault().getPinTypeList(), this);
        }

        return pinConfigSPM;
    }


    @Override
    public IPinConfiguration getPinConfigCustom() {

        if (pinConfigCustom == null) {

            pinConfigCustom = new PinConfigurationCustom(NetIcCore.getDefault().getPinTypeList(), this);
        }

        return pinConfigCustom;
    }


    @Override
    public INetIcProject getProject() {

        return this.project;
    }

    
    /**
     * Maps the stored index to its configuration and creates it if needed; activeConfigIndex
     * starts at 1, so a new assignment answers with the fast SPI configuration. The null branch is
     * reached only for an index outside 0..2, which neither setter stores.
     */
    @Override
    public IPinConfiguration getActiveConfiguration() {

    	switch(activeConfigIndex) {
    	case 0:
    		return getPinConfigNIC();
    	case 1:
    		return getPinConfigSPM();
    	case 2:
    		return getPinConfigCustom();
    	default: 
    		return null;
    	}
    }
        
    
	@Override
	public void setActiveConfiguration(IPinConfiguration activeConfig) {
		
		// Read before the index changes so that the event can carry both the previous and the new
		// configuration.
		IPinConfiguration oldConfig = getActiveConfiguration();
		
		// check for valid config
		Assert.isTrue(activeConfig == getPinConfigNIC() || activeConfig == getPinConfigSPM() || activeConfig == getPinConfigCustom());
		
		// store active configuration
		if (activeConfig == getPinConfigNIC()) {
			activeConfigIndex = 0;
		} else if (activeConfig == getPinConfigSPM()) {
			activeConfigIndex = 1;
		} else if (activeConfig == getPinConfigCustom()) {
			activeConfigIndex = 2;
		} 
		
		// Listeners get the previous and the new configuration objects under the name
		// activeConfiguration.
		firePropertyChange("activeConfiguration", oldConfig, activeConfig);
	}


	@Override
	public int getActiveConfigurationIndex() {

		return activeConfigIndex;
	}


	/**
	 * Delegates to setActiveConfiguration instead of writing the field, so a change by index also
	 * fires the property event; for example, index 2 selects the custom configuration, while 3 or
	 * -1 fails the assertion.
	 */
	@Override
	public void setActiveConfigurationIndex(int index) {

		// check
		Assert.isTrue(index > -1 && index < 3);
		
        switch(index) {
        case 0:
            setActiveConfiguration(getPinConfigNIC());
            break;
        case 1:
            setActiveConfiguration(getPinConfigSPM());
            break;
        case 2:
            setActiveConfiguration(getPinConfigCustom());
            break;
        }
	}
	
	
	@Override
	public int getConfigurationIndex(IPinConfiguration config) {
		
		// Starts at 0, so a configuration that matches none of the three also yields 0, the same
		// as the hardware-compatible one.
		int ret = 0;
		
		if (config == getPinConfigNIC()) {
			
			ret = 0;
			
		} else if (config == getPinConfigSPM()) {
			
			ret = 1;
			
		} else if (config == getPinConfigCustom()) {
			
			ret = 2;
			
		} 
			
		Assert.isTrue(ret >= 0 && ret <= 2);
		
		return ret;
	}


	/**
	 * Copies the standard's signals into a working list and strikes each one off when a pin of the
	 * active configuration carries it, returning true once the list is empty. For example, with
	 * signals A and B it is true after pins with A and B are both seen; a second pin with A
	 * removes nothing. Emptiness is checked only after a match, so at least one matching pin is
	 * needed.
	 */
	@Override
	public boolean isStandardMapped(IComStandard standard) {
		
		List<IComSignal> leftSignals = new ArrayList<IComSignal>(Arrays.asList(standard.getSignals()));
		
		// check all pins
		for(IPin pin : getActiveConfiguration().getPins()) {
			
			if(pin.getSignal() != null && pin.getSignal().getStandart() == standard) {
				
				leftSignals.remove(pin.getSignal());
				
				// if all signals found
				if(leftSignals.isEmpty()) {
					
					// return true
					return true;
				}
			}
			
		}
		
		return false;
	}


	/**
	 * True at the first pin of the active configuration whose signal belongs to the standard; pins
	 * without a signal are skipped.
	 */
	@Override
	public boolean isOneOfStandardMapped(IComStandard standard) {
		
		// check all pins
		for(IPin pin : getActiveConfiguration().getPins()) {
			
			if(pin.getSignal() != null && pin.getSignal().getStandart() == standard) {				
				
				return true;
			}			
		}
		
		return false;
	}


	/**
	 * Same counting as the one-argument form, but on the configuration chosen by index (null or a
	 * value outside 0..2 falls back to the active one) and skipping pins whose signal is listed in
	 * signals. An ignored signal of the standard is never struck off, so the result then stays
	 * false.
	 */
	@Override
	public boolean isStandardMapped(IComStandard standard, Integer index, IComSignal[] signals) {
		
		List<IComSignal> ignoreSignals = new ArrayList<IComSignal>();
		if (signals != null) {
			ignoreSignals.addAll(Arrays.asList(signals));
		}
		
		IPinConfiguration config;
		// index is an Integer, so the null test must come first to avoid unboxing null.
		if(index != null && index == 0) {
			config = getPinConfigNIC();
		} else if(index != null && index == 1) {
			config = getPinConfigSPM();
		} else if(index != null && index == 2) {
			config = getPinConfigCustom();
		} else {
			config = getActiveConfiguration();
		}
		
		List<IComSignal> leftSignals = new ArrayList<IComSignal>(Arrays.asList(standard.getSignals()));
		
		// check all pins of given configuration
		for(IPin pin : config.getPins()) {
			
			if(!ignoreSignals.contains(pin.getSignal()) &&
			   pin.getSignal() != null && pin.getSignal().getStandart() == standard) {
				
				leftSignals.remove(pin.getSignal());
				
				// if all signals found
				if(leftSignals.isEmpty()) {
					
					// return true
					return true;
				}
			}
			
		}
		
		return false;
	}
	
	
    /**
     * Like the one-argument form but on the configuration picked by index, with the same fallback
     * and skipped signals; for example, ignoring the only matching signal makes the result false.
     */
    @Override
    public boolean isOneOfStandardMapped(IComStandard standard, Integer index, IComSignal[] signals) {
        
        List<IComSignal> ignoreSignals = new ArrayList<IComSignal>();
        if (signals != null) {
            ignoreSignals.addAll(Arrays.asList(signals));
        }
        
        IPinConfiguration config;
        if(index != null && index == 0) {
            config = getPinConfigNIC();
        } else if(index != null && index == 1) {
            config = getPinConfigSPM();
        } else if(index != null && index == 2) {
            config = getPinConfigCustom();
        } else {
            config = getActiveConfiguration();
        }        
        
        // check all pins of given configuration
        for(IPin pin : config.getPins()) {
            
            if(!ignoreSignals.contains(pin.getSignal()) &&
               pin.getSignal() != null && pin.getSignal().getStandart() == standard) {
                
                // if signal found
                return true;
            }
            
        }
        
        return false;
    }

	


}
