/*
 * Holds a private copy of command bytes that have no dedicated parser and prints them as hex.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import java.util.Arrays;

public class TLVCommandRawData extends TLVCommandData
{
    private byte[] data = null;

    public TLVCommandRawData(byte[] arrValue)
    {
        if(arrValue != null && arrValue.length != 0)
        {
            data = Arrays.copyOf(arrValue, arrValue.length);
        }

    }

    @Override
    public String toString()
    {
        String result = "Raw data:\r\n";
        int count = 1;

        if(data != null)
        {
            for(byte x : data)
            {
                result += String.format("  %02X", x);

                // Breaks the line after every tenth byte, so 25 bytes print as rows of 10, 10 and
                // 5 with no final line break.
                if(count % 10 == 0)
                {
                    result += "\r\n";
                }

                count++;
            }
        }
        return result;
    }

}
