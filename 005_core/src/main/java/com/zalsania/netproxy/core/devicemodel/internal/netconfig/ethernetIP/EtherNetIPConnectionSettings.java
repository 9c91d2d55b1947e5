package com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.internal.netconfig.NetworkIOConfigurationSettings;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnectionSettings;

/**
 * Which connection types are allowed. Each setter fires a property change under the field's name,
 * so listeners must use these exact strings.
 */
public class EtherNetIPConnectionSettings extends NetworkIOConfigurationSettings implements IEtherNetIPConnectionSettings
{
	/**
	 * All three connection types are allowed by default.
	 */
	private boolean exclusiveOwner = true;
	private boolean inputOnly      = true;
	private boolean listenOnly     = true;

	public EtherNetIPConnectionSettings()
	{
	}

	/**
	 * @return true if exclusive owner is allowed, else false
	 */
	@Override
	public boolean getExclusiveOwner()
	{
		return exclusiveOwner;
	}

	/**
	 * Set value to allow exclusive owner
	 *
	 * @param value
	 *            true exclusive owner is allowed
	 */
	@Override
	public void setExclusiveOwner(final boolean value)
	{
		// The old value is captured before the assignment so listeners receive both the previous
		// and the new value.
		final Boolean oldValue = this.exclusiveOwner;
		this.exclusiveOwner = value;
		firePropertyChange("exclusiveOwner", oldValue, value);
	}

	/**
	 * @return true if is listen only connection is allowed
	 */
	@Override
	public boolean getListenOnly()
	{
		return this.listenOnly;
	}

	/**
	 * Set value that listen only connections are allowed
	 *
	 * @param value
	 *            true if listen only connections are allowed
	 */
	@Override
	public void setListenOnly(final boolean value)
	{
		final Boolean oldValue = this.listenOnly;
		this.listenOnly = value;
		firePropertyChange("listenOnly", oldValue, value);
	}

	/**
	 * @return true if input only connections are allowed
	 */
	@Override
	public boolean getInputOnly()
	{
		return this.inputOnly;
	}

	/**
	 * Set value that input only connections are allowed
	 *
	 * @param value
	 *            true if input only connections are allowed
	 */
	@Override
	public void setInputOnly(final boolean value)
	{
		final Boolean oldValue = this.inputOnly;
		this.inputOnly = value;
		firePropertyChange("inputOnly", oldValue, value);
	}
}
