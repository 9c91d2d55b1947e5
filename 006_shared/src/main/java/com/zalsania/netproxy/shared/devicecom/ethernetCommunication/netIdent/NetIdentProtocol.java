package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.netIdent;

import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDeviceSetup;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.IEthernetDeviceSetup;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.NetIdentDevice;
import com.zalsania.netproxy.shared.utils.connectedDevicesControl.ConnectedDevicesControlMessages;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class NetIdentProtocol {	
	public static int NET_IDENT_MASTER_PORT = 25384;
    public static int NET_IDENT_SLAVE_PORT = 25383;
    public static byte[] NET_IDENT_MAGIC_COOKIE = "HINI".getBytes();
    public static Long NET_IDENT_ACTUAL_VERSION = 0xE8030000L;

    /**
     * Each flag is a single bit; flags are combined with bitwise OR into a message's flags field,
     * and a reply's field is tested by masking with them, while HINI_FLAG_INVALID is the empty
     * set.
     */
    public static Long HINI_FLAG_INVALID = 0L;
    public static Long  HINI_FLAG_ERROR_CODE_VALID = 0x80000000L;
    public static Long  HINI_FLAG_MASTER_IP_ADDRESS_VALID = 0x40000000L;
    public static Long  HINI_FLAG_MASTER_PORT_NUMBER_VALID = 0x20000000L;
    public static Long  HINI_FLAG_DEVICE_TYPE_VALID = 0x02000000L;
    public static Long  HINI_FLAG_DEVICE_NAME_VALID = 0x01000000L;
    public static Long  HINI_FLAG_SERIAL_NUMBER_VALID = 0x04000000L;
    public static Long  HINI_FLAG_ETHERNET_ADDRESS_VALID = 0x08000000L;
    public static Long  HINI_FLAG_IP_ADDRESS_VALID = 0x10000000L;
    public static Long  HINI_FLAG_ADDRESS_SWITCH_VALID = 0x00800000L;
    public static Long  HINI_FLAG_ADDRESS_SWITCH_HEX_FORMAT = 0x00400000L;
    public static Long  HINI_FLAG_SUBNET_MASK_VALID = 0x00200000L;

    /**
     * Opcodes live in the top byte of the 32-bit value, and each reply is the next value after its
     * request.
     */
    public static Long  IDENTIFY_REQUEST = 0x01000000L;
    public static Long  IDENTIFY_REPLY = 0x02000000L;
    public static Long  SET_IP_ADDRESS_REQUEST = 0x03000000L;
    public static Long  SET_IP_ADDRESS_REPLY = 0x04000000L;
    
    /**
     * Filled only by createSockets and emptied only by closeAndClearAllSockets.
     */
    private ArrayList<MulticastSocket> sockets = new ArrayList<>();
    private EthernetDeviceSetup ethernetDeviceSetup;
    private Logger logger;
    
    public NetIdentProtocol(EthernetDeviceSetup ethernetDeviceSetup)
    {
    	this.logger = Logger.getLogger(this.getClass().getName());	 
    	this.ethernetDeviceSetup = ethernetDeviceSetup;
    }
    
    /**
     * A separate message is built per socket so each broadcast names the local address it leaves
     * from as the master IP, while all share the same transaction ID.
     */
    private void sendIdentifyRequest(Long transactionId, List<MulticastSocket> sockets, InetAddress group) throws IOException
    {
        for (DatagramSocket sock : sockets)
        {
            NET_IDENT_PROTOCOL_MSG msg = new NET_IDENT_PROTOCOL_MSG();
            msg.setMagicCookie(NET_IDENT_MAGIC_COOKIE);
            msg.setVersion(NET_IDENT_ACTUAL_VERSION);
            msg.setOpCode(IDENTIFY_REQUEST);
            msg.setTransactionID(transactionId);
            msg.setMasterIp(sock.getLocalAddress());
            msg.setFlags(NetIdentProtocol.HINI_FLAG_MASTER_IP_ADDRESS_VALID | NetIdentProtocol.HINI_FLAG_MASTER_PORT_NUMBER_VALID);
            msg.setPortNumber(NET_IDENT_MASTER_PORT);

            DatagramPacket packet = new DatagramPacket(msg.getBytes(), msg.getBytes().length, group, NET_IDENT_SLAVE_PORT);
            sock.send(packet);
        }
    }

    private void sendSetIPRequest(Long transactionId, List<MulticastSocket> sockets, EthernetDevice device, InetAddress group) throws IOException
    {
        // The flags start outside the loop, so bits set while handling one socket stay set for the
        // later sockets.
        long flags = NetIdentProtocol.HINI_FLAG_IP_ADDRESS_VALID
                | NetIdentProtocol.HINI_FLAG_DEVICE_TYPE_VALID
                | NetIdentProtocol.HINI_FLAG_SERIAL_NUMBER_VALID
                | NetIdentProtocol.HINI_FLAG_ETHERNET_ADDRESS_VALID
                | NetIdentProtocol.HINI_FLAG_SUBNET_MASK_VALID;
        for (DatagramSocket sock : sockets)
        {
            NET_IDENT_PROTOCOL_MSG msg = new NET_IDENT_PROTOCOL_MSG();
            msg.setMagicCookie(NET_IDENT_MAGIC_COOKIE);
            msg.setVersion(NET_IDENT_ACTUAL_VERSION);
            msg.setOpCode(SET_IP_ADDRESS_REQUEST);
            msg.setTransactionID(transactionId);
            msg.setMasterIp(sock.getLocalAddress());
            msg.setPortNumber(NET_IDENT_MASTER_PORT);
            // When a master IP is present, both the master IP and port flags are set; otherwise
            // only the port flag is.
            if (msg.getMasterIp() != null) {
                msg.setMasterIp(sock.getLocalAddress());
                flags |= NetIdentProtocol.HINI_FLAG_MASTER_IP_ADDRESS_VALID | NetIdentProtocol.HINI_FLAG_MASTER_PORT_NUMBER_VALID;
            }
            else {
                flags |= NetIdentProtocol.HINI_FLAG_MASTER_PORT_NUMBER_VALID;
            }
            msg.setFlags(flags);
            msg.setDeviceType(device.getDeviceTypeLong());
            msg.setSerialNumber(device.getSerialNumber());
            // The MAC is expected as hex pairs joined by dashes, e.g. "00-1A-2B-3C-4D-5E" becomes
            // bytes 0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E; fewer than six parts leave the trailing
            // bytes zero, and more than six throw ArrayIndexOutOfBoundsException.
            String[] macAddressParts = device.getMacAddress().split("-");
            byte[] macAddressBytes = new byte[6];
            for(int i=0; i<macAddressParts.length; i++)
            {
                macAddressBytes[i] = (byte)(Integer.parseInt(macAddressParts[i], 16) & 0xFF);
            }
            msg.setEthernetAddress(macAddressBytes);
            // The IP and subnet mask strings are turned into addresses with InetAddress.getByName,
            // and the mask travels in the AddrSwitch field.
            msg.setIpAddress(InetAddress.getByName(device.getIpAddress()));
            msg.setAddrSwitch(InetAddress.getByName(device.getSubnetMask()));
            msg.setDeviceName(device.getDeviceName().toCharArray());

            DatagramPacket packet = new DatagramPacket(msg.getBytes(), msg.getBytes().length, group, NET_IDENT_SLAVE_PORT);
            sock.send(packet);
        }
    }
    
    public void scanForDevices() 
    {
        try 
        {
        	logger.info("[NetIdent] Scanning start.");
        	
        	// Requests go to the limited broadcast address, so devices are reached whatever IP
        	// they currently hold.
        	InetAddress group = InetAddress.getByName("255.255.255.255");
            createSockets();
            
            // A random 32-bit value is widened as unsigned so it is never negative, e.g. nextInt
            // returning -1 gives 4294967295.
            Long transactionId = Integer.toUnsignedLong(ThreadLocalRandom.current().nextInt());
            sendIdentifyRequest(transactionId, sockets, group);
            
            for (DatagramSocket socket : sockets) 
            {
                DatagramPacket packet = new DatagramPacket(new byte[1500],1500);
                // Each receive waits at most one second, and the inner loop ends only when a
                // socket stays silent that long, so unless the scan is stopped early it takes at
                // least one second per local IPv4 address.
                socket.setSoTimeout(1000);
                
                try
                {
	                while(true)
	                {
		                socket.receive(packet);
		                // The version is read before choosing a parser, so only version-one
		                // replies are parsed with the full message layout.
		                long version = getVersion(packet.getData());
		                
		                EthernetDevice device = null;
		                if (version == NET_IDENT_ACTUAL_VERSION)
		                {
			                NET_IDENT_PROTOCOL_MSG msg = NET_IDENT_PROTOCOL_MSG.FromBytes(packet.getData());
			                
			                // Formats the six bytes as uppercase dash-separated hex, the same form
			                // sendSetIPRequest parses back into bytes.
			                String macAddress = String.format("%02X-%02X-%02X-%02X-%02X-%02X"
								, msg.getEthernetAddress()[0]
								, msg.getEthernetAddress()[1]
								, msg.getEthernetAddress()[2]
								, msg.getEthernetAddress()[3]
								, msg.getEthernetAddress()[4]
								, msg.getEthernetAddress()[5]);
			                
			                // If scanning was stopped in the meantime, the method returns at once;
			                // the finally block still closes the sockets, but the finish log line
			                // is skipped.
			                if (this.ethernetDeviceSetup.getScanStatus() != IEthernetDeviceSetup.ScanStatus.Scanning) return;
			                
			                device = new NetIdentDevice();
			                device.setMacAddress(macAddress);
			                device.setIpAddress(msg.getIpAddress().getHostAddress());
			                device.setSubnetMask(msg.getAddrSwitch().getHostAddress());
			                device.setDeviceTypeLong(msg.getDeviceType());
			                device.setDeviceName(new String(msg.getDeviceName()));
			                device.setSerialNumber(msg.getSerialNumber());
			                
		                }
		                
		                else if (version == NetIdentV2Protocol.NET_IDENT_V2_ACTUAL_VERSION)
		                {
		                	// version 2 replies are ignored
		                }
		                // Version-two replies and unknown versions leave device null and are
		                // dropped.
		                if (device != null) this.ethernetDeviceSetup.addFoundDevice(device);
	                }
                }
                catch(SocketTimeoutException ex)
	            {

	            }
            } 
        } 
        catch (IOException e) 
        {
        	logger.log(Level.SEVERE, String.format("[NetIdent] Scanning error: %s.", e.getMessage()), false);
        	
        	// A BindException, such as the master port already being in use, is reported to the
        	// setup as a user-facing message, while any other IOException is only logged with its
        	// stack trace.
        	if (e instanceof BindException)
        	{
        		this.ethernetDeviceSetup.setErrorMessage(ConnectedDevicesControlMessages.ETHERNET_DEVICE_BIND_ERROR);
        	}
        	else
        	{
	        	logger.log(Level.SEVERE, e.getMessage(), e);
        	}
        }
        finally
        {
        	// Runs on normal end, early return and exception alike, so the master port is released
        	// for the next call.
        	this.closeAndClearAllSockets();
        }
        
		logger.info("[NetIdent] Scanning finished.");
    }
    
    public boolean setIpAddress(EthernetDevice device)
    {
    	try
    	{
	    	// createSockets sits inside the try so that a bind failure still reaches finally,
	    	// which closes the sockets opened before the failure.
	    	createSockets();
    		
	    	InetAddress group = InetAddress.getByName("255.255.255.255");
	        
	        Long transactionId = Integer.toUnsignedLong(ThreadLocalRandom.current().nextInt());
	        sendSetIPRequest(transactionId, sockets, device, group);
	        
	        for (DatagramSocket socket : sockets) 
	        {
	            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
	            // Each receive waits up to two seconds, so with three local addresses and no
	            // replies the call returns false after about six seconds.
	            socket.setSoTimeout(2000);
	            
	            try
	            {
	                while(true)
	                {
	                	socket.receive(packet);

	                	// Packets of any other length are skipped before parsing.
	                	if (packet.getLength() != NET_IDENT_PROTOCOL_MSG.SIZE) continue;

	                	NET_IDENT_PROTOCOL_MSG msg = NET_IDENT_PROTOCOL_MSG.FromBytes(packet.getData());
	                	
	                	// Only a set-IP reply echoing this call's transaction ID counts; the error
	                	// code is checked only when its valid flag is set, so a reply without that
	                	// flag is taken as success.
	                	if (msg.getOpCode() != SET_IP_ADDRESS_REPLY.longValue()) continue;
	                	if (msg.getTransactionID() != transactionId.longValue()) continue;
	                	if ((msg.getFlags() & NetIdentProtocol.HINI_FLAG_ERROR_CODE_VALID) == NetIdentProtocol.HINI_FLAG_ERROR_CODE_VALID)
	                	{
	                		if (msg.getErrorCode() != 0) continue;
	                	}
	                	
	                	return true;
	                }
	            }
	            catch(SocketTimeoutException ex)
	            {
	            	
	            }
	        }
	        
	        // Reached only after every socket timed out without an accepted reply.
	        return false;
    	}
        catch (IOException e)
        {
        	logger.log(Level.SEVERE, e.getMessage(), e);
        	return false;
        }
        finally
        {
        	this.closeAndClearAllSockets();
        }
    }

    private long getVersion(byte[] data)
    {
        // Buffers too short for a header report version 0, which matches neither known version.
        if (data == null || data.length < NETIDENT_V2_REPLY_HEADER.SIZE) return 0;
        // Only the header-sized prefix is copied and parsed.
        NETIDENT_V2_REPLY_HEADER header = NETIDENT_V2_REPLY_HEADER.FromBytes(Arrays.copyOf(data, NETIDENT_V2_REPLY_HEADER.SIZE));
        return header.getVersion();
    }
    
    private void createSockets() throws IOException
    {
        // Closes sockets left from an earlier call so the master port can be bound again.
        closeAndClearAllSockets();
        sockets = new ArrayList<>();

        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        for (NetworkInterface netint : Collections.list(nets))
        for (InetAddress inetAddress : Collections.list(netint.getInetAddresses()).stream().filter(address -> address instanceof Inet4Address).collect(Collectors.toList()))
        {
            // Each socket binds to one IPv4 address on the master port; a bind failure throws and
            // leaves the sockets already opened in the list for the caller's finally block to
            // close.
            MulticastSocket sock = new MulticastSocket(new InetSocketAddress(inetAddress, NET_IDENT_MASTER_PORT));
            sockets.add(sock);
        }
    }
    
    private void closeAndClearAllSockets()
    {
        // Guards against a null list so the method can be called before any sockets exist.
        if (sockets == null) return;
        for (DatagramSocket socket : sockets) {
            socket.close();
        }
        sockets.clear();        
    }

}
