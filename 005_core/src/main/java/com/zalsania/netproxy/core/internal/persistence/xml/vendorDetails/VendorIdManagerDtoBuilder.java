/*
 * Converts the whole vendor ID set between VendorIdManager, which holds an IVendorId array, and
 * VendorIdManagerDto, which holds a list. Each entry is handed to a VendorIdDtoBuilder through the
 * inherited buildDtoList and buildDomainObjectList helpers.
 */
package com.zalsania.netproxy.core.internal.persistence.xml.vendorDetails;

import com.zalsania.netproxy.core.internal.persistence.xml.DomainObjectContext;
import com.zalsania.netproxy.core.internal.persistence.xml.DtoBuilder;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.internal.VendorIdManager;

import java.util.Arrays;
import java.util.List;

public class VendorIdManagerDtoBuilder extends DtoBuilder<VendorIdManager, VendorIdManagerDto> {

  /**
   * VendorIdDtoBuilder has no fields, so this one static instance serves every call.
   */
  private static VendorIdDtoBuilder VENDOR_ID_BUILDER = new VendorIdDtoBuilder();

  @Override
  public Class<VendorIdManagerDto> getDtoClass() {
    return VendorIdManagerDto.class;
  }

  @Override
  public VendorIdManagerDto buildDto(VendorIdManager domainObject) {
    VendorIdManagerDto dto = new VendorIdManagerDto();
    // Arrays.asList wraps the manager's array so that it suits the list-based helper.
    dto.setVendorIds(buildDtoList(Arrays.asList(domainObject.getVendorIds()), VENDOR_ID_BUILDER));
    return dto;
  }

  @Override
  public VendorIdManager buildDomainObject(VendorIdManagerDto dto, DomainObjectContext context) {
    VendorIdManager vendorIdManager = new VendorIdManager();
    // With a null list the new manager is returned without a call to setVendorIds. Otherwise the
    // list becomes an array of matching size: three VendorId elements give an array of three.
    if (dto.getVendorIds() != null) {
      List<IVendorId> vendorIds = buildDomainObjectList(dto.getVendorIds(), VENDOR_ID_BUILDER, context);
      vendorIdManager.setVendorIds(vendorIds.toArray(new IVendorId[vendorIds.size()]));
    }
    return vendorIdManager;
  }

}
