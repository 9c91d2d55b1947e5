/*
 * Shows a row of switch buttons that together stand for one byte of simulated SSIO data. Local bit
 * changes update a cached byte and send it to the simulation manager tagged with this instance's
 * random ID. setByte applies bytes that arrive from elsewhere and drops any tagged with that same
 * ID. A resize listener lays the buttons out in equal-width slots.
 */
package com.zalsania.netic.solutiontemplate.neticsimulation.view.simplemode.evaluationboard;

import com.zalsania.netic.solutiontemplate.neticsimulation.manager.NetICSimulationManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class DipSwitches extends Composite 
{
	//###### MEMBERS ##########################################################
	private final UUID ID;
	private int switchesCount;
	/**
	 * Keys are bit positions. Entries are inserted from the highest key down, so iteration order,
	 * and every toArray index here, runs from bit switchesCount-1 to bit 0.
	 */
	public Map<Integer, SwitchButton> switches = new LinkedHashMap<Integer, SwitchButton>();
	int byteNumber;
	byte byteValue = 0x00;
	
	//###### CONSTRUCTORS ##########################################################	
	public DipSwitches(Composite parent, int style, int switchesCount, int byteNumber) 
	{
		super(parent, style);
		
		ID = UUID.randomUUID();
		
		this.setLayout(new FormLayout());
		this.switchesCount = switchesCount;
		this.byteNumber = byteNumber;
		
		// Only bit 0 gets the ON caption, and since it is inserted last it is laid out at the far
		// right.
		for(int i = switchesCount-1; i >= 0; i--)
		{
		  SwitchButton button = new SwitchButton(this, SWT.TRANSPARENT, i);	
		  if(i == 0)
			  button.setUpperText("ON");
		  button.setLayoutData(new FormData());	
		  switches.put(i, button);
		}
		
		this.addControlListener(new ControlAdapter() 
		{			
			public void controlResized(ControlEvent e) 
			{
				setSwitchesLayoutData();
			}
		});	
		
	}
	
	//###### PRIVATE METHODS ##########################################################
	private void setSwitchesLayoutData()
	{
		Point size = getSize();
		
		// Splits the width into equal slots and centres the leftover pixels, e.g. width 100 with 8
		// switches gives slots of 12, leftOffset 2 and rightOffset 2.
		int width 		  = size.x / switchesCount;
		int leftOffset 	  = (size.x - width * switchesCount)/2;
		int rightOffset   = size.x - width * switchesCount - leftOffset;
		
		for(int i = 0; i<switchesCount; i++)
		{
		  FormData data = (FormData) switches.values().toArray(new SwitchButton[switchesCount])[i].getLayoutData();
		  // Slot i runs from leftOffset+i*width to the right edge minus rightOffset and the slots
		  // after it, so in the example slot 0 covers pixels 2 to 14.
		  data.left   = new FormAttachment(0,    		 leftOffset  + i 					  *width);
		  data.right  = new FormAttachment(100, 0 - (rightOffset + 					 (switchesCount-i-1) *width));
		  switches.values().toArray(new SwitchButton[switchesCount])[i].setLayoutData(data);
		}
	}
	
	//###### PUBLIC METHODS ##########################################################
	public void setBit(int pos) 
	{
		// Pos is a map key, so pos 3 turns 0x00 into 0x08 before the byte is sent.
		byteValue |= (1<<pos);
		setSSIOByte(byteValue);
	}
	
	public void unsetBit(int pos) 
	{
		byteValue &= ~(1<<pos);
		setSSIOByte(byteValue);
	}
	
	/**
	 * Sets switches state by given byte without notifying the manager.
	 * @param ID		:	UUID of the originator; ignored if it is this instance's own ID
	 * @param byteValue	:	New state in byte
	 */
	public void setByte(UUID ID, byte byteValue)
	{
		if(this.ID.equals(ID))
			return;
		
		this.byteValue = byteValue;
		// Reads keys 0 to 7, so the map needs a switch for each of them.
		for (int i = 0; i < 8; i++) 
		{
			if((byte) ((byteValue>>i)&1) == 1)
				switches.get(i).setSelection(true, false);
			else
				switches.get(i).setSelection(false, false);
		}
	}
	
	/**
	 * Sends command to communication manager to set SSIO byte to given byte value.
	 * @param byteValue	: New byte value
	 */
	private void setSSIOByte(byte byteValue)
	{
		NetICSimulationManager manager = NetICSimulationManager.getManager();
		manager.setSSIOByte(ID, byteNumber, byteValue, true);
	}
	
	//###### GETTERS AND SETTERS ##########################################################
	public int getSwitchesCount() 
	{
		return switchesCount;
	}
	@Override
	public void setLayout(Layout layout) 
	{
		super.setLayout(layout);		
	}
	
	public Rectangle getBoundsToDisplay()
	{
	  if(switches.isEmpty())
		return new Rectangle(0,0,0,0);
	
	  // Uses the first map value, the leftmost switch for the highest bit, and assumes every
	  // switch has its size.
	  Point pt = toDisplay(switches.values().toArray(new SwitchButton[switchesCount])[0].getBounds().x, switches.values().toArray(new SwitchButton[switchesCount])[0].getBounds().y);
	  return new Rectangle(pt.x, pt.y, switches.values().toArray(new SwitchButton[switchesCount])[0].getSize().x * switches.size(), switches.values().toArray(new SwitchButton[switchesCount])[0].getSize().y);
	}
}
