/*
 * Target-to-model converter for the list binding: it turns a WebContentMacrosElementBean into a
 * core IWebContentMacros by delegating to a converter from the injected IConverterFactory. It then
 * attaches the result to the bean, so the bean's properties stay bound to the new core object.
 */
package com.zalsania.netproxy.ui.editors.WebContentMacrosEditor.viewModel;

import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IWebContentMacrosConvertable;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

public class BeanToWebContentMacros extends Converter implements IConverter {

	private ISimpleConverter<IWebContentMacrosConvertable, IWebContentMacros> coreWebContentMacrosConverter;

	@Inject
	@Optional
	private IConverterFactory convertorFactory;

	public BeanToWebContentMacros() {
		super(WebContentMacrosElementBean.class, IWebContentMacros.class);
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
	}

	@Override
	public Object convert(Object fromObject) {
		WebContentMacrosElementBean elemBean = (WebContentMacrosElementBean) fromObject;
		IWebContentMacros objectElem = getCoreConverter().convert(elemBean);
		// setCoreModel on the bean drops its old binding and binds its name, expansion and error
		// to the new core object.
		elemBean.setCoreModel(objectElem);
		return objectElem;
	}

	/**
	 * The core converter is created on first use and cached; while the factory is null nothing is
	 * cached, so creation is tried again on the next call.
	 */
	private ISimpleConverter<IWebContentMacrosConvertable, IWebContentMacros> getCoreConverter() {
		if (coreWebContentMacrosConverter == null && convertorFactory != null) {
			coreWebContentMacrosConverter = convertorFactory.createWebContentMacrosConverter();
		}
		return coreWebContentMacrosConverter;
	}

}
