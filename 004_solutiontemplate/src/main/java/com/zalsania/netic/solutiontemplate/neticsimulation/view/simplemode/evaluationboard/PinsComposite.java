package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Two-row block of pins that mirrors one byte. Clicking an editable pin toggles its bit and sends
 * the byte to the simulation manager.
 */
class PinsComposite extends Composite {

	/**
	 * Sent with every outgoing byte. setByte drops updates carrying it, so an echo is not applied
	 * again.
	 */
	private final UUID ID = UUID.randomUUID(); 
	/**
	 * The number of Pins set by user.
	 */
	private int pinsCount;
	
	/**
	 * Pin width
	 */
	private int pinWidth = -1;

	private Map<Integer, Pin> pins = new LinkedHashMap<Integer, Pin>();
	private int startPinNumber;

	private boolean isEditable;
	int byteNumber;
	
	byte byteValue = 0x00;
	
	private boolean isInput;
	
	
	
	/**
	 * Initializes the PinsComposite containing Pins.
	 * 
	 * @param parent
	 *            the parent composite.
	 * @param pinsCount
	 *            the number of Pins.
	 * @param startPinNumber
	 *            the starting pin number for numbering.
	 * @param isEditable
	 *            the boolean depending if the pins register can be editable or not.
	 * @param byteNumber
	 *            the orderNumber of the byte.
	 * @param isInput
	 *            if true, then it is a input register, otherwise output.
	 */
	public PinsComposite(Composite parent, int style, int startPinNumber, int pinsCount, boolean isEditable, int byteNumber, boolean isInput) {
		super(parent, style);

		// store parameters
		this.pinsCount = pinsCount;
		this.startPinNumber = startPinNumber;
		this.isEditable = isEditable;
		this.byteNumber = byteNumber;
		this.isInput = isInput;

		// Pins are created from the highest number down. Keys run 0 to pinsCount-1, and values()
		// in that order fills the columns from left to right.
		for (int i = pinsCount + this.startPinNumber - 1; i >= this.startPinNumber; i--) {
			// Even pin numbers draw their label above the square, odd ones below.
			final Pin pin = new Pin(this, SWT.TRANSPARENT, i, (i % 2 == 0), isEditable);
			
			if(this.isEditable) {
				pin.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						// The click flips the pin and pushes the new byte through the parent.
						pin.setIsOn(!pin.isOn(), true);
					}
				});
			}
			
			// key the pins by their index relative to the start pin number
			pins.put(i - startPinNumber, pin);
		}
		
		// In the constructor the size is still zero, so the first pinWidth is 0 until a resize.
		setPinsLayoutData();

		addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				setPinsLayoutData();
			}
		});

	}

	/**
	 * Sets the layout data for Pins.
	 */
	private void setPinsLayoutData() {
		setLayout(new FormLayout());
		Point size = getSize();

		// The pin width is the smaller of half the height divided by 1.7 and the width per column.
		// pinsCount must be at least 2. A 200x60 area with 8 pins gives min(17, 50) = 17.
		if(size.y / 2 / 1.7f < size.x / (pinsCount / 2)) {
			pinWidth = (int)((size.y / 2) / 1.7f); 
		} else {
			pinWidth = size.x / (pinsCount / 2);
		}

		// set layout for Pins
		for (int i = 0; i < pinsCount; i++) {
			FormData data = new FormData();
			// Each column holds two pins: odd indexes in the top half, even indexes in the bottom
			// half.
			data.top =  new FormAttachment(i % 2 != 0 ? 0 : 50);
			
			data.left = new FormAttachment(0, (i / 2) * pinWidth);
			// Measured from the right edge, so each pin spans one column. With pin width 17 and 8
			// pins, index 0 has left 0 and right -51.
			data.right = new FormAttachment(100, 0 - ((pinsCount / 2) - (i / 2) - 1) * (pinWidth));
			data.bottom =  new FormAttachment(i % 2 != 0 ? 50 : 100);
			
			pins.values().toArray(new Pin[pins.size()])[i].setLayoutData(data);
		}
	}
	
	public void setBit(int pos) {
		// Only the low three bits of the number choose the bit, so pin 13 sets bit 5.
		byteValue |= 1 << (pos % 8);
		setSSIOByte(byteValue);
	}
	
	public void unsetBit(int pos) {
		byteValue &= ~(1 << (pos % 8));
		setSSIOByte(byteValue);
	}
	
	/**
	 * Needs pins keyed 0 to 7, so at least 8 of them. Bit i drives key i without reporting back.
	 */
	public void setByte(UUID ID, byte byteValue) {
		if(this.ID.equals(ID)) return; //disable loop
		this.byteValue = byteValue;
		
		//pin states
		for(int i = 0; i < 8; i++) {
			if((byte)((byteValue >> i) & 1) == 1) {
				this.pins.get(i).setIsOn(true, false);
			} else {
				this.pins.get(i).setIsOn(false, false);
			}
		}
		//end pin states

	}

	private void setSSIOByte(byte byteValue) {
		NetICSimulationManager manager = NetICSimulationManager.getManager();
		// isInput tells the manager which register the byte belongs to.
		if(this.isInput) {
			manager.setSSIOByte(ID, byteNumber, byteValue, true);
		} else {
			manager.setSSIOByte(ID, byteNumber, byteValue, false);
		}
	}
	
	public int getPinWidth() {
		return pinWidth;
	}

}
