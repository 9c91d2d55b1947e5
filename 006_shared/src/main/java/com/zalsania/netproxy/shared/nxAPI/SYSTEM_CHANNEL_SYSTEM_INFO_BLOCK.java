/*
 * Plain holder for a system information block with no byte conversion of its own. Each numeric
 * field sits in an unsigned wrapper, and its accessors expose UnsignedInt values as long,
 * UnsignedShort values as int and UnsignedByte values as short. The two arrays are handed out and
 * replaced by reference instead. Filling the block is left to callers.
 */
package com.zalsania.netproxy.shared.nxAPI;

public class SYSTEM_CHANNEL_SYSTEM_INFO_BLOCK
{
	private short[] abCookie = new short[4];//used this way to simulate C unsigned chars
	
	private UnsignedInt ulDpmTotalSize = new UnsignedInt(0L);
	
	private UnsignedInt ulDeviceNumber = new UnsignedInt(0L);
	
	private UnsignedInt ulSerialNumber = new UnsignedInt(0L);
	
	/**
	 * Four int slots, read and replaced as a whole array by getHwOptions and setHwOptions.
	 */
	private int[] ausHwOptions = new int[4];
	
	private UnsignedShort usManufacturer = new UnsignedShort(0);
	
	private UnsignedShort usProductionDate = new UnsignedShort(0);
	
	private UnsignedInt ulLicenseFlags1 = new UnsignedInt(0L);
	
	private UnsignedInt ulLicenseFlags2 = new UnsignedInt(0L);
	
	private UnsignedShort usNetxLicenseID = new UnsignedShort(0);
	
	private UnsignedShort usNetxLicenseFlags = new UnsignedShort(0);
	
	private UnsignedShort usDeviceClass = new UnsignedShort(0);
	
	private UnsignedByte bHwRevision = new UnsignedByte((short)0);
	
	private UnsignedByte bHwCompatibility = new UnsignedByte((short)0);
	
	private UnsignedByte bDevIdNumber = new UnsignedByte((short)0);
	
	private UnsignedByte bReserved = new UnsignedByte((short)0);
	
	private UnsignedShort usReserved = new UnsignedShort(0);
	
	/**
	 * Returns the live array, so a caller's writes change this block's cookie.
	 */
	public short[] getCookie()
	{
		return abCookie;
	}

	/**
	 * Keeps the given array itself with no length check, so later cookie reads see whatever array
	 * was passed, null included.
	 */
	public void setCookie(short[] abCookie)
	{
		this.abCookie = abCookie;
	}

	public long getDpmTotalSize()
	{
		return ulDpmTotalSize.getValue();
	}

	/**
	 * Writes into the wrapper created with the block; the setters never swap the wrapper objects
	 * themselves.
	 */
	public void setDpmTotalSize(long ulDpmTotalSize)
	{
		this.ulDpmTotalSize.setValue(ulDpmTotalSize);
	}

	public long getDeviceNumber()
	{
		return ulDeviceNumber.getValue();
	}

	public void setDeviceNumber(long ulDeviceNumber)
	{
		this.ulDeviceNumber.setValue(ulDeviceNumber);
	}

	public long getSerialNumber()
	{
		return ulSerialNumber.getValue();
	}

	public void setSerialNumber(long ulSerialNumber)
	{
		this.ulSerialNumber.setValue(ulSerialNumber);
	}

	/**
	 * Returns the live array, so changes made through it alter this block.
	 */
	public int[] getHwOptions()
	{
		return ausHwOptions;
	}

	public void setHwOptions(int[] ausHwOptions)
	{
		this.ausHwOptions = ausHwOptions;
	}

	public int getManufacturer()
	{
		return usManufacturer.getValue();
	}

	public void setManufacturer(int usManufacturer)
	{
		this.usManufacturer.setValue(usManufacturer);
	}

	public int getProductionDate()
	{
		return usProductionDate.getValue();
	}

	public void setProductionDate(int usProductionDate)
	{
		this.usProductionDate.setValue(usProductionDate);
	}

	public long getLicenseFlags1()
	{
		return ulLicenseFlags1.getValue();
	}

	public void setLicenseFlags1(long ulLicenseFlags1)
	{
		this.ulLicenseFlags1.setValue(ulLicenseFlags1);
	}

	public long getLicenseFlags2()
	{
		return ulLicenseFlags2.getValue();
	}

	public void setLicenseFlags2(long ulLicenseFlags2)
	{
		this.ulLicenseFlags2.setValue(ulLicenseFlags2);
	}

	public int getNetxLicenseID()
	{
		return usNetxLicenseID.getValue();
	}

	public void setNetxLicenseID(int usNetxLicenseID)
	{
		this.usNetxLicenseID.setValue(usNetxLicenseID);
	}

	public int getNetxLicenseFlags()
	{
		return usNetxLicenseFlags.getValue();
	}

	public void setNetxLicenseFlags(int usNetxLicenseFlags)
	{
		this.usNetxLicenseFlags.setValue(usNetxLicenseFlags);
	}

	public int getDeviceClass()
	{
		return usDeviceClass.getValue();
	}

	public void setDeviceClass(int usDeviceClass)
	{
		this.usDeviceClass.setValue(usDeviceClass);
	}

	public short getHwRevision()
	{
		return bHwRevision.getValue();
	}

	public void setHwRevision(short bHwRevision)
	{
		this.bHwRevision.setValue(bHwRevision);
	}

	public short getHwCompatibility()
	{
		return bHwCompatibility.getValue();
	}

	public void setHwCompatibility(short bHwCompatibility)
	{
		this.bHwCompatibility.setValue(bHwCompatibility);		
	}

	public short getDevIdNumber()
	{
		return bDevIdNumber.getValue();
	}

	public void setDevIdNumber(short bDevIdNumber)
	{
		this.bDevIdNumber.setValue(bDevIdNumber);		
	}

	/**
	 * Reads bReserved, which is set through the short overload of setReserved.
	 */
	public short getReservedByte()
	{
		return bReserved.getValue();
	}

	/**
	 * Overloaded with the int version below: a short argument sets the reserved byte and an int
	 * sets the reserved 16-bit field. So setReserved(5) reaches usReserved, while
	 * setReserved((short)5) reaches bReserved.
	 */
	public void setReserved(short bReserved)
	{
		this.bReserved.setValue(bReserved);
	}

	public int getReservedShort()
	{
		return usReserved.getValue();
	}

	/**
	 * An int argument, including any plain integer literal, lands here and never in bReserved.
	 */
	public void setReserved(int usReserved)
	{
		this.usReserved.setValue(usReserved);
	}
}
