/*
 * Turns the PROFINET acyclic mappings of the product's device model into record data mapping
 * instances for the build. The constructor fetches the acyclic messaging once.
 * getPNIODeviceRecordDataMappings walks its mappings in array order, giving each one its position
 * as instance index and a running offset. It then calls constructDeviceRecordDataMapping, which
 * fills access bits, slot and subslot from the slot configuration, record index, length, offset,
 * layout ID and object reference. isPNIODeviceConfigReferenceForAcyclic reports whether any
 * mapping exists.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig.PROFINET;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectCatalog;
import com.zalsania.netproxy.core.application.library.SystemObjectLoadException;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.SystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration;
import com.zalsania.netproxy.core.convertion.IConverterFactory;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetAcyclicMessaging;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.ProfinetAcyclicMappingAccess;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;
import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PNAcyclicMessageObjectInstances {
	
	private IProduct product;
	
	private IConverterFactory converterFactory;
	
	private IObjectCatalog objectCatalog;
	
	private PNSlotConfiguration slotConfiguration;
	
	private IProfinetAcyclicMessaging acyclicMessaging;
	
	public PNAcyclicMessageObjectInstances(
			IProduct product,
			IConverterFactory converterFactory, 
			IObjectCatalog objectCatalog,
			PNSlotConfiguration slotConfiguration) {
		this.product = product;
		this.converterFactory = converterFactory;
		this.objectCatalog = objectCatalog;
		this.slotConfiguration = slotConfiguration;
		
		// The cast runs at construction, so a product whose device model returns acyclic messaging
		// of another type fails here with a ClassCastException rather than later during the build.
		acyclicMessaging = (IProfinetAcyclicMessaging) this.product.getDeviceModel().getAcyclicMessaging();
	}
	
	public List<ISystemObjectInstance> getPNIODeviceRecordDataMappings() throws SystemObjectLoadException, BuildException {
		List<ISystemObjectInstance> result = new ArrayList<>();
		
		List<IProfinetAcyclicMapping> mappings = Arrays.asList(acyclicMessaging.getMappings());
		
		// Each offset is the sum of the sizes of all earlier mappings, so the records lie back to
		// back: sizes 4, 8 and 2 give offsets 0, 4 and 12.
		int offset = 0;
		for(int index = 0; index < mappings.size(); index++) {
		
			IProfinetAcyclicMapping mapping = mappings.get(index);
			
			result.add(new SystemObjectInstance(
					constructDeviceRecordDataMapping(
							mapping, 
							index, 
							mapping.getSize(), 
							offset), true));
			
			offset = offset + mapping.getSize();
		}
		
		// Sort the instances by their instance index
		result.sort(new Comparator<ISystemObjectInstance>() {

			@Override
			public int compare(ISystemObjectInstance o1, ISystemObjectInstance o2) {
				// Integer.compare is used rather than subtracting indexes, so very large or
				// negative indexes cannot overflow the comparison.
				return Integer.compare(
						o1.getInstance().getIndex(),
						o2.getInstance().getIndex());
			}});
		
		return result;
	}
	
	public boolean isPNIODeviceConfigReferenceForAcyclic() {
		
		// An empty mapping array gives false; the length is read directly, so a null array would
		// throw a NullPointerException here.
		if(acyclicMessaging.getMappings().length != 0) return true;
		
		return false;
	}
		
	/**
	 * The instance is created and indexed first, but its elements are filled only when the catalog
	 * yields exactly eight of them; otherwise it is returned with its default values. A module
	 * that has no slot in the slot configuration aborts the build with a BuildException.
	 */
	private IInstance constructDeviceRecordDataMapping(IProfinetAcyclicMapping mapping, int index, int maxLength, int offset) throws SystemObjectLoadException, BuildException {
		
		IInstance deviceRecordDataMapping = objectCatalog.createInstance(IObjectCatalog.PNIODeviceRecordDataMapping.class);
		deviceRecordDataMapping.setIndex(index);

		IInstanceElement[] objectElements = deviceRecordDataMapping.getElements();
		if(objectElements != null && objectElements.length == 8) {
		
			// Access => Bitcode
			int access = 0;
			// Summing acts like a bitwise OR only while each flag appears once and has its own
			// bit: flags valued 1 and 2 give 3.
			for(ProfinetAcyclicMappingAccess profinetAcyclicMappingAccess: mapping.getAccess()) {
				access += profinetAcyclicMappingAccess.getValue();
			}
			ISimpleConverter<String, ElementValue> converter =  converterFactory.createStringToElementValueConverter(DataType.TYPE_DWORD, 1);
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.ACCESS].setValue(converter.convert(String.format("%d", access)));
		
			PNSlotConfiguration.PNSlot pnSlot = slotConfiguration.getSlotByModuleID(mapping.getModule());
			if(pnSlot == null) {
				throw new BuildException(String.format("Error building \"config.dat\". Error creating PROFINET IO Device - Record Data Mapping instance. Can not find Slot for ModuleID: %s", mapping.getModule()));
			}
			
			String slot = Integer.toString(pnSlot.getSlotNumber());
			// The subslot is always the one reserved for user modules within the slot found for
			// the mapping's module, never a subslot chosen per mapping.
			String subSlot = Integer.toString(pnSlot.getSubslotBySubslotNumber(PNSlotConfiguration.SUBSLOT_NUMBER_FOR_USER_MODULES).getSubslotNumber());
			// One WORD converter with a count of 1 serves slot, subslot, record index, maximum
			// length and offset, so each of these values must fit in a single word.
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_WORD, 1);
			
			// Slot
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.SLOT].setValue(converter.convert(slot));
			
			// Subslot
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.SUBSLOT].setValue(converter.convert(subSlot));
	
			// Index
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.INDEX].setValue(converter.convert(mapping.getIndex()));
	
			// Max Length
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.MAX_LENGTH].setValue(converter.convert(String.format("%d", maxLength)));
			
			// Offset
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.OFFSET].setValue(converter.convert(String.format("%d", offset)));
	
			// Layout ID
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.LAYOUT_ID].setValue(new ElementValue(DataType.TYPE_DWORD, 1));
			
			// A mapping without an element index is encoded as -1 in the object reference.
			int idx = mapping.getElementIndex() == null ? -1 : mapping.getElementIndex();
			
			// Object Reference
			ObjectReferenceValue objectReference = new ObjectReferenceValue(0L, mapping.getObjectId(), mapping.getInstanceIndex(), idx);
			// The reference is stored as a 16-byte array converted from the string form of
			// ObjectReferenceValue, whose first argument is fixed at 0.
			converter = converterFactory.createStringToElementValueConverter(DataType.TYPE_BYTE, 16);
			objectElements[IObjectCatalog.PNIODeviceRecordDataMapping.OBJECT_REFERENCE].setValue(converter.convert(objectReference.toString()));
		}
		
		return deviceRecordDataMapping;

	}
}
