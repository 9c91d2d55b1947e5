package com.zalsania.netic.solutiontemplate.neticsimulation.view;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.ui.editors.EditorNumberFormat;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

/**
 * One byte of a SimulationElement's value, shown as one cell. byteNumber is the byte's index in
 * the element's byte array.
 */
public class SimulationByteElement {
	
	private byte elByte;
	private SimulationElement elementBeingPartOf;
	private int byteNumber = 0;
	private boolean isMarked = false;
	private boolean isActive = false;
	
	public SimulationByteElement(byte elByte, int byteNumber, SimulationElement elementBeingPartOf) {
		this.elByte = elByte; 
		this.byteNumber = byteNumber;
		this.elementBeingPartOf = elementBeingPartOf;
	}
	
	@Override
	public String toString() {
		// The format is read on every call, so a format switch applies at the next refresh.
		EditorNumberFormat formatOption = NetICSimulationManager.getManager().getSimulationNumericFormat();
		if(formatOption.equals(EditorNumberFormat.Dec)) {
			// parse the hex form to get the unsigned value of the byte
			Short sh = Short.parseShort(String.format("%02X", elByte), 16);
			return String.format("%d", sh); 
		}
		else
			return String.format("%02X", elByte);
	}
	
	/**
	 * Updates the local byte and writes it into the owning element. The element's bytes are
	 * fetched, index byteNumber is replaced and a new ElementValue with the same type and count is
	 * set. byteNumber must be below the array length. Without an owner, only the local byte
	 * changes.
	 */
	public void setByte(byte newByte) {
		elByte = newByte;
		if(elementBeingPartOf != null) {
			byte[] bytes = ElementValue.getBytes(elementBeingPartOf.getElementType(), elementBeingPartOf.getValue());
			bytes[byteNumber] = newByte;
			ElementValue elValue = new ElementValue(elementBeingPartOf.getElementType(), elementBeingPartOf.getElementCount(), bytes);
			elementBeingPartOf.setValue(elValue);
		}
	}
	/**
	 * gets the element value being part of
	 *
	 * @return the element value
	 */
	public ElementValue getElementValue() {
		// Null when the byte belongs to no element.
		if(elementBeingPartOf == null)
			return null;
		return elementBeingPartOf.getValue();
	}
	
	/**
	 * Gets the element being part of.
	 *
	 * @return the element being part of
	 */
	public SimulationElement getElemenBeingPartOf() {return elementBeingPartOf;}
	
	/**
	 * Gets the element being part of object id.
	 *
	 * @return the element being part of object id
	 */
	public long getElemenBeingPartOfObjectId() {return elementBeingPartOf.getObjectId();}
	
	/**
	 * Gets the total byte length.
	 *
	 * @return the total byte length
	 */
	public int getTotalByteLength() {return elementBeingPartOf.getElementType().getByteSize() * elementBeingPartOf.getElementCount();}
	
	/**
	 * Gets the byte number.
	 *
	 * @return the byte number
	 */
	public int getByteNumber() {return byteNumber;}

	/**
	 * Gets the color for the cell that the byte element is represented.
	 *
	 * @return the color
	 */
	public Color getColor() {
		// Priority: marked and hovered, then marked, then hovered, then normal. Hover is taken
		// from the whole element, so all its bytes light up together, while marking is per byte.
		boolean isHovered = false;
		if(elementBeingPartOf != null && elementBeingPartOf.isHovered())
			isHovered = true;
		
		if(isMarked && isHovered)
			return ColorsLegendComposite.COLOR_MARKED_HOVERED;
		if(isMarked)
			return ColorsLegendComposite.COLOR_MARKED;
		if(isHovered)
			return ColorsLegendComposite.COLOR_HOVERED;
		else
			return ColorsLegendComposite.COLOR_NORMAL;
	}
	
	/**
	 * Sets the marked value. If the variable is marked it will have other color in the GUI simulation.
	 *
	 * @param isMarked the new marked value
	 */
	public void setMarked(boolean isMarked) {this.isMarked = isMarked;}
	
	/**
	 * Gets the image.
	 *
	 * @return the image
	 */
	public Image getImage() {return ResourceManager.getPluginImage("com.zalsania.netic.solutiontemplate", "icons/circle_blue.png");}
	
	/**
	 * Sets the view of the object as enable/disable
	 *
	 * @param isActive the new active
	 */
	public void setActive(boolean isActive) {this.isActive = isActive;}

	
	/**
	 * Checks if it is active.
	 *
	 * @return true, if is active
	 */
	public boolean isActive() {return isActive;}
	
	/**
	 * Gets the byte.
	 *
	 * @return the byte
	 */
	public byte getByte() {return elByte;}
}
