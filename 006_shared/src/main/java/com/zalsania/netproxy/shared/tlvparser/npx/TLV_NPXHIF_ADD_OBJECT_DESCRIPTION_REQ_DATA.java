/*
 * Parses the body of an add-object-description request. The body is a 16-byte header of four
 * 32-bit fields, then numberOfElements 12-byte element records, each parsed by
 * TLV_NPXHIF_ELEMENT_DESCRIPTION, then a block of NUL-terminated UTF-8 strings that holds the
 * object name followed by the element names. DeserializeData fills the fields and records the
 * outcome in dataStatus. toString reads dataStatus to choose between a field dump and an error
 * text, so DeserializeData has to run before the getters or toString give meaningful values.
 */
package com.zalsania.netproxy.shared.tlvparser.npx;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data of an add object description request
 */
public class TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA extends TLVCommandData
{
    public TLV_NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA()
    {
    }

    @Override
    public CommandDataStatus DeserializeData(byte[] arrData)
    {
        CommandDataStatus result = CommandDataStatus.OK;

        if (arrData == null)
        {
            result = CommandDataStatus.INVALIDARG;
        }
        else if (arrData.length < getMinSize())
        {
            result = CommandDataStatus.INVALIDDATASIZE;
        }
        else
        {
            int offset = 0;

            // The offset advances by 4 after each header field and ends at 16, the minimum size
            // checked above.
            objectId = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            objectNameOffset = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            numberOfElements = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            reserved = DataConverter.ToUInt32(arrData, offset);
            offset += 4;

            // Rejects a count larger than the number of whole 12-byte records left after the
            // header, so the copy loop below cannot read past the array. For a 40-byte array, 24
            // bytes remain, which allows at most 2 elements; a count of 3 gives INVALIDDATASIZE,
            // with the header fields already set.
            if (numberOfElements > (arrData.length - offset) / new TLV_NPXHIF_ELEMENT_DESCRIPTION().getSize())
            {
                result = CommandDataStatus.INVALIDDATASIZE;
            }
            else
            {
                if (numberOfElements != 0)
                {
                    for (int i = 0; i < numberOfElements; i++)
                    {
                        // Each record is copied into its own 12-byte array because the element
                        // class accepts only that exact length. Records are appended to the list
                        // created with this object, so a second call on the same instance adds to
                        // the earlier entries.
                        TLV_NPXHIF_ELEMENT_DESCRIPTION elementDescription = new TLV_NPXHIF_ELEMENT_DESCRIPTION();
                        byte[] elementDescriptionArray = Arrays.copyOfRange(arrData, offset, offset + elementDescription.getSize());
                        elementDescription.DeserializeData(elementDescriptionArray);
                        elementDescriptions.add(elementDescription);
                        offset += elementDescription.getSize();
                    }
                }

                if (offset != arrData.length - 1)
                {
                    // Everything after the element records is treated as the string block. The
                    // object name is found by its position in this block, not through
                    // objectNameOffset.
                    byte[] arrTextBlock = new byte[arrData.length - offset];
                    arrTextBlock = Arrays.copyOfRange(arrData, offset, offset + arrTextBlock.length);

                    byte[] currentString;
                    int startIdx = 0;
                    int endIdx = indexOf(arrTextBlock, (byte) 0);

                    // Each pass takes the bytes from startIdx up to the next NUL. For the block
                    // "Obj\0A\0B\0", objectName becomes "Obj" and elementNames becomes ["A", "B"];
                    // any bytes after the last NUL are ignored.
                    while (endIdx != -1)
                    {
                        currentString = new byte[endIdx - startIdx];
                        currentString = Arrays.copyOfRange(arrTextBlock, startIdx, endIdx);

                        // startIdx is 0 only on the first pass, because afterwards it becomes
                        // endIdx + 1. A block that starts with a NUL therefore gives an empty
                        // objectName.
                        if (startIdx == 0)
                        {
                            objectName = new String(currentString, Charset.forName("UTF-8"));
                        }
                        else
                        {
                            elementNames.add(new String(currentString, Charset.forName("UTF-8")));
                        }

                        startIdx = endIdx + 1;
                        endIdx = indexOf(arrTextBlock, (byte) 0, endIdx + 1);
                    }
                }
            }
        }

        dataStatus = result;

        return result;
    }

    /**
     * Linear search from offset for the first byte equal to key; the -1 returned when there is
     * none is what ends the string loop.
     */
    private int indexOf(byte[] array, byte key, int offset)
    {
        for (int i = offset; i < array.length; i++)
        {
            if (array[i] == key)
            {
                return i;
            }
        }
        return -1;
    }

    private int indexOf(byte[] array, byte key)
    {
        return indexOf(array, key, 0);
    }

    @Override
    public String toString()
    {
        String result;
        if (dataStatus == CommandDataStatus.OK)
        {
            result = String.format("NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA:\r\n" +
                            "    Object ID: 0x%08X\r\n" +
                            "    Object name offset: %d\r\n" +
                            "    Number of elements: %d\r\n" +
                            "    Reserved: 0x%08X\r\n" +
                            "    Object name: %s\r\n",
                    objectId, objectNameOffset, numberOfElements, reserved, objectName);

            // Descriptions are paired with names by position, so a description without a matching
            // entry in elementNames is left out of the output.
            if (elementDescriptions != null)
            {
                int count = 0;

                for (TLV_NPXHIF_ELEMENT_DESCRIPTION description : elementDescriptions)
                {
                    if(count < elementNames.size())
                    {
                        result += String.format("    Element %d:\r\n" +
                                "         Name: %s\r\n",
                                count, elementNames.get(count));
                        result += description.toString();
                    }
                    count++;
                }
            }
        }
        else
        {
            String error = "undefined error";
            if (dataStatus == CommandDataStatus.INVALIDDATASIZE)
            {
                error = String.format("Invalid data size. Expected at least %d bytes.", getMinSize());
            }

            result = "NPXHIF_ADD_OBJECT_DESCRIPTION_REQ_DATA:\r\n" +
                    "    <" + error + ">";
        }

        return result;
    }

    /**
     * Get minimum size of the command data
     * Rest of the data depends on the numberOfElements that may be different
     * depending. And there are a dynamic length of objectName and elementNames
     * strings.
     * @return Minimum size
     */
    private int getMinSize()
    {
        // Four header fields of 4 bytes each.
        return 16;
    }

    public long getObjectId()
    {
        return objectId;
    }

    public long getNumberOfElements()
    {
        return numberOfElements;
    }

    public long getReserved()
    {
        return reserved;
    }

    public List<TLV_NPXHIF_ELEMENT_DESCRIPTION> getElementDescriptions()
    {
        return elementDescriptions;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public List<String> getElementNames()
    {
        return elementNames;
    }

    private long objectId = 0;
    private long objectNameOffset = 0;
    private long numberOfElements = 0;
    private long reserved = 0;
    private List<TLV_NPXHIF_ELEMENT_DESCRIPTION> elementDescriptions = new ArrayList<>();
    private String objectName = "";
    private List<String> elementNames = new ArrayList<>();
}
