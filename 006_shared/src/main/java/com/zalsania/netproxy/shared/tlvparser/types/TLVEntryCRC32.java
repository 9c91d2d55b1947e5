/*
 * Reads a CRC32 record's value as an unsigned 32-bit number and prints it in hex after the common
 * header.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

public class TLVEntryCRC32 extends TLVEntry
{
    private long crc32 = 0;

    public TLVEntryCRC32(int usType, int usLength, byte[] arrValue)
    {
        super(usType, usLength, arrValue);
        DeserializeData(arrValue);
    }

    private void DeserializeData(byte[] arrValue)
    {
        // Only a value of exactly four bytes is read. Anything else leaves crc32 at 0, which
        // prints as 0x0.
        if(arrValue != null && arrValue.length == 4)
        {
            this.crc32 = DataConverter.ToUInt32(arrValue, 0);
        }

    }

    @Override
    public String toString()
    {
        String result;

        result = super.ToStringGeneralInfo();

        result += String.format("ulCRC32: 0x%X\r\n", crc32);

        return result;
    }

}
