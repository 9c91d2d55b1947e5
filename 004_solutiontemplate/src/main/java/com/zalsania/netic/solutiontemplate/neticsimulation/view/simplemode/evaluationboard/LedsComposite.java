package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Row of LEDs with equal widths whose states are set from bytes.
 */
class LedsComposite extends Composite {

	/**
	 * setByte ignores any update carrying this composite's own ID.
	 */
	private final UUID ID = UUID.randomUUID(); 
	
	/**
	 * The number of LEDs set by user.
	 */
	public int ledsCount;
	
	private Map<Integer, Led> leds = new LinkedHashMap<Integer, Led>();
	private int startByte;
	private ArrayList<Byte> bytes = new ArrayList<Byte>();

	/**
	 * Initializes the LedsComposite containing LEDs.
	 * 
	 * @param parent
	 *            the parent composite.
	 * @param ledsCount
	 *            the number of LEDs.
	 * @param startByte
	 *            start byte.
	 */
	public LedsComposite(Composite parent, int ledsCount, int startByte) {
		super(parent, SWT.TRANSPARENT);

		// store parameters
		this.ledsCount = ledsCount;
		
		this.startByte = startByte;
		
		int plusOne = ledsCount % 8;
		for(int i = 0; i < (ledsCount/8) + plusOne; i++) {
			this.bytes.add(new Byte((byte)0));
		}

		setLayout(new FormLayout());

		// LEDs are created from the highest number down. The LinkedHashMap keeps that order, and
		// values() in that order is the left-to-right layout. For numbers 0 to 15 whose partner
		// in the other group of eight exists, the key swaps the two groups of eight.
		for (int i = ledsCount - 1; i >= 0; i--) {
			Led led = new Led(this, SWT.TRANSPARENT, i);
			led.setLayoutData(new FormData());
			leds.put((i < 16 && (i ^ 8) < ledsCount) ? (i ^ 8) : i, led);
		}
		
		addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				setLedsLayoutData();
			}
		});
		
	}

	/**
	 * Sets the layout data for LEDs.
	 */
	private void setLedsLayoutData() {
		Point size = getSize();

		// ledsCount must not be zero. Width 100 with 6 LEDs gives 16 each, and the 4 px remainder
		// is split into margins of 2 and 2. An odd remainder puts the extra pixel on the right.
		int width = size.x / ledsCount;

		int leftOffset = (size.x - (width * ledsCount)) / 2;
		int rightOffset = (size.x - (width * ledsCount)) - leftOffset;

		// set layout for LEDs
		for (int i = 0; i < ledsCount; i++) {
			FormData data = (FormData) leds.values().toArray(new Led[ledsCount])[i].getLayoutData();
			data.left = new FormAttachment(0, leftOffset + i * width);
			// Measured from the right edge, so each LED spans exactly one slot.
			data.right = new FormAttachment(100, 0 - (rightOffset + (ledsCount - i - 1) * width));
			leds.values().toArray(new Led[ledsCount])[i].setLayoutData(data);
		}
	}
	
	
	public void setByte(UUID ID, int byteNumber, byte value) {
		if(this.ID.equals(ID)) return; //disable loop
		byte byteValue = this.bytes.get(byteNumber);
		byteValue = value;
		
		//led states
		int bitNumber = 0;
		// Byte n drives keys 8n to 8n+7, with bit 0 on the lowest key. Keys beyond the map size
		// are skipped.
		for(int i = 0 + (byteNumber * 8); i < (byteNumber * 8) + 8; i++) {
			if(i < this.leds.size()) {
				if((byte)((byteValue >> bitNumber) & 1) == 1) {
					this.leds.get(i).setIsOn(true);
					
				} else {
					this.leds.get(i).setIsOn(false);
				}
				bitNumber++;
			}
			
		}
		//end led states
	}

	/**
	 * Sets the background color that the composite (including the LEDs)
	 * inherits.
	 * 
	 * @param color
	 *            the color.
	 */
	@Override
	public void setBackground(Color color) {

		// Children get the same color so the transparent LEDs blend into the composite.
		super.setBackground(color);
		for (Control control : getChildren()) {
			control.setBackground(color);
		}
	}

	/**
	 * Gets the number of LEDs in this composite currently.
	 */
	public int getLedsCount() {
		return ledsCount;
	}

}
