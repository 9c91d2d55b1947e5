/*
 * Represents one diagnostic entry: an ElementValue, a text description and the manager that
 * created it. Both setters fire a property-change event that carries the old and the new value.
 * Equality and hashing use only element 0 of the value's getValue() array, so the manager's hash
 * sets keep a single entry per first element.
 */
package com.zalsania.netproxy.core.devicemodel.internal.diagnostic.EthernetIP;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescription;
import com.zalsania.netproxy.core.devicemodel.diagnostic.EthernetIP.IEtherNetIPDiagnosticDescriptionManager;
import com.zalsania.netproxy.shared.common.DisposableItem;

public class EthernetIPDiagnosticDescription extends DisposableItem 
							implements IEtherNetIPDiagnosticDescription {

	/**
	 * Source of identity: hashCode and equals read only element 0 of this value's array.
	 */
	private ElementValue value = null;
	/**
	 * Starts empty because the constructor never sets it, so only setDescription changes it.
	 */
	private String description = "";
	private IEtherNetIPDiagnosticDescriptionManager descriptionManager;

	public EthernetIPDiagnosticDescription(ElementValue value, IEtherNetIPDiagnosticDescriptionManager descriptionManager) {
		this.value = value;
		this.descriptionManager = descriptionManager;
	}

	@Override
	public ElementValue getValue() {
		return value;
	}

	@Override
	public void setValue(ElementValue value) {
		// The old value is kept before it is overwritten, so listeners receive both the old and
		// the new value.
		ElementValue v = this.value;
		this.value = value;
		firePropertyChange("value", v, value);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		String d = this.description;
		this.description = description;
		firePropertyChange("description", d, description);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: if the first element is Integer 5, the result is 31*1 + 5 = 36, and a null
		// first element gives 31.
		result = prime * result + ((value.getValue()[0] == null) ? 0 : value.getValue()[0].hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		EthernetIPDiagnosticDescription other = (EthernetIPDiagnosticDescription) obj;
		// Entries are equal when their first elements are both null or are equal, and the
		// description and manager are ignored.
		if (value.getValue()[0] == null) {
			if (other.value.getValue()[0] != null)
				return false;
		} else if (!value.getValue()[0].equals(other.value.getValue()[0]))
			return false;
		return true;
	}

	@Override
	public IEtherNetIPDiagnosticDescriptionManager getDescriptionManager() {
		return descriptionManager;
	}
}
