/*
 * Turns one PROFINET slot into the values the GSDML template needs. The constructor derives the
 * ids, hex ident numbers and name from the slot, then walks every subslot in order and turns its
 * input and output elements into DataItems. getTexts then gathers the module name and each data
 * item's text id and text for the text list. All fields are set once in the constructor, and the
 * list getters return the lists themselves, not copies.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.profinet.gsdml;

import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.util.PNSlotConfiguration.PNSlotConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One user module of the device access point: its ident numbers, its slot and the input and
 * output data items of its subslots, for the GSDML template.
 */
public class ModuleItem {
	private String id;
	private String moduleIdentNumber;
	private String submoduleIdentNumber = "";
	private String allowedInSlots;
	private String nameText;
	private String nameTextId;
	private Long virtualSubmoduleItemId;
	private int inputSize;
	private int outputSize;
	private List<DataItem> inputDataItems = new ArrayList<>();
	private List<DataItem> outputDataItems = new ArrayList<>();

	public ModuleItem(PNSlotConfiguration.PNSlot slot, long virtualSubmoduleItemId) {
		// Slot 3 gives the id "IDM_3", the name text id "IDM_3_nameText" and AllowedInSlots "3".
		this.id = "IDM_" + slot.getSlotNumber();
		// "%08X" pads to eight upper-case hex digits, so a module ID of 0x1A becomes "0x0000001A".
		this.moduleIdentNumber = String.format("0x%08X", slot.getModuleID());
		this.allowedInSlots = Integer.toString(slot.getSlotNumber());
		// A slot with no name falls back to "Module " plus its number, e.g. "Module 3".
		this.nameText = slot.getName() != null ? slot.getName() : "Module " + slot.getSlotNumber();
		this.nameTextId = id + "_nameText";
		this.virtualSubmoduleItemId = virtualSubmoduleItemId;
		this.inputSize = slot.getInputSize();
		this.outputSize = slot.getOutputSize();
		// Only the first subslot's submodule ID is used; with no subslots the submodule ident
		// number stays the empty string.
		if (!slot.getSubslotConfig().isEmpty()) {
			this.submoduleIdentNumber = String.format("0x%08X", slot.getSubslotConfig().get(0).getSubmoduleID());
		}
		for (PNSlotConfiguration.PNSubslot subslot : slot.getSubslotConfig()) {
			addDataItems(inputDataItems, DataItem.IO.Input, subslot.getInputElements());
			addDataItems(outputDataItems, DataItem.IO.Output, subslot.getOutputElements());
		}
	}

	/**
	 * Elements with no object element are skipped. The text id takes its number from the list's
	 * current size, so numbers run 0, 1, 2 per direction across all subslots, and a skipped
	 * element uses no number.
	 */
	private void addDataItems(List<DataItem> items, DataItem.IO direction, List<IInstanceElement> elements) {
		for (IInstanceElement element : elements) {
			IObjectElement objectElement = element.getObjectElement();
			if (objectElement != null) {
				String textId = String.format("%s_%s_%d", id, direction, items.size());
				// An element of an instance gets the text "instanceName.elementName"; otherwise
				// only the element name.
				String text = element.getInstance() != null
						? element.getInstance().getName() + "." + objectElement.getName()
						: objectElement.getName();
				items.add(new DataItem(direction, objectElement.getType(), objectElement.getCount(), textId, text));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getModuleIdentNumber() {
		return moduleIdentNumber;
	}

	public String getSubmoduleIdentNumber() {
		return submoduleIdentNumber;
	}

	public String getAllowedInSlots() {
		return allowedInSlots;
	}

	public String getNameText() {
		return nameText;
	}

	public String getNameTextId() {
		return nameTextId;
	}

	public Long getVirtualSubmoduleItemId() {
		return virtualSubmoduleItemId;
	}

	public int getInputSize() {
		return inputSize;
	}

	public int getOutputSize() {
		return outputSize;
	}

	public List<DataItem> getInputDataItems() {
		return inputDataItems;
	}

	public List<DataItem> getOutputDataItems() {
		return outputDataItems;
	}

	/**
	 * The module name text first, then one text per data item, inputs before outputs.
	 */
	public List<TextPair> getTexts() {
		List<TextPair> texts = new ArrayList<>();
		texts.add(new TextPair(nameTextId, nameText));
		for (DataItem item : inputDataItems) {
			texts.add(new TextPair(item.getNameTextId(), item.getNameText()));
		}
		for (DataItem item : outputDataItems) {
			texts.add(new TextPair(item.getNameTextId(), item.getNameText()));
		}
		return texts;
	}
}
