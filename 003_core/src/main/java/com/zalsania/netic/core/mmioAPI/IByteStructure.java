package com.zalsania.netic.core.mmioAPI;

/**
 * Callers copy the returned bytes unchanged into the MMIO file.
 */
public interface IByteStructure
{
    /**
     * Returns the structure data as a byte array with the correct byte order 
     * 
     * @return The structure data as bytes
     */
    public byte[] getBytes();
    
}
