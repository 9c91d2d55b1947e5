package com.zalsania.netproxy.shared.tlvparser.util;

import com.zalsania.netproxy.shared.utils.ObjectReferenceValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class converts a byte array (which was initially an ObjectReferenceValue) into an equivalent ObjectReferenceValue
 * instance.
 */
public class ByteArrayToObjectReferenceConverter
{
    /**
     * Converts a byte array to a reference value instance.
     *
     * @param byteArray
     *            byte array
     * @return ObjectReferenceValue instance, or null if the array does not have 16 bytes
     */
    public static ObjectReferenceValue convert(byte[] byteArray)
    {
        ObjectReferenceValue retVal = null;

        // Validation against the expected format
        boolean validValue = true;
        // A null array throws NullPointerException here instead of returning null.
        if(byteArray.length != 16)
        {
            validValue = false;
        }

        if(validValue)
        {
            // Read each element and convert it in the appropriate representation
            ByteBuffer buffer = ByteBuffer.wrap(byteArray);
            // Reads four signed little-endian 32-bit ints in order. For example, leading bytes 01
            // 00 00 00 give groupId 1, and FF FF FF FF would give -1.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int groupId = buffer.getInt();
            int objectId = buffer.getInt();
            int objectInstance = buffer.getInt();
            int elementIndex = buffer.getInt();

            retVal = new ObjectReferenceValue(groupId, objectId, objectInstance, elementIndex);
        }
        return retVal;
    }

}
