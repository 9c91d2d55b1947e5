/*
 * Holds one selectable host element: its fixed address (object id, instance number and element
 * index), name, data type, element count, a replaceable current value and four flags that start
 * false. Only the value and the flags can change after construction. HostPart lists these in its
 * add dialog, copies a matching configuration value into them and wraps each chosen one in a table
 * row bean. The label providers read the name and address string for display. No equals is defined
 * here, so lists of these objects compare them by reference.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.host;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;

public class HostElement {

	private long objectId;

	/**
	 * Together with objectId and elementIndex this identifies the element; HostPart matches
	 * configuration elements on all three fields.
	 */
	private int instanceNumber;
	private boolean isHovered = false;
	private int elementIndex;
	private DataType<?> elementType;
	private int elementCount;
	/**
	 * The only identity-related field with a setter; HostPart overwrites it with the configuration
	 * value when the element is added.
	 */
	private ElementValue value;
	private String elementName;
	private boolean peripheralIn = false;
	private boolean peripheralOut = false;
	private boolean isInput = false;
	private boolean isOutput = false;

	public HostElement(long objectId, int instanceNumber, int elementIndex, String elementName, DataType<?> elementType, int elementCount, ElementValue value) {
		this.objectId = objectId;
		this.instanceNumber = instanceNumber;
		this.elementIndex = elementIndex;
		this.elementType = elementType;
		this.elementCount = elementCount;
		this.value = value;
		this.elementName = elementName;
	}

	public void setHovered(boolean isHovered) {
		this.isHovered = isHovered;
	}

	public boolean isHovered() {
		return isHovered;
	}

	/**
	 * @return the value
	 */
	public ElementValue getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(ElementValue value) {
		this.value = value;
	}

	/**
	 * @return the objectId
	 */
	public long getObjectId() {
		return objectId;
	}

	/**
	 * @return the instanceNumber
	 */
	public int getInstanceNumber() {
		return instanceNumber;
	}

	/**
	 * @return the elementIndex
	 */
	public int getElementIndex() {
		return elementIndex;
	}

	/**
	 * @return the elementType
	 */
	public DataType<?> getElementType() {
		return elementType;
	}

	/**
	 * @return the count
	 */
	public int getElementCount() {
		return elementCount;
	}

	public String getElementName() {
		return elementName;
	}

	public boolean isPeripheralIn() {
		return peripheralIn;
	}

	public void setPeripheralIn(boolean peripheralIn) {
		this.peripheralIn = peripheralIn;
	}

	public boolean isPeripheralOut() {
		return peripheralOut;
	}

	public void setPeripheralOut(boolean peripheralOut) {
		this.peripheralOut = peripheralOut;
	}

	/**
	 * Formats the id as at least eight uppercase hex digits and the instance in decimal; objectId
	 * 0x1A2B with instance 3 gives "Object 0x00001A2B/Instance 3".
	 */
	public String getElementAddressString() {
		return String.format("Object 0x%08X/Instance %d", objectId, instanceNumber);
	}

	/**
	 * @return the isInput
	 */
	public boolean isInput() {
		return isInput;
	}

	/**
	 * @return the isOutput
	 */
	public boolean isOutput() {
		return isOutput;
	}

	/**
	 * @param isInput
	 *            the isInput to set
	 */
	public void setInput(boolean isInput) {
		this.isInput = isInput;
	}

	/**
	 * @param isOutput
	 *            the isOutput to set
	 */
	public void setOutput(boolean isOutput) {
		this.isOutput = isOutput;
	}

}
