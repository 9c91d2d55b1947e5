package com.zalsania.netproxy.ui.editors.MQTTEditors.MQTTComponentInfo.viewModel;

import com.zalsania.common.util.AbstractBean;
import com.zalsania.common.util.IBean;
import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTComponentInformation;
import com.zalsania.netproxy.core.projects.INetProxyProjectManager;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.vendordetails.IVendorInformation;
import com.zalsania.netproxy.shared.DI.DIUtils;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.inject.Inject;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;

/**
 * Bean class that provides a view model for <code>MQTTComponentInfoEditor</code> class.
 */
public class MQTTComponentInfoEditorBean extends DisposableItem
{
	/**
	 * Default MQTT build timestamp
	 */
	private static final String ZALSANIA_DEFAULT_MQTT_BUILD_TIMESTAMP = "201502100844";

	/**
	 * Default MQTT software version
	 */
	private static final String ZALSANIA_DEFAULT_MQTT_SOFTWARE_VERSION = "V1.0.3";

	/**
	 * Default MQTT component name
	 */
	private static final String ZALSANIA_DEFAULT_MQTT_COMPONENT_NAME = "Eclipse Paho MQTT Client";

	/**
	 * Default MQTT vendor name
	 */
	private static final String ZALSANIA_DEFAULT_MQTT_VENDOR_NAME = "IBM Corp. (Eclipse Paho project)";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_USE_VENDOR_INFORMATION = "useVendorInformation";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_USE_DEFAULT = "useDefault";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_VENDOR_NAME_ENABLE = "vendorNameEnable";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_COMPONENT_NAME_ENABLE = "componentNameEnable";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_SOFTWARE_VERSION_ENABLE = "softwareVersionEnable";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_BUILD_TIMESTAMP_ENABLE = "buildTimestampEnable";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_VENDOR_NAME = "vendorName";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_COMPONENT_NAME = "componentName";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_SOFTWARE_VERSION = "softwareVersion";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_BUILD_TIMESTAMP = "buildTimestamp";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_VENDOR_NAME_ERROR = "vendorNameError";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_COMPONENT_NAME_ERROR = "componentNameError";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_SOFTWARE_VERSION_ERROR = "softwareVersionError";

	/**
	 * Property name, constant.
	 */
	public static final String PROP_BUILD_TIMESTAMP_ERROE = "buildTimestampError";

	/**
	 * True if user choose to use component information from vendor details
	 */
	private boolean useVendorInformation;

	/**
	 * True if user choose to use <code>ZALSANIA_DEFAULT_MQTT_VENDOR_NAME</code> as vendor  name, <code>ZALSANIA_DEFAULT_MQTT_COMPONENT_NAME</code> as component name,
	 * <code>ZALSANIA_DEFAULT_MQTT_SOFTWARE_VERSION</code> as software version and <code>ZALSANIA_DEFAULT_MQTT_BUILD_TIMESTAMP</code> as build timestamp information
	 */
	private boolean useDefault;

	/**
	 * True if vendor name information is enable
	 */
	private boolean vendorNameEnable;

	/**
	 * True if component name information is enable
	 */
	private boolean componentNameEnable;

	/**
	 * True if software version information is enable
	 */
	private boolean softwareVersionEnable;

	/**
	 * True if build timestamp information is enable
	 */
	private boolean buildTimestampEnable;

	/**
	 * Vendor name
	 */
	private String vendorName = "";

	/**
	 * Component name
	 */
	private String componentName = "";

	/**
	 * Software version
	 */
	private String softwareVersion = "";

	/**
	 * Build timestamp information
	 */
	private String buildTimestamp = "";

	/**
	 * Vendor name validation error
	 */
	private ValidationResult vendorNameError;

	/**
	 * Component name validation error
	 */
	private ValidationResult componentNameError;

	/**
	 * Software version represents validation errors if there is any
	 */
	private ValidationResult softwareVersionError;

	/**
	 * Build timestamp information represents validation errors if there is any
	 */
	private ValidationResult buildTimestampError;

	/**
	 * Data binding context field for this bean holder.
	 */
	private DataBindingContext m_bindingContext;

	/**
	 * Model from core layer.
	 */
	private IMQTTComponentInformation coreModel;

	/**
	 * Project manager reference to access current project manager.
	 */
	@Inject
	private INetProxyProjectManager projectMngr;

	/**
	 * Vendor information from vendor details
	 */
	private IVendorInformation vendorInformation;

	/**
	 * Listener registered on the vendor information
	 */
	private PropertyChangeListener vendorNameListener;

	/**
	 * flag set to true if there is no calls in cascade 
	 * for the property set useDefault
	 */
	private boolean useDefaultSet = true;

	/**
	 * flag set to true if there is no calls in cascade 
	 * for the property set useVendorInformation
	 */
	private boolean useVendorInformationSet = true;

	/**
	 * Constructor for this <code>MQTTComponentInfoEditorBean</code> class.
	 *
	 * @param componentInfo
	 *          Core model.
	 */
	public MQTTComponentInfoEditorBean(IMQTTComponentInformation componentInfo)
	{
		// Initialize dependency injection mechanism for this bean.
		ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(this.getClass()));

		// Needs the injected project manager, so it must come after the inject call. It also
		// expects a project with vendor details to be open when the editor is built.
		vendorInformation = projectMngr.getProject().getVendorDetails().getVendorInformation();

		// Add PropertyChangeListener for vendor information
		vendorInformation.addPropertyChangeListener(vendorNameListener = new PropertyChangeListener()
			{

			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
					// Only the vendor name follows the vendor details, and only while vendor
					// information is selected. The other three fields are not synchronized.
					if (evt.getPropertyName().equals("vendorName") && useVendorInformation)
					{
						setVendorName(vendorInformation.getVendorName());
					}
				}
			});

		// The core model must be assigned before initDataBinding, which observes it.
		coreModel = componentInfo;

		// Binding is created last, because the initial sync calls the setters below, and they need
		// vendorInformation and coreModel to be in place.
		m_bindingContext = initDataBinding();
	}

	/**
	 * @see com.zalsania.netproxy.shared.common.DisposableItem#dispose()
	 */
	@Override
	public void dispose()
	{	
		super.dispose();

		vendorInformation.removePropertyChangeListener(vendorNameListener);

		// The binding context is disposed on its validation realm. Realm.exec runs the call at
		// once when already on that realm, and otherwise queues it there.
		m_bindingContext.getValidationRealm().exec(() -> m_bindingContext.dispose());

	}

	/**
	 * Returns associated core model.
	 *
	 * @return Core model field.
	 */
	public IMQTTComponentInformation getCoreModel()
	{
		return coreModel;
	}

	/**
	 * Returns value of <code>useVendorInformation</code>
	 *
	 * @return true if component information from vendor details is used
	 */
	public boolean isUseVendorInformation()
	{
		return useVendorInformation;
	}

	/**
	 * Set <code>useVendorInformation</code>
	 *
	 * @param useVendorInformation
	 */
	public void setUseVendorInformation(boolean useVendorInformation)
	{
		// Marks that this setter is running, so setUseDefault does not call back into it. It is
		// set back to true at the end.
		useVendorInformationSet = false;

		Boolean oldValue = this.useVendorInformation;
		// Must be stored before the cascade below, because setVendorName and setComponentName read
		// this field to decide whether to ignore their argument.
		this.useVendorInformation = useVendorInformation;
		firePropertyChange(PROP_USE_VENDOR_INFORMATION, oldValue, useVendorInformation);
		
		if(this.useVendorInformation)
		{
			// The guard stops the recursion. If useDefault is already being set, it has called us,
			// so we must not call it again.
			if(useDefaultSet)
				setUseDefault(!this.useVendorInformation);
			// While vendor information is on, setVendorName takes the name from vendor details
			// whatever is passed, and setComponentName always stores the default component name.
			setVendorName(vendorInformation.getVendorName());
			setComponentName(ZALSANIA_DEFAULT_MQTT_COMPONENT_NAME);
			setSoftwareVersion("");
			setBuildTimestamp("");
		}
		else if(!this.useVendorInformation && useDefaultSet)
		{
			setVendorName("");
			setComponentName("");
			setSoftwareVersion("");
			setBuildTimestamp("");
		}
		
		// With vendor information on, all four fields are read-only.
		setVendorNameEnable(!this.useVendorInformation);
		setComponentNameEnable(!this.useVendorInformation);
		setSoftwareVersionEnable(!this.useVendorInformation);
		setBuildTimestampEnable(!this.useVendorInformation);
		
		useVendorInformationSet = true;
	}

	/**
	 * Returns value of <code>useDefault</code>
	 *
	 * @return true if the default component information is used
	 */
	public boolean isUseDefault()
	{
		return useDefault;
	}

	/**
	 * Set <code>useDefault</code>
	 *
	 * @param useDefault
	 */
	public void setUseDefault(boolean useDefault)
	{
		// Marks that this setter is running, so setUseVendorInformation does not call back into it
		// and skips its own clearing.
		useDefaultSet = false;
	
		Boolean oldValue = this.useDefault;
		this.useDefault = useDefault;
		firePropertyChange(PROP_USE_DEFAULT, oldValue, useDefault);
		
		// This must run before the defaults are written. Otherwise useVendorInformation would
		// still be true and setVendorName/setComponentName would replace the default values.
		if(this.useDefault && useVendorInformationSet)
			setUseVendorInformation(!this.useDefault);
		
		// Trace for useDefault=true: vendor information is switched off without clearing, then the
		// four defaults are written, then all fields are disabled.
		if(useDefault)
		{
			setVendorName(ZALSANIA_DEFAULT_MQTT_VENDOR_NAME);
			setComponentName(ZALSANIA_DEFAULT_MQTT_COMPONENT_NAME);
			setSoftwareVersion(ZALSANIA_DEFAULT_MQTT_SOFTWARE_VERSION);
			setBuildTimestamp(ZALSANIA_DEFAULT_MQTT_BUILD_TIMESTAMP);
		}
		else if(!useDefault && useVendorInformationSet)
		{			
			setVendorName("");
			setComponentName("");
			setSoftwareVersion("");
			setBuildTimestamp("");
		}

		// Trace for useVendorInformation=true: we are called with false and return here, so the
		// caller's disabling of the fields stays in force. The guard must be reset before
		// returning, or later direct calls to setUseDefault would be blocked.
		if(!this.useDefault && useVendorInformation)
		{
			useDefaultSet = true;
			return;
		}
		setVendorNameEnable(!this.useDefault);
		setComponentNameEnable(!this.useDefault);
		setSoftwareVersionEnable(!this.useDefault);
		setBuildTimestampEnable(!this.useDefault);
		
		useDefaultSet = true;
	}

	/**
	 * Returns value of <code>vendorNameEnable</code>
	 *
	 * @return true if vendor name information is enable
	 */
	public boolean isVendorNameEnable()
	{
		return vendorNameEnable;
	}

	/**
	 * Set <code>vendorNameEnable</code>
	 *
	 * @param vendorNameEnable
	 */
	public void setVendorNameEnable(boolean vendorNameEnable)
	{
		Boolean oldValue = this.vendorNameEnable;
		this.vendorNameEnable = vendorNameEnable;
		firePropertyChange(PROP_VENDOR_NAME_ENABLE, oldValue, vendorNameEnable);
	}

	/**
	 * Returns value of <code>componentNameEnable</code>
	 *
	 * @return true if component name information is enable
	 */
	public boolean isComponentNameEnable()
	{
		return componentNameEnable;
	}

	/**
	 * Set <code>componentNameEnable</code>
	 *
	 * @param componentNameEnable
	 */
	public void setComponentNameEnable(boolean componentNameEnable)
	{
		Boolean oldValue = this.componentNameEnable;
		this.componentNameEnable = componentNameEnable;
		firePropertyChange(PROP_COMPONENT_NAME_ENABLE, oldValue, componentNameEnable);
	}

	/**
	 * Returns value of <code>softwareVersionEnable</code>
	 *
	 * @return true if software version information is enable
	 */
	public boolean isSoftwareVersionEnable()
	{
		return softwareVersionEnable;
	}

	/**
	 * Set <code>softwareVersionEnable</code>
	 *
	 * @param softwareVersionEnable
	 */
	public void setSoftwareVersionEnable(boolean softwareVersionEnable)
	{
		Boolean oldValue = this.softwareVersionEnable;
		this.softwareVersionEnable = softwareVersionEnable;
		firePropertyChange(PROP_SOFTWARE_VERSION_ENABLE, oldValue, softwareVersionEnable);
	}

	/**
	 * Returns value of <code>buildTimestampEnable</code>
	 *
	 * @return true if build timestamp information is enable
	 */
	public boolean isBuildTimestampEnable()
	{
		return buildTimestampEnable;
	}

	/**
	 * Set <code>buildTimestampEnable</code>
	 *
	 * @param buildTimestampEnable
	 */
	public void setBuildTimestampEnable(boolean buildTimestampEnable)
	{
		Boolean oldValue = this.buildTimestampEnable;
		this.buildTimestampEnable = buildTimestampEnable;
		firePropertyChange(PROP_BUILD_TIMESTAMP_ENABLE, oldValue, buildTimestampEnable);
	}

	/**
	 * Returns value of <code>vendorName</code>
	 *
	 * @return value of vendor name
	 */
	public String getVendorName()
	{
		return vendorName;
	}

	/**
	 * Set <code>vendorName</code>
	 *
	 * @param vendorName
	 */
	public void setVendorName(String vendorName)
	{
		// While vendor information is used, the argument is ignored, so bound or typed values
		// cannot override the vendor details name.
		if(useVendorInformation && vendorInformation != null)
		{
			vendorName = vendorInformation.getVendorName();
		}
		String oldValue = this.vendorName;
		this.vendorName = vendorName;
		firePropertyChange(PROP_VENDOR_NAME, oldValue, vendorName);
	}

	/**
	 * Returns value of <code>componentName</code>
	 *
	 * @return value of component name
	 */
	public String getComponentName()
	{
		return componentName;
	}

	/**
	 * Set <code>componentName</code>
	 *
	 * @param componentName
	 */
	public void setComponentName(String componentName)
	{
		// The component name is fixed to the default while vendor information is used. Software
		// version and build timestamp are not forced; setUseVendorInformation clears them instead.
		if(useVendorInformation)
		{
			componentName = ZALSANIA_DEFAULT_MQTT_COMPONENT_NAME;
		}
		String oldValue = this.componentName;
		this.componentName = componentName;
		firePropertyChange(PROP_COMPONENT_NAME, oldValue, componentName);
	}

	/**
	 * Returns value of <code>softwareVersion</code>
	 *
	 * @return value of software version
	 */
	public String getSoftwareVersion()
	{
		return softwareVersion;
	}

	/**
	 * Set <code>softwareVersion</code>
	 *
	 * @param softwareVersion
	 */
	public void setSoftwareVersion(String softwareVersion)
	{
		String oldValue = this.softwareVersion;
		this.softwareVersion = softwareVersion;
		firePropertyChange(PROP_SOFTWARE_VERSION, oldValue, softwareVersion);
	}

	/**
	 * Returns value of <code>buildTimestamp</code>
	 *
	 * @return value of buildtime stamp information
	 */
	public String getBuildTimestamp()
	{
		return buildTimestamp;
	}

	/**
	 * Set <code>buildTimestamp</code>
	 *
	 * @param buildTimestamp
	 */
	public void setBuildTimestamp(String buildTimestamp)
	{
		String oldValue = this.buildTimestamp;
		this.buildTimestamp = buildTimestamp;
		firePropertyChange(PROP_BUILD_TIMESTAMP, oldValue, buildTimestamp);
	}

	/**
	 * Returns value of <code>vendorNameError</code> validation error
	 *
	 * @return <code>ValidationResult </code> of vendor name
	 */
	public ValidationResult getVendorNameError()
	{
		return vendorNameError;
	}

	/**
	 * Set <code>vendorNameError</code> validation error
	 *
	 * @param vendorNameError <code>ValidationResult</code> of vendor name
	 */
	public void setVendorNameError(ValidationResult vendorNameError)
	{
		ValidationResult oldValue = this.vendorNameError;
		this.vendorNameError = vendorNameError;
		firePropertyChange(PROP_VENDOR_NAME_ERROR, oldValue, vendorNameError);
	}

	/**
	 * Returns value of <code>componentNameError</code> validation error
	 *
	 * @return <code>ValidationResult </code> of component name
	 */
	public ValidationResult getComponentNameError()
	{
		return componentNameError;
	}

	/**
	 * Set <code>componentNameError</code> validation error
	 *
	 * @param componentNameError <code>ValidationResult </code> of component name
	 */
	public void setComponentNameError(ValidationResult componentNameError)
	{
		ValidationResult oldValue = this.componentNameError;
		this.componentNameError = componentNameError;
		firePropertyChange(PROP_COMPONENT_NAME_ERROR, oldValue, componentNameError);
	}

	/**
	 * Returns value of <code>softwareVersionError</code> validation error
	 *
	 * @return <code>ValidationResult </code> of software version
	 */
	public ValidationResult getSoftwareVersionError()
	{
		return softwareVersionError;
	}

	/**
	 * Set <code>softwareVersionError</code> validation error
	 *
	 * @param softwareVersionError <code>ValidationResult </code>of software version
	 */
	public void setSoftwareVersionError(ValidationResult softwareVersionError)
	{
		ValidationResult oldValue = this.softwareVersionError;
		this.softwareVersionError = softwareVersionError;
		firePropertyChange(PROP_SOFTWARE_VERSION_ERROR, oldValue, softwareVersionError);
	}

	/**
	 * Returns value of <code>buildTimestampError</code> validation error
	 *
	 * @return <code>ValidationResult</code> of build timestamp information
	 */
	public ValidationResult getBuildTimestampError()
	{
		return buildTimestampError;
	}

	/**
	 * Set <code>buildTimestampError</code> validation error
	 *
	 * @param buildTimestampError
	 */
	public void setBuildTimestampError(ValidationResult buildTimestampError)
	{
		ValidationResult oldValue = this.buildTimestampError;
		this.buildTimestampError = buildTimestampError;
		firePropertyChange(PROP_BUILD_TIMESTAMP_ERROE, oldValue, buildTimestampError);
	}
	/**
	 * Creates and initializes data binding context
	 *
	 * @return
	 *        initiated data binding context object
	 */
	private DataBindingContext initDataBinding()
	{
		// The flags are bound before the text values. The initial sync runs the flag setters and
		// their resets first, and then the stored texts are applied over them. With the order
		// reversed, those resets would be written back to the core model.
		DataBindingContext context = new DataBindingContext();

		bind(context, this, coreModel, PROP_USE_VENDOR_INFORMATION, "useVendorInformation");
		bind(context, this, coreModel, PROP_USE_DEFAULT, "useDefault");
		bind(context, this, coreModel, PROP_VENDOR_NAME, "vendorName");
		bind(context, this, coreModel, PROP_COMPONENT_NAME, "componentName");
		bind(context, this, coreModel, PROP_SOFTWARE_VERSION, "softwareVersion");
		bind(context, this, coreModel, PROP_BUILD_TIMESTAMP, "buildTimestamp");
		bind(context, this, coreModel, PROP_VENDOR_NAME_ERROR, "vendorNameError");
		bind(context, this, coreModel, PROP_COMPONENT_NAME_ERROR, "componentNameError");
		bind(context, this, coreModel, PROP_SOFTWARE_VERSION_ERROR, "softwareVersionError");
		bind(context, this, coreModel, PROP_BUILD_TIMESTAMP_ERROE, "buildTimestampError");

		return context;
	}

	/**
	 * Binds <code>AbstractBean</code> object with <code>IBean</code> object
	 *
	 * @param bindingContext : data binding object
	 * @param viewModel : view model object
	 * @param coreModel : core model object
	 * @param viewProperty : property of view model
	 * @param modelProperty : property of core moel
	 */
	@SuppressWarnings("unchecked")
	private void bind(DataBindingContext bindingContext, AbstractBean viewModel, IBean coreModel, String viewProperty,
	    String modelProperty)
	{
		// BeanProperties finds the getter and setter by name, so each PROP_ constant must match
		// its accessor. For example, "vendorName" maps to getVendorName/setVendorName.
		IObservableValue viewModelObservable = BeanProperties.value(viewProperty).observe(viewModel);
		IObservableValue coreModelObservable = BeanProperties.value(modelProperty).observe(coreModel);

		// With null strategies the default policies apply: changes flow both ways, and the initial
		// values are copied from the core model into this bean.
		bindingContext.bindValue(viewModelObservable, coreModelObservable, null, null);
	}

}
