/*
 * Stand-in for WindowBuilder's BeansListObservableFactory: no registry serves it.
 * Observes the list property of each tree element.
 */
package org.eclipse.wb.rcp.databinding;

import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BeansListObservableFactory implements IObservableFactory {

	private final Class<?> beanClass;
	private final String propertyName;

	public BeansListObservableFactory(Class<?> beanClass, String propertyName) {
		this.beanClass = beanClass;
		this.propertyName = propertyName;
	}

	@Override
	public IObservable createObservable(Object target) {
		if (target instanceof IObservable) return (IObservable) target;
		if (!beanClass.isInstance(target)) return null;
		return BeanProperties.list(beanClass, propertyName).observe(target);
	}
}
