package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticBitElement;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfiguration;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticConfigurationManager;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the descriptions for all bit elements of all configurations. It follows the configuration
 * manager, each configuration and each bit element through property change listeners.
 */
public class EthernetIPDiagnosticDescriptionManager 
							extends DisposableItem
							implements IEtherNetIPDiagnosticDescriptionManager {

	private IDeviceModel deviceModel;
	private IEtherNetIPDiagnosticConfigurationManager configurationManager;
	private IEtherNetIPDiagnosticDescription[] descriptions = 
									new IEtherNetIPDiagnosticDescription[0];
	
	public EthernetIPDiagnosticDescriptionManager(IDeviceModel deviceModel, 
			IEtherNetIPDiagnosticConfigurationManager diagConfigsManager) {
		this.deviceModel = deviceModel;
		this.configurationManager = diagConfigsManager;
		// Field initializers run before the constructor body, so all three listeners already exist
		// here. The initial refresh treats every current configuration as added, so startup takes
		// the same path as later changes.
		this.configurationManager.addPropertyChangeListener("configurations", 
											updateConfigsListener);
		refreshConfigs(new Object[0], configurationManager.getDiagElements());
	}
	
	@Override
	public void dispose() {
		configurationManager.removePropertyChangeListener("configurations", 
				updateConfigsListener);
		// Passing the current configurations as old and an empty array as new treats all of them
		// as removed. This detaches the listeners from each configuration and its elements.
		refreshConfigs(configurationManager.getDiagElements(), new Object[0]);
		super.dispose();

	}
	
	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	@Override
	public IEtherNetIPDiagnosticConfigurationManager getConfigurationManager() {
		return this.configurationManager;
	}

	@Override
	public IEtherNetIPDiagnosticDescription[] getDescriptions() {
		return descriptions;
	}

	@Override
	public void setDescriptions(IEtherNetIPDiagnosticDescription[] descriptions) {
		IEtherNetIPDiagnosticDescription[] d = this.descriptions;
		this.descriptions = descriptions;
		firePropertyChange("descriptions", d, descriptions);
	}

	/**
	 * Change events must carry Object arrays as old and new values; the casts fail otherwise.
	 */
	private PropertyChangeListener updateConfigsListener = (evt) -> {
		Object[] oldElements = (Object[])evt.getOldValue();
		Object[] newElements = (Object[])evt.getNewValue();
		refreshConfigs(oldElements, newElements);
	};

	//Add, remove diagnostic configurations
	private void refreshConfigs(Object[] oldElements, Object[] newElements) {
		//Get removed and added elements to local variables so we don't have to 
		//compute it again
		Object[] added = ArrayComparer.getAdded(oldElements, newElements);
		Object[] removed = ArrayComparer.getRemoved(oldElements, newElements);
		
		//When a configuration is added, add listener to its bit elements and
		//refresh these to extract a new descriptions
		for(Object o : added) {
			IEtherNetIPDiagnosticConfiguration config = 
					(IEtherNetIPDiagnosticConfiguration)o;
			// The configuration's current elements are handled as added before listening starts.
			// Later "elements" events then only carry the differences.
			refreshElements(new Object[0], config.getElements());
			config.addPropertyChangeListener("elements", 
												updateElementsListener);
		}
		
		//When a configuration is removed, remove listener from its bit 
		//elements and dispose of them
		for(Object o : removed) {
			IEtherNetIPDiagnosticConfiguration config = 
					(IEtherNetIPDiagnosticConfiguration)o;
			refreshElements(config.getElements(), new Object[0]);
			config.removePropertyChangeListener("elements", 
												updateElementsListener);
		}
	}
	
	private PropertyChangeListener updateElementsListener = (evt) -> {
		Object[] oldElements = (Object[])evt.getOldValue();
		Object[] newElements = (Object[])evt.getNewValue();
		refreshElements(oldElements, newElements);
	};

	//Add, remove individual diagnostic bit elements
	private void refreshElements(Object[] oldElements, Object[] newElements) {

		//Get removed and added elements to local variables so we don't have to 
		//compute it again
		Object[] added = ArrayComparer.getAdded(oldElements, newElements);
		Object[] removed = ArrayComparer.getRemoved(oldElements, newElements);
		// Descriptions equal by first value collapse into one. HashSet.add keeps the existing
		// entry, so a description already holding text for a value is not replaced by a new empty
		// one.
		Set<IEtherNetIPDiagnosticDescription> setOfDescriptions = 
				new HashSet<>(Arrays.asList(descriptions));
		
		//When a bit element is added, add property change listener and obtain
		//the value
		for(Object o : added) {
			IEtherNetIPDiagnosticBitElement element = 
					(IEtherNetIPDiagnosticBitElement)o;
			element.addPropertyChangeListener("value", valueChangeListener);
			//Add description for initial value
			ElementValue value = element.getValue();
			// An element with no value adds no description until its value changes.
			if(value != null) {
				setOfDescriptions.add(
						new EthernetIPDiagnosticDescription(value, this));
			}
		}
		
		//When a bit element is removed, remove property change listener and
		//dispose of it
		for(Object o : removed) {
			IEtherNetIPDiagnosticBitElement element = 
					(IEtherNetIPDiagnosticBitElement)o;
			// Descriptions are only ever added. Removing an element leaves its descriptions in
			// place.
			element.dispose();
			element.removePropertyChangeListener("value", valueChangeListener);
		}
		
		// Only additions change the set, so nothing is published when elements were only removed.
		// The order here follows the HashSet; only the value listener sorts.
		if(added.length>0) {
			setDescriptions(setOfDescriptions.
					toArray(new IEtherNetIPDiagnosticDescription[0]));
		}
	}
	
	/**
	 * Each new value adds a description and the earlier ones are kept. A null new value changes
	 * nothing.
	 */
	private PropertyChangeListener valueChangeListener = evt -> {
			Set<IEtherNetIPDiagnosticDescription> setOfDescriptions 
					= new HashSet<IEtherNetIPDiagnosticDescription>(Arrays.asList(descriptions));
								
			//Add new value to list of all descriptions, sorted by value
			if(evt.getNewValue()!=null) {
				setOfDescriptions
						.add(new EthernetIPDiagnosticDescription(
										(ElementValue)evt.getNewValue(), this));
				
				List<IEtherNetIPDiagnosticDescription> instanceSorter = 
						new ArrayList<IEtherNetIPDiagnosticDescription>(setOfDescriptions);
				Collections.sort(instanceSorter, new Comparator<IEtherNetIPDiagnosticDescription>() {
					@Override
					public int compare(IEtherNetIPDiagnosticDescription o1, IEtherNetIPDiagnosticDescription o2) {
						// First entries must be Integer. For values 5 and 2 this returns 3, so 2
						// sorts first.
						return ((Integer)o1.getValue().getValue()[0]) - ((Integer)o2.getValue().getValue()[0]);
					}
				});
				setDescriptions(instanceSorter.toArray(new IEtherNetIPDiagnosticDescription[0]));
			}		
		};
}
