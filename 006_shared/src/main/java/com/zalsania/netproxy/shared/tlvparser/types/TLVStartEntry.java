/*
 * Parses a START record into a 20-byte magic block and a 32-bit version number. It prints the
 * magic as hex bytes and the version in decimal.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

import java.util.Arrays;

public class TLVStartEntry extends TLVEntry
{
    private byte[] magic = new byte[20];
    private long version = 0;

    public TLVStartEntry(int type, int length, byte[] arrValue)
    {
        super(type, length, arrValue);

        // Only a 24-byte value (20 magic bytes plus 4 version bytes) is parsed. Otherwise the
        // magic stays all zeros and the version stays 0.
        if(arrValue != null && arrValue.length == 24)
        {
            DeserializeData(arrValue);
        }
    }

    private void DeserializeData(byte[] arrValue)
    {
        magic = Arrays.copyOf(arrValue, magic.length);
        // The version starts right after the magic, at offset 20.
        version = DataConverter.ToUInt32(arrValue, magic.length);
    }

    @Override
    public String toString()
    {
        String result;

        result = super.ToStringGeneralInfo();

        // Magic value
        if(magic != null && magic.length != 0)
        {
            result += "abMagic:";
            for(byte x : magic)
            {
                result += String.format("  %02X", x);
            }
            result += "\r\n";
        }

        // version
        result += String.format("ulVersion: %d\r\n", version);

        return result;
    }
}
