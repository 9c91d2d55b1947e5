package com.zalsania.netproxy.ui.utils.converter;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Negates a Boolean; anything other than Boolean.TRUE gives true.
 */
public class InverseLogicConverter extends Converter {

	public InverseLogicConverter()
	{
		super (Boolean.class, Boolean.class);
	}

	@Override
	public Object convert(Object fromObject) {
		return !Boolean.TRUE.equals(fromObject);
	}

}
