package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.library.ElementValue;

/**
 * Values copied onto the instance element at the same index.
 */
public interface IInstanceElementConvertable {

	ElementValue getValue();
	
	String getUnit();
	
	ElementValue getMin();
	
	ElementValue getMax();

	void setValue(ElementValue value);

	/**
	 * The unit and limits are set only on sources that keep them; the tree items of the model
	 * variant editor show them read-only.
	 */
	default void setUnit(String unit) {
		throw new UnsupportedOperationException();
	}

	default void setMin(ElementValue min) {
		throw new UnsupportedOperationException();
	}

	default void setMax(ElementValue max) {
		throw new UnsupportedOperationException();
	}
}
