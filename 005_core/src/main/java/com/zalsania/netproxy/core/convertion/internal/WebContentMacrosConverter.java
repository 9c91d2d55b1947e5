/*
 * Copies a macro string and the text it expands to from a source bean onto a new WebContentMacros;
 * each call returns a separate object, and neither value is checked or changed.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.convertion.IWebContentMacrosConvertable;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.products.internal.WebContentMacros;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class WebContentMacrosConverter implements ISimpleConverter<IWebContentMacrosConvertable, IWebContentMacros> {

	@Override
	public IWebContentMacros convert(IWebContentMacrosConvertable fromElement) {

		WebContentMacros webContentMacros = new WebContentMacros();
		webContentMacros.setMacros(fromElement.getMacros());
		webContentMacros.setExpandsTo(fromElement.getExpandsTo());

		return webContentMacros;
	}

}
