/*
 * Rebuilds an IInstance from a source bean by creating a new Instance for the source's object
 * definition and naming it. Each of the new instance's elements then receives the value, unit,
 * minimum and maximum of the source element at the same index.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.internal.Instance;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.convertion.IInstanceElementConvertable;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class InstanceConveter implements ISimpleConverter<IInstanceConvertable, IInstance> {

	@Override
	public IInstance convert(IInstanceConvertable convertable) {

		IInstance newInstance = new Instance(convertable.getObject());
		newInstance.setName(convertable.getName());
		// The element array comes from the new Instance, so its length, not the source's, drives
		// the loop; the source array must be at least as long.
		IInstanceElement[] elements = newInstance.getElements();
		IInstanceElementConvertable[] elementConvertables = convertable.getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].setValue(elementConvertables[i].getValue());
			elements[i].setUnit(elementConvertables[i].getUnit());
			elements[i].setMin(elementConvertables[i].getMin());
			elements[i].setMax(elementConvertables[i].getMax());
		}
		return newInstance;
	}

}
