/*
 * Turns file, firmware and object operations on one device into request packets, sends each
 * through the shared connection under this communicator's connection ID, and waits for the
 * matching confirmation packet. Every answer that matters goes through checkPacket, which turns a
 * missing packet or a non-zero state into a CommunicatorException. Downloads are split into blocks
 * whose size the device chooses, each flagged first, middle or last and carrying a running CRC32
 * that the device must echo. Directory listings are request loops that get one entry per answer
 * until the header flags mark the last packet. getProtocol combines such a listing with a partial
 * upload to read two bytes of the firmware file.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.devicecom.CommunicatorException;
import com.zalsania.netproxy.shared.devicecom.DeviceConnectionException;
import com.zalsania.netproxy.shared.devicecom.DeviceDriverException;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;
import com.zalsania.netproxy.shared.devicecom.IDeviceCommunicator;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_READ_OBJECT_ELEMENT_CNF;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_READ_OBJECT_ELEMENT_REQ;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_WRITE_OBJECT_ELEMENT_REQ;
import com.zalsania.netproxy.shared.nxAPI.NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_DIR_LIST_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_DIR_LIST_CNF_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_DIR_LIST_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_DIR_LIST_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DATA_DOWNLOAD_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DATA_DOWNLOAD_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DATA_DOWNLOAD_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DELETE_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DELETE_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DOWNLOAD_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DOWNLOAD_CNF_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DOWNLOAD_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_DOWNLOAD_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_GET_MD5_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_GET_MD5_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_GET_MD5_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_UPLOAD_ABORT_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_UPLOAD_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_UPLOAD_DATA_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_UPLOAD_DATA_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_UPLOAD_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FILE_UPLOAD_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FIRMWARE_IDENTIFY_CNF;
import com.zalsania.netproxy.shared.nxAPI.RCX_FIRMWARE_IDENTIFY_CNF_DATA;
import com.zalsania.netproxy.shared.nxAPI.RCX_FIRMWARE_IDENTIFY_REQ;
import com.zalsania.netproxy.shared.nxAPI.RCX_FIRMWARE_IDENTIFY_REQ_DATA;
import com.zalsania.netproxy.shared.nxAPI.UnsignedByte;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;
import com.zalsania.netproxy.shared.utils.NetXConvertHelper;
import com.zalsania.netproxy.shared.utils.NxfParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class DeviceCommunicator
implements IDeviceCommunicator 
{
	/**
	 * Connection shared with other communicators; close hands this instance back to it rather than
	 * closing it outright.
	 */
	private final IDeviceConnection connection;
	/**
	 * Sent with every packet so the connection can route answers back to this communicator.
	 */
	private final UnsignedInt connectionID;
	private Logger logger = Logger.getLogger(getClass().getName());
	
	public DeviceCommunicator(IDeviceConnection connection, UnsignedInt connectionID)
	{		
		this.connection = connection;
		this.connectionID = connectionID;
	}
	
	@Override
	public void close() throws DeviceDriverException
	{
		connection.close(this);
	} 
	
	public UnsignedInt getConnectionID()
	{
		return connectionID;
	}
		
	private CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet) throws DeviceConnectionException, InterruptedException
	{
		return connection.putPacketAndGetAnswer(packet, connectionID );
	}
	
	/**
	 * Same as the one-argument overload but with an explicit wait time; only restoreSysVol uses
	 * it.
	 */
	private CIFX_PACKET putPacketAndGetAnswer(CIFX_PACKET packet, long waitTime) throws DeviceConnectionException, InterruptedException
	{
		return connection.putPacketAndGetAnswer(packet, connectionID, waitTime );
	}
	
	/**
	 * A state of 0 counts as success. Any other state is reported in hex together with the text
	 * PacketState gives for it, prefixed by the caller's message.
	 */
	private void checkPacket(CIFX_PACKET packet,String message) throws CommunicatorException
	{
		if (packet == null)
		{
			throw new CommunicatorException(String.format(
					"%s : No confirmation packet returned.", message));
		}
		
		if (packet.getHeader().getState() != 0)
		{
			throw new CommunicatorException(String.format(
					"%s : Error confirmation packet state : 0x%08X (%s)", message, packet.getHeader().getState(),PacketState.getInstance().getStateDescription(packet.getHeader().getState())));

		}
	}
	
	/**
	 * Sends a header-only packet carrying this command code and requires a good confirmation.
	 * downloadToDevice calls it only after its download request has gone out.
	 */
	private void abortDownload() throws DeviceConnectionException, CommunicatorException, InterruptedException
	{
		CIFX_PACKET packet = new CIFX_PACKET();
		packet.getHeader().setCmd(0x1e66);	
		CIFX_PACKET answer = this.putPacketAndGetAnswer(packet);
		this.checkPacket(answer, "aborting download");
	}
	
	@Override
	public void downloadToDevice(File file, String targetPath, IProgressMonitor progressMonitor) throws DeviceConnectionException,
			FileNotFoundException, IOException, CommunicatorException, InterruptedException
	{
		IProgressMonitor monitor = (progressMonitor != null) ? progressMonitor
				: new NullProgressMonitor();
		// Set just before the request is sent, so failures before that point, such as the file
		// failing to open in the resource clause, skip the abort.
		boolean downloadRequestSent = false;
		try (FileInputStream fis = new FileInputStream(file))
		{						
			// All-ones channel number, also used by delete, listing and MD5 requests.
			UnsignedInt channel = new UnsignedInt(0xFFFFFFFF);
			String path = formatPath(targetPath);
			long size = file.length();
			RCX_FILE_DOWNLOAD_REQ_DATA data = new RCX_FILE_DOWNLOAD_REQ_DATA();
			data.setChannelNo(channel);
			data.setFileName(path);
			data.setXferType(new UnsignedInt(0x1));
			// Only a proposal; the block size actually used comes from the device's confirmation
			// below.
			data.setMaxBlockSize(new UnsignedInt(CIFX_PACKET.CIFX_MAX_DATA_SIZE));
			data.setFileLength(new UnsignedInt(size));				
			RCX_FILE_DOWNLOAD_REQ request = new RCX_FILE_DOWNLOAD_REQ(data);
			
			downloadRequestSent = true;
			CIFX_PACKET packet = this.putPacketAndGetAnswer(request);						
			RCX_FILE_DOWNLOAD_CNF confirmation = RCX_FILE_DOWNLOAD_CNF.CreatePacket(packet);
			this.checkPacket(confirmation,"starting download");
			
			RCX_FILE_DOWNLOAD_CNF_DATA confirmationData = confirmation.getFileDownloadData();				
			int maxSizeTmp = (int) confirmationData.getMaxBlockSize().getValue();
			
			// a block size of 0 would make the block count calculation divide by zero
			if (maxSizeTmp == 0)
				throw new CommunicatorException("The max block for downloading is 0 - no downloading can be done.");
			
			byte[] bytes = new byte[maxSizeTmp];
			int len;
			int currentBlock = 0;
			CRC32 crc32 = new CRC32();
			// Rounds up: a 1000-byte file with a block size of 400 gives 1000 / 400 = 2 with a
			// remainder of 200, so 3 blocks. An empty file gives 0 blocks, so no data packets are
			// sent.
			long totalNumberOfBlocks =size / maxSizeTmp;
			if (size % maxSizeTmp > 0)
			{
				totalNumberOfBlocks++;
			}
			monitor.beginTask(new StringBuilder("Downloading ").append(targetPath).toString(), (int) totalNumberOfBlocks);
			for (int i = 0; i < totalNumberOfBlocks; i++)
			{
				// packet sequence flags: 0x80 first, 0x40 last, 0xC0 middle
				long ext;
				// A single block carries no flags. With three blocks the sequence is 0x80, 0xC0,
				// 0x40; with two it is 0x80, 0x40.
				if (totalNumberOfBlocks == 1)
				{
					ext = 0;
				}
				else if (i == 0)
				{
					ext = 0x80;
				}
				else if (i == totalNumberOfBlocks - 1 )
				{
					ext = 0x40;
				}
				else
				{
					ext = 0xC0;
				}
				// A shorter read is trimmed with copyOf so that only the bytes read are sent and
				// fed into the CRC.
				len = fis.read(bytes);
				if (len == bytes.length)
				{
					this.sendDownloadDataPacket(bytes, currentBlock, ext, crc32);
				}
				else
				{
					this.sendDownloadDataPacket(
							Arrays.copyOf(bytes, len), currentBlock, ext,
							crc32);
				}
				monitor.worked(1);
				currentBlock++;						
			}
			monitor.done();
		} 
		catch (CommunicatorException exceptionDown)
		{
			try
			{
				if (downloadRequestSent)
				{
					this.abortDownload();
				}
			}
			catch (CommunicatorException exceptionAbort)
			{
				logger.log(Level.SEVERE, exceptionAbort.getMessage(), exceptionAbort);
			}								
			throw new CommunicatorException(new StringBuilder("Downloading ")
			.append(file.getName())
			.append(" : ").append(exceptionDown.getMessage()).toString());
		}
		catch (IOException exceptionDown)
		{
			try
			{
				if (downloadRequestSent)
				{
					this.abortDownload();
				}
			}
			catch (CommunicatorException exceptionAbort)
			{
				logger.log(Level.SEVERE, exceptionAbort.getMessage(), exceptionAbort);
			}
			throw exceptionDown;
		}
	}
	
	/**
	 * The same CRC32 object is passed for every block, so each packet's checksum covers all bytes
	 * sent so far, not just this block. The device reports the CRC it expects; a mismatch throws,
	 * and downloadToDevice's catch then aborts the transfer.
	 */
	private void sendDownloadDataPacket(byte[] bytes, int currentBlock, long ext, CRC32 crc32) throws CommunicatorException, DeviceConnectionException, InterruptedException
	{
		RCX_FILE_DATA_DOWNLOAD_REQ_DATA requestData = new RCX_FILE_DATA_DOWNLOAD_REQ_DATA();
		requestData.setBlockNo(new UnsignedInt(currentBlock));
		requestData.setAbData(NetXConvertHelper.getUBytesFromBytes(bytes));
		crc32.update(bytes);
		long cs = crc32.getValue();
		requestData.setChkSum(new UnsignedInt(cs));
		RCX_FILE_DATA_DOWNLOAD_REQ requestData2 = new RCX_FILE_DATA_DOWNLOAD_REQ(requestData);
		requestData2.getHeader().setExt(ext);						
		CIFX_PACKET packet = this.putPacketAndGetAnswer(requestData2);
		RCX_FILE_DATA_DOWNLOAD_CNF confirm = RCX_FILE_DATA_DOWNLOAD_CNF.CreatePacket(packet);
		this.checkPacket(confirm,"download data");
		if (confirm.getFileDownloadData().getExpectedCrc32().getValue() != cs)
		{
			throw new CommunicatorException(
					String.format(
							"Different checksum on download data - expected : %d, received : %d ",
							cs,
							confirm.getFileDownloadData()
									.getExpectedCrc32().getValue()));
		}
	}

	/**
	 * Progress is marked finished before the answer is checked, so a failure state is thrown after
	 * the monitor is done.
	 */
	@Override
	public void deleteFromDevice(String targetPath,IProgressMonitor progressMonitor) throws CommunicatorException,
		DeviceConnectionException, InterruptedException
	{
		IProgressMonitor monitor = (progressMonitor != null) ? progressMonitor
				: new NullProgressMonitor();
		UnsignedInt channel = new UnsignedInt(0xFFFFFFFF);
		String path = formatPath(targetPath);			
		RCX_FILE_DELETE_REQ_DATA data = new RCX_FILE_DELETE_REQ_DATA();
		data.setFileName(path);
		data.setChannelNo(channel);			
		RCX_FILE_DELETE_REQ request = new RCX_FILE_DELETE_REQ(data);
		monitor.beginTask(new StringBuilder("Deleting ")
			.append(targetPath).toString(), 1);
		CIFX_PACKET packet = this.putPacketAndGetAnswer(request);
		monitor.worked(1);
		monitor.done();
		this.checkPacket(packet,new StringBuilder("Deleting file ")
			.append(targetPath).toString());		
	}
	
	@Override
	public String getFirmwareInfo() throws CommunicatorException, 
		DeviceConnectionException, InterruptedException
	{
		RCX_FIRMWARE_IDENTIFY_REQ_DATA data = new RCX_FIRMWARE_IDENTIFY_REQ_DATA();
		data.setChannelId(new UnsignedInt(0));
		RCX_FIRMWARE_IDENTIFY_REQ packet = new RCX_FIRMWARE_IDENTIFY_REQ(data);
		CIFX_PACKET answer = this.putPacketAndGetAnswer(packet);
		RCX_FIRMWARE_IDENTIFY_CNF infoPacket = RCX_FIRMWARE_IDENTIFY_CNF.CreatePacket(answer);
		this.checkPacket(infoPacket,"firmware info");
		RCX_FIRMWARE_IDENTIFY_CNF_DATA cnfDATA = infoPacket.getFirmwareIdentityData();		
		return String.format("V%d.%d.%d.%d", 
				cnfDATA.getVersion().getMajor().getValue(),
				cnfDATA.getVersion().getMinor().getValue(),
				cnfDATA.getVersion().getBuild().getValue(),
				cnfDATA.getVersion().getRevision().getValue());
	}
	
	/**
	 * Sends the same identify request as getFirmwareInfo. It copies exactly the reported name
	 * length from the name array, one unsigned byte per char byte, and decodes it with the
	 * platform default charset.
	 */
	@Override
	public String getFirmwareName() throws CommunicatorException, 
		DeviceConnectionException, InterruptedException
	{
		RCX_FIRMWARE_IDENTIFY_REQ_DATA data = new RCX_FIRMWARE_IDENTIFY_REQ_DATA();
		data.setChannelId(new UnsignedInt(0));
		RCX_FIRMWARE_IDENTIFY_REQ packet = new RCX_FIRMWARE_IDENTIFY_REQ(data);
		CIFX_PACKET answer = this.putPacketAndGetAnswer(packet);
		RCX_FIRMWARE_IDENTIFY_CNF infoPacket = RCX_FIRMWARE_IDENTIFY_CNF.CreatePacket(answer);
		this.checkPacket(infoPacket,"firmware info");
		RCX_FIRMWARE_IDENTIFY_CNF_DATA cnfDATA = infoPacket.getFirmwareIdentityData();
		
		UnsignedByte[] namePre = cnfDATA.getName().getName();
		byte[] nameBytes = new byte[cnfDATA.getName().getNameLen().getValue()];
		for (int l = 0; l < nameBytes.length; l++)
		{
			nameBytes[l] = (byte) namePre[l].getValue();						
		}
		return new String(nameBytes);
	}
	
	/**
	 * Finds the first .nxf file under the port folder and uploads just enough of it to read bytes
	 * 198 and 199, which NxfParser maps to a protocol. The finally block sends an upload abort on
	 * every exit, including the early null return before any upload has started, and its answer is
	 * not checked.
	 */
	@Override
	public FieldbusProtocol getProtocol() throws CommunicatorException,
		DeviceConnectionException, 	InterruptedException
	{
		try
		{
			String nxfFile = getFirmwareFileName();
			if (nxfFile == null)
			{
				return null;
			}
			RCX_FILE_UPLOAD_REQ_DATA uploadData = new RCX_FILE_UPLOAD_REQ_DATA();
			uploadData.setFileName(nxfFile);
			// Requests 200-byte blocks; the loop below works with whatever block size the device
			// grants.
			uploadData.setMaxBlockSize(new UnsignedInt(200));
		
			RCX_FILE_UPLOAD_REQ uploadRequest = new RCX_FILE_UPLOAD_REQ(uploadData);
			CIFX_PACKET confirmPacket = this.putPacketAndGetAnswer(uploadRequest);
			RCX_FILE_UPLOAD_CNF uploadConfirm = RCX_FILE_UPLOAD_CNF.CreatePacket(confirmPacket);
			this.checkPacket(uploadConfirm, "starting upload");
			long maxBlock = uploadConfirm.getFileUploadData().getMaxBlockSize().getValue();
			if (maxBlock == 0)
			{
				throw new CommunicatorException("max block = 0");
			}
			// the protocol code is stored little-endian at file offsets 198 (low) and 199 (high)
			int desired_byte_index = 198;
			int desired_byte_index_2 = 199;
			UnsignedByte byte1 = null, byte2 = null;
			// The first upload data request is flagged 0x80 and every later one 0xC0.
			long ext = 0x80;
			do
			{
				RCX_FILE_UPLOAD_DATA_REQ uploadDataRequest = new RCX_FILE_UPLOAD_DATA_REQ();		
				uploadDataRequest.getHeader().setExt(ext);
				confirmPacket = this.putPacketAndGetAnswer(uploadDataRequest);
				if (desired_byte_index < maxBlock)
				{
					RCX_FILE_UPLOAD_DATA_CNF uploadDataConfirm = RCX_FILE_UPLOAD_DATA_CNF.CreatePacket(confirmPacket);
					if (uploadDataConfirm.getFileUploadData().getAbData() != null
							&& uploadDataConfirm.getFileUploadData().getAbData().length > desired_byte_index)
					{
						byte1 = uploadDataConfirm.getFileUploadData().getAbData()[desired_byte_index];
					}
				}
				if (desired_byte_index_2 < maxBlock)
				{
					RCX_FILE_UPLOAD_DATA_CNF uploadDataConfirm = RCX_FILE_UPLOAD_DATA_CNF.CreatePacket(confirmPacket);
					if (uploadDataConfirm.getFileUploadData().getAbData() != null
							&& uploadDataConfirm.getFileUploadData().getAbData().length > desired_byte_index_2)
					{
						byte2 = uploadDataConfirm.getFileUploadData().getAbData()[desired_byte_index_2];
					}
				}
				// Both indices are kept relative to the next block. With maxBlock 200, both bytes
				// come from the first block. With maxBlock 100, the first block is skipped, the
				// indices drop to 98 and 99, and both bytes come from the second block.
				desired_byte_index = (int) (desired_byte_index - maxBlock);
				desired_byte_index_2 = (int) (desired_byte_index_2 - maxBlock);				
				ext = 0xC0;
			} 
			while ((byte1 == null || byte2 == null) && desired_byte_index >= 0);
			
			// Null when the file is too short for either byte to be read.
			if (byte1 == null || byte2 == null)
			{
				return null;
			}
			else
			{
				// Little-endian: byte1 0x05 and byte2 0x01 give id 0x0105.
				short id = (short) (((byte2.getValue() & 0xFF) << 8) 
						| (byte1.getValue() & 0xFF));			
				return NxfParser.getProtocol(id);
			}
		}
		finally 
		{
			putPacketAndGetAnswer(new RCX_FILE_UPLOAD_ABORT_REQ());
		}
	}
	
	/**
	 * Lists the port folder one entry at a time and returns the first entry of type file whose
	 * name ends in ".nxf", ignoring case. Each entry is examined before the last-packet check, so
	 * the final answer's entry is also considered. Returns null if the listing ends without a
	 * match.
	 */
	protected String getFirmwareFileName() throws CommunicatorException, 
		DeviceConnectionException, InterruptedException
	{
		boolean list = false;
		String folder = "\\PORT_0\\";
		
		do
		{
			RCX_DIR_LIST_CNF cnfDirList = putAndGetListPacket(folder, list);
			RCX_DIR_LIST_CNF_DATA cnfData = cnfDirList.getCnfData();
			if (cnfData.getFileType().getValue() == RCX_DIR_LIST_CNF_DATA.TYPE_FILE)
			{
				if (cnfData.getName().toLowerCase().endsWith(".nxf"))
				{
					return cnfData.getName();
				}
			}

			// stop when the sequence flags mark the last packet
			list = ((cnfDirList.getHeader().getExt() & 0xC0) 
							== 0x40) ? false : true;
			
		} while (list);
		
		return null;
	}
		
	/**
	 * The first request of a listing goes out with the default header extension. Later requests
	 * set 0xC0 to ask for the next entry.
	 */
	protected RCX_DIR_LIST_CNF putAndGetListPacket(String folder, boolean list)  
			throws CommunicatorException, DeviceConnectionException, InterruptedException
	{
		RCX_DIR_LIST_REQ_DATA data = new RCX_DIR_LIST_REQ_DATA();
		UnsignedInt channel = new UnsignedInt(0xFFFFFFFF);
		String path = formatPath(folder);			
		data.setChannelNo(channel);
		data.setDirName(path);
		RCX_DIR_LIST_REQ req = new RCX_DIR_LIST_REQ(data);	
		if (list)
		{
			req.getHeader().setExt(0xC0);
		}
		CIFX_PACKET packet = this.putPacketAndGetAnswer(req);
		RCX_DIR_LIST_CNF cnfDirList = RCX_DIR_LIST_CNF.CreatePacket(packet);
		this.checkPacket(cnfDirList, "Listing directories");
		return cnfDirList;
	}
		
	/**
	 * Collects the entries in the order the device returns them, each name mapped to its file
	 * type. An answer flagged as last ends the loop before its entry is stored. A repeated name
	 * keeps its first position but takes the later type.
	 */
	@Override
	public LinkedHashMap<String, Short> getFilesAndFoldres(String folder) throws CommunicatorException, 
		DeviceConnectionException, InterruptedException
	{		
		LinkedHashMap<String, Short> result = new LinkedHashMap<String, Short>();
		boolean list = false;		
		do
		{
			RCX_DIR_LIST_CNF cnfDirList = putAndGetListPacket(folder, list);
			RCX_DIR_LIST_CNF_DATA cnfData = cnfDirList.getCnfData();			
			if ((cnfDirList.getHeader().getExt() & 0xC0)	
							== 0x40)
			{
				break;
			}
				
			list = true;

			result.put(cnfData.getName(), cnfData.getFileType().getValue());
		} 
		while (true);
	
		return result;
	}	
	
	/**
	 * Returns the MD5 digest bytes the device computes for the prefixed path.
	 */
	@Override
	public byte[] getHashForFileOnDevice(String file) throws CommunicatorException, 
		DeviceConnectionException, InterruptedException 
	{
		UnsignedInt channel = new UnsignedInt(0xFFFFFFFF);
		String path = formatPath(file);
		RCX_FILE_GET_MD5_REQ_DATA data = new RCX_FILE_GET_MD5_REQ_DATA();		
		data.setChannelNo(channel);
		data.setFileName(path);		
		RCX_FILE_GET_MD5_REQ req = new RCX_FILE_GET_MD5_REQ(data);
		CIFX_PACKET packet = this.putPacketAndGetAnswer(req);
		RCX_FILE_GET_MD5_CNF cnf = RCX_FILE_GET_MD5_CNF.CreatePacket(packet);
		this.checkPacket(cnf, new StringBuilder("md5 for ")
			.append(file).toString());		
		return cnf.getCnfData().getMd5Bytes();
	}

	/**
	 * The error message names the object in hex and the instance number. The element data from the
	 * confirmation is returned as is.
	 */
	@Override
	public byte[] readObject(long group, long object, 
			long instance, int size) throws CommunicatorException, 
		DeviceConnectionException, InterruptedException
	{
		NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA data = new NPXHIF_READ_OBJECT_ELEMENT_REQ_DATA(
				group, object, instance, -1);
		NPXHIF_READ_OBJECT_ELEMENT_REQ req = 
				new NPXHIF_READ_OBJECT_ELEMENT_REQ(data);
		CIFX_PACKET packet = this.putPacketAndGetAnswer(req);
		NPXHIF_READ_OBJECT_ELEMENT_CNF cnf = NPXHIF_READ_OBJECT_ELEMENT_CNF.CreatePacket(packet);		
		this.checkPacket(cnf, 
				String.format("read object 0x%08X - %d", 
						object, instance));		
		return cnf.getReadElementCnfData().getAbData();
	}
	
	/**
	 * Only the confirmation's state is checked; no data is read back from it.
	 */
	@Override
	public void writeObject(long group, long object, 
		long instance, byte[] objectData) throws CommunicatorException, 
		DeviceConnectionException, InterruptedException
	{
		NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA data = 
			new NPXHIF_WRITE_OBJECT_ELEMENT_REQ_DATA(group, 
			object, instance, -1, objectData);
		NPXHIF_WRITE_OBJECT_ELEMENT_REQ req = new NPXHIF_WRITE_OBJECT_ELEMENT_REQ(data);		
		CIFX_PACKET packet = this.putPacketAndGetAnswer(req);
		this.checkPacket(packet, "write object");
	}
	
	/**
	 * Prepends the prefix unconditionally: "\PORT_0\" becomes "SYSVOLUME:\PORT_0\", and an already
	 * prefixed path would get it twice.
	 */
	private String formatPath(String path)
	{
		return new StringBuilder("SYSVOLUME:")
			.append(path).toString();
	}
	
	/**
	 * Reads the name from the device object held by the connection; no packet is sent.
	 */
	@Override
	public String getDeviceName()
	{
		return connection.getDevice().getDeviceName();
	}

	/**
	 * Sends a header-only command to destination 1 and waits 4 * 60 * 1000 = 240000 instead of the
	 * default wait of the one-argument overload.
	 */
	@Override
	public void restoreSysVol() throws DeviceConnectionException,
			InterruptedException, CommunicatorException 
	{	
		CIFX_PACKET packet = new CIFX_PACKET();
		packet.getHeader().setDestination(1);
		packet.getHeader().setCmd(0xa508);
		CIFX_PACKET answer = this.putPacketAndGetAnswer(packet, 4 * 60 * 1000);
		this.checkPacket(answer, "restore system volumes");
	}
}
