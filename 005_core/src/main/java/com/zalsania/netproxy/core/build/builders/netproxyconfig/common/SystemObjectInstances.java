/*
 * Builds the list of system object instances that describe a product: a version-info object from
 * the product type information, a device-description object from the project's vendor details, a
 * communication device description when the builder is a CommonCommunicationObjectInstances, and a
 * maintenance object filled with empty strings. The catalog, project manager and converter factory
 * are injected from the bundle's Eclipse context in the constructor. Each construct method creates
 * an instance from the catalog. It fills that instance's elements only when the element count
 * matches the layout it expects, sets index 0 and wraps the result in a SystemObjectInstance.
 * Subclasses add their own instances by extending constructCommonObjectInstances.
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
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.products.IProductTypeInformation;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Create system object instances for a product.
 * This class will create a set of instances which are common to all devices
 * This class can be derived and augmented with some specific instances
 */
public class SystemObjectInstances
{
  /**
   * Optional injection leaves this null when no catalog is available; the construct methods then
   * skip creation, and most of them still return a wrapper around a null instance.
   */
  @Inject
  @Optional
  protected IObjectCatalog                    objectCatalog;
  /**
   * Source of the vendor information; the vendor object is only filled when both this and the
   * catalog are present.
   */
  @Inject
  @Optional
  INetProxyProjectManager                     projectManager;
  /**
   * Creates the fixed-size string converters; the construct methods call it once an instance has
   * the expected element count, without checking it for null.
   */
  @Inject
  @Optional
  protected IConverterFactory                 converterFactory;

  /**
   * Set by the constructor; supplies the product type information for the version-info object.
   */
  protected IProduct                          product;
  protected enum Direction
  {
    TX,
    RX
  }

  protected enum ModuleControl
  {
    DEACTIVATED,
    ACTIVATED
  }

  IInstance                 temporaryInstance = null;

  CommonCommunicationObjectInstances commonComunicationInstances;

  /**
   * Create a new instance of SystemObjectInstances
   * 
   */
  public SystemObjectInstances(final IProduct product)
  {
    // Injection runs before the product is assigned, and because the fields are @Optional a
    // missing service leaves the field null instead of failing construction.
    ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
    this.product = product;
  }

  /**
   * Builds a fresh list on every call, in the order version info, vendor description,
   * communication description (subclass only), maintenance.
   */
  public List<ISystemObjectInstance> getInstances() throws BuildException, SystemObjectLoadException
  {
    final List<ISystemObjectInstance> result = new ArrayList<>();
    constructCommonObjectInstances(result);
    return result;
  }

  /**
   * A null list is silently ignored, so nothing is built.
   */
  protected void constructCommonObjectInstances(final List<ISystemObjectInstance> result) throws BuildException, SystemObjectLoadException
  {
    if (result != null)
    {

      result.add(constructDeviceVersionInfoInstance());
      result.add(constructVendorInformationInstance());

      // Only added when this is a communication object instances builder
      if (this instanceof CommonCommunicationObjectInstances)
      {
        result.add(((CommonCommunicationObjectInstances) this).constructCommonCommunicationDeviceDescriptionInstance());
      }

      result.add(constructDeviceMaintainanceInstance());
    }
  }

  private ISystemObjectInstance constructDeviceVersionInfoInstance() throws BuildException, SystemObjectLoadException
  {
    IInstance result = null;

    // If any of the three is missing, result stays null and a wrapper around null is still
    // returned.
    if ((objectCatalog != null) && (product != null) && (product.getProductTypeInformation() != null))
    {
      final IProductTypeInformation productTypeInfo = product.getProductTypeInformation();

      result = objectCatalog.createInstance(IObjectCatalog.DeviceVersionInfo.class);
      if (result != null)
      {
        final IInstanceElement objectElements[] = result.getElements();
        // Seven elements are filled in a fixed order: product revision, hardware name and version,
        // software name and version, bootloader name and version. With any other count the
        // instance is returned unfilled and its index is not set.
        if (objectElements.length == 7)
        {
          ISimpleConverter<String, ElementValue> converter;

          // Each limit is one below the 32-character element the converter fills, e.g. a
          // 31-character revision passes while a 32-character one throws before anything is
          // written.
          if (productTypeInfo.getProductRevision().length() > 31)
          {
            throw new BuildException("Product Revision has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[0].setValue(converter.convert(productTypeInfo.getProductRevision()));

          if (productTypeInfo.getHardwareName().length() > 31)
          {
            throw new BuildException("Hardware Name has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[1].setValue(converter.convert(productTypeInfo.getHardwareName()));

          if (productTypeInfo.getHardwareVersion().length() > 31)
          {
            throw new BuildException("Hardware Version has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[2].setValue(converter.convert(productTypeInfo.getHardwareVersion()));

          if (productTypeInfo.getSoftwareName().length() > 31)
          {
            throw new BuildException("Software Name has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[3].setValue(converter.convert(productTypeInfo.getSoftwareName()));

          if (productTypeInfo.getSoftwareVersion().length() > 31)
          {
            throw new BuildException("Software Version has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[4].setValue(converter.convert(productTypeInfo.getSoftwareVersion()));

          if (productTypeInfo.getBootloaderName().length() > 31)
          {
            throw new BuildException("Bootloader Name has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[5].setValue(converter.convert(productTypeInfo.getBootloaderName()));

          if (productTypeInfo.getBootloaderVersion().length() > 31)
          {
            throw new BuildException("Bootloader Version has an invalid value. Maximum of 31 characters expected.");
          }
          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[6].setValue(converter.convert(productTypeInfo.getBootloaderVersion()));

          // Index 0 is only set on the path where all seven values were written.
          result.setIndex(0);
        }
      }
    }

    return new SystemObjectInstance(result, false);
  }

  private ISystemObjectInstance constructVendorInformationInstance() throws BuildException, SystemObjectLoadException
    {
      // Four elements are filled: name (64 chars), address (128), phone (64) and URL (64). Each
      // text must be at least one character shorter than its field.
      IInstance result = null;

      if ((objectCatalog != null) && (projectManager != null))
      {
        // Walks project, vendor details and vendor information; the catalog check above does not
        // cover this chain.
        final IVendorInformation vendorInformation = projectManager.getProject().getVendorDetails().getVendorInformation();

        result = objectCatalog.createInstance(IObjectCatalog.DeviceDescription.class);
        if (result != null)
        {
          final IInstanceElement objectElements[] = result.getElements();
          if (objectElements.length == 4)
          {
            ISimpleConverter<String, ElementValue> converter;

            // For example, a 63-character vendor name is accepted and a 64-character one throws a
            // BuildException.
            if (vendorInformation.getVendorName().length() > 63)
            {
              throw new BuildException("Vendor Name has an invalid value. Maximum of 63 characters expected.");
            }
            converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
            objectElements[0].setValue(converter.convert(vendorInformation.getVendorName()));
            
            if (vendorInformation.getVendorAddress().length() > 127)
            {
              throw new BuildException("Vendor Address has an invalid value. Maximum of 127 characters expected.");
            }
            converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 128);
            objectElements[1].setValue(converter.convert(vendorInformation.getVendorAddress()));

            if (vendorInformation.getVendorPhone().length() > 63)
            {
              throw new BuildException("Vendor Phone has an invalid value. Maximum of 63 characters expected.");
            }
            converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
            objectElements[2].setValue(converter.convert(vendorInformation.getVendorPhone()));

            if (vendorInformation.getVendorUrl().length() > 63)
            {
              throw new BuildException("Vendor URL has an invalid value. Maximum of 63 characters expected.");
            }
            converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
            objectElements[3].setValue(converter.convert(vendorInformation.getVendorUrl()));
            
            // As with version info, the index is set only when all four values were written.
            result.setIndex(0);
          }
        }
      }

      return new SystemObjectInstance(result, false);
    }
  
  /**
   * Create a new instance for the Device Type Label object.
   */
  private ISystemObjectInstance constructDeviceTypeLabelInstance() throws SystemObjectLoadException
  {
    // Expects five elements and writes empty strings into the first four (three 32-character
    // fields and one 128-character field), leaving the fifth at its default.
    IInstance result = null;

    if (objectCatalog != null)
    {
      result = objectCatalog.createInstance(IObjectCatalog.DeviceTypeLabel.class);
      IInstanceElement objectElements[] = result.getElements();
      if ((objectElements != null) && (objectElements.length == 5))
      {
        ISimpleConverter<String, ElementValue> converter;

        // TODO Should the values came as parameter for the builder?
        
        converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
        objectElements[0].setValue(converter.convert(""));
        objectElements[1].setValue(converter.convert(""));
        objectElements[2].setValue(converter.convert(""));

        converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 128);
        objectElements[3].setValue(converter.convert(""));

      }
      // Unlike the vendor and version builders, the index is set even when the element count did
      // not match.
      result.setIndex(0);
    }

    return new SystemObjectInstance(result, false);
  }

  private ISystemObjectInstance constructDeviceMaintainanceInstance() throws SystemObjectLoadException
    {
      // Writes empty strings into all nine elements with field sizes 64, 32, 32, 32, 64, 128, 32,
      // 32 and 32.
      IInstance result = null;

      if (objectCatalog != null)
      {
        result = objectCatalog.createInstance(IObjectCatalog.DeviceMaintenance.class);
        IInstanceElement objectElements[] = result.getElements();
        if ((objectElements != null) && (objectElements.length == 9))
        {
          ISimpleConverter<String, ElementValue> converter;

          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
          objectElements[0].setValue(converter.convert(""));

          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[1].setValue(converter.convert(""));
          objectElements[2].setValue(converter.convert(""));
          objectElements[3].setValue(converter.convert(""));

          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 64);
          objectElements[4].setValue(converter.convert(""));

          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 128);
          objectElements[5].setValue(converter.convert(""));

          converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_CHAR, 32);
          objectElements[6].setValue(converter.convert(""));
          objectElements[7].setValue(converter.convert(""));
          objectElements[8].setValue(converter.convert(""));

        }
        // The index is set whether or not the nine elements were filled.
        result.setIndex(0);
      }

      return new SystemObjectInstance(result, false);
    }
  
  
  /**
   * Sums byte size times count over all elements; e.g. an element whose type is one byte with
   * count 32 adds 32. A null or empty array gives 0.
   */
  protected int getByteLength(IInstanceElement[] instanceElementList)
  {
    int retVal = 0;

    if ((instanceElementList != null) && (instanceElementList.length != 0))
    {
      for (final IInstanceElement element : instanceElementList)
      {
        retVal += element.getObjectElement().getType().getByteSize() * element.getObjectElement().getCount();
      }
    }

    return retVal;
  }
  
  // Output trigger object with its source element set to 1
  protected ISystemObjectInstance constructOutputTrigger()
      throws SystemObjectLoadException
  {
    // Returns null itself rather than a wrapper around null, unlike the other builders.
    if (objectCatalog == null)
      return null;

    IInstance result = objectCatalog.createInstance(IObjectCatalog.CommunicatingOutputTrigger.class);
    final IInstanceElement objectElements[] = result.getElements();
    if ((objectElements != null) && (objectElements.length == 4))
    {
      // Converts the text "1" into a single DWORD value for the SOURCE element; with a count other
      // than four the element stays unset.
      ISimpleConverter<String, ElementValue> converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
      objectElements[IObjectCatalog.CommunicatingOutputTrigger.SOURCE].setValue(converter.convert("1"));
    }
    
    // Besides the instance, the wrapper receives an array holding the SOURCE element index.
    return new SystemObjectInstance(result, false, new int[] { IObjectCatalog.CommunicatingOutputTrigger.SOURCE });
  }

}
