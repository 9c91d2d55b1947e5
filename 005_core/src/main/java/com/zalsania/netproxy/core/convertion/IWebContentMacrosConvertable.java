/*
 * Macro text and its expansion, copied by WebContentMacrosConverter.
 */
package com.zalsania.netproxy.core.convertion;

public interface IWebContentMacrosConvertable {

	String getMacros();

	String getExpandsTo();
	
}
