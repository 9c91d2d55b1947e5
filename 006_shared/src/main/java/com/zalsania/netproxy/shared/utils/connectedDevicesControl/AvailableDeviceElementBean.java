/*
 * Exposes an AvailableDevice's name, serial number and hardware options as String bean properties
 * for display. Eclipse data binding keeps these strings in step with the device.
 * setAvailableDevice disposes any previous DataBindingContext, stores the new device, fires a
 * property change and then builds fresh bindings. From then on the strings follow the device,
 * while edits to them never flow back. The serial is converted from Integer, the hardware options
 * are joined into one label, and dispose releases the bindings.
 */
package com.zalsania.netproxy.shared.utils.connectedDevicesControl;

import com.zalsania.netproxy.shared.common.DisposableItem;
import com.zalsania.netproxy.shared.devicecom.AvailableDevice;
import com.zalsania.netproxy.shared.devicecom.HardwareOption;
import com.zalsania.netproxy.shared.devicecom.HardwareOptions;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public class AvailableDeviceElementBean extends DisposableItem {

	public static final String PROP_USE_DEFAULT = "useDefault";
	public static final String PROP_NAME= "deviceName";
	public static final String PROP_SERIAL= "serialNumber";
	public static final String PROP_HARDWARE= "hardwareOptions";
	public static final String PROP_CORE_MODEL= "availableDevice";
	
	
	private boolean useDefault;
	private String deviceName;
	private String serialNumber;
	private String hardwareOptions;
	
	private DataBindingContext context;
	
	private AvailableDevice availableDevice;

	/**
	 * Also releases the binding context, so the device stops writing into this bean once it is
	 * disposed.
	 */
	public void dispose() {
		super.dispose();
		removeCurrentBinding();
	}
	/**
	 * Does nothing while no device is set. Each bindValue call passes the target (this bean) first
	 * and the model (the device) second. POLICY_NEVER on the target-to-model side makes every
	 * binding one-way, from device to bean.
	 */
	private void initBinding() {
		if (null == availableDevice) {
			return;
		}
		if (null == context) {
			context = new DataBindingContext();
		}
		
		// Bind name change
		IObservableValue valueThisNameValue = BeanProperties.value(PROP_NAME).observe(this);
		IObservableValue valueCoreNameValue = BeanProperties.value("deviceName").observe(availableDevice);
        // A null model-to-target strategy means the default one, so the device name is copied
        // unchanged into deviceName.
        context.bindValue(
        		valueThisNameValue, 
        		valueCoreNameValue, 
        		new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
        		null
        		);
        
        // Bind the serial - a converter is necessary
        IObservableValue valueThisNumberValue = BeanProperties.value(PROP_SERIAL).observe(this);
		IObservableValue valueCoreNumberValue = BeanProperties.value("serialNumber").observe(availableDevice);
        UpdateValueStrategy modelToTargetSerial = new UpdateValueStrategy();
        // The device's serial arrives as an Integer and is rendered with toString; for example,
        // 4711 becomes "4711".
        modelToTargetSerial.setConverter(new Converter(Integer.class ,String.class) {
			public Object convert(Object fromObject) {
				return new Integer(((Integer)fromObject).intValue()).toString();
			}
        });
       	context.bindValue(
       			valueThisNumberValue, 
       			valueCoreNumberValue, 
       			new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
       			modelToTargetSerial
       			);
        
        // Bind the hw options - a converter is necessary
        IObservableValue valueThisHardwareValue = BeanProperties.value(PROP_HARDWARE).observe(this);
        IObservableValue valueCoreHardwareValue = BeanProperties.value("hardwareOptions").observe(availableDevice);
		UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
		// Unwraps the HardwareOptions into its array and flattens it into a single label through
		// translateHwOptions.
		modelToTarget.setConverter(new Converter(HardwareOptions.class ,String.class) {
			public Object convert(Object fromObject) {
				return translateHwOptions(((HardwareOptions)fromObject).get());
			}
		});
		context.bindValue(
				valueThisHardwareValue, 
				valueCoreHardwareValue, 
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER),
				modelToTarget
				);
		
	}
	
	/**
	 * Joins the labels with " / " placed only between entries. Labels A, B, C give "A / B / C", a
	 * single label gives just that label, and an empty array gives the empty string.
	 */
	private String translateHwOptions(HardwareOption[] hardwareOptions) {
		String res = "";
		for (int i = 0; i < hardwareOptions.length; i++) {
			if (i > 0) {
				res += " / ";
			}
			res += hardwareOptions[i].getLabel();
		}
		return res;
	}
	
	private void removeCurrentBinding() {
		if (null == context) {
			return;
		}
		// The context is kept in a local because the field is cleared below, while exec may run
		// the disposal later. exec runs it at once when the realm is current and otherwise queues
		// it on that realm, where the bindings' observables live.
		DataBindingContext oldContext = context;
		oldContext.getValidationRealm().exec(() -> oldContext.dispose());
		context = null;
	}
	
	
	/**
	 * @return the useDefault
	 */
	public boolean isUseDefault() {
		return useDefault;
	}
	/**
	 * @param useDefault the useDefault to set
	 */
	public void setUseDefault(boolean useDefault) {
		Boolean oldUseDefault = this.useDefault;
		this.useDefault = useDefault;
		firePropertyChange(PROP_USE_DEFAULT, oldUseDefault, useDefault);
	}
	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}
	/**
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		String oldDeviceName = this.deviceName;
		this.deviceName = deviceName;
		firePropertyChange(PROP_NAME, oldDeviceName, deviceName);
	}
	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		String oldSerialNumber = this.serialNumber;
		this.serialNumber = serialNumber;
		firePropertyChange(PROP_SERIAL, oldSerialNumber, serialNumber);
	}
	/**
	 * @return the hardwareOptions
	 */
	public String getHardwareOptions() {
		return hardwareOptions;
	}
	/**
	 * @param hardwareOptions the hardwareOptions to set
	 */
	public void setHardwareOptions(String hardwareOptions) {
		String oldHardwareOptions = this.hardwareOptions;
		this.hardwareOptions = hardwareOptions;
		firePropertyChange(PROP_HARDWARE, oldHardwareOptions, hardwareOptions);
	}
	
	public AvailableDevice getAvailableDevice() {
		return availableDevice;
	}
	
	public void setAvailableDevice(AvailableDevice availableDevice) {
		// Old bindings are removed before the field changes, so the previous device can no longer
		// push values into this bean. Passing null leaves the current strings as they were,
		// because initBinding then binds nothing.
		removeCurrentBinding();

		AvailableDevice oldAvailableDevice = this.availableDevice;
		this.availableDevice = availableDevice;
		firePropertyChange(PROP_CORE_MODEL, oldAvailableDevice, availableDevice);
		
		// Binding last means the new device's current values are copied in only after listeners
		// have seen the device change.
		initBinding();
	}
}
