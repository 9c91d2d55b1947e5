/*
 * Keeps the IP and Ethernet port settings of an EtherNetIP device and keeps their validation
 * errors current. Each setter fires a property change, and the address setters then rerun the
 * validator on IP, netmask and gateway, skipping this while DHCP or BOOTP is on. The enable flags
 * are coupled: turning DHCP or BOOTP on clears the errors and switches the static fields off, the
 * IP and netmask flags follow each other through mutual calls, enabling the gateway enables the
 * IP, and disabling the IP disables the gateway. Error changes rebuild the combined errors array,
 * which fires "errors" only when its contents differ.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.ethernetIP;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.validation.IEtherNetIPNetworkConfigurationValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.EtherNetIPNetworkConfigurationValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EtherNetIPNetworkConfiguration extends DisposableItem implements IEtherNetIPNetworkConfiguration
{
	// IP settings
	private IPv4Address ipAddress;
	private boolean isIpAddressEnabled;

	private IPv4Address netmask;
	private boolean isNetmaskEnabled;

	private IPv4Address gateway;
	private boolean isGatewayEnabled;

	private boolean isBootpEnabled;
	private boolean isDhcpEnabled;

	private boolean is100MbitEnabled;
	private boolean isFullDuplexEnabled;
	private boolean isAutonegEnabled;

	private boolean isAddressConflictEnabled;
	private boolean isFiberOpticUsed;

	/**
	 * Validation results per field; ValidationResult.OK is the no-error state, and getErrors
	 * collects only results that report an error.
	 */
	private ValidationResult ipAddressError = ValidationResult.OK;
	private ValidationResult netmaskError = ValidationResult.OK;
	private ValidationResult gatewayError = ValidationResult.OK;

	private EtherNetIPNetworkConfigurationValidator validator = new EtherNetIPNetworkConfigurationValidator();

	private IDeviceModel deviceModel;

	/**
	 * One-shot flag raised only by setNetmaskEnabled(false) just before it resets the mask;
	 * setNetmask then clears the netmask error instead of validating, and lowers the flag at the
	 * end of any run that gets past its DHCP/BOOTP check.
	 */
	private boolean skipValidation = false;

	/**
	 * Last array published through the "errors" property, compared with each newly built array to
	 * decide whether to fire.
	 */
	private IValidationError[] errors = new IValidationError[0];

	/**
	 * Each enable setter raises its own flag on entry only if none of the other three is raised,
	 * and lowers it on return; the flags are exposed through the is...Set getters.
	 */
	private boolean isIpAddressEnabledSet = false;
	private boolean isNetmaskEnabledSet = false;
	private boolean isBootpEnabledSet = false;
	private boolean isDhcpEnabledSet = false;

	public EtherNetIPNetworkConfiguration(IDeviceModel deviceModel)
	{
		this.deviceModel = deviceModel;
		this.ipAddress = IPv4Address.create(0, 0, 0, 0);
		this.isIpAddressEnabled = false;

		this.netmask = IPv4Address.create(0, 0, 0, 0);
		this.isNetmaskEnabled = false;

		this.gateway = IPv4Address.create(0, 0, 0, 0);
		this.isGatewayEnabled = false;

		this.isBootpEnabled = false;
		// DHCP is the starting address source, so the static IP, netmask and gateway start
		// disabled with no errors.
		this.isDhcpEnabled = true;

		this.is100MbitEnabled = false;
		this.isFullDuplexEnabled = false;
		this.isAutonegEnabled = true;

		this.isAddressConflictEnabled = true;
		this.isFiberOpticUsed = false;
	}

	@Override
	public FieldbusProtocol getProtocol()
	{
		return FieldbusProtocol.ETHERNET_IP;
	}

	@Override
	public IPv4Address getIpAddress()
	{
		return this.ipAddress;
	}

	@Override
	public void setIpAddress(final IPv4Address newValue)
	{
		final IPv4Address oldValue = this.ipAddress;
		this.ipAddress = newValue;
		firePropertyChange("ipAddress", oldValue, newValue);

		// The value is stored and announced even under DHCP or BOOTP; only validation is skipped
		// then.
		if (this.isDhcpEnabled || this.isBootpEnabled)
		{
			return;
		}

		final ValidationResult result = this.validator.validateIpAddress(newValue.toString(),
			this.netmask.toString(), this.gateway.toString(), !this.isGatewayEnabled, !this.isNetmaskEnabled);
		setIpAddressError(result);

		// The gateway is rechecked only when the IP passed and the gateway is in use, since its
		// check also takes the IP.
		if (result.equals(ValidationResult.OK) && this.isGatewayEnabled)
		{
			setGatewayError(this.validator.validateGateway(newValue.toString(), this.netmask.toString(),
				this.gateway.toString(), !this.isGatewayEnabled, !this.isNetmaskEnabled));
		}

		// If the IP now fails for a reason other than GATEWAY_SAME_AS_IP while the gateway still
		// holds that error, the gateway error is reset to OK.
		if (result.getError() != null
			&& !result.getError().equals(IEtherNetIPNetworkConfigurationValidator.GagtewayError.GATEWAY_SAME_AS_IP)
			&& getGatewayError() != null && this.gatewayError.getError() != null
			&& this.gatewayError.getError().equals(IEtherNetIPNetworkConfigurationValidator.GagtewayError.GATEWAY_SAME_AS_IP))
		{
			setGatewayError(ValidationResult.OK);
		}
	}

	@Override
	public boolean isIpAddressEnabled()
	{
		return this.isIpAddressEnabled;
	}

	@Override
	public void setIpAddressEnabled(final boolean isEnabled)
	{
		if (!this.isBootpEnabledSet && !this.isDhcpEnabledSet && !this.isNetmaskEnabledSet)
		{
			this.isIpAddressEnabledSet = true;
		}

		// Acts only on a real change, which also ends the mutual calls with setNetmaskEnabled:
		// when that calls back here, the flag already matches.
		if (isEnabled != this.isIpAddressEnabled)
		{
			Boolean oldValue = this.isIpAddressEnabled;
			this.isIpAddressEnabled = isEnabled;
			firePropertyChange("ipAddressEnabled", oldValue, isEnabled);

			if (!isEnabled)
			{
				// Disabling the IP disables the gateway too.
				setGatewayEnabled(isEnabled);
			}

			// With no static IP and neither DHCP nor BOOTP on, nothing supplies an address,
			// reported as IP_ADDRESS_NO_SOURCE; with DHCP or BOOTP on, the error is simply
			// cleared.
			if (!isEnabled && !this.isDhcpEnabled && !this.isBootpEnabled)
			{
				setIpAddressError(new ValidationResult(
					IEtherNetIPNetworkConfigurationValidator.IpAddressError.IP_ADDRESS_NO_SOURCE));
			}
			else if (!isEnabled)
			{
				setIpAddressError(ValidationResult.OK);
			}
			else
			{
				setIpAddressError(this.validator.validateIpAddress(this.ipAddress.toString(),
					this.netmask.toString(), this.gateway.toString(), !this.isGatewayEnabled, !this.isNetmaskEnabled));
			}

			// Keeps the netmask flag equal to the IP flag.
			setNetmaskEnabled(isEnabled);
		}

		this.isIpAddressEnabledSet = false;
	}

	@Override
	public IPv4Address getNetmask()
	{
		return this.netmask;
	}

	@Override
	public void setNetmask(final IPv4Address newValue)
	{
		final IPv4Address oldValue = this.netmask;
		this.netmask = newValue;
		firePropertyChange("netmask", oldValue, newValue);

		if (this.isDhcpEnabled || this.isBootpEnabled)
		{
			return;
		}

		// The else branch writes netmaskError directly because setNetmaskError ignores calls once
		// the netmask is disabled, which setNetmaskEnabled(false) has already done by then.
		if (!this.skipValidation)
		{
			final ValidationResult result = this.validator.validateNetmask(newValue.toString());
			setNetmaskError(result);
			if (result.equals(ValidationResult.OK))
			{
				// With a valid mask the IP, and the gateway if enabled, are rechecked against it;
				// the IP check gets true where setIpAddress passes !isGatewayEnabled.
				setIpAddressError(this.validator.validateIpAddress(this.ipAddress.toString(), newValue.toString(),
					this.gateway.toString(), true, !this.isNetmaskEnabled));

				if (this.isGatewayEnabled)
				{
					setGatewayError(this.validator.validateGateway(this.ipAddress.toString(), newValue.toString(),
						this.gateway.toString(), !this.isGatewayEnabled, !this.isGatewayEnabled));
				}
			}
		}
		else
		{
			final ValidationResult oldNetmaskError = this.netmaskError;
			this.netmaskError = ValidationResult.OK;
			firePropertyChange("netmaskError", oldNetmaskError, ValidationResult.OK);
			setErrors(getErrors());
		}

		this.skipValidation = false;
	}

	@Override
	public boolean isNetmaskEnabled()
	{
		return this.isNetmaskEnabled;
	}

	@Override
	public void setNetmaskEnabled(final boolean isEnabled)
	{
		if (!this.isBootpEnabledSet && !this.isDhcpEnabledSet && !this.isIpAddressEnabledSet)
		{
			this.isNetmaskEnabledSet = true;
		}

		if (isEnabled != this.isNetmaskEnabled)
		{
			Boolean oldValue = this.isNetmaskEnabled;
			this.isNetmaskEnabled = isEnabled;
			firePropertyChange("netmaskEnabled", oldValue, isEnabled);

			if (isEnabled)
			{
				if (this.netmask != null && this.netmask.toString().equals("0.0.0.0"))
				{
					setNetmask(IPv4Address.create("255.255.255.0"));
				}
			}
			else
			{
				this.skipValidation = true;
				setNetmask(IPv4Address.create("0.0.0.0"));

				if (this.isIpAddressEnabled)
				{
					setIpAddressError(this.validator.validateIpAddress(this.ipAddress.toString()));
					if (this.isGatewayEnabled)
					{
						setGatewayError(this.validator.validateGateway(this.ipAddress.toString(), this.netmask.toString(),
							this.gateway.toString(), false, true));
					}
				}
			}

			// Pulls the IP flag along; setIpAddressEnabled returns at once when it already
			// matches.
			setIpAddressEnabled(isEnabled);
		}

		this.isNetmaskEnabledSet = false;
	}

	@Override
	public IPv4Address getGateway()
	{
		return this.gateway;
	}

	@Override
	public void setGateway(final IPv4Address newValue)
	{
		final IPv4Address oldValue = this.gateway;
		this.gateway = newValue;
		firePropertyChange("gateway", oldValue, newValue);

		if (this.isDhcpEnabled || this.isBootpEnabled)
		{
			return;
		}

		// Both the gateway and the IP are revalidated, because each check takes the other value.
		setGatewayError(this.validator.validateGateway(this.ipAddress.toString(), this.netmask.toString(),
			newValue.toString(), false, !this.isNetmaskEnabled));

		setIpAddressError(this.validator.validateIpAddress(this.ipAddress.toString(), this.netmask.toString(),
			newValue.toString(), true, !this.isNetmaskEnabled));
	}

	@Override
	public boolean isGatewayEnabled()
	{
		return this.isGatewayEnabled;
	}

	@Override
	public void setGatewayEnabled(final boolean isEnabled)
	{
		// Enabling the gateway first enables the IP and, through that, the netmask; disabling
		// touches neither. There is no change check, so the event and validation run on every
		// call.
		if (isEnabled)
		{
			setIpAddressEnabled(true);
		}

		final Boolean oldValue = this.isGatewayEnabled;
		this.isGatewayEnabled = isEnabled;
		firePropertyChange("gatewayEnabled", oldValue, isEnabled);

		if (!isEnabled)
		{
			setGatewayError(ValidationResult.OK);
		}
		else
		{
			setGatewayError(this.validator.validateGateway(this.ipAddress.toString(), this.netmask.toString(),
				this.gateway.toString(), false, !this.isNetmaskEnabled));
		}
	}

	@Override
	public boolean isBootpEnabled()
	{
		return this.isBootpEnabled;
	}

	@Override
	public void setBootpEnabled(final boolean isEnabled)
	{
		if (!this.isDhcpEnabledSet && !this.isIpAddressEnabledSet && !this.isNetmaskEnabledSet)
		{
			this.isBootpEnabledSet = true;
		}

		Boolean oldValue = this.isBootpEnabled;
		this.isBootpEnabled = isEnabled;
		firePropertyChange("bootpEnabled", oldValue, isEnabled);

		// BOOTP excludes DHCP and the static fields: all three errors are cleared, the netmask one
		// before setNetmaskEnabled(false) because setNetmaskError is ignored once the netmask is
		// off.
		if (isEnabled)
		{
			setIpAddressError(ValidationResult.OK);
			setNetmaskError(ValidationResult.OK);
			setGatewayError(ValidationResult.OK);
			setGatewayEnabled(false);
			setIpAddressEnabled(false);
			setNetmaskEnabled(false);
			// setDhcpEnabled(false) does not call back here, since BOOTP is already on and its
			// else-if fails.
			setDhcpEnabled(false);
		}
		else if (!this.isDhcpEnabled && !this.isIpAddressEnabled)
		{
			setIpAddressEnabled(true);
		}

		this.isBootpEnabledSet = false;
	}

	@Override
	public boolean isDhcpEnabled()
	{
		return this.isDhcpEnabled;
	}

	@Override
	public void setDhcpEnabled(final boolean isEnabled)
	{
		if (!this.isBootpEnabledSet && !this.isIpAddressEnabledSet && !this.isNetmaskEnabledSet)
		{
			this.isDhcpEnabledSet = true;
		}

		final Boolean oldValue = this.isDhcpEnabled;
		this.isDhcpEnabled = isEnabled;
		firePropertyChange("dhcpEnabled", oldValue, isEnabled);

		// Mirrors setBootpEnabled with the two sources swapped; the closing setBootpEnabled(false)
		// sees DHCP on and stops there.
		if (isEnabled)
		{
			setIpAddressError(ValidationResult.OK);
			setNetmaskError(ValidationResult.OK);
			setGatewayError(ValidationResult.OK);
			setGatewayEnabled(false);
			setIpAddressEnabled(false);
			setNetmaskEnabled(false);
			setBootpEnabled(false);
		}
		else if (!this.isBootpEnabled && !this.isIpAddressEnabled)
		{
			setIpAddressEnabled(true);
		}
		
		this.isDhcpEnabledSet = false;
	}

	@Override
	public boolean is100MbitEnabled()
	{
		return this.is100MbitEnabled;
	}

	@Override
	public void set100MbitEnabled(final boolean isEnabled)
	{
		final Boolean oldValue = this.is100MbitEnabled;
		this.is100MbitEnabled = isEnabled;
		firePropertyChange("100MbitEnabled", oldValue, isEnabled);
	}

	@Override
	public boolean isFullDuplexEnabled()
	{
		return this.isFullDuplexEnabled;
	}

	@Override
	public void setFullDuplexEnabled(final boolean isEnabled)
	{
		final Boolean oldValue = this.isFullDuplexEnabled;
		this.isFullDuplexEnabled = isEnabled;
		firePropertyChange("fullDuplexEnabled", oldValue, isEnabled);
	}

	@Override
	public boolean isAutonegEnabled()
	{
		return this.isAutonegEnabled;
	}

	@Override
	public void setAutonegEnabled(final boolean isEnabled)
	{
		final Boolean oldValue = this.isAutonegEnabled;
		this.isAutonegEnabled = isEnabled;
		firePropertyChange("autonegEnabled", oldValue, isEnabled);
	}

	@Override
	public boolean isAddressConflictEnabled()
	{
		return this.isAddressConflictEnabled;
	}

	@Override
	public void setAddressConflictEnabled(final boolean isEnabled)
	{
		final Boolean oldValue = this.isAddressConflictEnabled;
		this.isAddressConflictEnabled = isEnabled;
		firePropertyChange("addressConflictEnabled", oldValue, isEnabled);
	}

	@Override
	public boolean isFiberOpticUsed()
	{
		return this.isFiberOpticUsed;
	}

	@Override
	public void setFiberOpticUsed(final boolean isEnabled)
	{
		final Boolean oldValue = this.isFiberOpticUsed;
		this.isFiberOpticUsed = isEnabled;
		firePropertyChange("fiberOpticUsed", oldValue, isEnabled);

		// Fiber optic forces 100 Mbit on; turning fiber off leaves the speed flag unchanged.
		if (this.isFiberOpticUsed)
		{
			set100MbitEnabled(true);
		}
	}

	@Override
	public ValidationResult getIpAddressError()
	{
		return this.ipAddressError;
	}

	@Override
	public void setIpAddressError(final ValidationResult value)
	{
		final ValidationResult oldValue = this.ipAddressError;
		this.ipAddressError = value;
		firePropertyChange("ipAddressError", oldValue, value);
		// Rebuilding the combined array here keeps the "errors" property in step with the three
		// fields.
		setErrors(getErrors());
	}

	@Override
	public ValidationResult getNetmaskError()
	{
		return this.netmaskError;
	}

	@Override
	public void setNetmaskError(final ValidationResult value)
	{
		// Calls while the netmask is disabled are dropped, so the stored result and the errors
		// array stay as they were.
		if (this.isNetmaskEnabled)
		{
			final ValidationResult oldValue = this.netmaskError;
			this.netmaskError = value;
			firePropertyChange("netmaskError", oldValue, value);
			setErrors(getErrors());
		}
	}

	@Override
	public ValidationResult getGatewayError()
	{
		return this.gatewayError;
	}

	@Override
	public void setGatewayError(final ValidationResult value)
	{
		final ValidationResult oldValue = this.gatewayError;
		this.gatewayError = value;
		firePropertyChange("gatewayError", oldValue, value);
		setErrors(getErrors());
	}

	@Override
	public IDeviceModel getDeviceModel()
	{
		return this.deviceModel;
	}

	@Override
	public IValidationError[] getErrors()
	{
		// Order is IP, netmask, gateway; e.g. only a bad gateway gives a one-element array, and no
		// errors give an empty one.
		final List<IValidationError> errors = new ArrayList<>();
		if (this.ipAddressError.hasError())
		{
			errors.add(this.ipAddressError.getError());
		}
		if (this.netmaskError.hasError())
		{
			errors.add(this.netmaskError.getError());
		}
		if (this.gatewayError.hasError())
		{
			errors.add(this.gatewayError.getError());
		}
		return errors.toArray(new IValidationError[errors.size()]);
	}

	public void setErrors(final IValidationError[] newErrors)
	{
		// Arrays with equal elements are stored without an event; only a real difference fires
		// "errors" with the old and new arrays.
		if (Arrays.equals(newErrors, this.errors))
		{
			this.errors = newErrors;
		}
		else
		{
			final IValidationError[] oldErrors = this.errors;
			this.errors = newErrors;
			firePropertyChange("errors", oldErrors, newErrors);
		}
	}

	@Override
	public String getErrorPath()
	{
		return this.deviceModel.getID();
	}

	@Override
	public void dispose()
	{
		// Publishing an empty array first withdraws any reported errors with an "errors" event
		// before the base class disposes.
		setErrors(new IValidationError[0]);
		super.dispose();
	}

	@Override
	public boolean isIpAddressEnabledSet()
	{
		return this.isIpAddressEnabledSet;
	}

	@Override
	public boolean isNetmaskEnabledSet()
	{
		return this.isNetmaskEnabledSet;
	}

	@Override
	public boolean isBootpEnabledSet()
	{
		return this.isBootpEnabledSet;
	}

	@Override
	public boolean isDhcpEnabledSet()
	{
		return this.isDhcpEnabledSet;
	}
}
