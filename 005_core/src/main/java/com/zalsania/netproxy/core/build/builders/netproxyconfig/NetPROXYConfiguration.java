/*
 * Collects user object instances, their object definitions and system object instances, and turns
 * them into an ordered list of TLV command entries for a build. getTlvInputData emits, in this
 * order: object description packets, one create-instances packet per user object ID, element
 * writes for user instances, create packets for system instances flagged for volatile creation,
 * element writes for those flagged instances, and element writes for the remaining system
 * instances. The lists are filled through the add methods before the build and emptied by clear,
 * which first disposes the system instances on the SWT display thread. Pre-build listeners live in
 * a separate list and are called by firePreBuildEvent.
 */
package com.zalsania.netproxy.core.build.builders.netproxyconfig;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.INetPROXYConfiguration;
import com.zalsania.netproxy.core.build.builders.ISystemObjectInstance;
import com.zalsania.netproxy.core.build.builders.netproxyconfig.common.NpxTypeConverter;
import com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator.TlvInputEntry;
import com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator.TlvInputEntryType;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET_HEADER;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_ADD_VOLATILE_OBJECT_REQ;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_ELEMENT_DESCRIPTION;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_WRITE_OBJECT_ELEMENT_REQ;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;

public class NetPROXYConfiguration implements INetPROXYConfiguration
{
	/**
	 * All user object instances defined for this configuration.
	 */
	private List<IInstance> userObjects;
	
	/**
	 * All system object instances defined for this configuration.
	 */
	private List<ISystemObjectInstance> systemObjects;
	
	/**
	 * Object definitions of the user object instances used by this configuration.
	 */
	private List<IObjectDefinition> userObjectDefinitions;
	
	/**
	 * Listener list for pre-build listeners
	 */
	private List<Consumer<IProduct>> listenerList = new ArrayList<>();
	
	/** Constructor.
	 * 
	 */
	public NetPROXYConfiguration() {
		// The lists start empty, so getTlvInputData on a fresh configuration returns an empty
		// list.
		userObjects = new ArrayList<>();
		systemObjects = new ArrayList<>();
		userObjectDefinitions = new ArrayList<>();
	}

	@Override
	public void addUserObjectInstance(IInstance instance) {
		
		// Duplicates are detected by equals and skipped. A definition is recorded only the first
		// time it is seen, so userObjectDefinitions holds each definition once, in first-seen
		// order, and that order sets the order of the description packets.
		if(!this.userObjects.contains(instance)) {
		
			userObjects.add(instance);
			if(!userObjectDefinitions.contains(instance.getObject())) {
				
				this.userObjectDefinitions.add(instance.getObject());
			}
		}
	}

	@Override
	public void addSystemObjectInstance(ISystemObjectInstance instance)	{
		
		// An instance equal to one already present is ignored without notice.
		if(systemObjects.contains(instance)) {
			
			return;
		}
		
		this.systemObjects.add(instance);
	}
	
	@Override
	public void addSystemObjectInstance(int index, ISystemObjectInstance instance) {
		
		if(systemObjects.contains(instance)) {
			
			return;
		}
		
		// The index follows List.add rules and must lie in 0..size, or an
		// IndexOutOfBoundsException is thrown. Position matters because system write packets are
		// emitted in list order.
		this.systemObjects.add(index, instance);
	}

	@Override
	public boolean removeSystemObjectInstance(long objectID, int[] instanceIndeces)	{
		// A null or empty index array removes nothing and returns false.
		if(instanceIndeces == null || instanceIndeces.length == 0) {
			
			return false;
		}
		
		// A -1 in the first slot is a wildcard for every instance of objectID, and the other
		// entries are then ignored. For example, {-1, 3} removes all instances, while {2, 5}
		// removes only those with index 2 or 5.
		boolean getAll = (instanceIndeces[0] == -1) ? true : false;
		
		// removeIf returns true if at least one instance was removed.
		return this.systemObjects.removeIf(systemObjectInstance->{
			
			if(systemObjectInstance.getInstance().getObject().getId() != objectID) {
				
				return false;
			}
			
			if(getAll) {
				
				return true;
			}
			
			for(int index : instanceIndeces) {
				
				if(index == systemObjectInstance.getInstance().getIndex()) {
					
					return true;
				}
			}
			
			return false;
		});
	}
	
	@Override
	public boolean removeSystemObjectInstance(ISystemObjectInstance instance)	{
		
		return this.systemObjects.remove(instance);
	}

	@Override
	public ISystemObjectInstance[] getSystemObjectInstance(long objectID, int[] instanceIndeces) 	{
		// The rules match removeSystemObjectInstance: null or empty returns an empty array, and a
		// leading -1 selects all instances.
		if(instanceIndeces == null || instanceIndeces.length == 0) {
			
			return new ISystemObjectInstance[0];
		}
		
		boolean getAll = (instanceIndeces[0] == -1) ? true : false;
		
		List<ISystemObjectInstance> instances = new ArrayList<>();
		this.systemObjects.forEach(systemObjectInstance->{
			
			if(systemObjectInstance.getInstance().getObject().getId() != objectID) {
				
				return;
			}
			
			if(getAll) {
				
				instances.add(systemObjectInstance);
				return;
			}
			
			for(int index : instanceIndeces) {
				
				if(index == systemObjectInstance.getInstance().getIndex()) {
					
					instances.add(systemObjectInstance);
					// This return leaves only the lambda, so an instance is added once even if its
					// index appears twice in the array.
					return;
				}
			}
		
			
		});
		
		return instances.toArray(new ISystemObjectInstance[instances.size()]);
	}
	
	@Override
	public ISystemObjectInstance[] getSystemObjectInstances() {
		
		// Returns a new array, so changing the array does not change the configuration.
		return this.systemObjects.toArray(new ISystemObjectInstance[0]);
	}
	
	@Override
	public List<TlvInputEntry> getTlvInputData() {
		
		// LinkedHashMap keeps insertion order, so create packets follow the order in which object
		// IDs first appear.
		LinkedHashMap<Long, Long> userObjectsInstanceCount = new LinkedHashMap<>();
		LinkedHashMap<Long, Long> systemNonExistentObjectsInstanceCount = new LinkedHashMap<>();

		List<TlvInputEntry> retVal = new ArrayList<>();
		
		List<TlvInputEntry> objectDefinitions = new ArrayList<>();
		List<TlvInputEntry> userObjectsInstanceData = new ArrayList<>();
		
		// Counts instances per object ID. For example, three instances of object 7 and one of
		// object 9 give {7=3, 9=1}, which yields two create packets.
		doInstanceCount(userObjects, userObjectsInstanceCount);
		
		// First add the object descriptions
		for(IObjectDefinition objectDefinition : userObjectDefinitions) {

			TlvInputEntry packetObjectDefinition = createAddObjectDescriptionPacket(objectDefinition);
			objectDefinitions.add(packetObjectDefinition);
		}
		
		// Then do the element writing
		for(IInstance instance : userObjects) {
			
			TlvInputEntry packetInstanceData = createWriteInstanceDataPacket(instance);
			// A null result means the instance has no definition or no element bytes. Such an
			// instance is still counted in its create packet.
			if(packetInstanceData != null) {

				userObjectsInstanceData.add(packetInstanceData);
			}
		}
		
		// Now assemble in correct order
		retVal.addAll(objectDefinitions);
		
		// Add user object instances
		for(Long objectID : userObjectsInstanceCount.keySet()) {
			
			// Each object ID gets one creation packet carrying its instance count. These packets
			// sit between the descriptions and the user element writes.
			TlvInputEntry packetCreateInstances = createCreateObjectInstancePacket(objectID, userObjectsInstanceCount.get(objectID));
			retVal.add(packetCreateInstances);
		}
		retVal.addAll(userObjectsInstanceData);
		
		// Only system instances with getCreateVolatileObject set are counted here.
		doSystemInstanceCount(systemObjects, systemNonExistentObjectsInstanceCount);
		
		// Create non-existent system objects
		for(Long objectID : systemNonExistentObjectsInstanceCount.keySet()) {
			
			TlvInputEntry packetCreateInstances = createCreateObjectInstancePacket(objectID, systemNonExistentObjectsInstanceCount.get(objectID));
			retVal.add(packetCreateInstances);
		}
		
		// Then all system object instances that are to be created
		for(ISystemObjectInstance systemInstance : systemObjects) {
	
			// This first pass handles the flagged instances, so their writes follow their creation
			// packets. The second pass below handles the unflagged ones.
			if(!systemInstance.getCreateVolatileObject()) {
				
				continue;
			}
			
 			// With element indexes, one write packet is made per listed element, and an empty
 			// array makes none. With null, a single packet carries all elements concatenated under
 			// element index -1.
 			int[] indexes = systemInstance.getElementIndexes();
			if(indexes != null) {
				
				for(int index : indexes) {
				
					TlvInputEntry packet = createWriteInstanceDataPacket(systemInstance.getInstance(), index);
					if(packet != null) {
						retVal.add(packet);
					}
				} 
			}
			else {
				
				TlvInputEntry packet = createWriteInstanceDataPacket(systemInstance.getInstance());
				if(packet != null) {
					retVal.add(packet);
				}
			}
		}
		// Then all system object instances that are system objects instances that are already existing
		for(ISystemObjectInstance systemInstance : systemObjects) {
	
			// Unflagged instances got no creation packet, so only their element writes are
			// emitted.
			if(systemInstance.getCreateVolatileObject()) {
				
				continue;
			}
			
 			int[] indexes = systemInstance.getElementIndexes();
			if(indexes != null) {
				
				for(int index : indexes) {
				
					TlvInputEntry packet = createWriteInstanceDataPacket(systemInstance.getInstance(), index);
					if(packet != null) {
						retVal.add(packet);
					}
				} 
			}
			else {
				
				TlvInputEntry packet = createWriteInstanceDataPacket(systemInstance.getInstance());
				if(packet != null) {
					retVal.add(packet);
				}
			}	
		}
		
		return retVal;
	}

	/**
	 * Disposes all data for this configuration.
	 */
	@Override
	public void clear()	{
		
		// Disposal runs before the lists are cleared, since clearing drops the references. Only
		// system instances are disposed; user instances are just removed.
		for(ISystemObjectInstance instance : systemObjects) {
			disposeInstance(instance.getInstance());
		}
		
		userObjects.clear();
		userObjectDefinitions.clear();
		systemObjects.clear();
	}
	
	private TlvInputEntry createAddObjectDescriptionPacket(IObjectDefinition objectDefinition) {
		
		TlvInputEntry retVal = null;
		
		if(objectDefinition == null){
			
			return retVal;
		}
		
		// The text block holds the object name and then each element name, each followed by a NUL
		// byte. For example, object "Obj" with elements "a" and "bc" gives a size of 4, with "a"
		// at offset 4 and "bc" at offset 6, for 9 bytes in total.
		int textBlockSize = objectDefinition.getName().getBytes(StandardCharsets.UTF_8).length + 1;

		List<NPXHIF_ELEMENT_DESCRIPTION> elementDescriptions = new ArrayList<>();
		List<Integer> elementNameOffsets = new ArrayList<>();
		List<String> elementNames = new ArrayList<>();
		
		elementNameOffsets.add(Integer.valueOf(textBlockSize));
		if(objectDefinition.getElements() != null && objectDefinition.getElements().length != 0) {

			for(IObjectElement element : objectDefinition.getElements()){
				
				// The current textBlockSize is this element's name offset. The element byte size
				// is the type's byte size times the element count.
				NPXHIF_ELEMENT_DESCRIPTION elementDescription = new NPXHIF_ELEMENT_DESCRIPTION(textBlockSize, 0L, NpxTypeConverter.getNPXType(element.getType(), element.getCount()), element.getType().getByteSize() * element.getCount());
				elementDescriptions.add(elementDescription);
				
				textBlockSize += element.getName().getBytes(StandardCharsets.UTF_8).length + 1;
				elementNameOffsets.add(Integer.valueOf(textBlockSize));
				elementNames.add(element.getName());
			}
		}
		
		// Java zero-fills new arrays, which supplies the NUL terminators after each copied name.
		byte[] textBlockArray = new byte[textBlockSize];
		
		// Copy object name
		System.arraycopy(objectDefinition.getName().getBytes(StandardCharsets.UTF_8), 0, textBlockArray, 0, objectDefinition.getName().getBytes(StandardCharsets.UTF_8).length);
		
		int i = 0;
		for(String elementName : elementNames) {
			
			// elementNameOffsets holds one more entry than elementNames, so index i gives the
			// start offset of the i-th name.
			System.arraycopy(elementName.getBytes(StandardCharsets.UTF_8), 0, textBlockArray, elementNameOffsets.get(i).intValue(), elementName.getBytes(StandardCharsets.UTF_8).length);
			i++;
		}	
		
		NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA reqData = new NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA(objectDefinition.getId(), 0L, elementDescriptions.size(), elementDescriptions);
		reqData.setTextBlock(textBlockArray);
		
		CIFX_PACKET_HEADER head = new CIFX_PACKET_HEADER(32L, reqData.getDataSize(), 34886L);
		
		retVal = new TlvInputEntry(head, reqData.getValues(), TlvInputEntryType.COMMAND_ENTRY);
		
		return retVal;
	}
	
	private TlvInputEntry createCreateObjectInstancePacket(long objectID, long instanceCount) {
		
		// Unlike the description packet, the header here comes from the request object.
		NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA packetData = new NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA(0L, objectID, instanceCount);
		NPXHIF_ADD_VOLATILE_OBJECT_REQ req = new NPXHIF_ADD_VOLATILE_OBJECT_REQ(packetData);

		return new TlvInputEntry(req.getHeader(), req.getData(), TlvInputEntryType.COMMAND_ENTRY);
	}
	
	private TlvInputEntry createWriteInstanceDataPacket(IInstance instance) {
		
		// A null element index selects the whole instance.
		return createWriteInstanceDataPacket(instance, null);
	}
	
	private TlvInputEntry createWriteInstanceDataPacket(IInstance instance, Integer elementIndex) {
		
		if(instance == null) {
			return null;
		}
		
		IObjectDefinition objectDefinition = instance.getObject();
		if(objectDefinition == null) {
			return null;
		}
		
		byte[] data = null;
		
		if(elementIndex == null) {
			
			data = getElementsData(instance);
			// -1 is sent as the element index for a whole-instance write.
			elementIndex = -1;
		}
		else {
			
			data = getElementsData(instance, elementIndex.intValue());
		}
		
		// With nothing to write, null is returned and callers skip the packet.
		if(data == null || data.length == 0) {
			
			return null;
		}
			
		NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA packetData = new NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA(0L, objectDefinition.getId(), instance.getIndex(), elementIndex.intValue(), data);
		NPXHIF_WRITE_OBJECT_ELEMENT_REQ req = new NPXHIF_WRITE_OBJECT_ELEMENT_REQ(packetData);
		
		// The header is taken from the request, and the payload from packetData.
		return new TlvInputEntry(req.getHeader(), packetData.getValues(), TlvInputEntryType.COMMAND_ENTRY);
	}

	private byte[] getElementsData(IInstance instance, int index) {
		
		IObjectDefinition objectDefinition = instance.getObject();
		if(objectDefinition == null) {
			return null;
		}
		
		IInstanceElement[] elementInstances = instance.getElements();
		// An index outside the element array gives null instead of throwing, so a bad index listed
		// in getElementIndexes produces no packet.
		if(index < 0 || index >= elementInstances.length) {
			
			return null;
		}
		
		IInstanceElement element = elementInstances[index];
		ElementValue value = element.getValue();
		
		// Bytes are produced according to the type of the element's object element.
		return ElementValue.getBytes(element.getObjectElement().getType(), value);
	}
	
	private byte[] getElementsData(IInstance instance) {
		
		ByteArrayOutputStream wholeData = new ByteArrayOutputStream();

		
		IInstanceElement[] elements = instance.getElements();
		// Elements whose bytes are null are skipped with no placeholder. An instance with no
		// elements yields an empty array, which createWriteInstanceDataPacket rejects.
		for(int i = 0; i < elements.length; i++) {
			
			byte[] dataToWrite = getElementsData(instance, i);
			if(dataToWrite != null) {
			
				// This ByteArrayOutputStream.write overload declares no IOException.
				wholeData.write(dataToWrite, 0, dataToWrite.length);
			}
		}
		
		return wholeData.toByteArray();
	}
	
	private void doInstanceCount(List<IInstance> instances, Map<Long, Long> countHere) {
		
		// A null or empty list leaves the map unchanged.
		if(instances == null || instances.size() == 0) {
			
			return;
		}
		
		for(IInstance instance : instances) {
			
			IObjectDefinition objectDefinition = instance.getObject();
			if(objectDefinition == null) {
				
				continue;
			}
			
			Long objectID = objectDefinition.getId();
			
			// Increments an existing count or starts a new one at 1.
			if(countHere.containsKey(objectDefinition.getId())){
				
				Long currentCount = countHere.get(objectID);
				currentCount += 1;
				
				countHere.put(objectID, currentCount);
			}
			else {
				
				countHere.put(objectID, 1L);
			}
		}
	}
	
	private void doSystemInstanceCount(List<ISystemObjectInstance> instances, Map<Long, Long> countHere) {
		
		if(instances == null) {
			
			return;
		}
		
		for(ISystemObjectInstance instance : instances) {
			
			// Unflagged instances are not counted, so no creation packet is emitted for them.
			if(!instance.getCreateVolatileObject()) {
				
				continue;
			}
			
			IObjectDefinition objectDefinition = instance.getInstance().getObject();
			if(objectDefinition == null) {
				
				continue;
			}
			
			Long objectID = objectDefinition.getId();
			
			Long currentCount = countHere.get(objectID);
			if(currentCount == null) {
				
				countHere.put(objectID, 1L);
			}
			else {

				countHere.put(objectID, currentCount + 1);
			}
		}
	}
	
	private void disposeInstance(IInstance instanceToDispose) {
		
		if(instanceToDispose == null) {
			
			return;
		}
		
		// syncExec blocks until dispose has run on the display thread, so clear waits for every
		// disposal.
		Display.getDefault().syncExec(new Runnable() {
			
			@Override
			public void run() {
			
				instanceToDispose.dispose();
			}
		});		
	}

	@Override
	public void addPreBuildListener(Consumer<IProduct> listener) {

		// Duplicates are allowed: a listener added twice is called twice, and remove drops only
		// the first occurrence.
		listenerList.add(listener);
	}

	@Override
	public void removePreBuildListener(Consumer<IProduct> listener) {

		listenerList.remove(listener);
	}

	@Override
	public void firePreBuildEvent(IProduct product) {
		
		// Listeners run in registration order and null entries are skipped. An exception from one
		// listener propagates and stops the later ones.
		for(Consumer<IProduct> listener : listenerList) {
			
			if(listener != null) {
				
				listener.accept(product);
			}
		}
	}
}
