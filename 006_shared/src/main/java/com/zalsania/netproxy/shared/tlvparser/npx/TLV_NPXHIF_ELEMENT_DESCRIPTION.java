/*
 * Parses one fixed 12-byte element record of an object description: two 32-bit fields followed by
 * a 16-bit type code and a 16-bit byte size. TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA creates
 * one instance per element. It uses getSize to cut each record out of its request and appends each
 * record's toString output to its own.
 */
package com.zalsania.netproxy.shared.tlvparser.npx;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

public class TLV_NPXHIF_ELEMENT_DESCRIPTION extends TLVCommandData
{
    public TLV_NPXHIF_ELEMENT_DESCRIPTION()
    {
    }

    @Override
    public CommandDataStatus DeserializeData(byte[] arrData)
    {
        CommandDataStatus result = CommandDataStatus.OK;

        if (arrData == null)
        {
            result = CommandDataStatus.INVALIDARG;
        }
        else if (arrData.length != getSize())
        {
            result = CommandDataStatus.INVALIDDATASIZE;
        }
        else
        {
            int offset = 0;

            elementNameOffset = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            reserved = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            // The two 16-bit fields each advance the offset by 2, so the record ends at byte 12.
            elementType = DataConverter.ToUInt16(arrData, offset);
            offset += 2;
            elementByteSize = DataConverter.ToUInt16(arrData, offset);
            offset += 2;
        }

        dataStatus = result;

        return result;
    }

    @Override
    public String toString()
    {
        String result;
        if (dataStatus == CommandDataStatus.OK)
        {
            // The local variable shadows the field, so the switch reads this.elementType. Codes 1
            // to 6 get a type name, and any other code keeps this default label.
            String elementType = "NPX_TYPE_UNKOWN";
            switch (this.elementType)
            {
                case 1:
                    elementType = "NPX_TYPE_BOOLEAN";
                    break;
                case 2:
                    elementType = "NPX_TYPE_BINARY";
                    break;
                case 3:
                    elementType = "NPX_TYPE_INTEGER";
                    break;
                case 4:
                    elementType = "NPX_TYPE_UNSIGNED";
                    break;
                case 5:
                    elementType = "NPX_TYPE_REAL";
                    break;
                case 6:
                    elementType = "NPX_TYPE_STRING";
                    break;
            }

            result = String.format("         NPXHIF_ELEMENT_DESCRIPTION:\r\n" +
                            "             uiElementNameOffset: %d\r\n" +
                            "             uiReserved: %d\r\n" +
                            "             usElementType: %s\r\n" +
                            "             usElementByteSize: %d\r\n",
                    elementNameOffset, reserved, elementType, elementByteSize);

        }
        else
        {
            String error = "undefined error";
            if (dataStatus == CommandDataStatus.INVALIDDATASIZE)
            {
                error = String.format("Invalid data size. Expected %d bytes.", getSize());
            }
            result = "             NPXHIF_ELEMENT_DESCRIPTION:\r\n" +
                    "    <" + error + ">";
        }

        return result;
    }

    /**
     * 4 + 4 + 2 + 2 bytes, matching the reads in DeserializeData. The request class also divides
     * by this value to limit its element count.
     */
    public int getSize()
    {
        return 12;
    }

    public long getReserved()
    {
        return reserved;
    }

    public int getElementNPXType()
    {
        return elementType;
    }

    public int getElementByteSize()
    {
        return elementByteSize;
    }

    /**
     * These fields are public, so callers can read or change them without the getters;
     * elementNameOffset has no getter.
     */
    public long elementNameOffset = 0;
    public long reserved = 0;
    public int elementType = 0;
    public int elementByteSize = 0;
}
