/*
 * Acts as the view model behind the EtherNet/IP network settings form and mirrors a core network
 * configuration through Eclipse data binding. The constructor binds each address, error and link
 * property of this bean to the core property of the same name. A setter here reaches the core
 * model through its change event, and a core change comes back through the matching setter.
 * Alongside these it keeps unbound "check enabled" flags that decide which controls are editable:
 * addresses only without DHCP or BOOTP, full duplex only without autonegotiation, and 100 Mbit
 * only without autonegotiation or fiber.
 */
package com.zalsania.netproxy.ui.editors.ethernetIP.configuration;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPNetworkConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.IPv4Address;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class EtherNetIPNetworkConfigurationBean
        extends DisposableItem
{
    public static final String PROP_IPADDRESS = "ipAddress"; //$NON-NLS-1$
    public static final String PROP_IPADDRESS_ENABLED = "ipAddressEnabled"; //$NON-NLS-1$
    public static final String PROP_IPADDRESS_ERROR = "ipAddressError"; //$NON-NLS-1$

    public static final String PROP_NETMASK = "netmask"; //$NON-NLS-1$
    public static final String PROP_NETMASK_ENABLED = "netmaskEnabled"; //$NON-NLS-1$
    public static final String PROP_NETMASK_ERROR = "netmaskError"; //$NON-NLS-1$

    public static final String PROP_GATEWAY = "gateway"; //$NON-NLS-1$
    public static final String PROP_GATEWAY_ENABLED = "gatewayEnabled"; //$NON-NLS-1$
    public static final String PROP_GATEWAY_ERROR = "gatewayError"; //$NON-NLS-1$

    public static final String PROP_BOOTP_ENABLED = "bootpEnabled"; //$NON-NLS-1$
    public static final String PROP_DHCP_ENABLED = "dhcpEnabled"; //$NON-NLS-1$
    public static final String PROP_100MBIT_ENABLED = "100MbitEnabled"; //$NON-NLS-1$
    public static final String PROP_FULLDUPLEX_ENABLED = "fullDuplexEnabled"; //$NON-NLS-1$
    public static final String PROP_AUTONEG_ENABLED = "autonegEnabled"; //$NON-NLS-1$
    public static final String PROP_ADDRESS_CONFLICT = "addressConflictEnabled"; //$NON-NLS-1$
    public static final String PROP_FIBER_OPTIC = "fiberOpticUsed"; //$NON-NLS-1$

    public static final String PROP_IPADDRESS_CHECK_ENABLED = "ipAddressCheckEnabled"; //$NON-NLS-1$
    public static final String PROP_NETMASK_CHECK_ENABLED = "netmaskCheckEnabled"; //$NON-NLS-1$
    public static final String PROP_GATEWAY_CHECK_ENABLED = "gatewayCheckEnabled"; //$NON-NLS-1$
    public static final String PROP_100MBIT_CHECK_ENABLED = "100MbitCheckEnabled"; //$NON-NLS-1$
    public static final String PROP_FULLDUPLEX_CHECK_ENABLED =
            "fullDuplexCheckEnabled"; //$NON-NLS-1$

    public static final String PROP_ENABLED_BOOTP_ENABLED = "enabledBootpEnabled"; //$NON-NLS-1$
    public static final String PROP_ENABLED_DHCP_ENABLED = "enabledDhcpEnabled"; //$NON-NLS-1$

    /**
     * These mirror the core values. After construction they change only through the setters, which
     * the bindings also call.
     */
    private IPv4Address ipAddress;
    private boolean isIpAddressEnabled;
    private ValidationResult ipAddressError;

    private IPv4Address netmask;
    private boolean isNetmaskEnabled;
    private ValidationResult netmaskError;

    private IPv4Address gateway;
    private boolean isGatewayEnabled;
    private ValidationResult gatewayError;

    private boolean isBootpEnabled;
    private boolean isDhcpEnabled;
    private boolean is100MbitEnabled;
    private boolean isFullDuplexEnabled;
    private boolean isAutonegEnabled;
    private boolean isAddressConflictEnabled;
    private boolean isFiberOpticUsed;

    /**
     * These flags exist only in the UI and are never bound to the core model. The constructor
     * derives them, and the DHCP, BOOTP, autonegotiation and fiber setters recompute them.
     */
    private boolean isIpAddressCheckEnabled;
    private boolean isNetmaskCheckEnabled;
    private boolean isGatewayCheckEnabled;
    private boolean is100MbitCheckEnabled;
    private boolean isFullDuplexCheckEnabled;

    private IEtherNetIPNetworkConfiguration coreModel;
    /**
     * This context owns every binding made in the constructor, so dispose releases them all at
     * once.
     */
    private DataBindingContext bindingContext;

    /**
     * The model must be non-null, since it is read directly and observed by every binding.
     */
    public EtherNetIPNetworkConfigurationBean(IEtherNetIPNetworkConfiguration model)
    {
        coreModel = model;

        bindingContext = new DataBindingContext();

        // bindValue with null strategies uses the default two-way update. On creation it copies
        // the core value into this bean through its setter, so each of these lines already loads
        // the field.
        bind(bindingContext, this, coreModel, "ipAddress", "ipAddress"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "ipAddressEnabled", "ipAddressEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "ipAddressError", "ipAddressError"); //$NON-NLS-1$ //$NON-NLS-2$

        bind(bindingContext, this, coreModel, "netmask", "netmask"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "netmaskEnabled", "netmaskEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "netmaskError", "netmaskError"); //$NON-NLS-1$ //$NON-NLS-2$

        bind(bindingContext, this, coreModel, "gateway", "gateway"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "gatewayEnabled", "gatewayEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "gatewayError", "gatewayError"); //$NON-NLS-1$ //$NON-NLS-2$

        isBootpEnabled = coreModel.isBootpEnabled();
        isDhcpEnabled = coreModel.isDhcpEnabled();
        bind(bindingContext, this, coreModel, "bootpEnabled", "bootpEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "dhcpEnabled", "dhcpEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        // Property names are resolved by bean introspection, so "100MbitEnabled" must match the
        // accessors is100MbitEnabled and set100MbitEnabled on both sides.
        bind(bindingContext, this, coreModel, "100MbitEnabled", "100MbitEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "fullDuplexEnabled", "fullDuplexEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "autonegEnabled", "autonegEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "addressConflictEnabled", "addressConflictEnabled"); //$NON-NLS-1$ //$NON-NLS-2$
        bind(bindingContext, this, coreModel, "fiberOpticUsed", "fiberOpticUsed"); //$NON-NLS-1$ //$NON-NLS-2$

        // These direct assignments set the same values the initial sync already loaded, and they
        // fire no change events.
        ipAddress = coreModel.getIpAddress();
        isIpAddressEnabled = coreModel.isIpAddressEnabled();

        gateway = coreModel.getGateway();
        isGatewayEnabled = coreModel.isGatewayEnabled();

        netmask = coreModel.getNetmask();
        isNetmaskEnabled = coreModel.isNetmaskEnabled();

        isBootpEnabled = coreModel.isBootpEnabled();
        isDhcpEnabled = coreModel.isDhcpEnabled();
        is100MbitEnabled = coreModel.is100MbitEnabled();
        isFullDuplexEnabled = coreModel.isFullDuplexEnabled();
        isAutonegEnabled = coreModel.isAutonegEnabled();

        // These flags are set without events because no binding observes them. Example: DHCP on
        // gives false for all three address flags, and DHCP and BOOTP both off gives true.
        isIpAddressCheckEnabled = !coreModel.isDhcpEnabled() && !coreModel.isBootpEnabled();
        isNetmaskCheckEnabled = !coreModel.isDhcpEnabled() && !coreModel.isBootpEnabled();
        isGatewayCheckEnabled = !coreModel.isDhcpEnabled() && !coreModel.isBootpEnabled();
        // This reads the field filled by the fiberOpticUsed binding's initial sync, not the core
        // model. Fiber with autonegotiation off still gives false.
        is100MbitCheckEnabled = !coreModel.isAutonegEnabled() && !isFiberOpticUsed;
        isFullDuplexCheckEnabled = !coreModel.isAutonegEnabled();
    }

    /**
     * The protocol is fixed, since this bean only describes EtherNet/IP settings.
     */
    public FieldbusProtocol getProtocol()
    {
        return FieldbusProtocol.ETHERNET_IP;
    }

    public IEtherNetIPNetworkConfiguration getCoreModel()
    {
        return coreModel;
    }

    /**
     * @return the ipAddress
     */
    public IPv4Address getIpAddress()
    {
        return ipAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(IPv4Address ipAddress)
    {
        IPv4Address oldValue = this.ipAddress;
        this.ipAddress = ipAddress;

        // The change event is what lets the binding copy the new address into the core model.
        // Assigning the field without it would leave the core model unchanged.
        firePropertyChange(PROP_IPADDRESS, oldValue, ipAddress);
    }

    /**
     * @return the isIpAddressEnabled
     */
    public boolean isIpAddressEnabled()
    {
        return this.isIpAddressEnabled;
    }

    /**
     * @param isEnabled the isIpAddressEnabled to set
     */
    public void setIpAddressEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isIpAddressEnabled;
        this.isIpAddressEnabled = isEnabled;

        firePropertyChange(PROP_IPADDRESS_ENABLED, oldValue, isEnabled);
    }

    /**
     * @return the netmask
     */
    public IPv4Address getNetmask()
    {
        return netmask;
    }

    /**
     * @param netmask the netmask to set
     */
    public void setNetmask(IPv4Address netmask)
    {
        IPv4Address oldMask = this.netmask;
        this.netmask = netmask;

        firePropertyChange(PROP_NETMASK, oldMask, netmask);
    }

    /**
     * @return the isNetmaskEnabled
     */
    public boolean isNetmaskEnabled()
    {
        return this.isNetmaskEnabled;
    }

    /**
     * @param isEnabled the isNetmaskEnabled to set
     */
    public void setNetmaskEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isNetmaskEnabled;
        this.isNetmaskEnabled = isEnabled;

        firePropertyChange(PROP_NETMASK_ENABLED, oldValue, isEnabled);
    }

    /**
     * @return the gateway
     */
    public IPv4Address getGateway()
    {
        return gateway;
    }

    /**
     * @param gateway the gateway to set
     */
    public void setGateway(IPv4Address gateway)
    {
        IPv4Address oldGateway = this.gateway;
        this.gateway = gateway;

        firePropertyChange(PROP_GATEWAY, oldGateway, gateway);
    }

    /**
     * @return the isGatewayEnabled
     */
    public boolean isGatewayEnabled()
    {
        return this.isGatewayEnabled;
    }

    /**
     * @param isEnabled the isGatewayEnabled to set
     */
    public void setGatewayEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isGatewayEnabled;
        this.isGatewayEnabled = isEnabled;

        firePropertyChange(PROP_GATEWAY_ENABLED, oldValue, isEnabled);
    }

    /**
     * @return the isBootpEnabled
     */
    public boolean isBootpEnabled()
    {
        return this.isBootpEnabled;
    }

    /**
     * @param isEnabled the isBootpEnabled to set
     */
    public void setBootpEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isBootpEnabled;
        this.isBootpEnabled = isEnabled;

        firePropertyChange(PROP_BOOTP_ENABLED, oldValue, isEnabled);

        // Recomputed from both fields after the update, so turning BOOTP off keeps the address
        // fields locked while DHCP is still on.
        setGatewayCheckEnabled(!isDhcpEnabled && !isBootpEnabled);
        setIpAddressCheckEnabled(!isDhcpEnabled && !isBootpEnabled);
        setNetmaskCheckEnabled(!isDhcpEnabled && !isBootpEnabled);

        // Only a false-to-true change clears the addresses; true to true, as in the constructor's
        // sync, or true to false keeps them. The zeros go through the setters, so they also reach
        // the core model.
        if (isEnabled && !oldValue)
        {
            setIpAddress(IPv4Address.create(0, 0, 0, 0));
            setNetmask(IPv4Address.create(0, 0, 0, 0));
            setGateway(IPv4Address.create(0, 0, 0, 0));            
        }
    }

    /**
     * @return the isDhcpEnabled
     */
    public boolean isDhcpEnabled()
    {
        return this.isDhcpEnabled;
    }

    /**
     * @param isEnabled the isDhcpEnabled to set
     */
    public void setDhcpEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isDhcpEnabled;
        this.isDhcpEnabled = isEnabled;

        firePropertyChange(PROP_DHCP_ENABLED, oldValue, isEnabled);

        // Same rule as for BOOTP: DHCP off with BOOTP still on leaves all three flags false.
        setGatewayCheckEnabled(!isDhcpEnabled && !isBootpEnabled);
        setIpAddressCheckEnabled(!isDhcpEnabled && !isBootpEnabled);
        setNetmaskCheckEnabled(!isDhcpEnabled && !isBootpEnabled);

        // Only DHCP's own previous value is checked, so turning DHCP on while BOOTP is already on
        // still clears the addresses.
        if (isEnabled && !oldValue)
        {            
            setIpAddress(IPv4Address.create(0, 0, 0, 0));
            setNetmask(IPv4Address.create(0, 0, 0, 0));
            setGateway(IPv4Address.create(0, 0, 0, 0));
        }
    }

    /**
     * @return the is100MbitEnabled
     */
    public boolean is100MbitEnabled()
    {
        return this.is100MbitEnabled;
    }

    /**
     * @param isEnabled the is100MbitEnabled to set
     */
    public void set100MbitEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.is100MbitEnabled;
        this.is100MbitEnabled = isEnabled;

        firePropertyChange(PROP_100MBIT_ENABLED, oldValue, isEnabled);
    }

    /**
     * @return the isFullDuplexEnabled
     */
    public boolean isFullDuplexEnabled()
    {
        return this.isFullDuplexEnabled;
    }

    /**
     * @param isEnabled the isFullDuplexEnabled to set
     */
    public void setFullDuplexEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isFullDuplexEnabled;
        this.isFullDuplexEnabled = isEnabled;

        firePropertyChange(PROP_FULLDUPLEX_ENABLED, oldValue, isEnabled);
    }

    /**
     * @return the isAutonegEnabled
     */
    public boolean isAutonegEnabled()
    {
        return this.isAutonegEnabled;
    }

    /**
     * @param isEnabled the isAutonegEnabled to set
     */
    public void setAutonegEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isAutonegEnabled;
        this.isAutonegEnabled = isEnabled;

        firePropertyChange(PROP_AUTONEG_ENABLED, oldValue, isEnabled);

        if (isEnabled)
        {
            set100MbitCheckEnabled(false);
            setFullDuplexCheckEnabled(false);
        }

        // Net result: autonegotiation on locks both speed and duplex. Off unlocks duplex and
        // unlocks 100 Mbit only for copper; for example, off with fiber gives 100 Mbit false and
        // duplex true.
        set100MbitCheckEnabled(!isAutonegEnabled && !isFiberOpticUsed);
        setFullDuplexCheckEnabled(!isAutonegEnabled);
    }

    /**
     * @return the isAddressConflictEnabled
     */
    public boolean isAddressConflictEnabled()
    {
        return this.isAddressConflictEnabled;
    }

    /**
     * @param isAddressConflictEnabled the isAddressConflictEnabled to set
     */
    public void setAddressConflictEnabled(boolean isAddressConflictEnabled)
    {
        Boolean oldValue = this.isAddressConflictEnabled;
        this.isAddressConflictEnabled = isAddressConflictEnabled;

        firePropertyChange(PROP_ADDRESS_CONFLICT, oldValue, isAddressConflictEnabled);
    }

    /**
     * @return the isFiberOpticUsed
     */
    public boolean isFiberOpticUsed()
    {
        return this.isFiberOpticUsed;
    }

    /**
     * @param isFiberOpticUsed the isFiberOpticUsed to set
     */
    public void setFiberOpticUsed(boolean isFiberOpticUsed)
    {
        Boolean oldValue = this.isFiberOpticUsed;
        this.isFiberOpticUsed = isFiberOpticUsed;

        // Only the 100 Mbit flag depends on fiber. While autonegotiation is on, that flag stays
        // false as setAutonegEnabled left it.
        firePropertyChange(PROP_FIBER_OPTIC, oldValue, isFiberOpticUsed);

        // without autonegotiation, 100 Mbit is only selectable for copper
        if (!isAutonegEnabled)
            set100MbitCheckEnabled(!this.isFiberOpticUsed);
    }

    /**
     * The check-enabled setters only notify listeners of the form's enable state, because these
     * properties have no binding to the core model.
     */
    public void setIpAddressCheckEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isIpAddressCheckEnabled;
        this.isIpAddressCheckEnabled = isEnabled;

        firePropertyChange(PROP_IPADDRESS_CHECK_ENABLED, oldValue, isEnabled);
    }

    public void setNetmaskCheckEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isNetmaskCheckEnabled;
        this.isNetmaskCheckEnabled = isEnabled;

        firePropertyChange(PROP_NETMASK_CHECK_ENABLED, oldValue, isEnabled);
    }

    public void setGatewayCheckEnabled(boolean isEnabled)
    {
        Boolean oldValue = this.isGatewayCheckEnabled;
        this.isGatewayCheckEnabled = isEnabled;

        firePropertyChange(PROP_GATEWAY_CHECK_ENABLED, oldValue, isEnabled);
    }

    public void setFullDuplexCheckEnabled(boolean isFullDuplexCheckEnabled)
    {
        Boolean oldValue = this.isFullDuplexCheckEnabled;
        this.isFullDuplexCheckEnabled = isFullDuplexCheckEnabled;

        firePropertyChange(PROP_FULLDUPLEX_CHECK_ENABLED, oldValue, isFullDuplexCheckEnabled);
    }

    public void set100MbitCheckEnabled(boolean is100MbitCheckEnabled)
    {
        Boolean oldValue = this.is100MbitCheckEnabled;
        this.is100MbitCheckEnabled = is100MbitCheckEnabled;

        firePropertyChange(PROP_100MBIT_CHECK_ENABLED, oldValue, is100MbitCheckEnabled);
    }

    public boolean isIpAddressCheckEnabled()
    {
        return this.isIpAddressCheckEnabled;
    }

    public boolean isNetmaskCheckEnabled()
    {
        return this.isNetmaskCheckEnabled;
    }

    public boolean isGatewayCheckEnabled()
    {
        return this.isGatewayCheckEnabled;
    }

    public boolean isFullDuplexCheckEnabled()
    {
        return this.isFullDuplexCheckEnabled;
    }

    public boolean is100MbitCheckEnabled()
    {
        return this.is100MbitCheckEnabled;
    }

    /**
     * @return the ipAddressError
     */
    public ValidationResult getIpAddressError()
    {
        return ipAddressError;
    }

    /**
     * @param ipAddressError the ipAddressError to set
     */
    public void setIpAddressError(ValidationResult ipAddressError)
    {
        // Error properties are bound like the values. Validation results set in the core model
        // reach the form through here, and a value set here is copied to the core model.
        ValidationResult oldValue = this.ipAddressError;
        this.ipAddressError = ipAddressError;

        firePropertyChange(PROP_IPADDRESS_ERROR, oldValue, ipAddressError);
    }

    /**
     * @return the netmaskError
     */
    public ValidationResult getNetmaskError()
    {
        return netmaskError;
    }

    /**
     * @param netmaskError the netmaskError to set
     */
    public void setNetmaskError(ValidationResult netmaskError)
    {
        ValidationResult oldValue = this.netmaskError;
        this.netmaskError = netmaskError;

        firePropertyChange(PROP_NETMASK_ERROR, oldValue, netmaskError);
    }

    /**
     * @return the gatewayError
     */
    public ValidationResult getGatewayError()
    {
        return gatewayError;
    }

    /**
     * @param gatewayError the gatewayError to set
     */
    public void setGatewayError(ValidationResult gatewayError)
    {
        ValidationResult oldValue = this.gatewayError;
        this.gatewayError = gatewayError;

        firePropertyChange(PROP_GATEWAY_ERROR, oldValue, gatewayError);
    }

    /**
     * Observes the named property on each side and binds them with default strategies. The bean is
     * passed as the target and the core model as the model, which is why the initial sync runs
     * from core to bean.
     */
    private void bind(DataBindingContext bindingContext, AbstractBean viewModel,
            IBean coreModel, String viewProperty, String modelProperty)
    {
        IObservableValue viewModelObservable =
                BeanProperties.value(viewProperty).observe(viewModel);

        IObservableValue coreModelObservable =
                BeanProperties.value(modelProperty).observe(coreModel);

        bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Realm.exec runs the disposal on the validation realm, at once if already inside it and
        // otherwise asynchronously, because bindings may be touched only from their realm.
        bindingContext.getValidationRealm().exec(() -> bindingContext.dispose());
    }
}
