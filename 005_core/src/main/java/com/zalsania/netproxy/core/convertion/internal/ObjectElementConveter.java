/*
 * Creates an ObjectElement from a source bean by passing its definition, names, description, type,
 * count and attributes to the constructor, then sets the default value.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.internal.ObjectElement;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;
import com.zalsania.netproxy.core.validation.internal.ObjectElementValidator;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class ObjectElementConveter implements ISimpleConverter<IObjectElementConvertable, IObjectElement> {

	@Override
	public IObjectElement convert(IObjectElementConvertable fromElement) {

		// Each new element gets its own ObjectElementValidator.
		ObjectElement newElement = new ObjectElement(fromElement.getObjectDefinition(), fromElement.getName(),
				fromElement.getVariableName(), fromElement.getDescription(), fromElement.getType(),
				fromElement.getCount(), fromElement.getAttributes(), new ObjectElementValidator());
		// The default value is not a constructor argument here, so it is applied once the element
		// exists.
		newElement.setDefaultValue(fromElement.getDefaultValue());

		return newElement;
	}

}
