/*
 * Tracks, for one netIC project, which peripherals the pin assignment currently maps, and keeps
 * one peripheral mapping configuration for each model variant of the active netPROXY application
 * model. init wires listeners on the project manager, the pin assignment, the pins' signals and
 * the prebuild hook. These listeners recompute the peripheral list, add or drop configurations
 * when variants change, and dispose everything when the application model is disposed. Before each
 * build, the prebuild consumer turns the SSIO input and output elements of the configuration that
 * matches the product's variant into SSIO mapping and configuration system object instances.
 * dispose detaches the listeners and disposes the owned configurations.
 */
package com.zalsania.netic.core.model.peripherals.internal;

import com.zalsania.netic.core.model.IComSignal;
import com.zalsania.netic.core.model.IPin;
import com.zalsania.netic.core.model.IPinAssignment;
import com.zalsania.netic.core.model.IPinConfiguration;
import com.zalsania.netic.core.model.internal.ComStandardList;
import com.zalsania.netic.core.model.peripherals.IPeripheralMapping;
import com.zalsania.netic.core.model.peripherals.IPeripheralMappingConfiguration;
import com.zalsania.netic.core.model.peripherals.Peripherals;
import com.zalsania.netic.core.model.ssio.ISSIOConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.core.application.IApplicationModel;
import com.zalsania.netproxy.core.application.io.IIOConfigurationFactory;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.builders.INetPROXYConfiguration;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

public class PeripheralMapping extends DisposableItem
		implements IPeripheralMapping {
	/**
	 * Starts empty and is only ever replaced as a whole by setConfigurations, which disposes any
	 * configuration dropped from the array.
	 */
	private IPeripheralMappingConfiguration[] configurations = new IPeripheralMappingConfiguration[0];
	
	/**
	 * Every array built by getAssignedPeripherals begins with NONE, so a length of 1 means nothing
	 * is mapped; setPeripherals relies on that.
	 */
	private Peripherals[] peripherals = new Peripherals[] { Peripherals.NONE };

	@Inject
	private INetProxyProjectManager netProxyProjectManager;
	
	@Inject
	private IIOConfigurationFactory configurationFactory;

	@Inject
	private INetPROXYConfiguration netPROXYConfig;
	
	@Inject
	private IObjectCatalog objectCatalog;

	@Inject
	private IConverterFactory converterFactory;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Null while no netPROXY project is open; hookAppModel and generateConfigurations return early
	 * while it is null.
	 */
	private IApplicationModel applicationModel;
	
	/**
	 * Taken from the project by addPinAssignmentListeners and reset to null by
	 * removePinAssignmentListeners; while it is null, getAssignedPeripherals reports only NONE.
	 */
	private IPinAssignment pinAssignment;
	
	private INetIcProject project;

	/**
	 * Injected fields are filled only after the constructor runs, so all wiring happens in init
	 * rather than here.
	 */
	@Inject
	public PeripheralMapping(INetIcProject project) {
		super();
		this.project = project;
	}

	/**
	 * Must be called once after injection. The pin assignment is captured first because the
	 * getAssignedPeripherals call below reads it.
	 */
	public void init() {
		addPinAssignmentListeners();
		
		if (netProxyProjectManager.getProject() != null) {
			applicationModel = netProxyProjectManager.getProject()
					.getAppModel();
			hookAppModel();
			
			// hookAppModel has already generated configurations; setPeripherals clears them again
			// when only NONE is assigned.
			setPeripherals(getAssignedPeripherals());
		}
		
		
		// Registered even when no project is open yet, so a project opened later still gets its
		// application model hooked.
		netProxyProjectManager.addPropertyChangeListener("project",
				projectManagerListener);
		netPROXYConfig.addPreBuildListener(preBuildListener);
	}

	private void addPinAssignmentListeners() {
		
		if(project != null) {
			pinAssignment = project.getPinAssignment();
			
			// Only the pins of the active configuration are observed; activeConfigListener moves
			// these listeners when the active configuration changes.
			addPinConfigListeners(pinAssignment.getActiveConfiguration());
			
			pinAssignment.addPropertyChangeListener("activeConfiguration", activeConfigListener);
		}
		
	}
	
	private void removePinAssignmentListeners() {
		if(pinAssignment != null) {
			
			removePinConfigListeners(pinAssignment.getActiveConfiguration());
			
			pinAssignment.removePropertyChangeListener("activeConfiguration", activeConfigListener);
			
			pinAssignment = null;
		}
	}

	private void addPinConfigListeners(IPinConfiguration config) {
		for(IPin pin : config.getPins()) {
			pin.addPropertyChangeListener("signal", pinsChangeListener);
		}
	}
	
	private void removePinConfigListeners(IPinConfiguration config) {
		for(IPin pin : config.getPins()) {
			pin.removePropertyChangeListener("signal", pinsChangeListener);
		}
	}
	
	/**
	 * Disposing the application model disposes this whole mapping, not just its hook on the model.
	 */
	private PropertyChangeListener appModelDisposeListener = (evt) -> {
		dispose();
	};

	
	/**
	 * Diffs the old and new variant arrays instead of rebuilding everything, so configurations of
	 * unchanged variants keep their state. Example: old [A, B] and new [B, C] append a
	 * configuration for C, dispose and remove the one for A, and keep the one for B.
	 */
	private PropertyChangeListener appVariantListener = (evt) -> {
		Object[] newVariants = (Object[]) evt.getNewValue();
		Object[] oldVariants = (Object[]) evt.getOldValue();

		Object[] added = ArrayComparer.getAdded(oldVariants, newVariants);
		Object[] removed = ArrayComparer.getRemoved(oldVariants, newVariants);

		List<IPeripheralMappingConfiguration> list = new ArrayList<IPeripheralMappingConfiguration>(Arrays.asList(configurations));

		for (Object o : added) {
			IModelVariant modelVariant = (IModelVariant) o;
			PeripheralMappingConfiguration config = new PeripheralMappingConfiguration(modelVariant, configurationFactory, project, this);
			list.add(config);
		}

		for (Object o : removed) {
			IModelVariant modelVariant = (IModelVariant) o;
			
			// Disposed here first, so setConfigurations later finds it already disposed and skips
			// it; variants are matched by identity, as in removeIf below.
			list.forEach((config) -> {
				if(config.getVariant() == modelVariant) {
					config.dispose();
				}
			});
			
			list.removeIf(config -> config.getVariant() == modelVariant);
		}
		setConfigurations(list.toArray(new IPeripheralMappingConfiguration[0]));

	};
	
	/**
	 * Fires when the project manager switches projects. The old model's configurations are always
	 * discarded, and with no new project the mapping stays empty and the peripheral list is left
	 * unchanged.
	 */
	private PropertyChangeListener projectManagerListener = (evt) -> {
		unhookAppModel();
		if (netProxyProjectManager.getProject() != null) {
			applicationModel = netProxyProjectManager.getProject()
					.getAppModel();
			hookAppModel();
			setPeripherals(getAssignedPeripherals());
		}
	};
	
	/**
	 * Any change to a pin's signal can map or unmap a standard, so the peripheral list is
	 * recomputed from scratch.
	 */
	private PropertyChangeListener pinsChangeListener = (evt) -> {
		setPeripherals(getAssignedPeripherals());
	};
	
	/**
	 * Moves the signal listeners from the old pin configuration to the new one before recomputing,
	 * so only the active configuration's pins stay observed.
	 */
	private PropertyChangeListener activeConfigListener = (evt) -> { 
		if(evt.getOldValue() != null) { 
			removePinConfigListeners((IPinConfiguration) evt.getOldValue());
		}
		if(evt.getNewValue() != null) {
			addPinConfigListeners((IPinConfiguration) evt.getNewValue());
		}
		
		setPeripherals(getAssignedPeripherals());
	};
	
	private Consumer<IProduct> preBuildListener = new Consumer<IProduct>() {
		
		// Sums byte size times count over the elements. Example: one element of a 2-byte type with
		// count 3 and one of a 1-byte type with count 1 give 6 + 1 = 7.
		private int getByteLength(IInstanceElement[] elements) {
			int byteLength = 0;
			for (IInstanceElement elem : elements) {
				byteLength += (elem.getObjectElement().getType().getByteSize() * elem.getObjectElement().getCount()); 
			}
			return byteLength; 
		}
		
		// The converter is built for each element from its own type and count, so the text is
		// parsed into that element's layout.
		private ISimpleConverter<String, ElementValue> getElementValueConverter(IInstanceElement element) {
			return converterFactory.createStringToElementValueConverter(
					element.getObjectElement().getType(),
						element.getObjectElement().getCount()); 
		}
		
		// Each value is written through its toString form and parsed back by the converter, which
		// is how both plain numbers and ObjectReferenceValue reach the element.
		private void setValue(IInstanceElement element, Object value) {
			element.setValue(getElementValueConverter(element).convert(value.toString()));
		}
		
		@Override
		public void accept(IProduct product) {
			try {
				for(IPeripheralMappingConfiguration config : configurations) {
					if(config.getVariant() == product.getDeviceModel().getModelVariant()) {
						
						// Mapping instances are numbered 0, 1, 2, … for inputs, and numbering
						// restarts at 0 for outputs.
						int index = 0;
						
						/**
						 * Input definitions
						 */
						for(IInstanceElement elem : config.getSsioInputElements()) {
							IInstance inputMapping = objectCatalog.createInstance(IObjectCatalog.SSIOInputMapping.class);
							inputMapping.setIndex(index++);

							List<IInstanceElement> elements = Arrays.asList(inputMapping.getElements());
							// The reference locates the mapped element by the owning object's id,
							// the instance's index and the element's position within that
							// instance's element array.
							ObjectReferenceValue objectReference = new ObjectReferenceValue(0L, 
									elem.getInstance().getObject().getId(),
										elem.getInstance().getIndex(),
											Arrays.asList(elem.getInstance().getElements()).indexOf(elem));
							setValue(elements.get(IObjectCatalog.SSIOInputMapping.OBJECT_REF), objectReference);
							// Input mappings are written with trigger 1, output mappings below
							// with 0.
							setValue(elements.get(IObjectCatalog.SSIOInputMapping.TRIGGER), 1);
							netPROXYConfig.addSystemObjectInstance(new SystemObjectInstance(inputMapping, true));
						}
						
						index = 0;
						/**
						 * Output definitions
						 */
						for(IInstanceElement elem : config.getSsioOutputElements()) { 
							IInstance outputMapping = objectCatalog.createInstance(IObjectCatalog.SSIOOutputMapping.class);
							outputMapping.setIndex(index++);

							List<IInstanceElement> elements = Arrays.asList(outputMapping.getElements());
							ObjectReferenceValue objectReference = new ObjectReferenceValue(0L, 
									elem.getInstance().getObject().getId(),
										elem.getInstance().getIndex(),
											Arrays.asList(elem.getInstance().getElements()).indexOf(elem));
							setValue(elements.get(IObjectCatalog.SSIOInputMapping.OBJECT_REF), objectReference);
							setValue(elements.get(IObjectCatalog.SSIOInputMapping.TRIGGER), 0);

							netPROXYConfig.addSystemObjectInstance(new SystemObjectInstance(outputMapping, true));
						}

						/**
						 * SSIO Configuration
						 */
						IInstance configInstance = objectCatalog.createInstance(IObjectCatalog.SSIOConfiguration.class);    
						IInstanceElement[] elements = configInstance.getElements();
						
						// Defaults written when the project has no SSIO configuration to read
						// from.
						int clockRate = 1000;
						int inputSize = getByteLength(config.getSsioInputElements());
						int outputSize = getByteLength(config.getSsioOutputElements());
						int cfgFlags = 4;
						int shiftCycleTime = 100;
						int watchdogTime = 1000;
						int failSafeMethod = 0;
						int failSafeRelease = 0;
						
						ISSIOConfiguration ssioConfig = null;

						INetIcProject netICProject = project;
						if(netICProject != null) {
							ssioConfig = netICProject.getSSIOConfiguration();
						}
						
						
						if(ssioConfig != null) {
							clockRate = ssioConfig.getClockRate().getValue();
							// Packs three booleans into bits: swap input shifting is 1, swap
							// output shifting is 2, and shift output on first update is 4. For
							// example, swap input plus first update gives 1 | 4 = 5; the default
							// of 4 equals the first-update bit alone.
							cfgFlags = (ssioConfig.isSwapInputShifting() ? 1 : 0)
											| (ssioConfig.isSwapOutputShifting() ? 2 : 0)
													| (ssioConfig.isShiftOutputOnFirstUpdate() ? 4 : 0);
							
							
							// The stored shift cycle time is multiplied by 100 before it is
							// written; a stored 5 becomes 500.
							shiftCycleTime = (ssioConfig.getShiftCycleTime() * 100);
							watchdogTime = ssioConfig.getWatchdogTime();
							failSafeMethod = ssioConfig.getFailSafeMethod().getValue();
							failSafeRelease = ssioConfig.getFailSafeRelease().getValue();
						}

						
						setValue(elements[IObjectCatalog.SSIOConfiguration.CLOCK_RATE], clockRate);
						setValue(elements[IObjectCatalog.SSIOConfiguration.INPUT_LENGTH], inputSize);
						setValue(elements[IObjectCatalog.SSIOConfiguration.OUTPUT_LENGTH], outputSize);
						setValue(elements[IObjectCatalog.SSIOConfiguration.CFG_FLAGS], cfgFlags);
						setValue(elements[IObjectCatalog.SSIOConfiguration.SHIFT_CYCLE_TIME], shiftCycleTime);
						setValue(elements[IObjectCatalog.SSIOConfiguration.WATCHDOG_TIME], watchdogTime);
						setValue(elements[IObjectCatalog.SSIOConfiguration.FAIL_SAFE_METHOD], failSafeMethod);
						setValue(elements[IObjectCatalog.SSIOConfiguration.FAIL_SAFE_RELEASE], failSafeRelease);
					
						netPROXYConfig.addSystemObjectInstance(new SystemObjectInstance(configInstance, false));
					}
				}
			} catch (SystemObjectLoadException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);

			}
		}
	};
  	
	/**
	 * Disposes every configuration present before but absent from configs, unless it is already
	 * disposed, so the new array takes over ownership and an empty array disposes them all. The
	 * event then reports the old and new arrays.
	 */
	private void setConfigurations(IPeripheralMappingConfiguration[] configs) {
		
		Object[] removed = ArrayComparer.getRemoved(configurations, configs);
		for(Object o : removed) {
			IPeripheralMappingConfiguration configuration = (IPeripheralMappingConfiguration) o;
			if(!configuration.isDisposed()) {
				configuration.dispose();
			}
		}
		
		IPeripheralMappingConfiguration[] oldConfigurations = this.configurations;
		this.configurations = configs;
		firePropertyChange("configurations", oldConfigurations, configs);
	}

	@Override
	public IPeripheralMappingConfiguration[] getConfigurations() {
		return configurations;
	}
	
	@Override
	public Peripherals[] getPeripherals() {
		return peripherals;
	}
	
	/**
	 * Besides storing the list, this drives configuration lifetime. A one-entry array (only NONE)
	 * clears every configuration, while a longer array regenerates them only when none exist. As a
	 * result, existing configurations survive a change such as [NONE, SSIO] to [NONE, SSIO, CAN].
	 */
	public void setPeripherals(Peripherals[] peripherals) {
		Peripherals[] oldPeripherals = this.peripherals;
		this.peripherals = peripherals;
		firePropertyChange("peripherals", oldPeripherals, peripherals);
		
		if(peripherals.length == 1) {
			setConfigurations(new IPeripheralMappingConfiguration[0]);
		} else if(configurations.length == 0) {
			generateConfigurations();
		}
	}
	
	/**
	 * Builds the list in the fixed order NONE, SSIO, GPIO, CAN. GPIO counts as mapped when any
	 * digital input, digital output or LED standard is mapped.
	 */
	private Peripherals[] getAssignedPeripherals() {
		List<Peripherals> peripherals = new ArrayList<>();
		peripherals.add(Peripherals.NONE);
		
		if(pinAssignment == null) {
			return peripherals.toArray(new Peripherals[0]);
		}
		
		if(pinAssignment.isStandardMapped(ComStandardList.SSIO)) {
			peripherals.add(Peripherals.SSIO);
		}
		
		if(pinAssignment.isOneOfStandardMapped(ComStandardList.DIGITAL_INPUT) 
				|| pinAssignment.isOneOfStandardMapped(ComStandardList.DIGITAL_OUTPUT)
				|| pinAssignment.isOneOfStandardMapped(ComStandardList.LED)) {
			peripherals.add(Peripherals.GPIO);
		}
		
		if(pinAssignment.isStandardMapped(ComStandardList.CAN)) {
			peripherals.add(Peripherals.CAN);
		}
		
		return peripherals.toArray(new Peripherals[0]);
	}
	
	@Override
	public IPeripheralMappingConfiguration[] checkAffectedElements(Integer index, IComSignal[] signals) {
		List<Peripherals> newState = new ArrayList<Peripherals>();
		newState.add(Peripherals.NONE);
		
		if(pinAssignment.isStandardMapped(ComStandardList.SSIO, index, signals)) {
			newState.add(Peripherals.SSIO);
		}
		
		if(pinAssignment.isOneOfStandardMapped(ComStandardList.DIGITAL_INPUT, index, signals) 
				|| pinAssignment.isOneOfStandardMapped(ComStandardList.DIGITAL_OUTPUT, index, signals)
				|| pinAssignment.isOneOfStandardMapped(ComStandardList.LED, index, signals)) {
			newState.add(Peripherals.GPIO);
		}
		
		if(pinAssignment.isStandardMapped(ComStandardList.CAN, index, signals)) {
			newState.add(Peripherals.CAN);
		}
		
		// A set, so a configuration affected through several lost peripherals is returned once.
		Set<IPeripheralMappingConfiguration> configsSet = new HashSet<>();
		
		// Compares against the stored peripherals field, not a fresh computation, so the result
		// depends on that field being current.
		Object[] removed2 = ArrayComparer.getRemoved(peripherals, newState.toArray());
		
		for(Object obj : removed2) {
			if(obj.equals(Peripherals.SSIO)) {
				for(IPeripheralMappingConfiguration config : getConfigurations()) {
					if(config.getSsioInputElements().length > 0 || config.getSsioOutputElements().length > 0) {
						configsSet.add(config);
					}
				}
			}
			if(obj.equals(Peripherals.CAN)) {
				for(IPeripheralMappingConfiguration config : getConfigurations()) {
					if(config.getCanInputElements().length > 0 || config.getCanOutputElements().length > 0) {
						configsSet.add(config);
					}
				}
			}
			if(obj.equals(Peripherals.GPIO)) {
				for(IPeripheralMappingConfiguration config : getConfigurations()) {
					if(config.getGpioInputElements().length > 0 || config.getGpioOutputElements().length > 0) {
						configsSet.add(config);
					}
				}
			}
		}
		return configsSet.toArray(new IPeripheralMappingConfiguration[0]);
	}

	/**
	 * Generates configurations right after attaching, so a newly hooked model gets one
	 * configuration per existing variant.
	 */
	private void hookAppModel() {
		if (applicationModel == null) {
			return;
		}
		applicationModel.addPropertyChangeListener("modelVariants",
				appVariantListener);
		applicationModel.addPropertyChangeListener("disposed",
				appModelDisposeListener);
		
		generateConfigurations();
		
	}
	
	/**
	 * Always creates new configuration objects for all variants; setConfigurations disposes any
	 * previous ones that are not in the new array.
	 */
	private void generateConfigurations() {
		if (applicationModel == null) {
			return;
		}

		List<IPeripheralMappingConfiguration> list = new ArrayList<IPeripheralMappingConfiguration>();
		for (IModelVariant modelVariant : applicationModel.getModelVariants()) {
			PeripheralMappingConfiguration config = new PeripheralMappingConfiguration(modelVariant, configurationFactory, project, this);
			list.add(config);
		}
		setConfigurations(list.toArray(new IPeripheralMappingConfiguration[0]));
	}

	/**
	 * Leaves the configuration list empty in every case, even when no model was hooked.
	 */
	private void unhookAppModel() {
		if (applicationModel != null) {
			applicationModel.removePropertyChangeListener("modelVariants",
					appVariantListener);
			applicationModel.removePropertyChangeListener("disposed",
					appModelDisposeListener);
			applicationModel = null;
		}
		setConfigurations(new IPeripheralMappingConfiguration[0]);
	}

	@Override
	public void dispose() {
		super.dispose();
		for (IPeripheralMappingConfiguration config : configurations) {
			config.dispose();
		}
		netProxyProjectManager.removePropertyChangeListener("project",
				projectManagerListener);
		if (applicationModel != null) {
			applicationModel.removePropertyChangeListener("modelVariants",
					appVariantListener);
			applicationModel.removePropertyChangeListener("disposed",
					appModelDisposeListener);
		}
		netPROXYConfig.removePreBuildListener(preBuildListener);
		removePinAssignmentListeners();
	}
}
