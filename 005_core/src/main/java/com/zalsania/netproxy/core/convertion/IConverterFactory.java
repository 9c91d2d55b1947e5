/*
 * Declares one factory method per conversion, each returning an ISimpleConverter from a source
 * bean of this package, or from a String or ElementValue, to a library, instance, device-model,
 * product or vendor type. Callers obtain converters here instead of naming the internal classes,
 * and ConverterFactory implements it by returning a new converter on each call.
 */
package com.zalsania.netproxy.core.convertion;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.devicemodel.diagnostic.profinet.IProfinetAlarmsElement;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.products.IWebContentMacros;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public interface IConverterFactory {

	ISimpleConverter<IObjectElementConvertable, IObjectElement> createObjectElementConverter();
	
	/**
	 * In ConverterFactory, characters become a string that stops at the first NUL, and other
	 * values are joined with ';'.
	 */
	ISimpleConverter<ElementValue, String> createElementValueToStringConverter();
	
	/**
	 * In ConverterFactory, the type and count are kept by the returned converter and fix the data
	 * type and size of every ElementValue it builds, so a different type or count needs another
	 * converter.
	 */
	ISimpleConverter<String, ElementValue> createStringToElementValueConverter(DataType<?> type, int count);

	/**
	 * The resulting instance takes its element values, units and limits from the source elements
	 * by array index.
	 */
	ISimpleConverter<IInstanceConvertable, IInstance> createInstanceConverter();

	ISimpleConverter<IVendorIdConvertable, IVendorId> createVendorIdConverter();

	ISimpleConverter<IWebContentMacrosConvertable, IWebContentMacros> createWebContentMacrosConverter();
	
	/**
	 * Typed by the caller's source type, so a converter of beans that implement
	 * {@link IEIPExplicitMappingConvertable} needs no cast.
	 */
	<T extends IEIPExplicitMappingConvertable> ISimpleConverter<T, IEtherNetIPExplicitMessageMapping> createEIPExplicitMappingConverter();
	
	ISimpleConverter<IPNAcyclicMappingConvertable, IProfinetAcyclicMapping> createPNAcyclicMappingConverter();
	
	ISimpleConverter<IProfinetAlarmsElementConvertable, IProfinetAlarmsElement> createPNAlertsConverter();
}
