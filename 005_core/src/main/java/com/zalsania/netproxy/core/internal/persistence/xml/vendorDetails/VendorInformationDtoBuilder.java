/*
 * Maps VendorInformation to and from VendorInformationDto for XML persistence by copying the four
 * vendor fields, address, name, phone and URL, one by one in each direction. Neither direction
 * uses the context or converts values, so a field added to both classes must be copied in both
 * methods to survive a save and load.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.vendordetails.internal.VendorInformation;

public class VendorInformationDtoBuilder extends DtoBuilder<VendorInformation, VendorInformationDto> {

  @Override
  public Class<VendorInformationDto> getDtoClass() {
    return VendorInformationDto.class;
  }

  @Override
  public VendorInformationDto buildDto(VendorInformation domainObject) {
    VendorInformationDto dto = new VendorInformationDto();
    dto.setVendorAddress(domainObject.getVendorAddress());
    dto.setVendorName(domainObject.getVendorName());
    dto.setVendorPhone(domainObject.getVendorPhone());
    dto.setVendorUrl(domainObject.getVendorUrl());
    return dto;
  }

  /**
   * Values pass through unchanged, so a null field in the DTO yields a null field in the domain
   * object.
   */
  @Override
  public VendorInformation buildDomainObject(VendorInformationDto dto, DomainObjectContext context) {
    VendorInformation vendorInformation = new VendorInformation();
    vendorInformation.setVendorAddress(dto.getVendorAddress());
    vendorInformation.setVendorName(dto.getVendorName());
    vendorInformation.setVendorPhone(dto.getVendorPhone());
    vendorInformation.setVendorUrl(dto.getVendorUrl());
    return vendorInformation;
  }

}
