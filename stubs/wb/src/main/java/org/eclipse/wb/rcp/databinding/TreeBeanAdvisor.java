/*
 * Stand-in for WindowBuilder's TreeBeanAdvisor: no registry serves it.
 * Answers parent and has-children from the named bean properties.
 */
package org.eclipse.wb.rcp.databinding;

import java.util.Collection;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

@SuppressWarnings("rawtypes")
public class TreeBeanAdvisor extends TreeStructureAdvisor {

	private final Class<?> beanClass;
	private final String parentProperty;
	private final String childrenProperty;
	private final String hasChildrenProperty;

	public TreeBeanAdvisor(Class<?> beanClass, String parentProperty, String childrenProperty, String hasChildrenProperty) {
		this.beanClass = beanClass;
		this.parentProperty = parentProperty;
		this.childrenProperty = childrenProperty;
		this.hasChildrenProperty = hasChildrenProperty;
	}

	@Override
	public Object getParent(Object element) {
		if (parentProperty == null || !beanClass.isInstance(element)) return null;
		return BeanProperties.value(beanClass, parentProperty).getValue(element);
	}

	@Override
	public Boolean hasChildren(Object element) {
		if (!beanClass.isInstance(element)) return null;
		if (hasChildrenProperty != null) {
			return (Boolean) BeanProperties.value(beanClass, hasChildrenProperty).getValue(element);
		}
		if (childrenProperty != null) {
			Object children = BeanProperties.value(beanClass, childrenProperty).getValue(element);
			return children instanceof Collection && !((Collection) children).isEmpty();
		}
		return null;
	}
}
