package com.zalsania.netic.core.mmioAPI;

import com.zalsania.netproxy.shared.nxAPI.UnsignedByte;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 12-byte header: the 4-byte cookie at 0 to 3, the pin count at 4 and the flags at 5. Bytes 6 to
 * 11 stay zero.
 */
public class MMIO_CONFIG_FILE_HEADER implements IByteStructure
{
    /** The structure size in memory */
    public static short STRUCTURE_SIZE = 12;
    
    /** "PMAP" Magic cookie */
    private static byte[] MAGIC_COOKIE = new byte[] {
        (byte)0x50, (byte)0x4D, (byte)0x41, (byte)0x50
    };

    /** The number of pin configurations in the file */
    private UnsignedByte pinConfigurationCount;
    
    /** Additional configuration flags */
    private UnsignedByte configurationFlags;
    
    /**
     * Constructor
     * 
     * @param pinCount The number of pins that have to be configured
     * @param configurationFlags Additional configuration flags
     */
    public MMIO_CONFIG_FILE_HEADER(short pinCount, short configurationFlags)
    {
        this.pinConfigurationCount = new UnsignedByte(pinCount);
        this.configurationFlags = new UnsignedByte(configurationFlags);
    }
  
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getBytes()
    {
        ByteBuffer byteBuffer = ByteBuffer.allocate(STRUCTURE_SIZE);
        // Byte order has no effect here because only single bytes are written.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        
        byteBuffer.put(MAGIC_COOKIE, 0, MAGIC_COOKIE.length);
        // Absolute puts do not move the position. Each cast keeps the low 8 bits, so the count and
        // flags take one byte each.
        byteBuffer.put(4, (byte)pinConfigurationCount.getValue());
        byteBuffer.put(5, (byte)configurationFlags.getValue());
        
        return byteBuffer.array();
    }
           
    /**
     * The number of pins that have to be configured
     * 
     * @return The number of pins in the payload
     */
    public short getPinCount()
    {
        return pinConfigurationCount.getValue();
    }
    
    /**
     * Additional configuration flags
     * 
     * @return The flags in one byte
     */
    public short getConfigurationsFlags()
    {
        return configurationFlags.getValue();
    }

}
