/*
 * Holds a project's CAN node id as text together with a 29-bit frame flag, and reports each change
 * through firePropertyChange. The id is stored unchecked. getNodeIdErrorMessage parses and
 * range-checks it on every call against the bound that the current flag selects, so toggling the
 * flag alone can make a stored id invalid or valid again.
 */
package com.zalsania.netic.core.model.can.internal;

import com.zalsania.netic.core.model.can.ICANConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.DisposableItem;

/**
 * implementation of the canConfiguration interface
 *
 */
public class CANConfiguration extends DisposableItem implements ICANConfiguration {

	/**
	 * Upper bound used when the 29-bit flag is false: 0x7F is 127.
	 */
	private static final int MAX29_NODE_ID = 0x7F;
	private static final int MIN_NODE_ID = 1;
	/**
	 * Upper bound used when the 29-bit flag is true: 0x1FFFFFF is 33554431.
	 */
	private static final int MAX_NODE_ID = 0x1FFFFFF;
	/**
	 * Starts at "1", the lower bound, so a fresh configuration passes the check in either frame
	 * mode.
	 */
	private String nodeID = "1"; //$NON-NLS-1$
	private INetIcProject project;
	private boolean is29BitFrame;
	

	/**
	 * @param project the NetIc project that owns the CAN configuration
	 */
	public CANConfiguration(INetIcProject project) {
		this.project = project;
	}

	/**
	 * @return the nodeID
	 */
	public String getNodeId() {
		return nodeID;
	}

	/**
	 * @param value the nodeID to set
	 */
	public void setNodeId(String value) {
		String oldValue = nodeID;
		nodeID = value;
		// No validation happens here; callers read problems back from getNodeIdErrorMessage.
		firePropertyChange(PROP_NODE_ID, oldValue, value);
	}

	/**
	 * Returns null when the id is valid, else a message naming the active range. For example,
	 * "200" gives null with the 29-bit flag set, but "The value must be between 1 and 127" without
	 * it. "abc", a null id or a number beyond int range makes parseInt throw
	 * NumberFormatException, which also yields the message.
	 */
	public String getNodeIdErrorMessage() {
		String errMessage = is29BitFrame ?
				String.format("The value must be between %d and %d", MIN_NODE_ID, MAX_NODE_ID): //$NON-NLS-1$
				String.format("The value must be between %d and %d", MIN_NODE_ID, MAX29_NODE_ID); //$NON-NLS-1$
		
		try {
			int intValue = Integer.parseInt(nodeID);
			if(is29BitFrame){
				if (intValue >= MIN_NODE_ID && intValue <= MAX_NODE_ID) {
					return null;
				}
				else {
					return errMessage;
				}
				
			}
			else {
				if (intValue >= MIN_NODE_ID && intValue <= MAX29_NODE_ID) {
					return null;
				}
				else {
					return errMessage;
				}
				
			}
		}
		catch (NumberFormatException e) {
			return errMessage;
		}
	}

	public boolean is29BitFrame() {
		return is29BitFrame;
	}

	public void set29BitFrame(boolean value) {
		Boolean oldValue= is29BitFrame;
		is29BitFrame = value;
		firePropertyChange(PROP_29BIT_FRAME, oldValue, value);
	}

	@Override
	public INetIcProject getProject(){
		return project;
	}
}
