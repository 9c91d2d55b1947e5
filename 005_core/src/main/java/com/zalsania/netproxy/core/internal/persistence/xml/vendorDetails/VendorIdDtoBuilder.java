/*
 * Converts between IVendorId domain objects and VendorIdDto for XML persistence by copying the
 * protocol and value in both directions; VendorIdManagerDtoBuilder calls one shared instance for
 * each entry of its list.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.internal.VendorId;

public class VendorIdDtoBuilder extends DtoBuilder<IVendorId, VendorIdDto> {

  @Override
  public Class<VendorIdDto> getDtoClass() {
    return VendorIdDto.class;
  }

  @Override
  public VendorIdDto buildDto(IVendorId domainObject) {
    VendorIdDto dto = new VendorIdDto();
    dto.setProtocol(domainObject.getProtocol());
    dto.setValue(domainObject.getValue());
    return dto;
  }

  /**
   * The protocol goes into the VendorId constructor, while the value is set afterwards; the
   * context goes unused because a vendor ID refers to no other object.
   */
  @Override
  public VendorId buildDomainObject(VendorIdDto dto, DomainObjectContext context) {
    VendorId vendorId = new VendorId(dto.getProtocol());
    vendorId.setValue(dto.getValue());
    return vendorId;
  }

}
