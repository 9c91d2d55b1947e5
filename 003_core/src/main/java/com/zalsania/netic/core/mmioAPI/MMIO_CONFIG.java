package com.zalsania.netic.core.mmioAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Structure to map an external pin to an internal pin.
 */
public class MMIO_CONFIG implements IByteStructure
{
    /** The structure size in memory */
    public static short STRUCTURE_SIZE = 4;
    
    /** The pin number. */
    private short pinNumber = 0;
    
    /** The selected function, 255 for none. */
    private short function = 255;
    
    /** Flag to invert the logic of the input pin. */
    private boolean invertIn = false;
    
    /** Flag to invert the logic of the output pin. */
    private boolean invertOut = false;
    
    
    
    /**
     * This map converts pin numbers to the pin numbers written to the file;
     * unmapped pins are written as 0.
     */
    private static final Map<Short, Short> PIN_NUMBER_MAP = new HashMap<>();
    static {
            // Keys are the pin indices given to setPinNumber, and values are the numbers written
            // to byte 0. Example: pin 2 is written as 8, while pin 0, 1 or 7 has no entry and is
            // written as 0.
            PIN_NUMBER_MAP.put( (short)(2), (short)(8)); 
            PIN_NUMBER_MAP.put( (short)(3), (short)(9)); 
            PIN_NUMBER_MAP.put( (short)(4), (short)(10)); 

            PIN_NUMBER_MAP.put( (short)(5), (short)(14)); 
            PIN_NUMBER_MAP.put( (short)(6), (short)(15)); 

            PIN_NUMBER_MAP.put( (short)(9), (short)(13)); 
            PIN_NUMBER_MAP.put( (short)(10), (short)(16)); 
            PIN_NUMBER_MAP.put( (short)(11), (short)(17)); 

            PIN_NUMBER_MAP.put( (short)(20), (short)(19)); 
            PIN_NUMBER_MAP.put( (short)(21), (short)(18)); 
            PIN_NUMBER_MAP.put( (short)(22), (short)(12)); 
 
            PIN_NUMBER_MAP.put( (short)(24), (short)(44)); 
            PIN_NUMBER_MAP.put( (short)(25), (short)(42)); 

            PIN_NUMBER_MAP.put( (short)(26), (short)(21)); 
            PIN_NUMBER_MAP.put( (short)(27), (short)(20)); 

            PIN_NUMBER_MAP.put( (short)(28), (short)(41)); 
            PIN_NUMBER_MAP.put( (short)(29), (short)(40)); 

            PIN_NUMBER_MAP.put( (short)(30), (short)(43)); 



    }       
    
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getBytes()
    {
        // Record layout: byte 0 is the mapped pin, byte 1 the function, byte 2 the input invert
        // flag and byte 3 the output invert flag. Byte order has no effect because only single
        // bytes are written.
        ByteBuffer dataBuffer = ByteBuffer.allocate(STRUCTURE_SIZE);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        
        Short pinNum = PIN_NUMBER_MAP.get(pinNumber);
        

        // byteValue keeps the low 8 bits; every mapped value is below 128, so none turns negative.
        dataBuffer.put( (pinNum == null)? (byte)(0) : pinNum.byteValue() );
        // The cast keeps the low 8 bits, so the default 255 ("none") is written as 0xFF.
        dataBuffer.put((byte)function);
        dataBuffer.put(invertIn ? (byte)(1) : (byte)(0));
        dataBuffer.put(invertOut ? (byte)(1) : (byte)(0));
        
        return dataBuffer.array();
    }
    
    /**
     * Gets the pin number.
     *
     * @return the pin number
     */
    public short getPinNumber()
    {
        return pinNumber;
    }

    /**
     * Sets the pin number.
     *
     * @param pinNumber the new pin number
     */
    public void setPinNumber(short pinNumber)
    {
        // Not range-checked; any number without a map entry is written as 0.
        this.pinNumber = pinNumber;
    }

    /**
     * Gets the function.
     *
     * @return the function
     */
    public short getFunction()
    {
        return function;
    }

    /**
     * Sets the function.
     *
     * @param function the new function
     */
    public void setFunction(short function)
    {
        this.function = function;
    }

    /**
     * Gets the invert input flag.
     *
     * @return the invert input flag
     */
    public boolean getInvertIn()
    {
        return invertIn;
    }

    /**
     * Sets the invert input flag.
     *
     * @param invertIn the new invert input flag
     */
    public void setInvertIn(boolean invertIn)
    {
        this.invertIn = invertIn;
    }

    /**
     * Gets the invert output flag.
     *
     * @return the invert output flag
     */
    public boolean getInvertOut()
    {
        return invertOut;
    }

    /**
     * Sets the invert output flag.
     *
     * @param invertOut the new invert output flag
     */
    public void setInvertOut(boolean invertOut)
    {
        this.invertOut = invertOut;
    }
}
