/*
 * Gives access to one object definition, the only member of this source type.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;

public interface IDefaultModelTreeItemsConvertable {

	IObjectDefinition getObjectDefinition();
	
}
