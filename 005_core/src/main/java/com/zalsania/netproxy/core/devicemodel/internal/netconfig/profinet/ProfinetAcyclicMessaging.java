/*
 * A container for the acyclic mappings of one device that also keeps a combined errors array for
 * all of them. setMappings compares the old and new arrays and moves addressListener from removed
 * mappings to added ones. It then takes the current errors of the added mappings and runs the
 * index validation over the whole list. Later, an "errors" event from a mapping is applied to the
 * combined errors as a difference. A "module" or "index" event reruns the validation.
 * disposeListener takes the source of its event out of the array through setMappings.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.AcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.IAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.util.ListenerHelper;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.internal.ProfinetAcyclicMappingValidator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfinetAcyclicMessaging extends AcyclicMessaging implements
		IProfinetAcyclicMessaging {

	private ProfinetAcyclicMappingValidator validator = new ProfinetAcyclicMappingValidator();

	private PropertyChangeListener addressListener;

	private IValidationError[] errors = new IValidationError[0];

	private String errorPath = "";

	public ProfinetAcyclicMessaging(IDeviceModel deviceModel) {
		super(deviceModel);
		// Starts with an empty ProfinetAcyclicMapping array. That array type is also an
		// IProfinetAcyclicMapping[], so the cast in getMappings holds.
		this.mappings = new ProfinetAcyclicMapping[0];
		// For example, a device ID of "dev1" gives the error path "dev1/Acyclic Data Exchange".
		this.errorPath = String.format(
				"%s/Acyclic Data Exchange",
				deviceModel.getID());
		this.disposeListener = (PropertyChangeEvent evt) -> {
			// A copy is made because Arrays.asList returns a fixed-size list that cannot remove
			// elements. Going through setMappings also detaches addressListener from the removed
			// mapping.
			List<IAcyclicMapping> list = new ArrayList<>(Arrays.asList(this.mappings));
			list.remove(evt.getSource());
			this.setMappings(list.toArray(new IProfinetAcyclicMapping[0]));
		};
		this.addressListener = (PropertyChangeEvent evt) -> {

			if (evt.getPropertyName().equals("module")
					|| evt.getPropertyName().equals("index")) {
				validate();
			} else if (evt.getPropertyName().equals("errors")){
				// Mappings fire "errors" events with arrays, so both values are read as Object[]
				// and only the difference is applied.
				Object[] oldErrors = (Object[])evt.getOldValue();
				Object[] newErrors = (Object[])evt.getNewValue();
				refreshError(oldErrors, newErrors);
			}
		};
	}

	@Override
	public IProfinetAcyclicMapping[] getMappings() {
		return (IProfinetAcyclicMapping[]) this.mappings;
	}

	@Override
	public void setMappings(IProfinetAcyclicMapping[] mappings) {
		IAcyclicMapping[] oldMappings = this.mappings;
		super.setMappings(mappings);
		// The difference is computed after super.setMappings has stored the new array, so
		// this.mappings is the new state.
		Object[] removed = ArrayComparer.getRemoved(oldMappings,
				this.mappings);
		Object[] added = ArrayComparer.getAdded(oldMappings,
				this.mappings);
		
		
		List<IValidationError> newErrors = new ArrayList<>();
		for (Object item : removed) {
			if (item instanceof AbstractBean){
				((AbstractBean)item).removePropertyChangeListener(addressListener);
			}
		}
		for (Object item : added) {
			if (item instanceof AbstractBean){
				((AbstractBean)item).addPropertyChangeListener(addressListener);
				// An added mapping adds the errors it already has, because the comparison with an
				// empty old array counts them all as added.
				newErrors.addAll(Arrays.asList(((IProfinetAcyclicMapping)item).getErrors()));
			}
		}
		
		refreshError(new Object[0], newErrors.toArray());
		
		// Validation runs after the listeners are rewired, over the full new list.
		validate();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Passes an empty array as the new set, so addressListener is refreshed off every mapping
		// still held.
		ListenerHelper.refreshListeners(this.mappings, new IProfinetAcyclicMapping[0],
				addressListener);
	}
	
	private void validate() {
		// All mappings are handed over in one call, because a change to one mapping's module or
		// index leads to a check of the list as a whole.
		validator.validateIndex(Arrays.asList(getMappings()));
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}
	public void setErrors(IValidationError[] errors) {
		// When the contents are equal, the reference is replaced without firing an event, as in
		// the mapping class.
		if (Arrays.equals(errors, this.errors)){
			this.errors = errors;
		} else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	@Override
	public String getErrorPath() {
		return this.errorPath;
	}

	// Applies the difference between the old and new error arrays of a mapping to the own errors.
	private void refreshError(Object[] oldErrors, Object[] newErrors){
		// Example: own errors [a, b], mapping old [b], new [c]. Then added is [c], removed is [b],
		// and the result is [a, c]. List.remove drops only the first equal entry, so an error
		// reported by two mappings keeps one copy when one of them clears it.
		List<IValidationError> errorList = new ArrayList<>();
		errorList.addAll(Arrays.asList(this.errors));
		
		Object[] added = ArrayComparer.getAdded(oldErrors, newErrors);
		Object[] removed = ArrayComparer.getRemoved(oldErrors, newErrors);
		for (Object error : added) {
			errorList.add((IValidationError)error);
		}
		for (Object error : removed) {
			errorList.remove(error);
		}
		setErrors(errorList.toArray(new IValidationError[errorList.size()]));
	}
}
