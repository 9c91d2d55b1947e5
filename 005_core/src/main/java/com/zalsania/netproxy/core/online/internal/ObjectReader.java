/*
 * Reads one object instance from a device in a single request and splits the returned bytes into
 * per-element values. read asks the communicator for the whole object, using the definition's id,
 * the instance index and the definition's byte size. It then checks that exactly that many bytes
 * came back and walks the instance's elements in order, cutting each element's slice from a
 * little-endian stream. Communication and stream failures are rethrown as ReadObjectException, so
 * callers handle one checked exception besides InterruptedException.
 */
package com.zalsania.netproxy.core.online.internal;

import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.online.IObjectReader;
import com.zalsania.netproxy.core.online.internal.monitor.ReadObjectException;
import com.zalsania.netproxy.shared.devicecom.CommunicatorException;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.utils.LittleEndianInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Reads a given object (complete object space) from device.
 *
 */
public class ObjectReader implements IObjectReader {

    /**
     * Group number sent with each readObject request made by this class.
     */
    private long GROUP_NUMBER_DEFAULT = 0;


    @Override
    public Map<IInstanceElement, ElementValue> read(IInstance instance, IDeviceCommunicator communicator)
            throws ReadObjectException, InterruptedException {

        IObjectDefinition objectDefinition = instance.getObject();

        try {
            // Requests the full object space at once, so the slicing below can assume the buffer
            // starts at the first element's first byte.
            byte[] objectData = communicator.readObject(GROUP_NUMBER_DEFAULT, objectDefinition.getId(),
                    instance.getIndex(),
                    objectDefinition.getByteSize());

            // The length is checked before interpretation because a short buffer would otherwise
            // fail partway through the elements, and a long one would leave trailing bytes unread
            // without notice.
            checkObjectDataLength(objectDefinition, objectData);
            return interpretObjectData(instance, objectData);
        } catch (CommunicatorException | IOException | DeviceConnectionException ex) {
            throw new ReadObjectException(ex);
        }
    }


    /**
     * Elements are consumed in the order getElements returns them, so that order must match the
     * object's byte layout. Each element takes its type's byte size times its count; for example,
     * an element of a 4-byte type with count 3 takes the next 12 bytes.
     */
    private Map<IInstanceElement, ElementValue> interpretObjectData(IInstance instance,
            byte[] objectData) throws IOException,
            ReadObjectException {

        ByteArrayInputStream byteArrayStream = null;
        LittleEndianInputStream littleEndianStream = null;

        try {
            byteArrayStream = new ByteArrayInputStream(objectData);
            littleEndianStream = new LittleEndianInputStream(byteArrayStream);

            Map<IInstanceElement, ElementValue> elementValues = new HashMap<>();

            for (IInstanceElement instanceElement : instance.getElements()) {
                IObjectElement objectElement = instanceElement.getObjectElement();

                byte[] elementData = new byte[objectElement.getType().getByteSize() * objectElement.getCount()];
                littleEndianStream.readFully(elementData);

                try {
                    ElementValue elementValue = new ElementValue(objectElement.getType(), objectElement.getCount(),
                            elementData);
                    elementValues.put(instanceElement, elementValue);
                } catch (Exception e) {
                    // Any failure while building an ElementValue is reported with its message
                    // only, and the original exception is not attached as the cause.
                    throw new ReadObjectException(e.getMessage());
                }
            }
            return elementValues;
        } finally {
            // Both streams are closed quietly, so a close failure cannot replace the returned map
            // or an exception that is already propagating.
            IOUtils.closeQuietly(byteArrayStream);
            IOUtils.closeQuietly(littleEndianStream);
        }
    }


    private void checkObjectDataLength(IObjectDefinition objectDefinition, byte[] objectData)
            throws ReadObjectException {
        if (objectData.length != objectDefinition.getByteSize()) {
            throw new ReadObjectException(String.format("Object 0x%08X - Invalid object data size. Expected %d but was %d.", objectDefinition.getId(), objectDefinition.getByteSize(), objectData.length));
        }
    }
}
