/*
 * Declares one JNI call that maps a packet state code to text.
 */
package com.zalsania.netproxy.shared.devicecom.netx;

import com.zalsania.netproxy.shared.nxAPI.UnsignedInt;

class JPacketState
{


	public static final native String getStateDescription(UnsignedInt ulState);

};
