/*
 * Collects the vendor and product identity fields for an EDS device description from vendor
 * details and product information, resolving everything once in the constructor into final fields.
 * The vendor code is the EtherNet/IP vendor id, and the product type is converted to its numeric
 * value as text, with the original string kept alongside it. The software version string is split
 * on dots to give the major and minor revisions, and any part that fails to parse falls back to 0.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

import com.zalsania.netproxy.core.products.EthernetIpProductType;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

public class EdsDevice {

  private final String vendorCode;

  private final String vendorName;

  private final String productType;

  private final String productTypeString;

  private final String productCode;

  private final int majorRevision;

  private final int minorRevision;

  private final String productName;

  private final String catalog;

  public EdsDevice(IVendorDetails vendorDetails, IProductTypeInformation productInformation) {
    vendorCode = vendorDetails.getVendorIdManager().getVendorId(FieldbusProtocol.ETHERNET_IP).getValue();
    vendorName = vendorDetails.getVendorInformation().getVendorName();

    productType = String.valueOf(EthernetIpProductType.fromString(productInformation.getProductType()).getValue());
    productTypeString = productInformation.getProductType();
    productCode = productInformation.getProductId();
    majorRevision = getMajorVersion(productInformation.getSoftwareVersion());
    minorRevision = getMinorVersion(productInformation.getSoftwareVersion());
    productName = productInformation.getProductName();
    catalog = productInformation.getOrderId();
  }

  /**
   * Any text that is not a plain int, including an empty string, prints the exception to standard
   * output and yields 0 instead of failing.
   */
  private int safeParse(String text) {
    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      System.out.println(e);
      return 0;
    }
  }

  /**
   * Reads the first dot-separated token and drops its first character when that is not a digit, so
   * "V2.10" and "2.10" both give 2. An empty first token, as in ".5", gives 0.
   */
  private int getMajorVersion(String version) {
    String[] tokens = version.split("\\.");
    if (tokens.length > 0 && !tokens[0].isEmpty()) {
      String majorString = tokens[0];

      if (Character.isDigit(majorString.charAt(0))) {
        return safeParse(majorString);
      } else {
        // remove u, v, etc
        return safeParse(majorString.substring(1));
      }
    }

    return 0;
  }

  /**
   * Parses the second dot-separated token, so "V2.10.3" gives 10. A version with no dot, or a
   * second token that is not a number, gives 0.
   */
  private int getMinorVersion(String version) {
    String[] tokens = version.split("\\.");
    if (tokens.length > 1) {
      return safeParse(tokens[1]);
    }

    return 0;
  }

  public String getVendorCode() {
    return vendorCode;
  }

  public String getVendorName() {
    return vendorName;
  }

  public String getProductType() {
    return productType;
  }

  public String getProductTypeString() {
    return productTypeString;
  }

  public String getProductCode() {
    return productCode;
  }

  public int getMajorRevision() {
    return majorRevision;
  }

  public int getMinorRevision() {
    return minorRevision;
  }

  public String getProductName() {
    return productName;
  }

  public String getCatalog() {
    return catalog;
  }

}
