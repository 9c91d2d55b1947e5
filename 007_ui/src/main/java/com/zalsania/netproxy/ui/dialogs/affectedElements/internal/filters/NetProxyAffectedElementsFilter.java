/*
 * Picks the delete filter for the affected-elements tree from the kind of the first modified
 * element. Object definitions and instances get filters built from every element of that kind in
 * the array, while a model variant or device model uses only the first element. Filtering applies
 * only to project-tree elements.
 */
package com.zalsania.netproxy.ui.dialogs.affectedElements.internal.filters;

import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.ui.dialogs.affectedElements.AffectedElementsFilter;
import com.zalsania.netproxy.ui.navigator.projectExplorer.tree.IProjectTreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ViewerFilter;

public class NetProxyAffectedElementsFilter extends AffectedElementsFilter {

	public NetProxyAffectedElementsFilter() {
		super();
	}

	@Override
	public boolean shouldUseFilterFor(Object object) {
		return object instanceof IProjectTreeElement;
	}

	@Override
	protected ViewerFilter createFilter(Object[] modifiedElements) {
		// Empty input and an unrecognised first-element type both return null.
		if (modifiedElements.length == 0) {
			return null;
		}

		if (modifiedElements[0] instanceof IObjectDefinition) {
			List<IObjectDefinition> list = new ArrayList<>();
			// Elements of other kinds are dropped, so [defA, instX, defB] yields a filter for defA
			// and defB.
			for (Object obj : modifiedElements) {
				if (obj instanceof IObjectDefinition)
					list.add((IObjectDefinition) obj);
			}
			return new DeleteObjectTreeFilter(list);
		}
		if (modifiedElements[0] instanceof IModelVariant) {
			return new DeleteAppVariantTreeFilter((IModelVariant) modifiedElements[0]);
		}
		if (modifiedElements[0] instanceof IDeviceModel) {
			return new DeleteDeviceModelTreeFilter((IDeviceModel) modifiedElements[0]);
		}

		if (modifiedElements[0] instanceof IInstance) {
			List<IInstance> list = new ArrayList<>();
			for (Object obj : modifiedElements) {
				if (obj instanceof IInstance)
					list.add((IInstance) obj);
			}
			return new DeleteObjectInstanceTreeFilter(list);
		}

		return null;
	}

}
