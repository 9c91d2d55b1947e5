package com.zalsania.netproxy.shared.tlvparser.npx;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;

import java.util.Arrays;

/**
 * Container for raw data.
 */
public class RawData extends TLVCommandData
{
    /**
     * Construct this object and deserialize specified data
     * @param data Data to deserialize
     */
    public RawData(byte data[])
    {
        // The status of this call is kept in dataStatus. With null or empty input the data stays
        // null and toString prints "<no data>".
        DeserializeData(data);
    }

    @Override
    public CommandDataStatus DeserializeData(byte[] arrData)
    {
        CommandDataStatus result = CommandDataStatus.OK;

        if (arrData == null)
        {
            result = CommandDataStatus.INVALIDARG;
        }
        else if (arrData.length == 0)
        {
            result = CommandDataStatus.INVALIDDATASIZE;
        }
        else
        {
            /* use the complete array for raw data */
            data = new byte[arrData.length];
            // Stores a copy, so later writes to the caller's array do not change this object.
            data = Arrays.copyOf(arrData, data.length);
        }

        dataStatus = result;

        return result;
    }

    @Override
    public String toString()
    {
        int count = 1;
        String result = "Raw data:\r\n";

        if (dataStatus == CommandDataStatus.OK)
        {
            for (byte x : data)
            {
                result += String.format("  %02X", x);

                // count starts at 1, so a line break follows every tenth byte.
                if ((count % 10) == 0)
                {
                    result += "\r\n";
                }
                count++;
            }
        }
        else
        {
            result += " <no data>\n";
        }

        return result;
    }

    /**
     * Get deserialized data. The array size is the complete raw data array.
     * @return Deserialized data
     */
    public byte[] getData() { return data; }

    private byte[] data;
}
