package com.zalsania.netproxy.shared.tlvparser;

public class TLV_TYPE
{
	/**
	 * None tlv entry type
	 */
	public static int TLV_NONE    = 0x0000;
	
	/**
	 * "Start" tlv entry type
	 */
	public static int TLV_START   = 0x0001;
	
	/**
	 * "Command" tlv entry type
	 */
	public static int TLV_COMMAND = 0x0002;
	
	/**
	 * "FullPacket" tlv entry type
	 */
	public static int TLV_FULLPACKET = 0x0003;
	
	/**
	 * "CRC32" tlv entry type
	 */
	public static int TLV_CRC32 = 0x0004;
	
	/**
	 * "End of file" tlv entry type
	 */
	public static int TLV_EOF = 0xFFFF;
	
	/**
	 * Check whether tlv entry type is defined
	 * @param tlvEntryType The type of the tlv entry
	 * @return True value means the type of the tlv entry is defined
	 */
	public static boolean IsDefined(long tlvEntryType)
	{
		boolean res = true;

		// Only 0x0005 to 0xFFFE count as undefined. Negative values and values above 0xFFFF are
		// reported as defined.
		if (tlvEntryType >= 0x0005 && tlvEntryType <= 0xFFFE)
		{
			res = false;
		}

		return res;
	}
}
