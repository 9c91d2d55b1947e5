/*
 * Parses text into an IPv4Address, first checking it with IPv4Address.isValid so that invalid text
 * yields null instead of an address.
 */
package com.zalsania.netproxy.ui.utils.converter;

import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

public class StringToIPv4AddressConverter extends Converter implements IConverter {

  public StringToIPv4AddressConverter() {
    super(String.class, IPv4Address.class);
  }



  @Override
  public Object convert(Object fromObject) {
    String strIpAddress = (String) fromObject;
    if(!IPv4Address.isValid(strIpAddress))
    {
      return null;
    }
    return IPv4Address.create(strIpAddress);
  }

}
