package com.zalsania.netic.solutiontemplate.neticsimulation.view;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;

/**
 * One element of an object instance with its current value. The object id, instance, index, name,
 * type and count are fixed at construction, while the value and the flags can change.
 */
public class SimulationElement {

	private long objectId;
	private int instanceNumber;
	private int elementIndex;
	private DataType<?> elementType;
	private int elementCount;
	private ElementValue value;
	/**
	 * Read by every SimulationByteElement of this element to pick its cell color.
	 */
	private boolean isHovered = false;
	private String elementName;
	/**
	 * The peripheral flags start false and are independent, and nothing stops both from being set.
	 */
	private boolean peripheralIn = false;
	private boolean peripheralOut = false;
	
	/**
	 * Constructor to create a simulation element
	 *
	 * @param objectId the object id
	 * @param instanceNumber the instance number
	 * @param elementIndex the element index
	 * @param elementName the element name
	 * @param elementType the element type
	 * @param elementCount the element count
	 * @param value the value
	 */
	public SimulationElement(long objectId, int instanceNumber, int elementIndex, String elementName, DataType<?> elementType, int elementCount, ElementValue value) {
		this.objectId = objectId;
		this.instanceNumber = instanceNumber;
		this.elementIndex = elementIndex;
		this.elementType = elementType;
		this.elementCount = elementCount;
		// Replaced whole, rather than changed in place, when a single byte is edited through
		// SimulationByteElement.setByte.
		this.value = value;
		this.elementName = elementName;
	}
	
	/**
	 * Sets the element as hovered.
	 *
	 * @param isHovered the new hovered
	 */
	public void setHovered(boolean isHovered) {this.isHovered = isHovered;}
	
	/**
	 * Checks if this is hovered.
	 *
	 * @return true, if it is hovered
	 */
	public boolean isHovered() {return isHovered;}
	
	/**
	 * Gets the ElementValue
	 *
	 * @return the element value
	 */
	public ElementValue getValue() {return value;}
	
	
	/**
	 * Sets the ElementValue
	 *
	 * @param value the new element value
	 */
	public void setValue(ElementValue value) {this.value = value;}
	
	/**
	 * Gets the object id.
	 *
	 * @return the object id
	 */
	public long getObjectId() {return objectId;}
	
	/**
	 * Gets the instance number.
	 *
	 * @return the instance number
	 */
	public int getInstanceNumber() {return instanceNumber;}

	/**
	 * Gets the element index.
	 *
	 * @return the element index
	 */
	public int getElementIndex() {return elementIndex;}
	
	/**
	 * Gets the element type.
	 *
	 * @return the element type
	 */
	public DataType<?> getElementType() {return elementType;}

	/**
	 * Gets the element count.
	 *
	 * @return the element count
	 */
	public int getElementCount() {return elementCount;}
	
	/**
	 * Gets the elementName.
	 *
	 * @return the element Name
	 */
	public String getElementName() {return elementName;}

	/**
	 * Gets the peripheral in flag (this element is an input from NetIC)
	 *
	 * @return the peripheralIn value
	 */
	public boolean isPeripheralIn() {return peripheralIn;}

	/**
	 * Gets the peripheral out flag (this element is an output from NetIC)
	 *
	 * @return the peripheralOut value
	 */
	public boolean isPeripheralOut() {return peripheralOut;}

	/**
	 * Configure this element as "peripheral in" (this element is an input from NetIC)
	 *
	 * @param peripheralIn the peripheralIn value
	 */
	public void setPeripheralIn(boolean peripheralIn) {this.peripheralIn = peripheralIn;}

	/**
	 * Configure this element as "peripheral out" (this element is an output from NetIC)
	 *
	 * @param peripheralOut the peripheralOut value
	 */
	public void setPeripheralOut(boolean peripheralOut) {this.peripheralOut = peripheralOut;}

	/**
	 * Gets the element's address as string.
	 *
	 * @return the element address string
	 */
	public String getElementAddressString() {
		// objectId 0x1A with instance 2 gives "Object 0x0000001A/Instance 2". Eight hex digits is
		// only a minimum width, so larger ids print longer.
		return String.format("Object 0x%08X/Instance %d", objectId, instanceNumber);
	}
}
