/*
 * Orders instance elements by the id of their instance's object, then by instance index, then by
 * each element's position in its own instance's element array; the long difference is reduced to
 * -1, 0 or 1 for the int result.
 */
package com.zalsania.netproxy.core.compare;

import com.zalsania.netproxy.core.application.objects.IInstanceElement;

import java.util.Arrays;
import java.util.Comparator;

public class InstanceElementComparator implements Comparator<IInstanceElement> {

	@Override
	public int compare(IInstanceElement e1, IInstanceElement e2) {

		long ret = e1.getInstance().getObject().getId() - e2.getInstance().getObject().getId();
		if (ret == 0) {
			ret = e1.getInstance().getIndex() - e2.getInstance().getIndex();
			if (ret == 0) {
				ret = Arrays.asList(e1.getInstance().getElements()).indexOf(e1) - Arrays.asList(e2.getInstance().getElements()).indexOf(e2);
			}
		}

		if (ret > 0)
			return 1;
		if (ret < 0)
			return -1;
		return 0;
	}

}
