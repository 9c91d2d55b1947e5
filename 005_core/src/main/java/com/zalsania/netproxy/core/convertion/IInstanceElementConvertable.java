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
	
}
