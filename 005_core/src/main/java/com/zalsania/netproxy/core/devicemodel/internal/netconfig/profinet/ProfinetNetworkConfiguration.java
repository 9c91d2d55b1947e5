/*
 * A Profinet network settings bean for one device, covering link speed, duplex, autonegotiation,
 * fiber optics, the diagnostic alarm limit and swapping. Each setter fires a property change. The
 * link setters also keep the options exclusive: enabling 100 Mbit turns off fiber and
 * autonegotiation, full duplex turns off autonegotiation, autonegotiation turns off 100 Mbit and
 * full duplex, and fiber turns off 100 Mbit. Each link setter raises its matching "Set" flag while
 * it runs, including nested calls. A listener can read the flags during an event to tell which
 * setters are running.
 */
package com.zalsania.netproxy.core.devicemodel.internal.netconfig.profinet;

import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.FieldbusProtocol;

import java.util.Arrays;

public class ProfinetNetworkConfiguration extends DisposableItem implements
        IProfinetNetworkConfiguration {
    private IDeviceModel deviceModel;
    private boolean _100MbitEnabled = false;
    private boolean fullDuplexEnabled = false;
    private boolean autonegEnabled = true;
    private boolean fiberOpticUsed = false;
    /**
     * The diagnostic alarm limit starts at 1, and setDiagAlarmMax applies no range check.
     */
    private int diagAlarmMax = 1;
    private boolean swappingEnabled = false;
    
    // Set while the matching setter is running.
    private boolean autonegEnabledSet;
    private boolean mbit100EnabledSet;
    private boolean fullDuplexEnabledSet;
    private boolean fiberOpticUsedSet;

    private IValidationError[] errors = new IValidationError[0];

    public ProfinetNetworkConfiguration(IDeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public FieldbusProtocol getProtocol() {
        return FieldbusProtocol.PROFINET_IO;
    }

    @Override
    public IDeviceModel getDeviceModel() {
        return deviceModel;
    }

    @Override
    public boolean is100MbitEnabled() {
        return _100MbitEnabled;
    }

    @Override
    public void set100MbitEnabled(boolean enable) {

        this.mbit100EnabledSet = true;
        Boolean b = _100MbitEnabled;
        this._100MbitEnabled = enable;
        firePropertyChange("100MbitEnabled", b, enable);
        // The cascade only runs on true, and the nested calls pass false, so the chain ends. For
        // example, enabling 100 Mbit calls setFiberOpticUsed(false) and setAutonegEnabled(false),
        // and neither calls further.
        if (_100MbitEnabled) {
            setFiberOpticUsed(false);
            setAutonegEnabled(false);
        }
        // The flag drops only after the cascade, so listeners of the nested events still see
        // mbit100EnabledSet as true.
        this.mbit100EnabledSet = false;
    }

    @Override
    public boolean isFullDuplexEnabled() {
        return fullDuplexEnabled;
    }

    @Override
    public void setFullDuplexEnabled(boolean enable) {
        this.fullDuplexEnabledSet = true;
        Boolean b = fullDuplexEnabled;
        this.fullDuplexEnabled = enable;
        firePropertyChange("fullDuplexEnabled", b, enable);
        if (fullDuplexEnabled) {
            setAutonegEnabled(false);
        }
        this.fullDuplexEnabledSet = false;
    }

    @Override
    public boolean isAutonegEnabled() {
        return autonegEnabled;
    }

    @Override
    public void setAutonegEnabled(boolean enable) {
        this.autonegEnabledSet = true;
        Boolean b = autonegEnabled;
        this.autonegEnabled = enable;
        firePropertyChange("autonegEnabled", b, enable);
        // For example, setAutonegEnabled(true) with 100 Mbit on fires "autonegEnabled", then
        // "100MbitEnabled" while both the autonegEnabledSet and mbit100EnabledSet flags are true,
        // then the full duplex change.
        if (autonegEnabled) {
            set100MbitEnabled(false);
            setFullDuplexEnabled(false);
        }
        this.autonegEnabledSet = false;
    }

    @Override
    public boolean isFiberOpticUsed() {
        return fiberOpticUsed;
    }

    @Override
    public void setFiberOpticUsed(boolean enable) {
        this.fiberOpticUsedSet = true;
        Boolean b = fiberOpticUsed;
        this.fiberOpticUsed = enable;
        firePropertyChange("fiberOpticUsed", b, enable);
        // Fiber turns off 100 Mbit only. Duplex and autonegotiation are not touched here.
        if (fiberOpticUsed) {
            set100MbitEnabled(false);
        }
        this.fiberOpticUsedSet = false;
    }

    @Override
    public int getDiagAlarmMax() {
        return diagAlarmMax;
    }

    @Override
    public void setDiagAlarmMax(int max) {
    	Integer b = diagAlarmMax;
        diagAlarmMax = max;
        firePropertyChange("diagAlarmMax", b, max);
    }

	@Override
	public boolean isEnableSwapping() {
		return this.swappingEnabled;
	}

	@Override
	public void setEnableSwapping(boolean enable) {
		Boolean b = swappingEnabled;
		this.swappingEnabled = enable;
		// The event name "enableSwapping" differs from the field name, and listeners must use the
		// event name.
		firePropertyChange("enableSwapping", b, enable);
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration#isAutonegEnabledSet()
	 */
	@Override
	public boolean isAutonegEnabledSet() {
		return autonegEnabledSet;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration#isMbit100EnabledSet()
	 */
	@Override
	public boolean isMbit100EnabledSet() {
		return mbit100EnabledSet;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration#isFullDuplexEnabledSet()
	 */
	@Override
	public boolean isFullDuplexEnabledSet() {
		return fullDuplexEnabledSet;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration#isFiberOpticUsedSet()
	 */
	@Override
	public boolean isFiberOpticUsedSet() {
		return fiberOpticUsedSet;
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration#getErrors()
	 */
	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// When the contents are equal, the reference is replaced without firing an event.
		if (Arrays.equals(errors, this.errors)){
			this.errors = errors;
		} else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, errors);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalsania.netproxy.core.devicemodel.netconf.profinet.IProfinetNetworkConfiguration#getErrorPath()
	 */
	@Override
	public String getErrorPath() {
		// Errors for this configuration are reported directly under the device ID, with no
		// sub-path.
		return deviceModel.getID();
	}

}
