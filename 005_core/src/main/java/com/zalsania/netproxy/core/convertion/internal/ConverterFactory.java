/*
 * Implements IConverterFactory by constructing a new converter from this package on every call, so
 * each caller gets its own instance. Only the string-to-value converter holds instance fields,
 * namely the data type and count it is created with; the rest keep no per-instance state. The
 * EtherNet/IP mapping converter is declared for IEIPExplicitMappingConvertable, so its factory
 * method casts it to the caller's chosen subtype.
 */
package com.zalsania.netproxy.core.convertion.internal;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.convertion.IEIPExplicitMappingConvertable;
import com.zalsania.netproxy.core.convertion.IInstanceConvertable;
import com.zalsania.netproxy.core.convertion.IObjectElementConvertable;
import com.zalsania.netproxy.core.convertion.IPNAcyclicMappingConvertable;
import com.zalsania.netproxy.core.convertion.IProfinetAlarmsElementConvertable;
import com.zalsania.netproxy.core.convertion.IVendorIdConvertable;
import com.zalsania.netproxy.core.convertion.IWebContentMacrosConvertable;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class ConverterFactory implements IConverterFactory {

	@Override
	public ISimpleConverter<IObjectElementConvertable, IObjectElement> createObjectElementConverter() {
		return new ObjectElementConveter();
	}
	
	@Override
	public ISimpleConverter<ElementValue, String> createElementValueToStringConverter() {
		return new ElementValueToStringConverter();
	}
	
	@Override
	public ISimpleConverter<String, ElementValue> createStringToElementValueConverter(DataType<?> type, int count) {
		// The type and count stay fixed for this converter's life and size every ElementValue it
		// returns.
		return new StringToElementValueConverter(type, count);
	}

	@Override
	public ISimpleConverter<IInstanceConvertable, IInstance> createInstanceConverter() {
		return new InstanceConveter();
	}

	@Override
	public ISimpleConverter<IVendorIdConvertable, IVendorId> createVendorIdConverter() {
		return new VendorIdConverter();
	}

	@Override
	public ISimpleConverter<IWebContentMacrosConvertable, IWebContentMacros> createWebContentMacrosConverter() {
		return new WebContentMacrosConverter();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T extends IEIPExplicitMappingConvertable> ISimpleConverter<T, IEtherNetIPExplicitMessageMapping> createEIPExplicitMappingConverter() {
		// Casting through ISimpleConverter<?, ?> lets the compiler accept the narrowing to T; the
		// cast is unchecked, but convert only calls IEIPExplicitMappingConvertable getters, which
		// every T provides.
		return (ISimpleConverter<T, IEtherNetIPExplicitMessageMapping>) (ISimpleConverter<?, ?>) new EIPExplicitMappingConverter();
	}
	
	@Override
	public ISimpleConverter<IPNAcyclicMappingConvertable, IProfinetAcyclicMapping> createPNAcyclicMappingConverter() {
		return new PNAcyclicMappingConverter();
	}

	@Override
	public ISimpleConverter<IProfinetAlarmsElementConvertable, IProfinetAlarmsElement> createPNAlertsConverter() {
		// Returns the converter that copies the six alarm fields onto a new ProfinetAlarmsElement.
		return new ProfinetAlertsElementConverter();
	}

}
