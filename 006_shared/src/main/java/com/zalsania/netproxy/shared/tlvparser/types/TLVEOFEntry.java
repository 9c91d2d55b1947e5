/*
 * The EOF record, which keeps only the base type, length and copied value.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

public class TLVEOFEntry extends TLVEntry
{

    public TLVEOFEntry(int type, int length, byte[] arrValue)
    {
        super(type, length, arrValue);
    }

}
