/*
 * Discovers devices on every local network interface with a DCP identify multicast, and writes a
 * found device's station name or IP parameters with unicast DCP set requests, all over raw
 * jnetpcap capture handles. The native library is loaded once, when the class initializes. For a
 * scan, each interface gets a sender thread that opens a handle, starts a paired receive thread,
 * sends an identify-all frame and, after a timeout derived from the response delay factor, breaks
 * that thread's capture loop. The receive thread parses each reply and hands a DcpDevice to the
 * EthernetDeviceSetup. The set calls block for a fixed 5 s while a receive thread records the
 * outcome in the shared errorValue field, then read that field.
 */
package com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp;

import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.DcpDevice;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.EthernetDeviceSetup;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.IEthernetDeviceSetup;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.IpParam;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.NameOfStation;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.ProductType;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.SetReqResponse;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders.DcpBaseHeader;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders.DcpMcHeader;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders.DcpUcHeader;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders.EthernetFrameHeader;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.dataStructures.dcpheaders.EthernetVlanFrameHeader;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus.IdentifyAllPdu;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus.PduData;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus.SetIpAddressReq;
import com.zalsania.netproxy.shared.devicecom.ethernetCommunication.dcp.pdus.SetNameOfStationReq;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.jnetpcap.Pcap;
import org.jnetpcap.PcapIf;
import org.jnetpcap.packet.PcapPacket;
import org.jnetpcap.packet.PcapPacketHandler;

public class Dcp {

  static {
    try {
      // Resolves the directory this class was loaded from, so the DLL is found beside the jar or
      // the class folder rather than in the working directory.
      String jnetpcapLibPath = Dcp.class.getProtectionDomain().getCodeSource().getLocation().getPath();

      // Plus signs are escaped first because URLDecoder turns a literal '+' into a space, which
      // would break paths containing '+'.
      jnetpcapLibPath = new File(URLDecoder.decode(jnetpcapLibPath.replace("+", "%2B"), "UTF-8")).getPath();

      // A jar location points at the file itself, so its parent directory is used instead.
      if (jnetpcapLibPath.toLowerCase().endsWith(".jar")) {
        File path = new File(jnetpcapLibPath);
        jnetpcapLibPath = path.getParentFile().getPath();
      }

      if (!jnetpcapLibPath.endsWith(File.separator)) {
        jnetpcapLibPath += File.separator;
      }

      // A 32-bit JVM maps to the folder x86 and a 64-bit JVM to x64, giving for example
      // <dir>/pcap/x64/jnetpcap.dll.
      String architecture = System.getProperty("sun.arch.data.model");  // Platform 32 or 64
      if (architecture.equalsIgnoreCase("32")) {
        architecture = "86";                 // Use x86 DLL for a 32 bit JVM
      }

      String jnetpcapDllName = "jnetpcap.dll";
      String jnetpcapDllPath =
          jnetpcapLibPath + "pcap" + File.separator + "x" + architecture + File.separator + jnetpcapDllName;

      // Only encoding and link failures are caught; on them the message is printed and the class
      // still initializes, and later Pcap calls then fail with UnsatisfiedLinkError, which
      // scanForDevices catches.
      System.load(jnetpcapDllPath);
    }

    catch (UnsupportedEncodingException | UnsatisfiedLinkError e) {
      // TODO Display correct err message according to error code
      System.out.println("Problem with loading of jnetpcap, maybe WinPcap is not installed.");
    }
  }

  // VLAN
  public static final int VLAN_MIN_FRAMELEN = 64;
  /**
   * Written as the EtherType after the VLAN tag in every frame this class builds.
   */
  public static final int PNIO_FRAME_TYPE = 0x8892;
  /**
   * isVlanTagged tests for this value in bytes 12 and 13 as 129 (0x81) followed by 0 (0x00), i.e.
   * big-endian.
   */
  public static final int VLAN_TAG_TPID = 0x8100;

  // DCP Header
  public static final int DCP_FRAMEID_UC_PDU = 0xFEFD;
  public static final int DCP_FRAMEID_MC_PDU = 0xFEFE;
  public static final int DCP_FRAMEID_MCRESP_PDU = 0xFEFF;
  /**
   * Multicast destination used by buildIdentifyFrame for identify requests.
   */
  public static final byte[] MC_PDU_DEST_ADDRESS =
      new byte[] { (byte) 0x01, (byte) 0x0e, (byte) 0xcf, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
  public static final byte[] ETHERNET_NULL_MAC = new byte[6];

  public static final short SERVICE_ID_GET = 0x03;
  public static final short SERVICE_ID_SET = 0x04;
  public static final short SERVICE_ID_IDENTIFY = 0x05;

  public static final short SERVICE_TYPE_REQUEST = 0x00;
  public static final short SERVICE_TYPE_RESPONSE = 0x01;

  // Option Field
  public static final short OPTION_IP = 0x01;
  public static final short OPTION_DEVPROP = 0x02;
  public static final short OPTION_DHCP = 0x03;
  public static final short OPTION_LLDP = 0x04;
  public static final short OPTION_CONTROL = 0x05;

  public static final short DHCP_SUBOPTION_DHCP_CLIENT_IDENTIFIER = 61;


  // Device properties
  public static final long DCP_DEFAULT_SET_TIMEOUT = 5000;

  public static final short DEVPROP_DEVICE_TYPE = 0x01;
  public static final short DEVPROP_NAMEOFSTATION = 0x02;
  public static final short DEVPROP_DEVICEID = 0x03;
  public static final short DEVPROP_DEVICEROLE = 0x04;
  public static final short DEVPROP_DEVICEOPTIONS = 0x05;
  public static final short DEVPROP_ALIAS = 0x06;

  public static final short OPTION_ALLSELECTOR = (short) 0xFF;
  public static final short SUBOPTION_ALLSELECTOR = (short) 0xFF;
  public static final short IP_SUBOPTION_MAC = 0x01;
  public static final short IP_SUBOPTION_IPPARAM = 0x02;

  /**
   * Static and mutable: calculateScanTimeout may overwrite it from a system property and clamp it,
   * so the value is shared by all Dcp instances.
   */
  private static int SCAN_RESPONSE_DELAY_FACTOR = 0xFF;

  private static final String CONFIG_RESPONSE_DELAY_FACTOR_KEY = "com.zalsania.netproxy.responseDelayFactor";

  private Logger logger = Logger.getLogger(getClass().getName());

  private EthernetDeviceSetup ethernetDeviceSetup;
  /**
   * Shared between a set call and its receive thread; 0 means success, 2 a block error or no
   * usable response, and 1 is never stored because the handlers ignore it.
   */
  private int errorValue = 0;; // 0 = no error,
                               // 1 = not expected packet received,
                               // 2 = block Error,


  /**
   * Calculated timeout. Starts after send packet and blocks until this timeout elapsed. After that
   * the receive thread is stopped.
   */
  private int scanTimeout = 0;

  /**
   * The scan timeout is computed once per instance, but it depends on the static delay factor,
   * which every construction may change.
   */
  public Dcp(EthernetDeviceSetup ethernetDeviceSetup) {
    ContextInjectionFactory.inject(this, DIUtils.getActiveContext());

    this.ethernetDeviceSetup = ethernetDeviceSetup;
    this.calculateScanTimeout();
  }

  /**
   * Derives scanTimeout in milliseconds from the delay factor. A non-numeric property keeps the
   * current factor. Zero or a negative factor leaves scanTimeout at 0, so the scan loop ends
   * immediately.
   */
  private void calculateScanTimeout() {
    // Read response delay factor from the system properties, if set
    String responseDelayFactor = System.getProperty(CONFIG_RESPONSE_DELAY_FACTOR_KEY);
    if (responseDelayFactor != null) {
      try {
        SCAN_RESPONSE_DELAY_FACTOR = Integer.parseInt(responseDelayFactor);
      }
      catch (NumberFormatException e) {
        // nothing to do - responseDelayFactor is not a number
      }
    }

    logger.info("DCP scanning: ResponseDelayFactor specified: " + responseDelayFactor);

    // 0xFFFF (65535) is tested before the 6400 clamp, so it alone escapes being reset.
    if (SCAN_RESPONSE_DELAY_FACTOR == 0xFFFF) {
      // maximum delay factor: use a fixed timeout of 120 s
      scanTimeout = 120000;
    }
    else {
      // For example, 7000 becomes 255 and then yields 4000 ms.
      if (SCAN_RESPONSE_DELAY_FACTOR > 0x1900) {
        SCAN_RESPONSE_DELAY_FACTOR = 0xFF;
        logger.info("DCP scanning: ResponseDelayFactor is bigger than 6400. It is set to 255.");
      }

      // 1 is special-cased to 400 ms instead of the formula, which would give 2000 ms.
      if (SCAN_RESPONSE_DELAY_FACTOR == 1) {
        scanTimeout = 400;
      }
      else if (SCAN_RESPONSE_DELAY_FACTOR > 1) {
        // Worked value: 255 gives 1 + 2550/1000 = 3.55, ceil 4, so 4000 ms, and 6400 gives 1 + 64
        // = 65, so 65000 ms.
        double intermediateValue = 1 + ((SCAN_RESPONSE_DELAY_FACTOR * 10.0) / 1000.0);
        scanTimeout = (int) Math.ceil(intermediateValue);
        scanTimeout *= 1000;
      }
    }

    logger.info(String.format("DCP scanning: Calculated timeout: %s ms", scanTimeout));
  }

  /**
   * Asks the Windows service control manager about the npf service and treats any STATE line in
   * the output as present, so this only works where cmd.exe exists.
   */
  public boolean isWinPcapFound() {
    try {
      // findstr filters the sc output, so an unknown service yields no matching line and an empty
      // result.
      ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/c", "sc query npf | findstr /i \"STATE\"");
      pb.redirectErrorStream(true);
      Process p = pb.start();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
        String cmdOutput = "";
        String line = "";
        do {
          line = reader.readLine();
          if (line != null) {
            cmdOutput += line;
          }
        }
        while (line != null);

        // Only emptiness matters: a stopped service still prints a STATE line and counts as found.
        return !cmdOutput.isEmpty();
      }
      finally {
        p.destroy();
      }
    }
    catch (IOException e) {
      // In case of exception return true, so winpcap is found
      return true;
    }
  }

  /**
   * Blocks until every interface's scan thread has finished, which takes about scanTimeout, or
   * less if the setup's scan status leaves Scanning. Found devices reach the setup through
   * addDevice during that time.
   */
  public void scanForDevices() {
    List<PcapIf> devices = new ArrayList<PcapIf>(); // Will be filled with NICs
    StringBuilder errorBuffer = new StringBuilder(); // For any error msgs

    int result;
    try {
      // On failure the method returns without starting any thread, so the setup gets no devices.
      result = Pcap.findAllDevs(devices, errorBuffer);
      if (result != Pcap.OK) {
        return;
      }
    }
    catch (UnsatisfiedLinkError e) {
      // TODO Display correct err message according to error code
      System.out.println("Problem with loading of jnetpcap, maybe WinPcap is not installed.");
      return;
    }

    // Start threads
    List<ScanThread> scanThreads = new ArrayList<>();
    // One thread per interface, so all interfaces are scanned in parallel and share the same
    // timeout.
    for (PcapIf device : devices) {
      ScanThread scanThread = new ScanThread(device);
      scanThread.start();
      scanThreads.add(scanThread);
    }

    // Wait for threads until they are finished
    for (Thread thread : scanThreads) {
      try {
        thread.join();
      }
      catch (InterruptedException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }

    // Called only after all joins, so no thread still uses a PcapIf from the list when it is
    // freed.
    Pcap.freeAllDevs(devices, errorBuffer);
  }

  /**
   * Owns one interface's scan. It opens the handle, starts the receiver before sending so no early
   * reply is missed, then waits and calls breakloop, which ends the receiver's loop. Closing the
   * handle is left to the receiver.
   */
  private class ScanThread extends Thread {

    private PcapIf device;
    long time = 0;

    private Pcap pcap;
    /**
     * nextInt(0x7FFF) yields 0..32766, which fits a positive short, so the unsigned conversion
     * leaves it unchanged.
     */
    int transactionId = Short.toUnsignedInt((short) ThreadLocalRandom.current().nextInt(0x7FFF));

    public ScanThread(PcapIf device) {
      this.device = device;
    }

    @Override
    public void run() {
      StringBuilder errbuf = new StringBuilder();
      // Snap length 65535 captures whole frames, 0 disables promiscuous mode, and the 1 ms read
      // timeout keeps packet delivery prompt.
      pcap = Pcap.openLive(device.getName(), 65535, 0, 1, errbuf);
      if (pcap == null) {
        logger.warning("DCP scanning: Could not open " + device.getName() + ": " + errbuf);
        return;
      }

      // The receive thread gets the same handle, so breakloop on it from this thread stops that
      // thread's loop.
      Thread recvThread = new ReceiveThread(pcap, device, transactionId);
      recvThread.start();

      // Send packet
      logger.info("DCP scanning: Send identify all packet.");
      // array() returns the whole backing array, including the zero padding up to the 64-byte
      // minimum.
      if (pcap.sendPacket(buildIdentifyFrame(transactionId, Arrays.asList(new IdentifyAllPdu()), device).array()) != Pcap.OK) {
        System.err.println(pcap.getErr());
      }

      time = System.currentTimeMillis();
      // Polls every 30 ms so that a scan status change ends the wait early; an interrupt is only
      // logged and the loop continues.
      while (System.currentTimeMillis() - time < scanTimeout) {
        try {
          if (ethernetDeviceSetup.getScanStatus() == IEthernetDeviceSetup.ScanStatus.Scanning) {
            Thread.sleep(30);
          }
          else {
            break;
          }
        }
        catch (InterruptedException e) {
          logger.log(Level.SEVERE, e.getMessage(), e);
        }
      }
      logger.info("DCP scanning: Pcap break receive loop.");
      // After this the receive thread leaves loop() and closes the handle, so pcap must not be
      // used here afterwards.
      pcap.breakloop();
    }

  }

  /**
   * Runs the capture loop for one interface and passes every captured frame, not only DCP ones, to
   * identifyResponse.
   */
  class ReceiveThread extends Thread {

    private Pcap thPcap;
    private PcapIf thDevice;
    private int thTransactionId;

    public ReceiveThread(Pcap pcap, PcapIf device, int transactionId) {
      thPcap = pcap;
      thDevice = device;
      thTransactionId = transactionId;
    }

    public void run() {
      PcapPacketHandler<String> jpacketHandler = new PcapPacketHandler<String>() {

        public void nextPacket(PcapPacket packet, String user) {
          identifyResponse(packet, thDevice, thTransactionId);
        }
      };
      logger.info("DCP scanning: Pcap receive loop started.");
      // A count of -1 loops until breakloop is called from ScanThread.
      thPcap.loop(-1, jpacketHandler, "loop packets");

      // Closing here, after loop returns, keeps the handle open for the whole time packets may
      // still arrive.
      thPcap.close();
      logger.info("DCP scanning: Pcap receive loop - close called.");
    }
  }

  /**
   * Needs at least a VLAN header's worth of bytes before the tag bytes count as a tag.
   */
  private boolean isVlanTagged(byte[] source) {
    if (source.length >= EthernetVlanFrameHeader.SIZE && (source[12] & 0xFF) == 129 && source[13] == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Parses one captured frame. A DCP identify response (service type 1, frame id 0xFEFF) becomes a
   * device; all other frames are logged and ignored. It returns whether a device was added.
   */
  private boolean identifyResponse(PcapPacket packet, PcapIf device, int transactionId) {

    if (packet.size() < EthernetFrameHeader.SIZE) {
      logger.info("DCP scanning: Packet too short for an Ethernet header");
      return false;
    }

    byte[] destMac = null;
    int offset = 0;
    // Check VLAN tag
    if (isVlanTagged(packet.getByteArray(0, packet.size()))) {
      logger.info("DCP scanning: Packet is VLAN tagger");
      EthernetVlanFrameHeader frameHeader = EthernetVlanFrameHeader
          .FromBytes(packet.getByteArray(0, EthernetVlanFrameHeader.SIZE));
      // The frame's source is the responding device's MAC, which addDevice stores and the set
      // calls later use as the unicast destination.
      destMac = frameHeader.getSource();
      offset = EthernetVlanFrameHeader.SIZE;
    }
    else {
      logger.info("DCP scanning: Packet not VLAN tagger");
      EthernetFrameHeader frameHeader = EthernetFrameHeader
          .FromBytes(packet.getByteArray(0, EthernetFrameHeader.SIZE));
      destMac = frameHeader.getSource();
      offset = EthernetFrameHeader.SIZE;
    }
    logger.info(String.format("DCP scanning: Packet sender mac address: %02X-%02X-%02X-%02X-%02X-%02X", destMac[0],
        destMac[1], destMac[2], destMac[3], destMac[4], destMac[5]));

    if (!hasDcpHeader(packet, offset)) {
      logger.info("DCP scanning: Packet too short for a DCP header");
      return false;
    }

    // The fields read are the service type and frame id; PDU blocks are taken only after the full
    // 12-byte DCP header.
    DcpBaseHeader baseHeader = DcpBaseHeader.FromBytes(packet.getByteArray(offset, offset + 8));
    logger.info("DCP scanning: Packet service type: " + baseHeader.getServiceType());
    logger.info("DCP scanning: Packet frame ident: " + baseHeader.getFrameIdent());

    boolean foundDevice;
    // The literal 1 equals SERVICE_TYPE_RESPONSE.
    if (baseHeader.getServiceType() == 1 && baseHeader.getFrameIdent() == DCP_FRAMEID_MCRESP_PDU) {
      foundDevice = true;
      // PDU data starts after the 12 byte DCP header
      List<PduData> pduDataList = buildDataListFromData(
          packet.getByteArray(offset + 12, packet.size() - (offset + 12)));

      addDevice(pduDataList, destMac, device);

      logger.info(String.format("DCP scanning: Found device with \"DCP service type response\": %02X-%02X-%02X-%02X-%02X-%02X",
          destMac[0], destMac[1], destMac[2], destMac[3], destMac[4], destMac[5]));
    }
    else {
      foundDevice = false;
      logger.info("DCP scanning: Packet received but not of \"DCP service type response\"");
    }

    return foundDevice;
  }

  /**
   * Returns 1 for frames that are not a unicast DCP response, 2 if any block reports a non-zero
   * block error, otherwise 0. The set callers ignore 1, so unrelated traffic never changes
   * errorValue.
   */
  private int setReqResponse(PcapPacket packet, PcapIf device, int transactionId) {
    int offset = 0;
    // Check VLAN tag
    if (isVlanTagged(packet.getByteArray(0, packet.size()))) {
      offset = EthernetVlanFrameHeader.SIZE;
    }
    else {
      offset = EthernetFrameHeader.SIZE;
    }

    if (!hasDcpHeader(packet, offset)) {
      return 1;
    }

    DcpBaseHeader baseHeader = DcpBaseHeader.FromBytes(packet.getByteArray(offset, offset + 8));

    if (baseHeader.getServiceType() == SERVICE_TYPE_RESPONSE && baseHeader.getFrameIdent() == DCP_FRAMEID_UC_PDU) {
      // PDU data starts after the 12 byte DCP header
      List<PduData> pduDataList = buildDataListFromData(
          packet.getByteArray(offset + 12, packet.size() - (offset + 12)));

      for (PduData pduData : pduDataList) {
        // Blocks under 3 bytes cannot hold the fields SetReqResponse reads and are skipped rather
        // than parsed.
        if (pduData.getData().length < 3)
          continue;
        SetReqResponse setReqResponse = SetReqResponse.FromBytes(pduData.getData());

        if (setReqResponse.getBlockError() != 0) {
          // Block Error occurred
          return 2;
        }
      }

      // no Block Error occurred
      return 0;
    }
    return 1;
  }

  /**
   * Example: an offset of 18 requires 18 + max(26, 12) = 44 bytes, and an offset of 14 requires 14
   * + 22 = 36 bytes.
   */
  private boolean hasDcpHeader(PcapPacket packet, int offset) {
    return packet.size() >= offset + Math.max(offset + 8, 12);
  }

  /**
   * Sends one set request for the station name, marked permanent, then blocks for the full 5 s
   * even when a reply comes sooner. Returns true only if the last relevant response carried no
   * block error.
   */
  public boolean setDeviceName(DcpDevice device) {
    boolean setPerm = true;

    int transactionId = (Short.toUnsignedInt((short) ThreadLocalRandom.current().nextInt(0x7FFF)));
    SetNameOfStationReq setNameReq = new SetNameOfStationReq(device.getDeviceName(), setPerm);
    List<PduData> dataList = new ArrayList<PduData>();
    dataList.add(setNameReq);

    // Expects six hex groups separated by '-', as addDevice formats them; fewer groups leave
    // trailing bytes zero, and more than six throw ArrayIndexOutOfBoundsException.
    String[] macAddressParts = device.getMacAddress().split("-");
    byte[] macAddressBytes = new byte[6];
    for (int i = 0; i < macAddressParts.length; i++) {
      macAddressBytes[i] = (byte) (Integer.parseInt(macAddressParts[i], 16) & 0xff);
    }

    // The frame is built with transaction id 0; the random transactionId goes only to the receive
    // thread.
    ByteBuffer buffer = buildSetRequestFrame(0, dataList, macAddressBytes, device.getPcapDevice());

    StringBuilder errbuf = new StringBuilder();
    Pcap pcap = Pcap.openLive(device.getPcapDevice().getName(), 65535, 0, 3000, errbuf);

    long time = 0;
    // Preset to failure, so a timeout without a matching response returns false.
    errorValue = 2;

    Thread recvThread = new Thread() {
      private Pcap thPcap;
      private PcapIf thDevice;
      private int thTransactionId;

      {
        thPcap = pcap;
        thDevice = device.getPcapDevice();
        thTransactionId = transactionId;
      }

      @Override
      public void run() {
        PcapPacketHandler<String> jpacketHandler = new PcapPacketHandler<String>() {

          @Override
          public void nextPacket(PcapPacket packet, String user) {
            // Each relevant response overwrites errorValue, so with several replies the last one
            // decides.
            int response = setReqResponse(packet, thDevice, thTransactionId);
            if (response != 1) {
              errorValue = response;
            }
          }
        };

        thPcap.loop(-1, jpacketHandler, "loop packets");

        thPcap.close();
      }
    };
    recvThread.start();

    if (pcap.sendPacket(buffer.array()) != Pcap.OK) {
      System.err.println(pcap.getErr());
    }
    time = System.currentTimeMillis();
    // Fixed wait of DCP_DEFAULT_SET_TIMEOUT ms; interrupts are logged and do not shorten it.
    while (System.currentTimeMillis() - time < DCP_DEFAULT_SET_TIMEOUT) {
      try {
        Thread.sleep(30);
      }
      catch (InterruptedException e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }

    // Ends the receive thread's loop, after which it closes the handle; the result is read without
    // waiting for that thread.
    pcap.breakloop();

    if (errorValue == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Works like setDeviceName but sends IP address, subnet mask and gateway as one permanent set
   * request.
   */
  public boolean setIpAddress(DcpDevice device) {
    boolean setPerm = true;

    try {
      int transactionId = (Short.toUnsignedInt((short) ThreadLocalRandom.current().nextInt(0x7FFF)));
      // getByName parses address literals directly; a host name may trigger a lookup, and an
      // unresolvable value throws UnknownHostException, handled below as failure.
      SetIpAddressReq setIpAddressReq = new SetIpAddressReq(InetAddress.getByName(device.getIpAddress()),
          InetAddress.getByName(device.getSubnetMask()), InetAddress.getByName(device.getGateway()), setPerm);
      List<PduData> dataList = new ArrayList<PduData>();
      dataList.add(setIpAddressReq);

      String[] macAddressParts = device.getMacAddress().split("-");
      byte[] macAddressBytes = new byte[6];
      for (int i = 0; i < macAddressParts.length; i++) {
        macAddressBytes[i] = (byte) (Integer.parseInt(macAddressParts[i], 16) & 0xff);
      }

      ByteBuffer buffer = buildSetRequestFrame(0, dataList, macAddressBytes, device.getPcapDevice());

      StringBuilder errbuf = new StringBuilder();
      Pcap pcap = Pcap.openLive(device.getPcapDevice().getName(), 65535, 0, 3000, errbuf);

      long time = 0;
      errorValue = 2;

      Thread recvThread = new Thread() {
        private Pcap thPcap;
        private PcapIf thDevice;
        private int thTransactionId;

        {
          thPcap = pcap;
          thDevice = device.getPcapDevice();
          thTransactionId = transactionId;
        }

        @Override
        public void run() {
          PcapPacketHandler<String> jpacketHandler = new PcapPacketHandler<String>() {

            @Override
            public void nextPacket(PcapPacket packet, String user) {
              int response = setReqResponse(packet, thDevice, thTransactionId);
              if (response != 1) {
                errorValue = response;
              }
            }
          };

          thPcap.loop(-1, jpacketHandler, "loop packets");

          thPcap.close();
        }
      };
      recvThread.start();

      if (pcap.sendPacket(buffer.array()) != Pcap.OK) {
        System.err.println(pcap.getErr());
      }
      time = System.currentTimeMillis();

      while (System.currentTimeMillis() - time < DCP_DEFAULT_SET_TIMEOUT) {
        try {
          Thread.sleep(30);
        }
        catch (InterruptedException e) {
          logger.log(Level.SEVERE, e.getMessage(), e);
        }
      }

      pcap.breakloop();
    }
    catch (UnknownHostException e) {
      // Makes an unparsable address report false without sending anything.
      errorValue = 2;
      logger.log(Level.SEVERE, e.getMessage(), e);
    }

    if (errorValue == 0) {
      return true;
    }
    else {
      return false;
    }

  }

  /**
   * Collects name, type and IP parameters from the response blocks and publishes one DcpDevice to
   * the setup. Fields with no matching block stay empty strings, and a later block of the same
   * kind overwrites an earlier one.
   */
  private void addDevice(List<PduData> pduDataList, byte[] mac, PcapIf device) {
    String deviceName = "";
    String deviceType = "";
    String ipAddress = "";
    String netMask = "";
    String gateway = "";

    // Options other than device properties and IP, and their unknown suboptions, are skipped.
    for (PduData pduData : pduDataList) {
      short option = pduData.getOption();
      short subOption = pduData.getSubOption();

      switch (option) {

        case OPTION_DEVPROP:
          switch (subOption) {
            case DEVPROP_DEVICE_TYPE:
              ProductType type = ProductType.FromBytes(pduData.getData());
              deviceType = String.valueOf(type.getType());
              break;
            case DEVPROP_NAMEOFSTATION:
              NameOfStation nameOfStation = NameOfStation.FromBytes(pduData.getData());
              deviceName = String.valueOf(nameOfStation.getName());
              break;
          }

          break;

        case OPTION_IP:
          switch (subOption) {
            case IP_SUBOPTION_IPPARAM:
              IpParam ipParamPdu = IpParam.FromBytes(pduData.getData());
              ipAddress = ipParamPdu.getIpAddress().getHostAddress();
              netMask = ipParamPdu.getSubnetMask().getHostAddress();
              gateway = ipParamPdu.getGateway().getHostAddress();
              break;

          }
      }
    }

    String macStr = String.format("%02X-%02X-%02X-%02X-%02X-%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);

    DcpDevice dcpDevice = new DcpDevice(device);
    dcpDevice.setMacAddress(macStr);
    dcpDevice.setIpAddress(ipAddress);
    dcpDevice.setSubnetMask(netMask);
    dcpDevice.setGateway(gateway);
    // Only the device type is trimmed; the name is stored as parsed.
    dcpDevice.setDeviceType(deviceType.trim());
    dcpDevice.setDeviceName(deviceName);

    ethernetDeviceSetup.addFoundDevice(dcpDevice);

  }

  /**
   * Splits the PDU area into blocks. Each step parses the head of the remaining bytes and then
   * drops the header plus the padded length. With header size H, a block reporting padded length 6
   * puts the next block H + 6 bytes later.
   */
  private List<PduData> buildDataListFromData(byte[] bytes) {
    List<PduData> pduData = new ArrayList<PduData>();
    byte[] dataBytes = Arrays.copyOf(bytes, bytes.length);
    PduData pdu;
    // Trailing bytes shorter than a block header end the loop without error.
    while (PduData.getHeaderSize() <= dataBytes.length) {
      pdu = PduData.FromBytesData(dataBytes);
      if (!pdu.isValid())
        // no DataSets
        break;
      int paddedLength = pdu.getPaddedPduLength();
      // A negative or overlong padded length stops parsing, so truncated frames yield the complete
      // blocks before the damage.
      if (paddedLength < 0 || paddedLength > dataBytes.length - PduData.getHeaderSize())
        // incomplete DataSet
        break;
      pduData.add(pdu);
      // Copies the remainder, so dataBytes always starts at the next block header.
      dataBytes = Arrays.copyOfRange(dataBytes, paddedLength + PduData.getHeaderSize(),
          dataBytes.length);
    }

    return pduData;
  }


  /**
   * Builds a VLAN-tagged multicast identify request sent from the interface's own MAC, zero-padded
   * to at least 64 bytes.
   */
  private ByteBuffer buildIdentifyFrame(long transmissionId, List<PduData> dataList, PcapIf device) {
    int dcpDataLen = getDcpDataLength(dataList);
    // 30 = VLAN Ethernet header + DCP header
    int frameLen = Math.max(VLAN_MIN_FRAMELEN, dcpDataLen + 30);
    ByteBuffer frame = ByteBuffer.allocate(frameLen);
    // The byte order affects only multi-byte puts on this buffer, such as any made by encodeFrame;
    // put(byte[]) copies header bytes unchanged.
    frame.order(ByteOrder.LITTLE_ENDIAN);

    EthernetVlanFrameHeader frameHeader = new EthernetVlanFrameHeader();
    DcpMcHeader dcpHeader = new DcpMcHeader();

    try {
      frameHeader.setDest(MC_PDU_DEST_ADDRESS);
      frameHeader.setSource(device.getHardwareAddress());
      frameHeader.setVLANTPID(VLAN_TAG_TPID);
      frameHeader.setFrameType(PNIO_FRAME_TYPE);

      dcpHeader.setFrameIdent(DCP_FRAMEID_MC_PDU);

      dcpHeader.setServiceId(SERVICE_ID_IDENTIFY);
      dcpHeader.setServiceType(SERVICE_TYPE_REQUEST);
      dcpHeader.setXid(transmissionId);
      dcpHeader.setDcpDataLength(dcpDataLen);
      // 0xFF matches the default delay factor that calculateScanTimeout uses when no property is
      // set.
      dcpHeader.setResponseDelay(0xFF);

      frame.put(frameHeader.getBytes());
      frame.put(dcpHeader.getBytes());

      // Blocks are written in list order right after the headers, and their total size was
      // reserved through getDcpDataLength.
      dataList.forEach(data -> data.encodeFrame(frame));
    }
    catch (IOException e) {
      // Should not reach this exception
      logger.log(Level.SEVERE, e.getMessage(), e);
    }

    return frame;
  }

  /**
   * Same layout as buildIdentifyFrame, but unicast to destMac with the set service and a unicast
   * header without a response delay.
   */
  private ByteBuffer buildSetRequestFrame(long transmissionId, List<PduData> dataList, byte[] destMac, PcapIf device) {
    int dcpDataLen = getDcpDataLength(dataList);
    // 30 = VLAN Ethernet header + DCP header
    int frameLen = Math.max(VLAN_MIN_FRAMELEN, dcpDataLen + 30);
    ByteBuffer frame = ByteBuffer.allocate(frameLen);
    frame.order(ByteOrder.LITTLE_ENDIAN);

    EthernetVlanFrameHeader frameHeader = new EthernetVlanFrameHeader();
    DcpUcHeader dcpHeader = new DcpUcHeader();

    try {
      frameHeader.setDest(destMac);
      frameHeader.setSource(device.getHardwareAddress());
      frameHeader.setVLANTPID(VLAN_TAG_TPID);
      frameHeader.setFrameType(PNIO_FRAME_TYPE);

      dcpHeader.setFrameIdent(DCP_FRAMEID_UC_PDU);

      dcpHeader.setServiceId(SERVICE_ID_SET);
      dcpHeader.setServiceType(SERVICE_TYPE_REQUEST);
      dcpHeader.setXid(transmissionId);
      dcpHeader.setDcpDataLength(dcpDataLen);

      frame.put(frameHeader.getBytes());
      frame.put(dcpHeader.getBytes());

      dataList.forEach(data -> data.encodeFrame(frame));
    }
    catch (IOException e) {
      // Should not reach this exception
      logger.log(Level.SEVERE, e.getMessage(), e);
    }

    return frame;
  }

  /**
   * The sum must match what encodeFrame writes, since it sizes both the frame buffer and the
   * header's data length field.
   */
  int getDcpDataLength(List<PduData> dataList) {
    int dataLength = 0;
    for (PduData pduData : dataList) {
      dataLength += PduData.getHeaderSize() + pduData.getPaddedPduLength();
    }
    return dataLength;
  }
}
