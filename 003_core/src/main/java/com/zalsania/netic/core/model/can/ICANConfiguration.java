package com.zalsania.netic.core.model.can;

import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.IDisposableItem;

/**
 * Interface for CAN configuration model.<br/>
 * It owns the properties connected to node id in CAN protocol."
 */
public interface ICANConfiguration extends IDisposableItem{
	
	/**
	 * To get updates if the setNodeId function is called
	 */
	public static final String PROP_NODE_ID ="nodeId"; //$NON-NLS-1$
	/**
	 * To get updates if the seet29BitFrame function is called
	 */
	public static final String PROP_29BIT_FRAME ="29BitFrame"; //$NON-NLS-1$
	
	/**
	 * @return the nodeId
	 */
	public String getNodeId();
	
	/**
	 * @param nodeId the nodeId to set
	 */
	public void setNodeId(String nodeId);
	
	/**
	 * @return error message if nodeID is not between min node Id and max node id<br/>
	 * otherwise returns null<br/>
	 */
	public String getNodeIdErrorMessage();
	
	/**
	 * @return  <code>true</code> if the CAN frame consists of 29 Bits <br/>
	 * otherwise returns <code>false</code>
	 */
	public boolean is29BitFrame();
	
	/**
	 * @param value the frame bit mode to set
	 */
	public void set29BitFrame(boolean value);
	
	/**
	 * 
	 * @return netIc project that contains CAN configuration
	 */
	public INetIcProject getProject();
}
