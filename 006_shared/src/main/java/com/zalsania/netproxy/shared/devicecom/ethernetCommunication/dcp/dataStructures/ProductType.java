/*
 * Wraps the product type text of a payload as a char array.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures;

import java.nio.ByteBuffer;

public class ProductType {
    char[] type;

    public char[] getType() {
        return type;
    }

    public void setType(char[] type) {
        this.type = type;
    }

    public static ProductType FromBytes(byte[] bytes){
        ProductType productType = new ProductType();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();
        // The whole byte array is the type string, decoded with the platform default charset. An
        // empty array yields an empty char array.
        productType.type = new String(bytes).toCharArray();
        return productType;
    }



}
