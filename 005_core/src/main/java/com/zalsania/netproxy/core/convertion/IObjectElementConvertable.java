/*
 * Supplies every argument that ObjectElementConveter passes to the ObjectElement constructor, plus
 * the default value it applies afterwards; the type and count give the element's data type and how
 * many values it holds.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;

public interface IObjectElementConvertable {
	
	IObjectDefinition getObjectDefinition();
	
	String getName();

	String getVariableName();
	
	String getDescription();
	
	DataType<?> getType();
	
	int getCount();
	
	ElementValue getDefaultValue();
	
	ElementAttributes getAttributes();

}
