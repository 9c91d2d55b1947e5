/*
 * Parses the body of an add-volatile-object request: exactly 12 bytes holding a group ID, an
 * object ID and an instance count, each read as a 32-bit field. DeserializeData sets dataStatus,
 * and toString checks it before printing the fields. The object ID is printed together with its
 * label from ObjectDescriptions.GetObjectName.
 */
package com.zalsania.netproxy.shared.tlvparser.npx;

import com.zalsania.netproxy.shared.tlvparser.types.TLVCommandData;
import com.zalsania.netproxy.shared.tlvparser.util.DataConverter;

/**
 * Data of an add volatile object request
 */
public class TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA extends TLVCommandData
{
    public TLV_NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA()
    {
    }

    @Override
    public CommandDataStatus DeserializeData(byte[] arrData)
    {
        CommandDataStatus result = CommandDataStatus.OK;

        if (arrData == null)
        {
            result = CommandDataStatus.INVALIDARG;
        } else if (arrData.length != GetSize())
        {
            result = CommandDataStatus.INVALIDDATASIZE;
        } else
        {
            int offset = 0;

            groupId = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            objectId = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
            numberOfInstances = DataConverter.ToUInt32(arrData, offset);
            offset += 4;
        }

        dataStatus = result;

        return result;
    }

    @Override
    public String toString()
    {
        String result;
        if (dataStatus == CommandDataStatus.OK)
        {
            // For example, an object ID of 0x2002A000 is printed with the label "Protocol system
            // object: MQTT Component Configuration".
            result = String.format("NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA:\r\n" +
                            "    Group ID: 0x%08X\r\n" +
                            "    Object ID: 0x%08X (%s)\r\n" +
                            "    Number of instances: %d\r\n",
                    groupId, objectId, ObjectDescriptions.GetObjectName(objectId),
                    numberOfInstances);
        } else
        {
            String error = "undefined error";
            if (dataStatus == CommandDataStatus.INVALIDDATASIZE)
            {
                error = String.format("Invalid data size. Expected %d bytes.", GetSize());
            }

            result = "NPXHIF_ADD_VOLATILE_OBJECT_REQ_DATA:\r\n" +
                    "    <" + error + ">";
        }

        return result;
    }

    private int GetSize()
    {
        return 12;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public long getObjectId()
    {
        return objectId;
    }

    public long getNumberOfInstances()
    {
        return numberOfInstances;
    }

    private long groupId = 0;
    private long objectId = 0;
    private long numberOfInstances = 0;
}
