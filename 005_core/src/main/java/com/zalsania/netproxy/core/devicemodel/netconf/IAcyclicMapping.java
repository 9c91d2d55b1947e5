/*
 * Describes one acyclic mapping entry: an object id, the instance and element it refers to both by
 * index and by reference, and a size that can be changed.
 */
package com.zalsania.netproxy.core.devicemodel.netconf;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.shared.common.IDisposableItem;

public interface IAcyclicMapping extends IDisposableItem {
	public final static String PROP_INSTANCE = "instance"; //$NON-NLS-1$
	public final static String PROP_ELEMENT = "element"; //$NON-NLS-1$
	public final static String PROP_SIZE = "size"; //$NON-NLS-1$
	
	long getObjectId();

	int getInstanceIndex();

	/**
	 * Boxed Integer rather than int, so the element index can be null where the instance index
	 * cannot.
	 */
	Integer getElementIndex();
  
	IInstance getInstance();

	IInstanceElement getElement();
	
	int getSize();
	
	void setSize(int size);
}
