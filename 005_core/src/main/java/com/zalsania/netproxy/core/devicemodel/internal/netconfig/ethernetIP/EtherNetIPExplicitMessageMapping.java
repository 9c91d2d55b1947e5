/*
 * Holds one explicit-message mapping: a CIP class ID kept as a one-element WORD value, instance
 * and attribute kept as strings, and a service. Each setter stores the new value and fires a
 * property change carrying the old and new value.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementValue;
import com.zalsania.netproxy.core.devicemodel.internal.netconfig.AcyclicMapping;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.EtherNetIPExplicitMessagingService;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPExplicitMessageMapping;

public class EtherNetIPExplicitMessageMapping extends AcyclicMapping  implements IEtherNetIPExplicitMessageMapping
{
	public EtherNetIPExplicitMessageMapping()
	{
		// Field initializers run before the constructor body, so cipClassID already exists here;
		// its first element is set to 100 in place, which fires no property change.
		this.cipClassID.getValue()[0] = 100;
		this.cipInstance = "0";
		this.attribute = "100";
		this.service = EtherNetIPExplicitMessagingService.Get_Attribute_Single;
	}

	private ElementValue cipClassID = new ElementValue(DataType.TYPE_WORD, 1);

	private String cipInstance;
	private String attribute;

	private EtherNetIPExplicitMessagingService service;

	public ElementValue getCipClassID()
	{
		return this.cipClassID;
	}

	public void setCipClassID(final ElementValue value)
	{
		final ElementValue oldValue = this.cipClassID;
		// The given object replaces the old one; later edits inside its value array go through no
		// setter and so fire no event.
		this.cipClassID = value;
		firePropertyChange("cipClassID", oldValue, value);
	}

	public String getCipInstance()
	{
		return this.cipInstance;
	}

	public void setCipInstance(final String value)
	{
		final String oldValue = this.cipInstance;
		this.cipInstance = value;
		firePropertyChange("cipInstance", oldValue, value);

	}

	public String getAttribute()
	{
		return this.attribute;
	}

	public void setAttribute(final String value)
	{
		final String oldValue = this.attribute;
		this.attribute = value;
		firePropertyChange("attribute", oldValue, value);
	}

	public EtherNetIPExplicitMessagingService getService()
	{
		return this.service;
	}

	public void setService(final EtherNetIPExplicitMessagingService value)
	{
		final EtherNetIPExplicitMessagingService oldValue = this.service;
		this.service = value;
		firePropertyChange("service", oldValue, value);
	}
}
