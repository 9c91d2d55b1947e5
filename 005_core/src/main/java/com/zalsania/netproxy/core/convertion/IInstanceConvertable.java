/*
 * Source for InstanceConveter: an object definition, a name and element sources matched to the new
 * instance's elements by index.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;

public interface IInstanceConvertable {

	IObjectDefinition getObject();
	
	String getName();
	
	IInstanceElementConvertable[] getElements();
		
}
