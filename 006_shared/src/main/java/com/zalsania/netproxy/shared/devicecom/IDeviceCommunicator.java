package com.zalsania.netproxy.shared.devicecom;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This is the interface a driver implements to handle the communication with a device.
 *
 */
public interface IDeviceCommunicator extends AutoCloseable
{
    /**
     * Closes this communicator.
     *
     * @throws DeviceDriverException Is thrown if the device driver could not closed.
     */
    @Override
    void close() throws DeviceDriverException;

    /**
     * Downloads the file given by "sourceFile" to the device with "remoteFileName".
     *
     * @param sourceFile The file to download.
     * @param remoteFileName The remote filename on the device.
     * @param monitor The progress monitor to show and process the progress.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws FileNotFoundException Is thrown if the specified local file could not be found.
     * @throws IOException Is thrown if an io error occurred.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    void downloadToDevice(File sourceFile, String remoteFileName, IProgressMonitor monitor)
        throws DeviceConnectionException, FileNotFoundException, IOException, CommunicatorException,
               InterruptedException;

    /**
     * Deletes the file given by "fileName" from the device.
     *
     * @param fileName The file to delete.
     * @param monitor The progress monitor to show and process the progress.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    void deleteFromDevice(String fileName, IProgressMonitor monitor)
        throws CommunicatorException,
               DeviceConnectionException, InterruptedException;

    /**
     * Returns a single String with the firmware information of the device.
     *
     * @return The firmware information of the device.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    String getFirmwareInfo()
        throws CommunicatorException,
               DeviceConnectionException, InterruptedException;

    /**
     * Returns the connected field bus protocol.
     *
     * @return The connected field bus protocol.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    FieldbusProtocol getProtocol() throws CommunicatorException, DeviceConnectionException,
                                          InterruptedException;

    /**
     * Returns all files and folders from the specified directory on the device.
     *
     * @param path The directory to read the files and folders from.
     * @return A map containing the found file- and foldernames plus their types as key-value pairs.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    LinkedHashMap<String, Short>
        getFilesAndFoldres(String path) throws CommunicatorException, DeviceConnectionException,
                                               InterruptedException;

    /**
     * Returns the Crc/Hash of the given file in "filename".
     *
     * @param filename The file to calculate the hash from.
     * @return A byte array containing the hash/crc.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    byte[] getHashForFileOnDevice(String filename) throws CommunicatorException,
                                                          DeviceConnectionException, InterruptedException;

    /**
     * Reads data from the device given by the group, object, instance and size.
     *
     * @param group The object type.
     * @param object The object number.
     * @param instance The object instance.
     * @param size The object size.
     * @return A byte array containing the requested object data.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    byte[] readObject(long group, long object, long instance, int size) throws DeviceConnectionException,
                                                                               CommunicatorException, InterruptedException;

    /**
     * Writes the given data to the device via the given group, object and instance.
     *
     * @param group The object type.
     * @param object The object number.
     * @param instance The object instance.
     * @param objectData A byte array containing the data to be written.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    void writeObject(long group, long object, long instance, byte[] objectData) throws CommunicatorException,
                                                                                       DeviceConnectionException, InterruptedException;

    /**
     * Returns the device name.
     *
     * @return The Device Name
     */
    String getDeviceName();

    /** Restores the SysVol of the device. */
    void restoreSysVol() throws DeviceConnectionException, InterruptedException, CommunicatorException;

    /**
     * Returns the firmware name on the device.
     *
     * @return The firmware name on the device.
     * @throws CommunicatorException Is thrown if an internal communicator error occurred.
     * @throws DeviceConnectionException Is thrown if the connection to the device failed.
     * @throws InterruptedException Is thrown if the task was interrupted.
     */
    String getFirmwareName() throws CommunicatorException, DeviceConnectionException,
                                    InterruptedException;
}
