/*
 * Base record of the type-length-value stream. It stores the numeric type, the declared length and
 * a copy of the value. Subclasses print ToStringGeneralInfo as a header before their own parsed
 * fields, and TLVEntryFactory picks the subclass from the type.
 */
package com.zalsania.netproxy.shared.tlvparser.types;

import com.zalsania.netproxy.shared.tlvparser.TLV_TYPE;

import java.util.Arrays;

public class TLVEntry
{
    private int type = 0;
    private int length = 0;
    protected byte[] data;

    /**
     * Each record header is these two fields, four bytes in all, ahead of the value.
     */
    public static int TYPE_FIELD_LENGTH = 2; // Type field length
    public static int LENGTH_FIELD_LENGTH = 2; // Length field length

    public TLVEntry(int type, int length, byte[] data)
    {
        this.type = type;
        this.length = length;

        if(data != null && data.length != 0)
        {
            // Copies exactly length bytes rather than data.length. A shorter array is padded with
            // zeros and a longer one is cut off, so the stored value always has the declared size.
            // A null or empty input leaves data null.
            this.data = Arrays.copyOf(data, this.length);
        }
    }

    @Override
    public String toString()
    {
        String result;

        result = ToStringGeneralInfo();

        // add content of data array
        if(this.data != null)
        {
            result += "TLV Entry value:\r\n";
            int count = 1;

            // Uses the same ten-bytes-per-row hex layout as the raw command data, then adds one
            // closing line break.
            for(byte x : data)
            {
                result += String.format("  %02X", x);

                if(count % 10 == 0)
                {
                    result += "\r\n";
                }

                count++;
            }
            result += "\r\n";
        }

        return result;
    }

    protected String ToStringGeneralInfo()
    {
        String result = "";
        String strType = "";

        // Known types get a fixed label with their code. Any other value is printed as four hex
        // digits, for example 0x0007.
        if(TLV_TYPE.IsDefined(this.type))
        {
            if(this.type == TLV_TYPE.TLV_START)
            {
                //@formatter:off
                strType = "TLV Type: START (0x0001)";
            } //@formatter:on
            else if(this.type == TLV_TYPE.TLV_COMMAND)
            {
                //@formatter:off
                strType = "TLV Type: COMMAND (0x0002)";
            } //@formatter:on
            else if(this.type == TLV_TYPE.TLV_FULLPACKET)
            {
                //@formatter:off
                strType = "TLV Type: FULL_PACKET (0x0003)";
            } //@formatter:on
            else if(this.type == TLV_TYPE.TLV_CRC32)
            {
                //@formatter:off
                strType = "TLV Type: CRC32 (0x0004)";
            } //@formatter:on
            else if(this.type == TLV_TYPE.TLV_EOF)
            {
                //@formatter:off
                strType = "TLV Type: EOF (0xFFFF)";
            } //@formatter:on
            else if(this.type == TLV_TYPE.TLV_NONE)
            {
                //@formatter:off
                strType = "TLV Type: NONE (0x0000)";
            } //@formatter:on
        }
        else
        {
            //@formatter:off
            strType = String.format("TLV Type not defined (0x%04X).", this.type);
        }
        //@formatter:on

        result = String.format("%s\nLength: %d bytes\r\n\r\n", strType, this.length);

        return result;
    }

}
