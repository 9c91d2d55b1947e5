/*
 * Parses a COMMAND record. The first four bytes give the command code, and the bytes after them go
 * to TLVCommandDataFactory. The factory's result is kept for getTlvCommandData and printed by
 * toString.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

import java.util.Arrays;

public class TLVCommandEntry extends TLVEntry
{
    private long command = 0; // RCX command code
    /**
     * Starts as an empty TLVCommandData, so getTlvCommandData and toString still work when the
     * value is too short to parse.
     */
    private TLVCommandData data = new TLVCommandData();

    public TLVCommandEntry(int usType, int usLength, byte[] arrValue)
    {
        super(usType, usLength, arrValue);

        if(arrValue != null && arrValue.length != 0)
        {
            DeserializeData(arrValue);
        }

    }

    private void DeserializeData(byte[] arrValue)
    {

        // Needs at least eight bytes: four for the code and at least four of payload. A shorter
        // value leaves command at 0 and data empty.
        if(arrValue == null || arrValue.length == 0 || arrValue.length < 8)
        {
            return;
        }

        command = DataConverter.ToUInt32(arrValue, 0);

        // The payload is everything after the code. For example, a 12-byte value yields an 8-byte
        // slice covering indexes 4 to 11.
        byte[] tmpData = new byte[arrValue.length - 4];
        tmpData = Arrays.copyOfRange(arrValue, 4, tmpData.length + 4);
        data = TLVCommandDataFactory.CreateTLVCommandData(command, tmpData);
    }

    public TLVCommandData getTlvCommandData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        String result;
       
        result = super.ToStringGeneralInfo();

        if(data != null)
        {
            result += String.format("ulCmd: 0x%08X\r\n", command);
            result += data.toString();
        }

        return result;
    }

}
