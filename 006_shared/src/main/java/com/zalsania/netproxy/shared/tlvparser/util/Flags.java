/*
 * Renders flag words as strings of bits, with the most significant bit first.
 */
package com.zalsania.netproxy.shared.tlvparser.util;

public class Flags
{

    public static String ToString(long flags)
    {
        String result = "";

        // Each of the 64 bits is followed by a space, including the last one.
        for(int i = 63; i >= 0; i--)
        {
            if((flags & (1L << i)) != 0)
            {
                result += "1 ";
            }
            else
            {
                result += "0 ";
            }
        }

        return result;
    }

    public static String ToString(int flags)
    {
        String result = "";

        // The int form has no spaces, so ToString(5) gives 29 zeros followed by 101.
        for(int i = 31; i >= 0; i--)
        {
            if((flags & (1 << i)) != 0)
            {
                result += "1";
            }
            else
            {
                result += "0";
            }
        }

        return result;
    }
}
