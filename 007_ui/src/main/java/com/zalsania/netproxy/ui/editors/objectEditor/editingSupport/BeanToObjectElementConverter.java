/*
 * Builds a core object element from one element bean with a converter taken from an injected
 * factory, then binds the bean to the result. The factory is injected from the Eclipse context of
 * this class's bundle during construction. The core converter is created on first use.
 */
package com.zalsania.netproxy.ui.editors.objectEditor.editingSupport;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.editors.objectEditor.ObjectElementBean;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Converter from one element bean to object element
 */
public class BeanToObjectElementConverter extends Converter implements IConverter {

	private ISimpleConverter<IObjectElementConvertable, IObjectElement> coreObjectElementConverter;

	@Inject
	@Optional
	private IConverterFactory convertorFactory;

	public BeanToObjectElementConverter() {
		super(ObjectElementBean.class, IObjectElement.class);
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));
	}

	@Override
	public Object convert(Object fromObject) {
		ObjectElementBean elemBean = (ObjectElementBean) fromObject;
		IObjectElement objectElem = getCoreConverter().convert(elemBean);
		// Binding the new element copies its values back into the bean and links later bean edits
		// to it.
		elemBean.setElement(objectElem);

		return objectElem;
	}

    private ISimpleConverter<IObjectElementConvertable, IObjectElement> getCoreConverter() {
        // Created once and cached. It stays null while no factory has been injected.
        if (coreObjectElementConverter == null && convertorFactory != null) {
            coreObjectElementConverter = convertorFactory.createObjectElementConverter();
        }

        return coreObjectElementConverter;
    }
}
