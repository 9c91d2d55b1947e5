package com.zalsania.netproxy.ui.editors.profinet.alarms.converters;

import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IProfinetAlarmsElementConvertable;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.ui.editors.profinet.alarms.ProfinetAlarmsElementBean;

import javax.inject.Inject;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Converter, used for Data Binding, which convert {@link ProfinetAlarmsElementBean}
 * to {@link IProfinetAlarmsElement}.
 */
public class TargetToModelAlarmsElementConverter extends Converter {

	/** Factory for creating core converters. */
	@Inject
	private IConverterFactory convertorFactory;

	/** Core converter which is used for alarms conversion. */
	private ISimpleConverter<IProfinetAlarmsElementConvertable, IProfinetAlarmsElement> coreAlarmsElementConverter;

	@SuppressWarnings("boxing")
	public TargetToModelAlarmsElementConverter() {
		super(ProfinetAlarmsElementBean.class, IProfinetAlarmsElement.class);

		// Fields are injected from the active context while the object is being constructed. If
		// that context has no IConverterFactory, convertorFactory stays null.
		ContextInjectionFactory.inject(this, DIUtils.getActiveContext());
	}

	@Override
	public Object convert(final Object fromObject) {
		ProfinetAlarmsElementBean elemBean = (ProfinetAlarmsElementBean) fromObject;

		IProfinetAlarmsElement modelElem = getCoreConverter().convert(elemBean);
		// Storing the result on the bean lets TargetToModelAlarmsElementArrayConverter reuse this
		// element instead of converting the bean again.
		elemBean.setElement(modelElem);
		return modelElem;
	}

	/**
	 * Returns {@link ISimpleConverter}. If it is not created, creates it.
	 *
	 * @return converter.
	 */
	private ISimpleConverter<IProfinetAlarmsElementConvertable, IProfinetAlarmsElement> getCoreConverter() {
		// The core converter is created lazily, only once, and then reused. While convertorFactory
		// is null, this returns null and convert throws NullPointerException.
		if (coreAlarmsElementConverter == null && convertorFactory != null) {
			coreAlarmsElementConverter = convertorFactory.createPNAlertsConverter();
		}

		return coreAlarmsElementConverter;
	}
}
