/*
 * Decodes a set-request response payload of three single bytes (option, sub-option and block
 * error) into a new instance exposed through getters and setters.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures;

import java.nio.ByteBuffer;

public class SetReqResponse {

    /**
     * RSP - Identifies the option responded to
     */
    private short option;
    /**
     * RSP - Identifies subOption
     */
    private short subOption;

    /**
     * Blockerror
     */
    private short blockError;

    public short getOption() {
        return option;
    }

    public void setOption(short option) {
        this.option = option;
    }

    public short getSubOption() {
        return subOption;
    }

    public void setSubOption(short subOption) {
        this.subOption = subOption;
    }

    public short getBlockError() {
        return blockError;
    }

    public void setBlockError(short blockerror) {
        this.blockError = blockerror;
    }

    /**
     * Reads exactly three bytes in the order option, subOption, blockError. Each is masked with
     * 0xff, so 0xFF becomes 255 instead of -1. Bytes after the third are ignored, and fewer than
     * three makes ByteBuffer throw BufferUnderflowException.
     */
    public static SetReqResponse FromBytes(byte[] bytes){
        SetReqResponse setReqResponse = new SetReqResponse();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        buffer.rewind();


        //////////////////////////////////////
        //Read Option byte                  //
        //////////////////////////////////////
        setReqResponse.option = (short) (buffer.get() & 0xff);


        //////////////////////////////////////
        //Read suboption byte                  //
        //////////////////////////////////////
        setReqResponse.subOption = (short) (buffer.get() & 0xff);


        //////////////////////////////////////
        //Read block error byte                  //
        //////////////////////////////////////
        setReqResponse.blockError = (short) (buffer.get() & 0xff);


        return setReqResponse;
    }
}
