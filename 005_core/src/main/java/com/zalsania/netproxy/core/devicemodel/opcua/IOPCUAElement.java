/*
 * Contract for one OPC UA element: an application instance with a write flag, a link back to its
 * configuration, and one action validation result reported as its error.
 */
package com.zalsania.netproxy.core.devicemodel.opcua;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IOPCUAElement extends IDisposableItem, IErrorableObject {

	public final static String PROP_INSTANCE = "instance";
	public final static String PROP_WRITE = "write";
	public final static String PROP_ACTION_ERROR = "actionError";

	public IInstance getInstance();

	public boolean isWrite();

	public void setWrite(boolean bWrite);

	public IOPCUAConfiguration getOpcuaConfiguration();

	public ValidationResult getActionError();
}
