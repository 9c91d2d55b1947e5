/*
 * Declares the JNI entry points into the native netX driver: driver init and exit, device
 * discovery, driver and system-device open and close, packet put and get with timeouts, mailbox
 * state, reset, and error-text lookup. Each call returns an UnsignedInt status.
 * DeviceConnectionDirect treats a status as success only when it is 0 and passes any other code to
 * xDriverGetErrorDescription for a message.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.nxAPI.CIFXHANDLE;
import com.zalsania.netproxy.shared.nxAPI.CIFX_PACKET;
import com.zalsania.netproxy.shared.nxAPI.NXDRV_DEVICE_INFORMATION;
import com.zalsania.netproxy.shared.nxAPI.RefInt;
import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

public class JNetXTransport
{

	// ----------------------------------------------------------------------------

	public static final native UnsignedInt nxDrvInit();

	public static final native UnsignedInt nxDrvExit();

	public static final native UnsignedInt nxDrvFindDevice(int DeviceNumber, NXDRV_DEVICE_INFORMATION pInfo, RefInt iDeviceCount);

	public static final native UnsignedInt nxConGetCorrespondName(String pszParentCon, int iChannel, StringBuilder pszCorrName);

	// ----------------------------------------------------------------------------

	public static final native UnsignedInt xDrvOpen(CIFXHANDLE phDriver);

	public static final native UnsignedInt xDrvClose(CIFXHANDLE hDriver);

	// ----------------------------------------------------------------------------

	public static final native UnsignedInt xSysdeviceOpen(CIFXHANDLE hDriver, final String szBoardName,
			CIFXHANDLE phSysdevice);

	public static final native UnsignedInt xSysdeviceClose(CIFXHANDLE hSysdevice);

	// ----------------------------------------------------------------------------

	public static final native UnsignedInt xSysdevicePutPacket(CIFXHANDLE hSysdevice, CIFX_PACKET ptSendPkt,
			long ulTimeout);

	/**
	 * Connections pass their stored handle as the system-device handle; the caller supplies the
	 * packet object to be filled and owns it afterwards.
	 */
	public static final native UnsignedInt xSysdeviceGetPacket(CIFXHANDLE hSysdevice, final CIFX_PACKET ptRecvPkt,
			long ulTimeout);

	// ----------------------------------------------------------------------------

	public static final native UnsignedInt xSysdeviceGetMBXState(CIFXHANDLE hSysdevice, RefInt pulRecvPktCount,
			RefInt pulSendPktCount);

	public static final native UnsignedInt xSysdeviceReset(CIFXHANDLE hSysdevice, long ulTimeout);

	// ----------------------------------------------------------------------------

	// strerror
	public static final native String xDriverGetErrorDescription(UnsignedInt ulErrorCode);

	// ----------------------------------------------------------------------------

};
