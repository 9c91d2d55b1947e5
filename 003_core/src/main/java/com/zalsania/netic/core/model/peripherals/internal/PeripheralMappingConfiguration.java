/*
 * Keeps the peripheral mapping of one model variant: each input or output instance reported by an
 * emulated auto I/O configuration gets a mapping element, and the peripheral assigned to that
 * element (SSIO, GPIO or CAN) is mirrored into per-peripheral, per-direction arrays. The
 * constructor binds to the variant, creates the auto configuration from the factory and runs
 * onAutoConfigChanged once; after that, changes to the configuration drive it. Listeners on each
 * element's "peripheral" and "inputMapping" properties move its instance between the
 * per-peripheral arrays. With auto mode on, calcPeripherals picks each element's peripheral by
 * matching object labels against the label arrays, limited to the allowed peripherals, and mapping
 * re-runs whenever labels, peripherals or variant objects change. Every setter replaces the whole
 * value and fires a property change with the old and new values.
 */
package com.zalsania.netic.core.model.peripherals.internal;

import com.zalsania.netic.core.model.peripherals.AutoMapMultiplePeripheralsValidationError;
import com.zalsania.netic.core.model.peripherals.IGpioMappingElement;
import com.zalsania.netic.core.model.peripherals.IPeripheralMappingConfiguration;
import com.zalsania.netic.core.model.peripherals.IPeripheralMappingElement;
import com.zalsania.netic.core.model.peripherals.Peripherals;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.core.application.io.IAutoIOConfiguration;
import com.zalsania.netproxy.core.application.io.IIOConfigurationFactory;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Peripheral mapping settings of a model variant, including the automatic
 * label based mapping.
 */
public class PeripheralMappingConfiguration extends DisposableItem
		implements IPeripheralMappingConfiguration {

	/**
	 * Parent project.
	 */
	private INetIcProject project;

	/**
	 * Configuration name.
	 */
	private String name;

	/**
	 * Array of input mapping elements.
	 */
	private IPeripheralMappingElement[] inputElements = new IPeripheralMappingElement[0];

	/**
	 * Array of output mapping elements.
	 */
	private IPeripheralMappingElement[] outputElements = new IPeripheralMappingElement[0];

	/**
	 * Array of peripherals allowed for this configuration.
	 */
	private Peripherals[] peripherals;

	/**
	 * Array of SSIO input elements.
	 */
	private IInstanceElement[] ssioInputElements = new IInstanceElement[0];

	/**
	 * Array of SSIO output elements.
	 */
	private IInstanceElement[] ssioOutputElements = new IInstanceElement[0];

	/**
	 * Array of GPIO input elements.
	 */
	private IGpioMappingElement[] gpioInputElements = new IGpioMappingElement[0];

	/**
	 * Array of GPIO output elements.
	 */
	private IGpioMappingElement[] gpioOutputElements = new IGpioMappingElement[0];

	/**
	 * Array of CAN input elements.
	 */
	private IInstanceElement[] canInputElements = new IInstanceElement[0];

	/**
	 * Array of CAN output elements.
	 */
	private IInstanceElement[] canOutputElements = new IInstanceElement[0];

	/**
	 * Auto-mapping flag.
	 */
	private boolean auto;

	/**
	 * Automatic SSIO labels.
	 */
	private String[] ssioLabels = new String[0];

	/**
	 * Automatic GPIO labels.
	 */
	private String[] gpioLabels = new String[0];

	/**
	 * Automatic CAN labels.
	 */
	private String[] canLabels = new String[0];

	/**
	 * Linked model variant.
	 */
	private IModelVariant variant;

	/**
	 * ASPA config factory.
	 */
	private final IIOConfigurationFactory configFactory;

	/**
	 * Parent mapping, source of the allowed peripherals.
	 */
	private PeripheralMapping mapping;

	/**
	 * Emulated ASPA mapping configuration.
	 */
	private IAutoIOConfiguration config;

	/**
	 * Mapping of ASPA & netIC model elements.
	 */
	Map<IInstanceElement, IPeripheralMappingElement> mapElems = new HashMap<IInstanceElement, IPeripheralMappingElement>();

	/**
	 * Watch for changes to name.
	 */
	private PropertyChangeListener nameListener = evt -> setName(
			(String) evt.getNewValue());

	/**
	 * Watch for changes to peripherals.
	 */
	private PropertyChangeListener peripheralsListener = evt -> setPeripherals(
			(Peripherals[]) evt.getNewValue());

	/**
	 * Watch for changes to <code>peripheral</code> property.
	 */
	private PropertyChangeListener peripheralChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The event source is the mapping element whose peripheral changed. The old value
			// decides which array the instance leaves and the new value decides which array it
			// joins. Removal runs before addition, so a switch such as SSIO to CAN first drops the
			// instance from the SSIO array and then appends it to the CAN array. NONE, or any
			// other value, matches no branch and changes nothing.
			IPeripheralMappingElement mappingElem = (IPeripheralMappingElement) evt
					.getSource();
			Peripherals oldPeripheral = (Peripherals) evt.getOldValue();

			// remove old mapping

			if (oldPeripheral == Peripherals.SSIO) {

				// The element's current direction picks the input or output array, so the
				// direction must be correct before the peripheral changes.
				if (mappingElem.isInputMapping()) {
					List<IInstanceElement> list = new ArrayList<IInstanceElement>(
							Arrays.asList(ssioInputElements));
					// The setter runs only when an entry was actually removed, so no event fires
					// for an instance that was not listed. List.remove drops only the first equal
					// entry.
					if (list.remove(mappingElem.getElement()))
						setSsioInputElements(
								list.toArray(new IInstanceElement[0]));
				} else {
					List<IInstanceElement> list = new ArrayList<IInstanceElement>(
							Arrays.asList(ssioOutputElements));
					if (list.remove(mappingElem.getElement()))
						setSsioOutputElements(
								list.toArray(new IInstanceElement[0]));
				}

			} else if (oldPeripheral == Peripherals.GPIO) {

				if (mappingElem.isInputMapping()) {
					List<IGpioMappingElement> list = new ArrayList<IGpioMappingElement>(
							Arrays.asList(gpioInputElements));
					// GPIO arrays hold wrapper elements rather than instances, so entries are
					// matched by identity of the wrapped instance. removeIf drops every wrapper of
					// that instance.
					if (list.removeIf(
							gpioElem -> gpioElem.getElement() == mappingElem
									.getElement()))
						setGpioInputElements(
								list.toArray(new IGpioMappingElement[0]));
				} else {
					List<IGpioMappingElement> list = new ArrayList<IGpioMappingElement>(
							Arrays.asList(gpioOutputElements));
					if (list.removeIf(
							gpioElem -> gpioElem.getElement() == mappingElem
									.getElement()))
						setGpioOutputElements(
								list.toArray(new IGpioMappingElement[0]));
				}

			} else if (oldPeripheral == Peripherals.CAN) {

				if (mappingElem.isInputMapping()) {
					List<IInstanceElement> list = new ArrayList<>(
							Arrays.asList(canInputElements));
					if (list.remove(mappingElem.getElement()))
						setCanInputElements(
								list.toArray(new IInstanceElement[0]));
				} else {
					List<IInstanceElement> list = new ArrayList<>(
							Arrays.asList(canOutputElements));
					if (list.remove(mappingElem.getElement()))
						setCanOutputElements(
								list.toArray(new IInstanceElement[0]));
				}

			}

			// add new mapping

			Peripherals newPeripheral = (Peripherals) evt.getNewValue();

			if (newPeripheral == Peripherals.SSIO) {

				if (mappingElem.isInputMapping()) {
					List<IInstanceElement> list = new ArrayList<IInstanceElement>(
							Arrays.asList(ssioInputElements));
					// The instance is appended at the end, so the array order follows the order in
					// which instances were assigned to this peripheral.
					list.add(mappingElem.getElement());
					setSsioInputElements(list.toArray(new IInstanceElement[0]));
				} else {
					List<IInstanceElement> list = new ArrayList<IInstanceElement>(
							Arrays.asList(ssioOutputElements));
					list.add(mappingElem.getElement());
					setSsioOutputElements(
							list.toArray(new IInstanceElement[0]));
				}

			} else if (newPeripheral == Peripherals.GPIO) {

				if (mappingElem.isInputMapping()) {
					List<IGpioMappingElement> list = new ArrayList<IGpioMappingElement>(
							Arrays.asList(gpioInputElements));
					// A fresh GPIO wrapper is created for the instance, with this configuration as
					// owner and false as the third argument. The wrapper removed above is not
					// reused.
					GpioMappingElement newElem = new GpioMappingElement(
							PeripheralMappingConfiguration.this,
							mappingElem.getElement(), false);
					list.add(newElem);
					setGpioInputElements(list.toArray(new IGpioMappingElement[0]));
				} else {
					List<IGpioMappingElement> list = new ArrayList<IGpioMappingElement>(
							Arrays.asList(gpioOutputElements));
					GpioMappingElement newElem = new GpioMappingElement(
							PeripheralMappingConfiguration.this,
							mappingElem.getElement(), false);
					list.add(newElem);
					setGpioOutputElements(list.toArray(new IGpioMappingElement[0]));
				}

			} else if (newPeripheral == Peripherals.CAN) {

				if (mappingElem.isInputMapping()) {
					List<IInstanceElement> list = new ArrayList<IInstanceElement>(
							Arrays.asList(canInputElements));
					list.add(mappingElem.getElement());
					setCanInputElements(list.toArray(new IInstanceElement[0]));
				} else {
					List<IInstanceElement> list = new ArrayList<IInstanceElement>(
							Arrays.asList(canOutputElements));
					list.add(mappingElem.getElement());
					setCanOutputElements(
							list.toArray(new IInstanceElement[0]));
				}
			}

		}
	};

	/**
	 * Watch for changes to <code>inputMapping</code> property.
	 */
	private PropertyChangeListener directionChangeListener = evt -> {
		// Moves the instance between the input and output arrays of its current peripheral when
		// the element's inputMapping flag changes. An element on NONE matches no branch and is
		// left alone.
		IPeripheralMappingElement mappingElem = (IPeripheralMappingElement) evt
				.getSource();
		boolean isInput = (Boolean) evt.getNewValue();
		IInstanceElement elem = mappingElem.getElement();

		// move mapping to the new direction

		if (mappingElem.getPeripheral() == Peripherals.SSIO) {
			List<IInstanceElement> listInput = new ArrayList<>(
					Arrays.asList(ssioInputElements));
			List<IInstanceElement> listOutput = new ArrayList<>(
					Arrays.asList(ssioOutputElements));

			if (isInput) {
				listInput.add(elem);
				listOutput.remove(elem);
			} else {
				listInput.remove(elem);
				listOutput.add(elem);
			}

			// Both setters run unconditionally, so input and output events fire even when neither
			// list changed.
			setSsioInputElements(listInput.toArray(new IInstanceElement[0]));
			setSsioOutputElements(listOutput.toArray(new IInstanceElement[0]));
		} else if (mappingElem.getPeripheral() == Peripherals.GPIO) {
			List<IGpioMappingElement> listInput = new ArrayList<IGpioMappingElement>(
					Arrays.asList(gpioInputElements));
			List<IGpioMappingElement> listOutput = new ArrayList<IGpioMappingElement>(
					Arrays.asList(gpioOutputElements));
			// GPIO entries are wrappers, so the existing wrapper is looked up in the opposite list
			// and moved unchanged, keeping its settings. If no wrapper is found, both lists stay
			// as they were, but the setters below still fire.
			IGpioMappingElement gpioElem = null;

			if (isInput) {
				Optional<IGpioMappingElement> optional = listOutput.stream()
						.filter(e -> e.getElement() == elem).findFirst();
				if (optional.isPresent()) {
					gpioElem = optional.get();
					listInput.add(gpioElem);
					listOutput.remove(gpioElem);
				}
			} else {
				Optional<IGpioMappingElement> optional = listInput.stream()
						.filter(e -> e.getElement() == elem).findFirst();
				if (optional.isPresent()) {
					gpioElem = optional.get();
					listInput.remove(gpioElem);
					listOutput.add(gpioElem);
				}
			}

			setGpioInputElements(listInput.toArray(new IGpioMappingElement[0]));
			setGpioOutputElements(
					listOutput.toArray(new IGpioMappingElement[0]));
		} else if (mappingElem.getPeripheral() == Peripherals.CAN) {
			List<IInstanceElement> listInput = new ArrayList<>(
					Arrays.asList(canInputElements));
			List<IInstanceElement> listOutput = new ArrayList<>(
					Arrays.asList(canOutputElements));

			if (isInput) {
				listInput.add(elem);
				listOutput.remove(elem);
			} else {
				listInput.remove(elem);
				listOutput.add(elem);
			}

			setCanInputElements(listInput.toArray(new IInstanceElement[0]));
			setCanOutputElements(listOutput.toArray(new IInstanceElement[0]));
		}

	};

	/**
	 * Stores the collaborators and binds at once. With a null variant, bind returns early:
	 * peripherals stays null, all element arrays stay empty and no auto configuration is created.
	 */
	public PeripheralMappingConfiguration(IModelVariant variant,
			IIOConfigurationFactory configFactory, INetIcProject project,
			PeripheralMapping mapping) {

		this.variant = variant;
		this.configFactory = configFactory;
		this.project = project;
		this.mapping = mapping;
		bind();

	}

	@Override
	public INetIcProject getProject() {
		return project;
	}

	/**
	 * Watch for new elements.
	 */
	private PropertyChangeListener autoConfigListener = evt -> onAutoConfigChanged();

	/**
	 * Emulated config has changed.
	 */
	private void onAutoConfigChanged() {

		// set of input instances
		Set<IInstanceElement> setInputs = new HashSet<>(
				Arrays.asList(config.getInputElements()));

		// all instances
		List<IInstanceElement> fromList = new ArrayList<>(
				Arrays.asList(config.getInputElements()));
		// Inputs come first and outputs second, so the rebuilt element arrays keep the
		// configuration's order within each direction.
		fromList.addAll(Arrays.asList(config.getOutputElements()));

		// remove non-existing instances
		List<IInstanceElement> unused = new ArrayList<>(mapElems.keySet());
		// Whatever remains in unused is an instance that is mapped here but is no longer reported
		// by the configuration.
		unused.removeAll(fromList);

		// The peripheral is reset to NONE before the listeners are removed. That reset makes
		// peripheralChangeListener drop the instance from its per-peripheral array; removing the
		// listeners first would leave a stale entry there.
		for (IInstanceElement item : unused) {
			IPeripheralMappingElement mappingElem = mapElems.remove(item);
			mappingElem.setPeripheral(Peripherals.NONE);
			mappingElem.removePropertyChangeListener("peripheral",
					peripheralChangeListener);
			mappingElem.removePropertyChangeListener("inputMapping",
					directionChangeListener);
		}

		// add instances
		List<IPeripheralMappingElement> inputs = new ArrayList<>();
		List<IPeripheralMappingElement> outputs = new ArrayList<>();

		// Known instances reuse their existing element, so a peripheral that was already chosen
		// survives a refresh. Only new instances get an initial peripheral.
		for (IInstanceElement instanceElem : fromList) {
			boolean isInput = setInputs.contains(instanceElem);
			IPeripheralMappingElement mappingElem = mapElems.get(instanceElem);

			// new instance
			if (mappingElem == null) {
				// Elements created here are PeripheralMappingElement instances, which the casts in
				// the auto-mapping methods rely on.
				mappingElem = new PeripheralMappingElement(this);
				mappingElem.setElement(instanceElem);
				mapElems.put(instanceElem, mappingElem);
				mappingElem.addPropertyChangeListener("peripheral",
						peripheralChangeListener);
				mappingElem.addPropertyChangeListener("inputMapping",
						directionChangeListener);

				// In auto mode the peripheral comes from label matching; otherwise SSIO is the
				// default. The peripheral is assigned before the direction, so the peripheral
				// listener files the instance under the element's current direction, and the
				// direction listener moves it when the following inputMapping change is reported.
				if (isAuto())
					setElementAutoPeripheral(mappingElem, calcPeripherals(mappingElem.getElement().getObjectElement().getObjectDefinition()));
				else
					mappingElem.setPeripheral(Peripherals.SSIO); // default
			}

			// set direction
			mappingElem.setInputMapping(isInput);

			// Example: with configuration inputs [A] and outputs [B], both new and auto mode off,
			// A and B are both mapped to SSIO, and this loop gives inputElements [A's element] and
			// outputElements [B's element].
			if (isInput)
				inputs.add(mappingElem);
			else
				outputs.add(mappingElem);
		}

		// Both arrays are replaced on every call, so their listeners fire even when the contents
		// are unchanged.
		setInputElements(inputs.toArray(new IPeripheralMappingElement[0]));
		setOutputElements(outputs.toArray(new IPeripheralMappingElement[0]));
	}

	/**
	 * Set config name.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		String previousName = this.name;
		this.name = name;
		// The event fires after the field is updated, so a listener calling getName sees the new
		// name.
		firePropertyChange("name", previousName, name);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public IPeripheralMappingElement[] getInputElements() {
		// Returns the stored array itself, not a copy.
		return this.inputElements;
	}

	/**
	 * Set the input elements.
	 * 
	 * @param elements
	 */
	public void setInputElements(IPeripheralMappingElement[] elements) {
		IPeripheralMappingElement[] oldInputElements = this.inputElements;
		this.inputElements = elements;
		firePropertyChange("inputElements", oldInputElements, elements);
	}

	@Override
	public IPeripheralMappingElement[] getOutputElements() {
		return this.outputElements;
	}

	/**
	 * Set the output elements.
	 * 
	 * @param elements
	 */
	public void setOutputElements(IPeripheralMappingElement[] elements) {
		IPeripheralMappingElement[] oldOutputElements = this.outputElements;
		this.outputElements = elements;
		firePropertyChange("outputElements", oldOutputElements, elements);
	}

	@Override
	public Peripherals[] getPeripherals() {
		return this.peripherals;
	}

	@Override
	public void setPeripherals(Peripherals[] peripherals) {
		Peripherals[] oldPeripherals = this.peripherals;
		this.peripherals = peripherals;
		// In auto mode this event runs doAutoMap through doAutoMapListener before the reset loop
		// below, so auto mapping already sees the new allowed set.
		firePropertyChange("peripherals", oldPeripherals, peripherals);

		// reset if not allowed
		Set<Peripherals> set = new HashSet<Peripherals>(
				Arrays.asList(this.peripherals));

		// Any input or output element whose peripheral is not in the new set is reset to NONE,
		// which also removes it from its per-peripheral array through peripheralChangeListener.
		// NONE is reset again only when NONE itself is not in the set.
		for (IPeripheralMappingElement[] group : new IPeripheralMappingElement[][] {
				inputElements, outputElements })
			for (IPeripheralMappingElement elem : group) {
				if (!set.contains(elem.getPeripheral())) {
					elem.setPeripheral(Peripherals.NONE);
				}
			}
	}

	@Override
	public IInstanceElement[] getSsioInputElements() {
		return this.ssioInputElements;
	}

	/**
	 * Set the SSIO input elements.
	 * 
	 * @param elems
	 */
	public void setSsioInputElements(IInstanceElement[] elems) {
		IInstanceElement[] oldSsioInputElements = this.ssioInputElements;
		this.ssioInputElements = elems;
		firePropertyChange("ssioInputElements", oldSsioInputElements, elems);
	}

	@Override
	public IInstanceElement[] getSsioOutputElements() {
		return this.ssioOutputElements;
	}

	/**
	 * Set the SSIO output elements.
	 * 
	 * @param elems
	 */
	public void setSsioOutputElements(IInstanceElement[] elems) {
		IInstanceElement[] oldSsioOutputElements = this.ssioOutputElements;
		this.ssioOutputElements = elems;
		firePropertyChange("ssioOutputElements", oldSsioOutputElements, elems);
	}

	@Override
	public IGpioMappingElement[] getGpioInputElements() {
		return this.gpioInputElements;
	}

	/**
	 * Set the GPIO input elements.
	 * 
	 * @param elems
	 */
	public void setGpioInputElements(IGpioMappingElement[] elems) {
		IGpioMappingElement[] oldGpioInputElements = this.gpioInputElements;
		this.gpioInputElements = elems;
		firePropertyChange("gpioInputElements", oldGpioInputElements, elems);
	}

	@Override
	public IGpioMappingElement[] getGpioOutputElements() {
		return this.gpioOutputElements;
	}

	/**
	 * Set the GPIO output elements.
	 * 
	 * @param elems
	 */
	public void setGpioOutputElements(IGpioMappingElement[] elems) {
		IGpioMappingElement[] oldGpioOutputElements = this.gpioOutputElements;
		this.gpioOutputElements = elems;
		firePropertyChange("gpioOutputElements", oldGpioOutputElements, elems);
	}

	@Override
	public IInstanceElement[] getCanInputElements() {
		return this.canInputElements;
	}

	/**
	 * Set the CAN input elements.
	 * 
	 * @param elems
	 */
	public void setCanInputElements(IInstanceElement[] elems) {
		IInstanceElement[] oldCanInputElements = this.canInputElements;
		this.canInputElements = elems;
		firePropertyChange("canInputElements", oldCanInputElements, elems);
	}

	@Override
	public IInstanceElement[] getCanOutputElements() {
		return this.canOutputElements;
	}

	/**
	 * Set the CAN output elements.
	 * 
	 * @param elems
	 */
	public void setCanOutputElements(IInstanceElement[] elems) {
		IInstanceElement[] oldCanOutputElements = this.canOutputElements;
		this.canOutputElements = elems;
		firePropertyChange("canOutputElements", oldCanOutputElements, elems);
	}

	/**
	 * Auto-mapping status.
	 * 
	 * @param auto
	 */
	@Override
	public void setAuto(boolean auto) {
		// Stores and announces the flag first, then installs or removes the auto-mapping watchers.
		// Enabling also runs a full mapping immediately.
		Boolean oldAuto = this.auto;
		this.auto = auto;
		firePropertyChange("auto", oldAuto, auto);

		if (this.auto)
			enableAutoMapping();
		else
			disableAutoMapping();
	}

	@Override
	public boolean isAuto() {
		return this.auto;
	}

	@Override
	public void setAutoLabelsSsio(String[] labels) {
		String[] oldLabels = this.ssioLabels;
		this.ssioLabels = labels;
		// When auto mode is on, this event triggers doAutoMap. The same applies to the GPIO and
		// CAN label setters.
		firePropertyChange("autoLabelsSsio", oldLabels, labels);
	}

	@Override
	public String[] getAutoLabelsSsio() {
		return this.ssioLabels;
	}

	@Override
	public void setAutoLabelsGpio(String[] labels) {
		String[] oldLabels = this.gpioLabels;
		this.gpioLabels = labels;
		firePropertyChange("autoLabelsGpio", oldLabels, labels);
	}

	@Override
	public String[] getAutoLabelsGpio() {
		return this.gpioLabels;
	}

	@Override
	public void setAutoLabelsCan(String[] labels) {
		String[] oldLabels = this.canLabels;
		this.canLabels = labels;
		firePropertyChange("autoLabelsCan", oldLabels, labels);
	}

	@Override
	public String[] getAutoLabelsCan() {
		return this.canLabels;
	}

	@Override
	public IModelVariant getVariant() {
		return this.variant;
	}

	/**
	 * Bind to ASPA.
	 */
	private void bind() {
		// Without a variant there is nothing to watch, and the configuration stays unbound.
		if (this.variant == null)
			return;

		setName(this.variant.getName());
		this.variant.addPropertyChangeListener("name", this.nameListener);

		// The auto configuration receives two accessors that read the peripheralIn and
		// peripheralOut attributes of each instance's object element.
		this.config = configFactory.createAutoConfig(
				elem -> elem.getObjectElement().getAttributes()
						.getPeripheralIn(),
				elem -> elem.getObjectElement().getAttributes()
						.getPeripheralOut());
		this.config.setContainer(this.variant);

		// The allowed peripherals are copied from the parent mapping and then followed through
		// peripheralsListener, so calcPeripherals and the reset in setPeripherals always have a
		// value to read.
		setPeripherals(this.mapping.getPeripherals());
		this.mapping.addPropertyChangeListener("peripherals",
				peripheralsListener);

		// The initial sync runs before the configuration listeners are attached. Elements
		// therefore exist for the current contents, and only later changes arrive through
		// autoConfigListener.
		onAutoConfigChanged();

		this.config.addPropertyChangeListener("inputElements",
				autoConfigListener);
		this.config.addPropertyChangeListener("outputElements",
				autoConfigListener);
	}

	/**
	 * Unbind from ASPA.
	 */
	private void unbind() {
		if (this.variant == null)
			return;

		this.variant.removePropertyChangeListener("name", this.nameListener);
		this.mapping.removePropertyChangeListener("peripherals",
				peripheralsListener);

		// The configuration's listeners are detached before it is disposed, and the field is
		// cleared so a second unbind skips this block.
		if (this.config != null) {
			this.config.removePropertyChangeListener("inputElements",
					autoConfigListener);
			this.config.removePropertyChangeListener("outputElements",
					autoConfigListener);
			this.config.dispose();
			this.config = null;
		}
	}

	/**
	 * Watch for property "labels" changes in ASPA object definitions.
	 */
	private PropertyChangeListener objectsLabelsListener = evt -> {
		// The event source is the object definition whose labels changed. Only that object's
		// instances are recomputed, not the whole variant.
		IObjectDefinition object = (IObjectDefinition) evt.getSource();
		setPeripheralToObject(object, calcPeripherals(object));
	};

	/**
	 * Watch for changes to auto-mapping labels and peripherals.
	 */
	private PropertyChangeListener doAutoMapListener = evt -> doAutoMap();

	/**
	 * Watch for changes to variant objects.
	 */
	private PropertyChangeListener variantObjectsListener = evt -> ListenerHelper
			.refreshListeners((Object[]) evt.getOldValue(),
					(Object[]) evt.getNewValue(), objectsLabelsListener,
					"labels");

	/**
	 * Calculate the peripherals for the object.
	 * 
	 * @param object
	 * @return peripherals for the object
	 */
	private Peripherals[] calcPeripherals(IObjectDefinition object) {
		// The flags restrict label matching to peripherals allowed by the parent mapping. A label
		// that matches a disallowed peripheral is ignored.
		boolean hasSSIO = false;
		boolean hasGPIO = false;
		boolean hasCAN = false;

		List<Peripherals> list = new ArrayList<>();

		// enumerate peripherals
		for (Peripherals per : this.peripherals) {
			if (per == Peripherals.SSIO)
				hasSSIO = true;
			else if (per == Peripherals.GPIO)
				hasGPIO = true;
			else if (per == Peripherals.CAN)
				hasCAN = true;
		}

		// match labels
		for (String objLabel : object.getLabels()) {
			// One entry is added per matching label, in the order of the object's labels. Example:
			// allowed {SSIO, GPIO}, ssioLabels ["fast"], gpioLabels ["pin"], canLabels ["pin"],
			// object labels ["pin", "fast"] gives [GPIO, SSIO], because CAN is skipped.
			if (hasSSIO)
				for (String label : this.ssioLabels)
					if (objLabel.equals(label))
						list.add(Peripherals.SSIO);

			if (hasGPIO)
				for (String label : this.gpioLabels)
					if (objLabel.equals(label))
						list.add(Peripherals.GPIO);

			if (hasCAN)
				for (String label : this.canLabels)
					if (objLabel.equals(label))
						list.add(Peripherals.CAN);
		}

		// default for no match
		if (list.isEmpty())
			list.add(Peripherals.NONE);

		// The result is never empty, since no match yields [NONE], so callers can read element 0
		// safely.
		return list.toArray(new Peripherals[0]);
	}

	/**
	 * Set peripheral to instances owned by the object.
	 * 
	 * @param object
	 * @param peripherals
	 */
	private void setPeripheralToObject(IObjectDefinition object,
			Peripherals[] peripherals) {
		// Instances are matched to the object by identity of their object definition, across both
		// directions.
		for (IPeripheralMappingElement[] group : new IPeripheralMappingElement[][] {
				inputElements, outputElements })
			for (IPeripheralMappingElement elem : group)
				if (object == elem.getElement().getObjectElement()
						.getObjectDefinition()) {
					// The first matching peripheral is applied even when the match is ambiguous.
					// More than one match also attaches a validation error; a single match clears
					// it. In the example above the instances get GPIO plus an error.
					elem.setPeripheral(peripherals[0]);
					if (peripherals.length > 1)
						((PeripheralMappingElement) elem)
								.setAutoMapError(new ValidationResult(
										new AutoMapMultiplePeripheralsValidationError(
												peripherals)));
					else
						((PeripheralMappingElement) elem).setAutoMapError(ValidationResult.OK);
				}
	}


	/**
	 * Activate watchers & do mapping.
	 */
	private void enableAutoMapping() {
		// install watchers
		for (IObjectDefinition object : this.variant.getObjects()) {
			// Label listeners are attached only to the objects present now. variantObjectsListener
			// moves the "labels" listener to the new objects whenever the variant's object list
			// changes.
			object.addPropertyChangeListener("labels", objectsLabelsListener);
		}

		addPropertyChangeListener("autoLabelsSsio", doAutoMapListener);
		addPropertyChangeListener("autoLabelsGpio", doAutoMapListener);
		addPropertyChangeListener("autoLabelsCan", doAutoMapListener);
		// These listeners watch this configuration's own properties, so changing any label array
		// or the allowed peripherals re-runs the whole mapping.
		addPropertyChangeListener("peripherals", doAutoMapListener);
		variant.addPropertyChangeListener("objects", variantObjectsListener);

		// do mapping
		doAutoMap();
	}

	/**
	 * Execute auto-mapping algorithm.
	 */
	private void doAutoMap() {
		// calculate object => peripheral mapping
		Map<IObjectDefinition, Peripherals[]> map = new HashMap<>();

		// The peripherals are computed once per object definition and then shared by all instances
		// of that object.
		for (IObjectDefinition object : this.variant.getObjects()) {
			map.put(object, calcPeripherals(object));
		}

		// update instances
		for (IPeripheralMappingElement[] group : new IPeripheralMappingElement[][] {
				inputElements, outputElements })
			for (IPeripheralMappingElement elem : group) {
				// The lookup relies on each instance's object definition being one of the
				// variant's objects collected above.
				Peripherals[] pers = map
						.get(elem.getElement().getObjectElement()
								.getObjectDefinition());
				// Applies the same first-match and error rule as setPeripheralToObject.
				setElementAutoPeripheral(elem, pers);
			}
	}

	/**
	 * Utility method to set auto mapping to an instance.
	 * 
	 * @param elem
	 * @param pers
	 */
	private void setElementAutoPeripheral(IPeripheralMappingElement elem, Peripherals[] pers) {
		// The first entry wins; with several entries the element keeps it and also carries an
		// error listing all of them.
		elem.setPeripheral(pers[0]);
		if (pers.length > 1)
			((PeripheralMappingElement) elem).setAutoMapError(
					new ValidationResult(
							new AutoMapMultiplePeripheralsValidationError(
									pers)));
		else
			((PeripheralMappingElement) elem)
					.setAutoMapError(ValidationResult.OK);
	}

	/**
	 * Reset auto-mapping errors & remove watchers.
	 */
	private void disableAutoMapping() {
		// remove watchers
		for (IObjectDefinition object : this.variant.getObjects()) {
			object.removePropertyChangeListener("labels",
					objectsLabelsListener);
		}

		// Only the watchers and the errors are undone. Peripherals already assigned by auto
		// mapping stay as they are.
		removePropertyChangeListener("autoLabelsSsio", doAutoMapListener);
		removePropertyChangeListener("autoLabelsGpio", doAutoMapListener);
		removePropertyChangeListener("autoLabelsCan", doAutoMapListener);
		removePropertyChangeListener("peripherals", doAutoMapListener);
		variant.removePropertyChangeListener("objects", variantObjectsListener);

		// reset errors
		for (IPeripheralMappingElement[] group : new IPeripheralMappingElement[][] {
				inputElements, outputElements })
			for (IPeripheralMappingElement elem : group) {
				((PeripheralMappingElement) elem)
						.setAutoMapError(ValidationResult.OK);
			}
	}

	@Override
	public void dispose() {
		// Auto mapping is torn down first, while the variant and its objects are still reachable.
		// unbind then detaches the remaining listeners and disposes the auto configuration.
		if (this.auto && this.variant != null)
			disableAutoMapping();
		super.dispose();
		unbind();
	}

	/**
	 * Get errors from child elements.
	 */
	@Override
	public IValidationError[] getErrors() {
		// Errors are collected from input elements first and then from output elements, preserving
		// each element's own order.
		List<IValidationError> errors = new ArrayList<>();

		for (IPeripheralMappingElement element : inputElements) {
			errors.addAll(Arrays.asList(element.getErrors()));
		}

		for (IPeripheralMappingElement element : outputElements) {
			errors.addAll(Arrays.asList(element.getErrors()));
		}

		return errors.toArray(new IValidationError[errors.size()]);
	}

	public String getErrorPath() {
		// The path ends with the configuration name, which mirrors the variant's name through
		// nameListener.
		return "netIC Hardware/Peripheral Mappings/" + getName();
	}
}
