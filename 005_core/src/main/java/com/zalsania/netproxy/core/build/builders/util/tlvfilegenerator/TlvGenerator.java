package com.zalsania.netproxy.core.build.builders.util.tlvfilegenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.zip.CRC32;

/**
 * TLV File Generator
 * Generates an TLV file based on input TLV entries
 */
public class TlvGenerator implements ITlvGenerator {

    /**
     * These fields hold the state of a single createTlvByteArray call, so concurrent calls on one
     * instance would share them.
     */
    private List<TlvInputEntry> tlvInputEntries;
    private CRC32 crc;

    /**Constructor
     */
    public TlvGenerator(){
    }

    /**Creates the TLV byte stream (header, command and full packet entries, CRC32, end of file)
     * out of the input entries
     *
     * @param packetList packetList per TLV
     * @return TLV byte stream
     */
    @Override
    public byte[] createTlvByteArray(List<TlvInputEntry> packetList) {
        //Create a byte array to store TLV Header information
        byte[] theByteArray = new byte[1];
        //Creates a Object to handle CRC32 information
        crc = new CRC32();
        tlvInputEntries = packetList;

        // Create byte array for the header TLV entry (in TLV data stream)
        byte[] headerEntryByteArray = handleTlvHeaderEntry();
        // The stream order is header, then command and packet entries, then CRC32, then end of
        // file.
        theByteArray = headerEntryByteArray;

        // Create byte array for each commands and full packet TLV entry (in TLV data stream)
        if(tlvInputEntries != null){
            // A null list skips the entries. An empty list contributes zero bytes.
            byte[] commandsEntryByteArray = handleTlvCommandsAndFullPacketEntries();
            theByteArray = concatenateByteArrays(theByteArray,commandsEntryByteArray);
        }

        // Create byte array for the CRC32 value TLV entry (in TLV data stream)
        byte[] crcEntryByteArray = handleCrc32Entry();
        // The CRC must be read only after every header and entry byte has updated it. The CRC
        // entry and the end-of-file entry are not covered.
        theByteArray = concatenateByteArrays(theByteArray,crcEntryByteArray);

        // Create byte array for the end of file TLV entry (in TLV data stream)
        byte[] eofByteArray = handleEndOfFileEntry();
        // The end-of-file entry must come last and adds 4 bytes.
        theByteArray = concatenateByteArrays(theByteArray,eofByteArray);

        return theByteArray;
    }

    /**
     * Method to create the TLV header entry and converts it to a byte array
     * @return theByteArray of header bytes
     */
    private byte[] handleTlvHeaderEntry() {
        //Create a byte array to store actual created data
        byte[] theByteArray = new byte[1];
        //Create TLV header
        TLV_HEADER_ENTRY headerEntry = new TLV_HEADER_ENTRY();
        //Add TLV_TYPE as byte array to previous byte array
        byte[] typeByteArray = convertIntToByteArray(headerEntry.getType());
        // The header entry is 2 type + 2 length + 20 magic + 4 version = 28 bytes.
        theByteArray = typeByteArray;

        //Add TLV_LENGTH as byte array to previous byte array
        byte[] lengthByteArray = convertIntToByteArray(headerEntry.getLength());
        theByteArray = concatenateByteArrays(theByteArray,lengthByteArray);
        //Add TLV_DATA as byte array to previous byte array
        if(headerEntry.getValue() instanceof CONFIGMANAGER_VALUE_START_T) {
            CONFIGMANAGER_VALUE_START_T headerValue = (CONFIGMANAGER_VALUE_START_T)  headerEntry.getValue();
            byte[] abMagic = headerValue.getAbMagic();
            theByteArray = concatenateByteArrays(theByteArray,abMagic);
            byte[] ulVersionByteArray = convertLongToByteArray(headerValue.getUlVersion());
            theByteArray = concatenateByteArrays(theByteArray,ulVersionByteArray);
        }
        // The header bytes start the running CRC.
        crc.update(theByteArray);
        return theByteArray;

    }

    /**
     * Method to create the TLV command and full packet entries including their padding and add them to the CRC
     * @return byte array of all command and full packet entries
     */
    private byte[] handleTlvCommandsAndFullPacketEntries() {
        // This marks whether the first entry has been stored, so later entries are appended to it.
        boolean isInitialized = false;
        byte[] commandsEntryByteArray = new byte[0];
        byte[] abData = new byte[0];
        for (TlvInputEntry tlvInputEntry : tlvInputEntries) {
            //Create a byte array to store actual created data
            byte[] theByteArray = new byte[1];

            //Assembling abData array and add TLV_DATA as byte array to previous byte array
            if (abData.length == 0) {
                // Both entry kinds hold a CONFIGMANAGER_VALUE_COMMAND_T, so every iteration writes
                // an entry and resets abData. It therefore carries only this entry's data.
                abData = tlvInputEntry.getData();
            } else {
                abData = concatenateByteArrays(abData, tlvInputEntry.getData());
            }

            // Any entry type other than COMMAND_ENTRY is handled as a full packet.
            if (tlvInputEntry.getEntryType().equals(TlvInputEntryType.COMMAND_ENTRY)) { //COMMAND ENTRY
                //Create new TLV entry
                TLV_COMMAND_ENTRY commandEntry = new TLV_COMMAND_ENTRY(tlvInputEntry);

                if (commandEntry.getValue() instanceof CONFIGMANAGER_VALUE_COMMAND_T) {

                    //Add TLV_TYPE as byte array
                    byte[] typeByteArray = convertIntToByteArray(commandEntry.getType());
                    theByteArray = typeByteArray;
                    //Add TLV_LENGTH as byte array to previous byte array
                    byte[] lengthByteArray = convertIntToByteArray(commandEntry.getLength());
                    theByteArray = concatenateByteArrays(theByteArray, lengthByteArray);
                    CONFIGMANAGER_VALUE_COMMAND_T headerValue = (CONFIGMANAGER_VALUE_COMMAND_T) commandEntry.getValue();
                    // ulCmd is written as 4 little-endian bytes, before the data.
                    byte[] ulCmdByteArray = convertLongToByteArray(headerValue.getUlCmd());
                    theByteArray = concatenateByteArrays(theByteArray, ulCmdByteArray);

                    //Add TLV_DATA as byte array to previous ulCmd byte array
                    theByteArray = concatenateByteArrays(theByteArray,abData);
                    //Add Padding
                    byte[] paddingByteArray = new byte[commandEntry.getPadding()];
                    // Zero padding aligns the entry to 4 bytes. It is written and added to the
                    // CRC, but not counted in the length.
                    theByteArray = concatenateByteArrays(theByteArray,paddingByteArray);

                    // Each complete entry, including its padding, is added to the CRC in stream
                    // order.
                    crc.update(theByteArray);

                    if (!isInitialized)
                    {
                        commandsEntryByteArray = theByteArray;
                        isInitialized = true;
                    }
                    else
                    {
                        commandsEntryByteArray = concatenateByteArrays(commandsEntryByteArray,theByteArray);
                    }

                    //reset abData for next commands or full packet data
                    abData = new byte[0];
                }
            } else { //FULL PACKET ENTRY
                //Create new TLV entry
                TLV_PACKET_ENTRY fullPacketEntry = new TLV_PACKET_ENTRY(tlvInputEntry);

                if (fullPacketEntry.getValue() instanceof CONFIGMANAGER_VALUE_COMMAND_T) {
                    //Add TLV_TYPE as byte array
                    byte[] typeByteArray = convertIntToByteArray(fullPacketEntry.getType());
                    theByteArray = typeByteArray;
                    //Add TLV_LENGTH as byte array to previous byte array
                    byte[] lengthByteArray = convertIntToByteArray(fullPacketEntry.getLength());
                    theByteArray = concatenateByteArrays(theByteArray, lengthByteArray);

                    //Add packet header as byte array to previous byte array
                    byte[] tlrHeaderByteArray = tlvInputEntry.getHeader().getBytes();
                    // This copies the bytes unchanged, because a ByteBuffer's byte order does not
                    // affect byte-array puts. The header keeps the layout getBytes produced.
                    tlrHeaderByteArray = convertToLittleEndian(tlrHeaderByteArray);
                    theByteArray = concatenateByteArrays(theByteArray, tlrHeaderByteArray);

                    //Add TLV_DATA as byte array to previous ulCmd byte array
                    theByteArray = concatenateByteArrays(theByteArray, abData);
                    //Add Padding
                    byte[] paddingByteArray = new byte[fullPacketEntry.getPadding()];
                    theByteArray = concatenateByteArrays(theByteArray, paddingByteArray);

                    //Add TLV data to crc32
                    crc.update(theByteArray);

                    if (!isInitialized) {
                        commandsEntryByteArray = theByteArray;
                        isInitialized = true;
                    } else {
                        commandsEntryByteArray = concatenateByteArrays(commandsEntryByteArray, theByteArray);
                    }
                    //reset abData for next commands or full packet data
                    abData = new byte[0];
                }

            }
        }
        // The result is an empty array when the list has no entries.
        return commandsEntryByteArray;
    }

    /**
     * Method to create the TLV checksum entry and converts it to a byte array
     * @return theByteArray of checksum bytes
     */
    private byte[] handleCrc32Entry() {
        //Create a byte array to store actual created data
        byte[] theByteArray = new byte[1];
        //Create new TLV entry
        TLV_CRC32_ENTRY crcEntry =  new TLV_CRC32_ENTRY(crc.getValue());

        //Add TLV_TYPE as byte array to previous byte array
        byte[] typeByteArray = convertIntToByteArray(crcEntry.getType());
        theByteArray = typeByteArray;
        //Add TLV_LENGTH as byte array to previous byte array
        byte[] lengthByteArray = convertIntToByteArray(crcEntry.getLength());
        theByteArray = concatenateByteArrays(theByteArray,lengthByteArray);
        //Add TLV_DATA as byte array to previous byte array
        if(crcEntry.getValue() instanceof CONFIGMANAGER_VALUE_CRC32_T) {
            CONFIGMANAGER_VALUE_CRC32_T crcValue = (CONFIGMANAGER_VALUE_CRC32_T)  crcEntry.getValue();
            // The CRC value is written as 4 little-endian bytes, making an 8-byte entry.
            byte[] ulCrcByteArray = convertLongToByteArray(crcValue.getUlCRC32());
            theByteArray = concatenateByteArrays(theByteArray,ulCrcByteArray);
        }

        return theByteArray;
    }

    /**
     * Method to create the TLV end of file entry and converts it to a byte array
     * @return theByteArray of end of file bytes
     */
    private byte[] handleEndOfFileEntry() {
        //Create a byte array to store actual created data
        byte[] theByteArray = new byte[1];
        //Create new TLV entry
        TLV_END_OF_FILE end_of_file =  new TLV_END_OF_FILE();

        //Add TLV_TYPE as byte array to previous byte array
        byte[] typeByteArray = convertIntToByteArray(end_of_file.getType());
        theByteArray = typeByteArray;
        //Add TLV_LENGTH as byte array to previous byte array
        byte[] lengthByteArray = convertIntToByteArray(end_of_file.getLength());
        theByteArray = concatenateByteArrays(theByteArray,lengthByteArray);

        // With type 0xFFFF and length 0 this is always FF FF 00 00.
        return theByteArray;
    }

    /**
     * Method to copy a byte array through a little endian byte buffer
     *
     * @param arrayToConvert The byte array to convert
     * @return Converted byte array
     */
    private byte[] convertToLittleEndian(byte[] arrayToConvert){
        ByteBuffer bb = ByteBuffer.allocate(arrayToConvert.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(arrayToConvert);
        return bb.array();
    }

    /**
     * Method to convert long values to a uint32_t bytes array
     *
     * @param longValue : The long value to convert
     * @return The bytes array as uint32_t value as little endian
     */
    private byte[] convertLongToByteArray(long longValue){
        // This keeps the low 32 bits little-endian, e.g. 0x12345678 gives 78 56 34 12. Higher bits
        // are dropped.
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putLong(longValue);
        byte[] uint32_tByteArray = new byte[4];
        for(int j=0;j<4;j++){
            uint32_tByteArray[j] = bb.array()[j];
        }
        uint32_tByteArray = convertToLittleEndian(uint32_tByteArray);
        return uint32_tByteArray;
    }

    /**
     * Method to convert int values to a uint16_t bytes array
     *
     * @param intValue : the int value to convert
     * @return The bytes array as uint16_t value as little endian
     */
    private byte[] convertIntToByteArray(int intValue){
        // This keeps the low 16 bits little-endian, e.g. 0x0002 gives 02 00 and 0xFFFF gives FF
        // FF.
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(intValue);
        byte[] uint16_tByteArray = new byte[2];
        byte[] temp = bb.array();
        for(int j=0;j<2;j++){
            uint16_tByteArray[j] = temp[j];
        }
        uint16_tByteArray = convertToLittleEndian(uint16_tByteArray);
        return uint16_tByteArray;
    }

    /**
     * Method to concatenate two byte arrays
     *
     * @param byteArray : first byte array for concatenation
     * @param byteArrayToConcatenate : second byte array for concatenation
     * @return new byte array as concatenation of first and second array
     */
    private byte[] concatenateByteArrays(byte[] byteArray, byte[] byteArrayToConcatenate){
        // Every call allocates a new array and copies both inputs, so appending repeatedly
        // recopies all earlier bytes.
        ByteBuffer bb = ByteBuffer.allocate(byteArray.length + byteArrayToConcatenate.length);
        bb.put(byteArray);
        bb.put(byteArrayToConcatenate);
        return bb.array();
    }
}
