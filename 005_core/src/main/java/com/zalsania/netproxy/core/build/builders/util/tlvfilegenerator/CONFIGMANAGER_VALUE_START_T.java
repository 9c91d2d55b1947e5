package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *     START BLOCK:
 *       0x0000   20                 abMagic[20]
 *       0x0014   32                 ulVersion
 *     => type = header
 *                   24
 *
 *Constructor are defined for private attributes
 */
public class CONFIGMANAGER_VALUE_START_T {

    /**
     * This is a fixed 20-byte field. The 20 magic bytes plus the 4-byte version give the 24-byte
     * header value length.
     */
    private byte[] abMagic = new byte[20];
    private UnsignedInt ulVersion;

    /**
     * constructor, sets the magic "ConfigTLV" (zero padded to 20 bytes) and version 1
     */
    public CONFIGMANAGER_VALUE_START_T() {
        byte[] temp = stringToByteArray("ConfigTLV");
        // This copies at most 20 bytes and zero-fills the rest, e.g. "ConfigTLV" gives 9 bytes
        // followed by 11 zeros.
        for(int j=0; j < 20; j++) {
            if(j<temp.length)
                abMagic[j] = temp[j];
            else
                abMagic[j] = 0;
        }

        // The version is always 1 and is written as 4 bytes.
        this.ulVersion = new UnsignedInt(1L);
    }

    private byte[] stringToByteArray(String string) {
        byte[] byteString = string.getBytes();
        ByteBuffer bb = ByteBuffer.wrap(byteString);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        byteString = bb.array();
        return byteString;
    }

    /** getabMagic of TLV start
     */
    public byte[] getAbMagic() {
        return this.abMagic;
    }

    /**getVersion of TLV start
     */
    public long getUlVersion() {return this.ulVersion.getValue();}
}
