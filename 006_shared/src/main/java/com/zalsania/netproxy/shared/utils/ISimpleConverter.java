package com.zalsania.netproxy.shared.utils;

/**
 * Simply convert object from one type to another.
 * 
 *
 * @param <T>
 *            input type to be converted
 * @param <K>
 *            output type of conversion
 * 
 */
public interface ISimpleConverter<T, K>
{
	/**
	 * Returns source converted to K.
	 */
	K convert(final T source);
}
