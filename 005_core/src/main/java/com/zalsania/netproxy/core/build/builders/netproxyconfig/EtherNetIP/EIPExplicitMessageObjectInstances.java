/*
 * Turns a product's EtherNet/IP explicit-messaging mappings into system object instances for the
 * build. The product's device model supplies the mappings, and the object catalog supplies blank
 * ExplicitDescriptor and ExplicitMember instances. getInstances first adds one descriptor per
 * distinct CIP class ID, then one member per mapping in array order. Each member's elements are
 * filled through converters from the converter factory. The three fields are set once in the
 * constructor and only read afterwards.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.EtherNetIP;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessaging;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/******************************************************************************/
/**
 * {@code EIPExplicitMessageObjectInstances} class represents builder of the
 * {@link ISystemObjectInstance} for the EtherNet/IP explicit messaging; it looks
 * into the product model and gets the required EtherNetIP related data.
 */
public class EIPExplicitMessageObjectInstances {

  /**
   * {@link IProduct} instance
   */
  private IProduct product;
  /**
   * {@link IConverterFactory} instance
   */
  private IConverterFactory converterFactory;
  /**
   * {@link IObjectCatalog} instance
   */
  private IObjectCatalog objectCatalog;

  /**
   * Default constructor
   *
   * @param builderProduct
   *          - the {@link IProduct} instance
   * @param builderConverterFactory
   *          - the {@link IConverterFactory} instance
   * @param builderObjectCatalog
   *          - the {@link IObjectCatalog} instance
   */
  public EIPExplicitMessageObjectInstances(IProduct builderProduct, IConverterFactory builderConverterFactory,
      IObjectCatalog builderObjectCatalog) {

    this.product = builderProduct;
    this.converterFactory = builderConverterFactory;
    this.objectCatalog = builderObjectCatalog;
  }

  /**
   * Returns {@code List<ISystemObjectInstance>} which representing the list of
   * {@link ISystemObjectInstance} system objects like the explicit descriptor
   * and explicit member objects
   *
   * @return {@code List<ISystemObjectInstance>} which representing the list of
   *         {@link ISystemObjectInstance} system objects like the explicit
   *         descriptor and explicit member objects
   *
   * @throws SystemObjectLoadException
   *           if a system object can't be loaded
   */
  public List<ISystemObjectInstance> getInstances() throws SystemObjectLoadException {

    List<ISystemObjectInstance> result = new ArrayList<ISystemObjectInstance>();
    // The cast requires the device model's acyclic messaging to implement
    // IEtherNetIPExplicitMessaging; any other type throws ClassCastException here.
    IEtherNetIPExplicitMessaging explicitMessaging = (IEtherNetIPExplicitMessaging) this.product.getDeviceModel()
        .getAcyclicMessaging();

    // mappings ordered by CIP class ID; mappings sharing a class ID are kept once
    Set<IEtherNetIPExplicitMessageMapping> cipClassIDSet = new TreeSet<IEtherNetIPExplicitMessageMapping>(
        new Comparator<IEtherNetIPExplicitMessageMapping>() {
          @Override
          public int compare(IEtherNetIPExplicitMessageMapping o1, IEtherNetIPExplicitMessageMapping o2) {
            // The first entry of each class ID value must be an Integer for this cast to succeed,
            // and the comparison is numeric.
            return ((Integer) o1.getCipClassID().getValue()[0]).compareTo((Integer) o2.getCipClassID().getValue()[0]);
          }

        });

    // TreeSet.add keeps an existing equal element, so for each class ID the first mapping in array
    // order is the one retained.
    cipClassIDSet.addAll(Arrays.asList(explicitMessaging.getMappings()));

    // Descriptor indexes run from 0 over distinct class IDs in ascending order. For example,
    // mappings with class IDs 0x65, 0x64 and 0x65 give descriptor 0 for 0x64 and descriptor 1 for
    // 0x65.
    int index = 0;
    for (IEtherNetIPExplicitMessageMapping cipClassID : cipClassIDSet) {
      result.add(new SystemObjectInstance(constructExplicitDescriptor(cipClassID, index), false));
      index++;
    }

    IEtherNetIPExplicitMessageMapping[] mappings = explicitMessaging.getMappings();

    // Member indexes follow the unsorted mapping array and include duplicates, so the three
    // mappings above give members 0, 1 and 2.
    for (int i = 0; i < mappings.length; i++) {
      result.add(new SystemObjectInstance(constructExplicitMember(mappings[i], i), false));
    }

    return result;
  }

  private IInstance constructExplicitDescriptor(IEtherNetIPExplicitMessageMapping mapping, int index)
      throws SystemObjectLoadException {
    IInstance explicitDescriptor = this.objectCatalog.createInstance(IObjectCatalog.ExplicitDescriptor.class);
    explicitDescriptor.setIndex(index);
    IInstanceElement[] objectElements = explicitDescriptor.getElements();
    // The class ID is written only when the catalog instance has exactly one element; otherwise
    // the descriptor is returned with just its index set.
    if (objectElements != null && objectElements.length == 1) {

      objectElements[IObjectCatalog.ExplicitDescriptor.CLASS].setValue(mapping.getCipClassID());
    }
    return explicitDescriptor;
  }

  private IInstance constructExplicitMember(IEtherNetIPExplicitMessageMapping mapping, int index)
      throws SystemObjectLoadException {
    IInstance explicitMember = this.objectCatalog.createInstance(IObjectCatalog.ExplicitMember.class);
    explicitMember.setIndex(index);
    IInstanceElement[] objectElements = explicitMember.getElements();
    // All elements are filled only when the member has exactly seven elements; any other count
    // yields a member carrying only its index.
    if (objectElements != null && objectElements.length == 7) {
      objectElements[IObjectCatalog.ExplicitMember.CLASS_ID].setValue(mapping.getCipClassID());

      // This one-word converter is reused for both the CIP instance and the attribute, which are
      // passed to it as strings.
      ISimpleConverter<String, ElementValue> converter = this.converterFactory.createStringToElementValueConverter(DataType.TYPE_WORD, 1);
      objectElements[IObjectCatalog.ExplicitMember.INSTANCE].setValue(converter.convert(mapping.getCipInstance()));

      objectElements[IObjectCatalog.ExplicitMember.ATTRIBUTE].setValue(converter.convert(mapping.getAttribute()));

      converter = this.converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
      // The service's value is written as a decimal string so that the byte converter can parse
      // it.
      objectElements[IObjectCatalog.ExplicitMember.SERVICE]
          .setValue(converter.convert(String.format("%d", mapping.getService().getValue())));

      converter = this.converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
      objectElements[IObjectCatalog.ExplicitMember.FIELD_LENGTH]
          .setValue(converter.convert(String.format("%d", getByteLength(mapping))));

      // get services use access 1, all other services access 2
      int access = mapping.getService() != EtherNetIPExplicitMessagingService.Get_Attribute_Single
          && mapping.getService() != EtherNetIPExplicitMessagingService.Get_Attributes_All ? 2 : 1;

      converter = this.converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 1);
      objectElements[IObjectCatalog.ExplicitMember.NPX_OBJECT_ACCESS].setValue(converter.convert(String.format("%d", access)));

      // A missing element index becomes -1 in the reference, so the reference can still be built
      // when the mapping targets a whole instance.
      int idx = mapping.getElementIndex() == null ? -1 : mapping.getElementIndex();
      ObjectReferenceValue objectReference = new ObjectReferenceValue(0L, mapping.getObjectId(),
          mapping.getInstanceIndex(), idx);
      // The reference's string form is converted into a 16-byte value.
      converter = this.converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 16);

      objectElements[IObjectCatalog.ExplicitMember.NPX_OBJECT_REFERENCE]
          .setValue(converter.convert(objectReference.toString()));
    }

    return explicitMember;
  }

  private int getByteLength(IEtherNetIPExplicitMessageMapping mapping) {
    // A mapping bound to one element is sized by that element's definition alone; otherwise every
    // element of the instance's object definition counts toward the length.
    return mapping.getElement() == null ? getByteLength(mapping.getInstance().getObject().getElements())
        : getByteLength(new IObjectElement[] { mapping.getElement().getObjectElement() });
  }

  private int getByteLength(IObjectElement[] elements) {
    int byteLength = 0;
    for (IObjectElement elem : elements) {
      // Each element adds its type's byte size times its count. For example, elements of 2 bytes ×
      // 3 and 4 bytes × 1 give 6 + 4 = 10. An empty array gives 0.
      byteLength += elem.getType().getByteSize() * elem.getCount();
    }
    return byteLength;

  }

}
