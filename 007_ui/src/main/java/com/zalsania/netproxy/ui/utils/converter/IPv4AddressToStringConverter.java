/*
 * Turns an IPv4Address into text with its own toString; the input must be a non-null IPv4Address,
 * or the cast or call throws.
 */
package com.zalsania.netproxy.ui.utils.converter;

import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class IPv4AddressToStringConverter extends Converter implements IConverter {

  public IPv4AddressToStringConverter() {
    super(IPv4Address.class, String.class);
  }



  @Override
  public Object convert(Object fromObject) {
    IPv4Address ipAddress = (IPv4Address) fromObject;
    return ipAddress.toString();
  }

}
