package com.zalsania.netproxy.shared.nxAPI;

/**
 * Some definitions from globaldef.h/nx_global.h/...
 *
 */
public final class RCX_DEFS {

	/**
	 * "Destination is System Channel 0 or 1"
	 */
	public static final long RCX_PACKET_DEST_SYSTEM = 0x00L;

	/**
	 * "Destination is First Communication Channel (Default)"
	 */
	public static final long RCX_PACKET_DEST_PORT_0 = 0x01L;

	/**
	 * "Destination is Second Communication Channel"
	 */
	public static final long RCX_PACKET_DEST_PORT_1 = 0x02L;

	/**
	 * "Destination is Third Communication Channel"
	 */
	public static final long RCX_PACKET_DEST_PORT_2 = 0x03L;

	/**
	 * "Destination is Fourth Communication Channel"
	 */
	public static final long RCX_PACKET_DEST_PORT_3 = 0x04L;

	/**
	 * "Destination is Default"
	 */
	public static final long RCX_PACKET_DEST_DEFAULT = 0x20L;

	/**
	 * Success: no error
	 */
	public static final long RCX_S_OK = 0x00000000;

	// Communication errors

	/**
	 * Failure: unspecified error
	 */
	public static final long RCX_E_FAIL = 0xC0000001;

	/**
	 * Failure: unexpected error
	 */
	public static final long RCX_E_UNEXPECTED = 0xC0000002;

	/**
	 * Failure: an out of memory error occurred
	 */
	public static final long RCX_E_OUTOFMEMORY = 0xC0000003;

	/**
	 * Failure: command not recognized
	 */
	public static final long RCX_E_UNKNOWN_COMMAND = 0xC0000004;

	/**
	 * Failure: destination not recognized
	 */
	public static final long RCX_E_UNKNOWN_DESTINATION = 0xC0000005;

	/**
	 * Failure: destination id not recognized
	 */
	public static final long RCX_E_UNKNOWN_DESTINATION_ID = 0xC0000006;

	/**
	 * Failure: invalid packet length
	 */
	public static final long RCX_E_INVALID_PACKET_LEN = 0xC0000007;

	/**
	 * Failure: Invalid extension
	 */
	public static final long RCX_E_INVALID_EXTENSION = 0xC0000008;

	/**
	 * Failure: one or more invalid parameters (for example a NULL pointer)
	 */
	public static final long RCX_E_INVALID_PARAMETER = 0xC0000009;

	/**
	 * Failure: communication timeout
	 */
	public static final long RCX_E_WATCHDOG_TIMEOUT = 0xC000000C;

	/**
	 * Failure: invalid list type
	 */
	public static final long RCX_E_INVALID_LIST_TYPE = 0xC000000D;

	/**
	 * Failure: unknown handle
	 */
	public static final long RCX_E_UNKNOWN_HANDLE = 0xC000000E;

	/**
	 * Failure: packet out of sequence
	 */
	public static final long RCX_E_PACKET_OUT_OF_SEQ = 0xC000000F;

	/**
	 * Failure: packet out of memory
	 */
	public static final long RCX_E_PACKET_OUT_OF_MEMORY = 0xC0000010;

	/**
	 * Failure: error while registration for INB PacketDone
	 */
	public static final long RCX_E_QUE_PACKETDONE = 0xC0000011;

	/**
	 * Failure: error while registration for OUT SendPacket
	 */
	public static final long RCX_E_QUE_SENDPACKET = 0xC0000012;

	/**
	 * Failure: error while getting a packet from the pool
	 */
	public static final long RCX_E_POOL_PACKET_GET = 0xC0000013;

	/**
	 * Failure: can't GET a loadable from the database
	 */
	public static final long RCX_E_POOL_GET_LOAD = 0xC0000015;

	/**
	 * A request for this channel is currently running
	 */
	public static final long RCX_E_REQUEST_RUNNING = 0xC000001A;

	/**
	 * Request hardware identification
	 */
	public static final long RCX_HW_IDENTIFY_REQ = 0x1EB8;
	/**
	 * Confirmation of hardware identification
	 */
	public static final long RCX_HW_IDENTIFY_CNF = 0x1EB9;
	/**
	 * Request license information
	 */
	public static final long RCX_HW_LICENSE_INFO_REQ = 0x1EF4;
	/**
	 * Confirmation of license information
	 */
	public static final long RCX_HW_LICENSE_INFO_CNF = 0x1EF5;
	/**
	 * Get hardware allocation table
	 */
	public static final long RCX_HW_HARDWARE_INFO_REQ = 0x1EF6;
	/**
	 * Confirmation of hardware allocation table
	 */
	public static final long RCX_HW_HARDWARE_INFO_CNF = 0x1EF7;
	/**
	 * Request firmware identification
	 */
	public static final long RCX_FIRMWARE_IDENTIFY_REQ = 0x1EB6;
	/**
	 * Confirmation of firmware identification
	 */
	public static final long RCX_FIRMWARE_IDENTIFY_CNF = 0x1EB7;

	/** Define for "System device, no specific channel" */
	public static final long RCX_SYSTEM_CHANNEL = -1L;

	/* ! Communication Channel 0 */
	public static final long RCX_COMM_CHANNEL_0 = 0;

	/* ! Communication Channel 1 */
	public static final long RCX_COMM_CHANNEL_1 = 1;

	/* ! Communication Channel 2 */
	public static final long RCX_COMM_CHANNEL_2 = 2;

	/* ! Communication Channel 3 */
	public static final long RCX_COMM_CHANNEL_3 = 3;

	/* ! Channel protocol class not defined */
	public static final long RCX_PROT_CLASS_UNDEFINED = 0;

	/* ! 3964R (serial) protocol class */
	public static final long RCX_PROT_CLASS_3964R = 1;

	/* ! As-Interface (Serial/SPI) protocol class */
	public static final long RCX_PROT_CLASS_ASINTERFACE = 2;

	/* ! Serial ASCII protocol driver class */
	public static final long RCX_PROT_CLASS_ASCII = 3;

	/* ! CANOpen protocol class */
	public static final long RCX_PROT_CLASS_CANOPEN = 4;

	/* ! CC-Link protocol class */
	public static final long RCX_PROT_CLASS_CCLINK = 5;

	/* ! Componet protocol class */
	public static final long RCX_PROT_CLASS_COMPONET = 6;

	/* ! ControlNet protocol class */
	public static final long RCX_PROT_CLASS_CONTROLNET = 7;

	/* ! DeviceNet protocol class */
	public static final long RCX_PROT_CLASS_DEVICENET = 8;

	/* ! EtherCAT protocol class */
	public static final long RCX_PROT_CLASS_ETHERCAT = 9;

	/* ! EtherNet/IP protocol class */
	public static final long RCX_PROT_CLASS_ETHERNET_IP = 10;

	/* ! Foundation Fieldbus HSE protocol class */
	public static final long RCX_PROT_CLASS_FOUNDATION_FB = 11;

	/* ! FL-Net protocol class */
	public static final long RCX_PROT_CLASS_FL_NET = 12;

	/* ! Interbus/CLI protocol class */
	public static final long RCX_PROT_CLASS_INTERBUS = 13;

	/* ! IO-Link protocol class */
	public static final long RCX_PROT_CLASS_IO_LINK = 14;

	/* ! LON protocol class */
	public static final long RCX_PROT_CLASS_LON = 15;

	/* ! ModbusPlus protocol class */
	public static final long RCX_PROT_CLASS_MODBUS_PLUS = 16;

	/* ! Modbus RTU protocol class */
	public static final long RCX_PROT_CLASS_MODBUS_RTU = 17;

	/* ! Open Modbus/TCP protocol class */
	public static final long RCX_PROT_CLASS_OPEN_MODBUS_TCP = 18;

	/* ! PROFIBUS DP-V0/V1/V2 protocol class */
	public static final long RCX_PROT_CLASS_PROFIBUS_DP = 19;

	/* ! PROFIBUS MPI protocol class */
	public static final long RCX_PROT_CLASS_PROFIBUS_MPI = 20;

	/* ! PROFINET IO (CBA, RT) protocol class */
	public static final long RCX_PROT_CLASS_PROFINET_IO = 21;

	/* ! Serial RK512 protocol class */
	public static final long RCX_PROT_CLASS_RK512 = 22;

	/* ! SERCOS protocol class */
	public static final long RCX_PROT_CLASS_SERCOS_II = 23;

	/* ! SERCOS protocol class */
	public static final long RCX_PROT_CLASS_SERCOS_III = 24;

	/* ! ASYTS Serial Transport Protocol (over UDP/IP) */
	public static final long RCX_PROT_CLASS_TCP_IP_UDP_IP = 25;

	/* ! POWERLINK protocol class */
	public static final long RCX_PROT_CLASS_POWERLINK = 26;

	/** HART protocol class */
	public static final long RCX_PROT_CLASS_HART = 27;

	/** Marker for combination functions */
	public static final long RCX_PROT_CLASS_COMBI = 28;

	/** Web page gateway */
	public static final long RCX_PROT_CLASS_PROG_GATEWAY = 29;

	/** Web page serial */
	public static final long RCX_PROT_CLASS_PROG_SERIAL = 30;

	/**
	 * Reserved by Firmware
	 */
	public static final long RCX_PROT_CLASS_PLC_CODESYS = 31;

	/**
	 * Reserved by Firmware
	 */
	public static final long RCX_PROT_CLASS_PLC_PROCONOS = 32;

	/**
	 * Reserved by Firmware
	 */
	public static final long RCX_PROT_CLASS_PLC_IBH_S7 = 33;

	/**
	 * Reserved by Firmware
	 */
	public static final long RCX_PROT_CLASS_PLC_ISAGRAF = 34;

	/**
	 * Visualization over MPI
	 */
	public static final long RCX_PROT_CLASS_VISU_QVIS = 35;

	/**
	 * Ethernet with not protocol (e.g. Ethernet/IP, CC-Link/IE or Open Modbus)
	 */
	public static final long RCX_PROT_CLASS_ETHERNET = 36;

	/**
	 * RFC1006
	 */
	public static final long RCX_PROT_CLASS_RFC1006 = 37;

	/**
	 * DF1 Allen Bradley 1
	 */
	public static final long RCX_PROT_CLASS_DF1 = 38;

	/**
	 * VARAN
	 */
	public static final long RCX_PROT_CLASS_VARAN = 39;

	/**
	 * OEM protocol class
	 */
	public static final long RCX_PROT_CLASS_OEM = 0xFFF0;

	/** Target is file download */
	public static final long RCX_FILE_XFER_FILE = 0x0001;

	/**
	 * Download into file system
	 */
	public static final long RCX_FILE_XFER_FILESYSTEM = 0x0001;

	/**
	 * Download as module (to RAM, DPM)
	 */
	public static final long RCX_FILE_XFER_MODULE = 0x0002;

	/** HWToolkit: Start file download */
	public static final long RCX_FILE_DOWNLOAD_REQ = 0x1E62;

	/* ! Confirmation for request packet */
	public static final long RCX_FILE_DOWNLOAD_CNF = 0x1E63;

	/** HWToolkit: File download data packet */
	public static final long RCX_FILE_DATA_DOWNLOAD_REQ = 0x1E64;

	/* ! Confirmation for request packet */
	public static final long RCX_FILE_DATA_DOWNLOAD_CNF = 0x1E65;

	/* ! HWToolkit: File download abort */
	public static final long RCX_FILE_DOWNLOAD_ABORT_REQ = 0x1E66;

	/* ! Confirmation for request packet */
	public static final long RCX_FILE_DOWNLOAD_ABORT_CNF = 0x1E67;

	/* ! HWToolkit: Delete file from file system */
	public static final long RCX_FILE_DELETE_REQ = 0x1E6A;

	/* ! Confirmation for request packet */
	public static final long RCX_FILE_DELETE_CNF = 0x1E6B;

	/** HWToolkit: Request content list */
	public static final long RCX_DIR_LIST_REQ = 0x1E70;

	/** HWToolkit: Confirmation of content list */
	public static final long RXT_DIR_LIST_CNF = 0x1E71;

	/**
	 * Request MD5 checksum of a file on netX-FW
	 */
	public static final long RCX_FILE_GET_MD5_REQ = 0x1E68;

	/**
	 * Confirmation of MD5 checksum
	 */
	public static final long RCX_FILE_GET_MD5_CNF = 0x1E69;

	/**
	 * Channel Information Request
	 */
	public static final long RCX_CHANNEL_INFORMATION_BLOCK_REQ = 0x1E34;

	/**
	 * Channel Information Confirmation
	 */
	public static final long RCX_CHANNEL_INFORMATION_BLOCK_CNF = 0x1E35;

	/*****************************************************************
	 * reset commands NXPROXY 0x1E00
	 */
	public static final long RCX_FIRMWARE_RESET_REQ = 0x1E00;
	/** Confirmation of reset */
	public static final long RCX_FIRMWARE_RESET_CNF = 0x1E01;

	/*****************************************************************
	 * file upload
	 */
	public static final long RCX_PACKET_SEQ_NR_MASK = 0x3F;
	/**
	 * Bits 6 and 7 of the byte carry the segment position, and bits 0 to 5 carry the sequence
	 * counter. The two masks never overlap and together cover all eight bits. For example, with
	 * 0x85, 0x85 & 0xC0 = 0x80 (FIRST) and 0x85 & 0x3F = 5. The counter therefore runs 0 to 63
	 * before it wraps.
	 */
	public static final long RCX_PACKET_SEQ_MASK = 0xC0;
	/**
	 * Both position bits clear: the transfer is not split into segments. Only the masked bits are
	 * compared, so any counter value may sit alongside it.
	 */
	public static final long RCX_PACKET_SEQ_NONE = 0x00;
	/**
	 * Only bit 7 set: the first segment of a multi-packet transfer.
	 */
	public static final long RCX_PACKET_SEQ_FIRST = 0x80;
	/**
	 * Equals the whole mask, so check the position with (value & RCX_PACKET_SEQ_MASK) ==
	 * RCX_PACKET_SEQ_MIDDLE. A plain bit test against 0xC0 would also match FIRST (0x80) and LAST
	 * (0x40).
	 */
	public static final long RCX_PACKET_SEQ_MIDDLE = 0xC0;
	/**
	 * Only bit 6 set: the final segment of the transfer. The order of positions is NONE alone, or
	 * FIRST, any number of MIDDLE, then LAST.
	 */
	public static final long RCX_PACKET_SEQ_LAST = 0x40;
	/* ! HWToolkit: Start file upload */
	public static final long RCX_FILE_UPLOAD_REQ = 0x1E60;
	/* ! Confirmation for request packet */
	public static final long RCX_FILE_UPLOAD_CNF = 0x1E61;
	/** HWToolkit: File upload data packet */
	public static final long RCX_FILE_DATA_UPLOAD_REQ = 0x1E6E;
	/** Confirmation for request packet */
	public static final long RCX_FILE_DATA_UPLOAD_CNF = 0x1E6F;
	/** HWToolkit: File upload abort */
	public static final long RCX_FILE_UPLOAD_ABORT_REQ = 0x1E5E;
	/** Confirmation for request packet */
	public static final long RCX_FILE_UPLOAD_ABORT_CNF = 0x1E5F;

	/*****************************************************************
	 * factory reset of application async NXPROXY 0xA508
	 */
	public static final long BASEFW_AP_FACTORY_RESET_REQ = 0xA508;
	/** Confirmation of factory reset reset */
	public static final long BASEFW_AP_FACTORY_RESET_CNF = 0xA509;

}
