/*
 * Holds one instance element's value, min, max and unit. AddInstancesOperation fills it from an
 * existing element and passes it inside an InstanceConvertable to the instance converter.
 */
package com.zalsania.netproxy.ui.UndoRedo.modelVariant;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.convertion.IInstanceElementConvertable;

/**
 * Only stores values; the getters return the last values set and null before any set call.
 */
public class InstanceElementConvertable implements IInstanceElementConvertable {
	private ElementValue value;
	private ElementValue min;
	private ElementValue max;
	private String unit;

	@Override
	public ElementValue getValue() {
		return this.value;
	}

	@Override
	public void setValue(ElementValue value) {
		this.value = value;
	}

	@Override
	public String getUnit() {
		return this.unit;
	}

	@Override
	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public ElementValue getMin() {
		return this.min;
	}

	@Override
	public void setMin(ElementValue min) {
		this.min = min;
	}

	@Override
	public ElementValue getMax() {
		return this.max;
	}

	@Override
	public void setMax(ElementValue max) {
		this.max = max;
	}

}
