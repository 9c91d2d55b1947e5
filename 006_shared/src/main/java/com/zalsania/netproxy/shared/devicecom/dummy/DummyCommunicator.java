/*
 * Stands in for a device communicator without any hardware. Downloads and deletes only drive the
 * progress monitor with short sleeps, reads return random bytes, and queries return fixed text, an
 * empty map or null. Each instance is handed out by one DummyConnection and reports back to it on
 * close, so closing the last communicator of a device lets the driver forget that connection.
 */
package com.zalsania.netproxy.shared.devicecom.dummy;

import com.zalsania.netproxy.shared.devicecom.CommunicatorException;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Random;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Communicator enables the communication with the connected device.
 * This Communicator is a dummy.
 * </br></br>
 * It returns fixed or random values and does not talk to a physical device.
 * 
 *
 */
public class DummyCommunicator implements IDeviceCommunicator
{

    private final DummyConnection connection;
    private final UnsignedInt connectionID;
    

    public DummyCommunicator(DummyConnection connection, UnsignedInt connectionID) {
        this.connection = connection;
        this.connectionID = connectionID;
    }
            

    @Override
    public void close() throws  DeviceDriverException {
           // Removes this communicator from its connection; if it was the last one, the connection
           // also unregisters itself from the driver.
           connection.close(this);
    }

    @Override        
    public void downloadToDevice(File localFile, String remoteFileName, IProgressMonitor monitor) throws 
                            CommunicatorException, FileNotFoundException, IOException {
        long totalBytes = localFile.length();
        long maxBlock = 1500;
        // One unit of work per full 1500-byte block, by integer division: a 4000-byte file gives 2
        // units and about 100 ms, while a file under 1500 bytes gives 0 units and the loop never
        // runs.
        int work = (int) (totalBytes / maxBlock);
        monitor.beginTask("Downloading \"" + remoteFileName +"\"", work);
        for (int i = 0; i < work ; i++) {
            sleep(50);
            monitor.worked(1);
        }
        monitor.done();
    }





    @Override      
    public void deleteFromDevice(String remoteFileName, IProgressMonitor monitor) throws 
                            CommunicatorException {
       monitor.beginTask("Deleting " + remoteFileName, 1);
       sleep(50);
       monitor.worked(1);
       monitor.done();

    }

    @Override
    public String getFirmwareInfo() throws CommunicatorException {
        return "dummy info";
    }

	@Override
	public FieldbusProtocol getProtocol() throws CommunicatorException {
		return FieldbusProtocol.ETHERNET_IP;
	}


	@Override
	public LinkedHashMap<String, Short> getFilesAndFoldres(String path) throws CommunicatorException
	{
		return new LinkedHashMap<String, Short>();
	}


    @Override
    public byte[] getHashForFileOnDevice(String fileName) throws CommunicatorException{
        // No hash is produced; callers receive null rather than an empty array.
        return null;
    }

    @Override
    public byte[] readObject(long group, long object, long instance, int expectedLength) throws CommunicatorException{
    	sleep(10);
    	// The array has exactly the requested length and gets new random bytes on every call, so
    	// two reads of the same object differ; a negative length makes the allocation throw
    	// NegativeArraySizeException.
    	byte[] data = new byte[expectedLength];
    	Random randomGenerator = new Random();
    	randomGenerator.nextBytes(data);
    	return data;
    }

    @Override
    public void writeObject(long group, long object, long instance, byte[] data) throws CommunicatorException{

    }

    
	private void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e1)
		{
			// Restores the interrupt flag instead of throwing, so later sleeps return at once and
			// an interrupted download runs through its remaining ticks without waiting.
			Thread.currentThread().interrupt();
		}
	}


    @Override
    public String getDeviceName() {
       return connection.getDevice().getDeviceName();
    }


    @Override
    public void restoreSysVol() {

    }


    @Override
    public String getFirmwareName() throws CommunicatorException, DeviceConnectionException, InterruptedException {
        return "dummy name";
    }
}
