/*
 * Turns the payload of a command record into a typed command-data object, chosen by the command
 * code that TLVCommandEntry reads from the first four bytes of the record's value.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA;
import com.zalsania.netproxy.shared.tlvparser.npx.TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA;

public class TLVCommandDataFactory
{

    /**
     * Each of the three known codes gets a parser object that fills itself from arrValue through
     * DeserializeData. Any other code wraps the bytes in TLVCommandRawData, so the result is never
     * null.
     */
    public static TLVCommandData CreateTLVCommandData(long command, byte[] arrValue)
    {
        TLVCommandData commandData = null;

        if(command == 34886L) // 0x8846: add object description request
        {
            commandData = new TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA();
            commandData.DeserializeData(arrValue);
        }
        else if(command == 34892L) // 0x884C: add volatile object request
        {
            commandData = new TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA();
            commandData.DeserializeData(arrValue);
        }
        else if(command == 34882L) // 0x8842: write object element request
        {
            commandData = new TLV_NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA();
            commandData.DeserializeData(arrValue);
        }
        else
        {
            // Other packet types are not parsed at the moment
            commandData = new TLVCommandRawData(arrValue);
        }
        return commandData;
    }

}
