/*
 * Builds the PROFINET device access point that the GSDML template reads, from the slot
 * configuration derived from the properties and the product's device model. The constructor runs
 * once and does all the work. It takes module and submodule ident numbers and the interface and
 * port subslots from slot 0. It turns each non-safety user slot into a ModuleItem and folds safety
 * slot sizes into the base I/O lengths. It then fills the product and vendor texts. The getters
 * only read the resulting state, except getMaxInputLength and getMaxOutputLength, which add the
 * module items' sizes on each call.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

import com.zalsania.netproxy.core.build.BuildException;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration;
import com.zalsania.netproxy.core.products.IProduct;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.core.vendordetails.IVendorDetails;

import java.util.ArrayList;
import java.util.List;

public class DeviceAccessPoint {
	/**
	 * Default parameters values for NIC52 product
	 */
	private String	id						= "DIM 1";
	/**
	 * Overwritten in the constructor with "0..N", where N is the number of user slots.
	 */
	private String	physicalSlots			= "0..255";
	private String	moduleIdentNumber		= "";
	private String	minDeviceInterval		= "32";
	private String	dns_CompatibleName		= "nic52repns"; 
	private String  fixedInSlots            = "0";
	private String  objectUUID_LocalIndex   = "1";
	private String  moduleNameText			= "";
	private String  moduleNameTextId		= "";
	private String  moduleInfoText			= "";
	private String  moduleInfoTextId		= "";
	private String  moduleVendorNameText	= "";
	private String  moduleOrderNumberText	= "";
	private String  hardwareRelease			= "";
	private String  softwareRelease			= "";
	
	/**
	 * Virtual submodule attributes.
	 */
	private String   virtualSubmoduleItemID = "DIM 1";
	private String   submoduleIdentNumber = "";
	
	/**
	 * Filled in the constructor in user-slot order. generateVirtualSubmoduleItemId reads this
	 * list, so the ids given out depend on which items were added before.
	 */
	private List<ModuleItem> moduleItems = new ArrayList<ModuleItem>();
	
	/**
	 * These stay empty, and the subslot numbers stay 0, unless slot 0 has at least four subslots.
	 */
	private String   interfaceSubmoduleItemId = "";
	private String   portSubmoduleItemId1 = "";
	private String   portSubmoduleItemId2 = "";
	private int      interfaceSubslotNumber;
	private int      portSubmoduleItem1SubslotNumber;
	private int      portSubmoduleItem2SubslotNumber;

	// base lengths, increased by the safety subslots
	int inputSize = 4;
	int outputSize = 4;
	
	// **********************************************************************************
	// NOTE : We generate the modules and submodules based on user set field-bus parameters.
	// **********************************************************************************
	
	public DeviceAccessPoint(IVendorDetails deviceVendor, IProduct product, IProperties properties) throws BuildException {
		
		// The module list must be generated before getSlots or getUserSlots is read.
		PNSlotConfiguration pnSlotConfiguration = new PNSlotConfiguration(properties);
		pnSlotConfiguration.generateOneModulePerIOConfiguration(product.getDeviceModel());
		
		PNSlotConfiguration.PNSlot slot0 = pnSlotConfiguration.getSlots().get(0);
		// Generate Module and Submodule ID based on slot0
		if (slot0 != null) {
			// Ident numbers are written as eight upper-case hex digits, e.g. a module id of 26
			// gives "0x0000001A".
			this.moduleIdentNumber = String.format("0x%08X", slot0.getModuleID());
			this.submoduleIdentNumber = String.format("0x%08X",slot0.getSubslotBySubslotNumber(1).getSubmoduleID());
			List<PNSlotConfiguration.PNSubslot> subslots = slot0.getSubslotConfig();
			// Subslot indexes 1, 2 and 3 of slot 0 are taken as the interface, first port and
			// second port. Index 0 is not read here; the submodule ident number comes from subslot
			// number 1 instead.
			if (subslots.size() >= 4) {
				this.interfaceSubmoduleItemId = String.format("0x%08X", subslots.get(1).getSubmoduleID());
				this.interfaceSubslotNumber = subslots.get(1).getSubslotNumber();
				this.portSubmoduleItemId1 = String.format("0x%08X", subslots.get(2).getSubmoduleID());
				this.portSubmoduleItem1SubslotNumber = subslots.get(2).getSubslotNumber();
				this.portSubmoduleItemId2 = String.format("0x%08X", subslots.get(3).getSubmoduleID());
				this.portSubmoduleItem2SubslotNumber = subslots.get(3).getSubslotNumber();
			}
		}
		
		// Generate Module and Submodule ID based on users input
		List<PNSlotConfiguration.PNSlot> userModules = pnSlotConfiguration.getUserSlots();

		if ((userModules != null) && (userModules.size() != 0)) {
			// One user module is a module item
			for (PNSlotConfiguration.PNSlot slot : userModules) {
				// Safety slots add no module item. Each of their subslots widens the base lengths
				// by its own size plus 2 bytes. For example, one subslot with input 6 and output 4
				// turns the base of 4/4 into 12/10.
				if (slot.getName().equals("safety")) {
					for (PNSlotConfiguration.PNSubslot subSlot : slot.getSubslotConfig()) {
						inputSize += subSlot.getInputSize() + 2;
						outputSize += subSlot.getOutputSize() + 2;
					}
				} else {
					// The id is generated before the item is appended, so a new item never
					// collides with ids already in moduleItems.
					this.moduleItems.add(new ModuleItem(slot,
							generateVirtualSubmoduleItemId(slot.getVirtualSubmoduleId())));
				}
			}
		}
		
		// Safety slots are counted here, unlike in moduleItems. For example, 2 normal slots and 1
		// safety slot give "0..3".
		this.setPhysicalSlots(String.format("%d..%d", 0, pnSlotConfiguration.getUserSlots().size()));
		this.setSoftwareRelease(product.getProductTypeInformation().getSoftwareVersion());
		this.setHardwareRelease(product.getProductTypeInformation().getHardwareVersion());
		this.setModuleNameText(product.getProductTypeInformation().getProductName());
        // The text ids are built from id as it is at construction, e.g. "DIM 1_nameText". Calling
        // setId later does not change them.
        this.moduleNameTextId = this.id + "_nameText";
        this.setModuleInfoText(product.getProductTypeInformation().getProductName());
        this.moduleInfoTextId = this.id + "_infoText";
        this.setModuleVendorNameText(deviceVendor.getVendorInformation().getVendorName());
        this.setModuleOrderNumberText(product.getProductTypeInformation().getOrderId());
        // The default DNS name is kept unless the property is set. A set value is cast to String.
        if (properties.getProperty("DNS_CompatibleName") != null) {
        	this.setDns_CompatibleName((String) properties.getProperty("DNS_CompatibleName"));
        }
	}
	
	/**
	 * Generates a unique VirtualSubmoduleItemId
	 * @param defaultId id to use, or -1 to generate the lowest unused id
	 * @return the generated id
	 */
	private long generateVirtualSubmoduleItemId(long defaultId) {
		// A caller-supplied id is returned unchanged, without checking it against the ids already
		// reserved.
		if (defaultId != -1) {
			return defaultId; // not necessary to generate a id
		}
		// These are the virtual submodule ids of the module items added so far.
		List<Long> reservedIdsList = new ArrayList<Long>();
		for (ModuleItem item : moduleItems) {
			reservedIdsList.add(item.getVirtualSubmoduleItemId());
		}
		// The search starts at 1 and returns the lowest unused positive id. For example, reserved
		// ids 1, 2 and 4 give 3.
		long generated = 1; // use 1 as initial id
		while (reservedIdsList.contains(generated)) {
			generated++;
		}
		return generated;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhysicalSlots() {
		return physicalSlots;
	}
	
	public void setPhysicalSlots(String physicalSlots) {
		this.physicalSlots = physicalSlots;
	}

	public String getModuleIdentNumber() {
		return moduleIdentNumber;
	}

	public void setModuleIdentNumber(String moduleIdentNumber) {
		this.moduleIdentNumber = moduleIdentNumber;
	}
	
	public String getMinDeviceInterval() {
		return minDeviceInterval;
	}

	public void setMinDeviceInterval(String minDeviceInterval) {
		this.minDeviceInterval = minDeviceInterval;
	}

	public String getDns_CompatibleName() {
		return dns_CompatibleName;
	}

	public void setDns_CompatibleName(String dns_CompatibleName) {
		this.dns_CompatibleName = dns_CompatibleName;
	}

	public String getFixedInSlots() {
		return fixedInSlots;
	}

	public void setFixedInSlots(String fixedInSlots) {
		this.fixedInSlots = fixedInSlots;
	}

	public String getObjectUUID_LocalIndex() {
		return objectUUID_LocalIndex;
	}

	public void setObjectUUID_LocalIndex(String objectUUID_LocalIndex) {
		this.objectUUID_LocalIndex = objectUUID_LocalIndex;
	}
	
	public String getModuleInfoTextId() {
		return moduleInfoTextId;
	}
	
	public String getModuleNameTextId() {
		return moduleNameTextId;
	}

	public String getVirtualSubmoduleItemID() {
		return virtualSubmoduleItemID;
	}

	public void setVirtualSubmoduleItemID(String virtualSubmoduleItemID) {
		this.virtualSubmoduleItemID = virtualSubmoduleItemID;
	}

	public String getSubmoduleIdentNumber() {
		return submoduleIdentNumber;
	}

	public void setSubmoduleIdentNumber(String submoduleIdentNumber) {
		this.submoduleIdentNumber = submoduleIdentNumber;
	}

	/**
	 * Recomputed on every call from the base length, which already includes the safety subslots,
	 * plus each module item's input size. For example, a base of 12 and items of 8 and 16 give 36.
	 * The field itself is not changed.
	 */
	public int getMaxInputLength() {
		int inputSize = this.inputSize;
		for (ModuleItem moduleItem : moduleItems) {
			inputSize += moduleItem.getInputSize();
		}
		return inputSize;
	}
	
	public int getMaxOutputLength() {
		int outputSize = this.outputSize;
		for (ModuleItem moduleItem : moduleItems) {
			outputSize += moduleItem.getOutputSize();
		}
		return outputSize;
	}

	public List<ModuleItem> getModuleItems() {
		return moduleItems;
	}

	public String getHardwareRelease() {
		return hardwareRelease;
	}

	public void setHardwareRelease(String hardwareRelease) {
		this.hardwareRelease = hardwareRelease;
	}

	public String getSoftwareRelease() {
		return softwareRelease;
	}

	public void setSoftwareRelease(String softwareRelease) {
		this.softwareRelease = softwareRelease;
	}
	
	public void addModuleItem(ModuleItem moduleItem) {
		this.moduleItems.add(moduleItem);
	}

	public String getModuleNameText() {
		return moduleNameText;
	}

	public void setModuleNameText(String moduleNameText) {
		this.moduleNameText = moduleNameText;
	}

	public String getModuleInfoText() {
		return moduleInfoText;
	}

	public void setModuleInfoText(String moduleInfoText) {
		this.moduleInfoText = moduleInfoText;
	}

	public String getModuleVendorNameText() {
		return moduleVendorNameText;
	}

	public void setModuleVendorNameText(String moduleVendorNameText) {
		this.moduleVendorNameText = moduleVendorNameText;
	}

	public String getModuleOrderNumberText() {
		return moduleOrderNumberText;
	}

	public void setModuleOrderNumberText(String moduleOrderNumberText) {
		this.moduleOrderNumberText = moduleOrderNumberText;
	}

	public String getInterfaceSubmoduleItemId() {
		return interfaceSubmoduleItemId;
	}

	public String getPortSubmoduleItemId1() {
		return portSubmoduleItemId1;
	}
	/**
	 * The int subslot numbers are returned as decimal strings for the template. They are "0" when
	 * slot 0 had fewer than four subslots.
	 */
	public String getInterfaceSubslotNumber() {
		return String.format("%d", interfaceSubslotNumber);
	}
	public String getPortSubmoduleItem1SubslotNumber() {
		return String.format("%d", portSubmoduleItem1SubslotNumber);
	}
	
	public String getPortSubmoduleItem2SubslotNumber() {
		return String.format("%d", portSubmoduleItem2SubslotNumber);
	}

	public String getPortSubmoduleItemId2() {
		return portSubmoduleItemId2;
	}
	
	/**
	 * Get texts to be added as modules to the generated GSDML XML file
	 * @return the text pairs of the access point and its module items
	 */
	public List<TextPair> getTexts() {
		// The access point's name and info texts come first, followed by each module item's texts
		// in list order. GsdmlCompactDevice.getTexts appends the device identity text after these.
		List<TextPair> texts = new ArrayList<>();
		texts.add(new TextPair(moduleNameTextId, moduleNameText));
		texts.add(new TextPair(moduleInfoTextId, moduleInfoText));
		
		for (ModuleItem moduleitem : moduleItems) {
			texts.addAll(moduleitem.getTexts());
		}
		return texts;
	}
}
