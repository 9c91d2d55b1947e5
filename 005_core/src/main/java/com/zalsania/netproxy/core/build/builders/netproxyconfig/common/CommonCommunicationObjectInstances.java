/*
 * Builds two system object instances shared by communication protocols: a device description and
 * an input trigger. Catalog, project manager, product and converter factory come from the
 * SystemObjectInstances base. The device description is filled from the project's vendor details
 * and the product's type information. Each string is length-checked and then converted into a
 * fixed-size CHAR field. When a prerequisite object is missing, both methods wrap a null instance
 * instead of throwing.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.common;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;
import com.zalsania.netproxy.core.vendordetails.IVendorId;
import com.zalsania.netproxy.core.vendordetails.IVendorIdManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

public class CommonCommunicationObjectInstances extends SystemObjectInstances {

    public CommonCommunicationObjectInstances(IProduct product) {
        super(product);
    }

    /**
     * A missing catalog, project manager, product, converter factory, vendor details or product
     * information does not throw; the method then returns a wrapper around null. A missing vendor
     * ID value or any string longer than its field aborts with a BuildException.
     */
    protected ISystemObjectInstance constructCommonCommunicationDeviceDescriptionInstance()
            throws BuildException, SystemObjectLoadException {

        IInstance result = null;
        if (      (this.objectCatalog) != null
               && (this.projectManager) != null
               && (this.product) != null
               && (this.converterFactory) != null) {

            IVendorDetails vendorDetails = this.projectManager.getProject().getVendorDetails();
            if (vendorDetails != null) {
                IVendorInformation vendorInformation = vendorDetails.getVendorInformation();
                IVendorIdManager vendorID = vendorDetails.getVendorIdManager();

                IDeviceModel deviceModel = this.product.getDeviceModel();
                IProductTypeInformation productTypeInfo = product.getProductTypeInformation();

                if (   (objectCatalog) != null
                    && vendorInformation != null
                    && (vendorID != null)
                    && (deviceModel != null)
                    && productTypeInfo != null) {

                    result = objectCatalog.createInstance(IObjectCatalog.CommunicatingDeviceDescription.class);

                    IInstanceElement[] objectElements = result.getElements();
                    if (objectElements != null && objectElements.length == 7) {

                        // The vendor ID is chosen by the protocol of the device model, and a null
                        // value stops the build before any length check is made.
                        IVendorId vendorid = vendorID.getVendorId(deviceModel.getProtocol());
                        if (vendorid.getValue() == null) {
                            throw new BuildException("Build failed. Vendor ID not available.");
                        }

                        // Each length limit is one less than the CHAR count of the converter that
                        // follows. A 63-character vendor ID fits the 64-character field, while a
                        // 64-character one aborts the build.
                        if (vendorid.getValue().length() > 63) {
                            throw new BuildException("Vendor ID has an invalid value. Maximum of 63 characters expected.");
                        }

                        ISimpleConverter<String, ElementValue> converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);

                        // Element positions are fixed by number: 0 vendor ID, 1 product name, 2
                        // product ID, 3 product type, 4 order ID, 5 profile ID, 6 profile type.
                        objectElements[0].setValue(
                                converter.convert(vendorid.getValue()));

                        // The same check-then-convert steps repeat for each remaining string.
                        // Product name and product type allow 239 characters in 240-character
                        // fields, and the product ID, order ID and profile fields allow 31 in 32.
                        if (productTypeInfo.getProductName().length() > 239) {
                            throw new BuildException("Product Name has an invalid value. Maximum of 239 characters expected.");
                        }

                        converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 240);

                        objectElements[1].setValue(
                                converter.convert(productTypeInfo.getProductName()));

                        if (productTypeInfo.getProductId().length() > 31) {
                            throw new BuildException("Product ID has an invalid value. Maximum of 31 characters expected.");
                        }

                        converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);

                        objectElements[2].setValue(
                                converter.convert(productTypeInfo.getProductId()));

                        if (productTypeInfo.getProductType().length() > 239) {
                            throw new BuildException("Product Type has an invalid value. Maximum of 239 characters expected.");
                        }

                        converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 240);

                        objectElements[3].setValue(
                                converter.convert(productTypeInfo.getProductType()));

                        if (productTypeInfo.getOrderId().length() > 31) {
                            throw new BuildException("Order ID has an invalid value. Maximum of 31 characters expected.");
                        }

                        converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);

                        objectElements[4].setValue(
                                converter.convert(productTypeInfo.getOrderId()));

                        if (productTypeInfo.getProfileId().length() > 31) {
                            throw new BuildException("Profile ID has an invalid value. Maximum of 31 characters expected.");
                        }

                        converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);

                        objectElements[5].setValue(
                                converter.convert(productTypeInfo.getProfileId()));

                        if (productTypeInfo.getProfileType().length() > 31) {
                            throw new BuildException("Profile Type has an invalid value. Maximum of 31 characters expected.");
                        }

                        converter =
                                converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);

                        objectElements[6].setValue(
                                converter.convert(productTypeInfo.getProfileType()));
                    }
                    // Index 0 is set whenever the instance was created, even if its element count
                    // was not seven and nothing was filled.
                    result.setIndex(0);
                }
            }
        }
        return new SystemObjectInstance(result, false);
    }

    /**
     * Only the SOURCE element is set, to 1, and the other three keep their defaults. The SOURCE
     * index is also passed to the wrapper as its third argument. Without a catalog the wrapper
     * holds null.
     */
    protected ISystemObjectInstance constructInputTriggerInstance() throws SystemObjectLoadException {

        IInstance result = null;
        if (objectCatalog != null) {
            result = objectCatalog.createInstance(IObjectCatalog.CommunicatingInputTrigger.class);

            IInstanceElement[] objectElements = result.getElements();
            if(objectElements != null && objectElements.length == 4) {

                ISimpleConverter<String, ElementValue> converter =
                        converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);

                objectElements[IObjectCatalog.CommunicatingInputTrigger.SOURCE].setValue(
                        converter.convert("1"));
            }
        }

        return new SystemObjectInstance(result, false, new int[] { IObjectCatalog.CommunicatingInputTrigger.SOURCE });
    }
}
