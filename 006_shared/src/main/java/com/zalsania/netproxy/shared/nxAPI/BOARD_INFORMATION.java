package com.zalsania.netproxy.shared.nxAPI;

/**
 * Holds the board-level information of one device. Each numeric field sits in an unsigned wrapper,
 * and the accessors read or write its value, so callers pass and receive plain long or short
 * numbers.
 */
public class BOARD_INFORMATION {
	private static int CIFx_MAX_INFO_NAME_LENTH = 16;
	
	private UnsignedInt boardError = new UnsignedInt(0);                     //Board error information according cifX error list
	/**
	 * Both name arrays start as 16 zero chars. The setters replace the array reference instead of
	 * copying into it, so the length can differ afterwards.
	 */
	private char[] boardName = new char[CIFx_MAX_INFO_NAME_LENTH];           //Logical Name of the CIFX Board
	private char[] boardAlias = new char[CIFx_MAX_INFO_NAME_LENTH];          //Alias Name of the CIFX Board
	private UnsignedInt boardID = new UnsignedInt(0);                        //Unique board ID to identify a logical CIFX device
	private UnsignedInt systemError = new UnsignedInt(0);                    //Internal system error counter
	private UnsignedInt physicalAddress = new UnsignedInt(0);                //Physical Process  address of DPMs
	private UnsignedInt irqNumber = new UnsignedInt(0);                      //IRQ number
	private UnsignedByte irqEnabled = new UnsignedByte((short)0);                 //TRUE if IRQ is enabled
	private UnsignedInt channelCnt = new UnsignedInt(0);                     //Number of communication channel provided by this device
	private UnsignedInt dpmTotalSize = new UnsignedInt(0);                   //Dual-ported memory area size
	/**
	 * Stays null until setSystemInfo is called.
	 */
	private SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK systemInfo;
	
	public int getBoardError() {
		return (int)boardError.getValue();
	}
	public void setBoardError(long lBoardError) {
		boardError.setValue(lBoardError);
	}
	/**
	 * Returns the stored array itself, so changes made by the caller show up in this object.
	 */
	public char[] getBoardName() {
		return boardName;
	}
	public void setBoardName(char[] abBoardName) {
		this.boardName = abBoardName;
	}
	public char[] getBoardAlias() {
		return boardAlias;
	}
	public void setBoardAlias(char[] abBoardAlias) {
		this.boardAlias = abBoardAlias;
	}
	public long getBoardID() {
		return boardID.getValue();
	}
	public void setBoardID(long ulBoardID) {
		boardID.setValue(ulBoardID);
	}
	public long getSystemError() {
		return systemError.getValue();
	}
	public void setSystemError(long ulSystemError) {
		systemError.setValue(ulSystemError);
	}
	public long getPhysicalAddress() {
		return physicalAddress.getValue();
	}
	public void setPhysicalAddress(long ulPhysicalAddress) {
		physicalAddress.setValue(ulPhysicalAddress);
	}
	public long getIrqNumber() {
		return irqNumber.getValue();
	}
	public void setIrqNumber(long ulIrqNumber) {
		irqNumber.setValue(ulIrqNumber);
	}
	public short getIrqEnabled() {
		return irqEnabled.getValue();
	}
	public void setIrqEnabled(short bIrqEnabled) {
		irqEnabled.setValue(bIrqEnabled);
	}
	public long getChannelCnt() {
		return channelCnt.getValue();
	}
	public void setChannelCnt(long ulChannelCnt) {
		channelCnt.setValue(ulChannelCnt);
	}
	public long getDpmTotalSize() {
		return dpmTotalSize.getValue();
	}
	public void setDpmTotalSize(long ulDpmTotalSize) {
		dpmTotalSize.setValue(ulDpmTotalSize);
	}
	public SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK getSystemInfo() {
		return systemInfo;
	}
	public void setSystemInfo(SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK tSystemInfo) {
		systemInfo = tSystemInfo;
	}

}
