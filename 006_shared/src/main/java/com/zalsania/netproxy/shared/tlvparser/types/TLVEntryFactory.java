/*
 * Maps a record type code to the entry class that parses it, so the caller gets the parsed fields
 * as soon as the entry is built.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import com.zalsania.netproxy.shared.tlvparser.TLV_TYPE;

public class TLVEntryFactory
{

    public static TLVEntry CreateTLVEntry(int type, int length, byte[] arrValue)
    {
        TLVEntry tlvEntry = null;

        if(type == TLV_TYPE.TLV_COMMAND)
        {
            tlvEntry = new TLVCommandEntry(type, length, arrValue);
        }
        else if(type == TLV_TYPE.TLV_START)
        {
            tlvEntry = new TLVStartEntry(type, length, arrValue);
        }
        else if(type == TLV_TYPE.TLV_FULLPACKET)
        {
            tlvEntry = new TLVEntry(type, length, arrValue);
        }
        else if(type == TLV_TYPE.TLV_CRC32)
        {
            tlvEntry = new TLVEntryCRC32(type, length, arrValue);
        }
        else if(type == TLV_TYPE.TLV_EOF)
        {
            tlvEntry = new TLVEOFEntry(type, length, arrValue);
        }

        // TLV_NONE and undefined types match no branch, so the caller receives null and must check
        // for it. FULL_PACKET uses the plain base class.
        return tlvEntry;
    }

}
