/*
 * Holds the editable settings of an OPC UA server for one model variant, and for each setting that
 * has a rule it keeps a validation result that is refreshed whenever the setting changes. Every
 * setter stores the value and fires a property change under the property's name. Setters of
 * validated properties then run OPCUAConfigurationValidator and store its outcome through a
 * private error setter, which fires its own event and rebuilds the combined errors array. The four
 * subscription limits are validated together because their rules refer to one another. The
 * inherited instance list is mirrored into an array of OPCUAElement objects through a caching
 * converter, and elements that drop out of that array are disposed.
 */
package com.zalsania.netproxy.core.devicemodel.opcua.internal;

import com.zalsania.netproxy.core.application.objects.IInstance;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.application.objects.internal.LabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.util.ArrayComparer;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.OPCUAConfigurationValidator;
import com.zalsania.netproxy.shared.utils.ISimpleConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts with every validation result OK and an empty errors array. The initial field values are
 * not run through the validator until a setter is called, so a fresh object reports no errors
 * whatever its defaults are.
 */
public class OPCUAConfiguration extends LabelDependentInstanceContainer implements IOPCUAConfiguration {

	/**
	 * One validator per configuration. Each validated setter passes it the new value, or the
	 * related subscription values, and stores what it returns.
	 */
	private OPCUAConfigurationValidator validator = new OPCUAConfigurationValidator();

	/**
	 * Unlike the other flags, a change to this one is announced while useDefaultsSet is true; see
	 * setUseVendorInformation.
	 */
	private boolean useVendorInformation = true;
	private boolean useZalsaniaDefault = false;
	private String vendorName = "";
	private String componentName = "OPC UA Server";
	private String softwareVersion = "";
	private String buildTimeStamp = "";

	/**
	 * The twelve numeric limits start from INIT_ constants that come from a supertype. They are
	 * boxed Long, so a property can hold null, and null is passed to the validator as it is.
	 */
	private Long serverPort = INIT_SERVER_PORT;
	private Long maxAllowedNodes = INIT_MAX_ALLOWED_NODES;
	private Long maxSessions = INIT_MAX_SESSIONS;
	private Long maxSessionLifetime = INIT_MAX_SESSIONS_LIFETIME;
	private Long maxSubscriptions = INIT_MAX_SUBSCRIPTIONS;
	private Long monitoredItemMinSamplingRate = INIT_MONITORED_ITEM_MIN_SAMPLING_RATE;
	private Long monitoredItemMaxQueueSize = INIT_MONITORED_ITEM_MAX_QUEUE_SIZE;
	private Long monitoredItemMaxItems = INIT_MONITORED_ITEM_MAX_ITEMS;
	private Long subscriptionMinKeepAlive = INIT_SUBSCRIPTION_MIN_KEEP_ALIVE;
	private Long subscriptionMaxKeepAlive = INIT_SUBSCRIPTION_MAX_KEEP_ALIVE;
	private Long subscriptionMinLifetimeCounts = INIT_SUBSCRIPTION_MIN_LIFETIME_COUNTS;
	private Long subscriptionMaxLifetimeCounts = INIT_SUBSCRIPTION_MAX_LIFETIME_COUNTS;


	/**
	 * Flags without a validation rule: their setters only store the value and fire a change event,
	 * and they never contribute to errors.
	 */
	private boolean enable = true;
	private boolean allowAnonymous = true;
	private boolean allowUPAccess = true;
	private boolean supportAuthorization = false;
	private boolean writeService = true;
	private boolean monitoredItemServiceSet = true;
	private boolean subscriptionServiceSet = true;

	/**
	 * Kept in step with the container's instances through setElements. It starts empty, so the
	 * first comparison in setElements has an empty old array to compare against.
	 */
	private OPCUAElement[] elements = new OPCUAElement[0];

	/**
	 * One result per validated property, the same sixteen that updateErrors scans. A new validated
	 * property needs a field here, a line in updateErrors, and a setter that calls its error
	 * setter.
	 */
	private ValidationResult vendorNameError = ValidationResult.OK;
	private ValidationResult componentNameError = ValidationResult.OK;
	private ValidationResult softwareVersionError = ValidationResult.OK;
	private ValidationResult buildTimeStampError = ValidationResult.OK;
	private ValidationResult serverPortError = ValidationResult.OK;
	private ValidationResult maxAllowedNodesError = ValidationResult.OK;
	private ValidationResult maxSessionsError = ValidationResult.OK;
	private ValidationResult maxSessionLifetimeError = ValidationResult.OK;
	private ValidationResult maxSubscriptionsError = ValidationResult.OK;
	private ValidationResult monitoredItemMinSamplingRateError = ValidationResult.OK;
	private ValidationResult monitoredItemMaxQueueSizeError = ValidationResult.OK;
	private ValidationResult monitoredItemMaxItemsError = ValidationResult.OK;
	private ValidationResult subscriptionMinKeepAliveError = ValidationResult.OK;
	private ValidationResult subscriptionMaxKeepAliveError = ValidationResult.OK;
	private ValidationResult subscriptionMinLifetimeCountsError = ValidationResult.OK;
	private ValidationResult subscriptionMaxLifetimeCountsError = ValidationResult.OK;

	/**
	 * Flattened list of the current failures, rebuilt from scratch by updateErrors after every
	 * change to a result.
	 */
	private IValidationError[] errors = new IValidationError[0];

	private IDeviceModel deviceModel;

	/**
	 * True only while setUseVendorInformation is firing its change event, so listeners can tell
	 * that change apart by calling isUseDefaultsSet.
	 */
	private boolean useDefaultsSet;

	public OPCUAConfiguration(IModelVariant modelVariant) {
		// Delegating first builds the element array from the current instances. Only after that is
		// the model variant attached.
		this();
		setModelVariant(modelVariant);
	}

	public OPCUAConfiguration() {
		// Instance field initializers run before this body even though converter is declared below
		// it, so converter is ready here. The result reflects whatever instances the superclass
		// holds at this point.
		setElements(converter.convert(getInstances()));
	}

	// Maps instances to elements, reusing the element already created for a known instance.
	private ISimpleConverter<IInstance[], OPCUAElement[]> converter = new ISimpleConverter<IInstance[], OPCUAElement[]>() {

		// Cache keyed by instance through its equals and hashCode. An entry lives only as long as
		// its instance keeps appearing in the input of convert.
		private Map<IInstance, OPCUAElement> map = new HashMap<IInstance, OPCUAElement>();

		// Worked case: with A and B cached, convert([B, C]) drops A from the cache, returns B's
		// existing element, and creates a new element for C. The dropped element is not disposed
		// here; setElements does that when it no longer appears in the element array.
		@Override
		public OPCUAElement[] convert(IInstance[] fromObject) {
			List<IInstance> fromList = Arrays.asList(fromObject);
			List<OPCUAElement> toList = new ArrayList<OPCUAElement>();
			// Cache entries for instances absent from the new input are pruned before the result
			// is built, so an instance that reappears later gets a fresh element.
			List<IInstance> unused = new ArrayList<IInstance>(map.keySet());
			unused.removeAll(fromList);
			for (IInstance fromElem : unused) {
				map.remove(fromElem);
			}
			// Output keeps the input order. An instance listed twice yields the same element
			// twice, because the second lookup finds the entry made by the first.
			for (IInstance fromElem : fromList) {
				OPCUAElement toElem = map.get(fromElem);
				if (toElem == null) {
					// Each new element is bound to the enclosing configuration rather than to the
					// converter.
					toElem = new OPCUAElement(OPCUAConfiguration.this);
					toElem.setInstance(fromElem);
					map.put(fromElem, toElem);
				}
				toList.add(toElem);
			}
			// A fresh array is built on each call, so setElements always receives a new array
			// object, even when its contents match the old one.
			return toList.toArray(new OPCUAElement[0]);
		}
	};

	@Override
	public void dispose() {
		// After the superclass cleanup, swapping in an empty array lets setElements dispose every
		// element still held and announce the change.
		super.dispose();
		setElements(new OPCUAElement[0]);
	}

	@Override
	public boolean isUseVendorInformation() {
		return this.useVendorInformation;
	}

	@Override
	public void setUseVendorInformation(boolean useVendorInformation) {
		// The flag brackets the event so that listeners reacting to this change can recognise it
		// through isUseDefaultsSet. It is cleared once firePropertyChange returns.
		useDefaultsSet = true;
		Boolean oldValue = this.useVendorInformation;
		this.useVendorInformation = useVendorInformation;
		firePropertyChange("useVendorInformation", oldValue, useVendorInformation);
		useDefaultsSet = false;
	}

	@Override
	public boolean isUseZalsaniaDefault() {
		return this.useZalsaniaDefault;
	}

	@Override
	public void setUseZalsaniaDefault(boolean useZalsaniaDefault) {
		Boolean oldValue = this.useZalsaniaDefault;
		this.useZalsaniaDefault = useZalsaniaDefault;
		firePropertyChange("useZalsaniaDefault", oldValue, useZalsaniaDefault);
	}

	@Override
	public String getVendorName() {
		return this.vendorName;
	}

	@Override
	public void setVendorName(String vendorName) {
		String oldVendorName = this.vendorName;
		this.vendorName = vendorName;
		firePropertyChange("vendorName", oldVendorName, vendorName);
		// Validation runs after the change event. Listeners of vendorName therefore see the new
		// value while vendorNameError still holds the previous result; the same order applies to
		// every validated setter.
		setVendorNameError(validator.validateVendorName(vendorName));
	}

	@Override
	public String getComponentName() {
		return componentName;
	}

	@Override
	public void setComponentName(String componentName) {
		String oldComponentName = this.componentName;
		this.componentName = componentName;
		firePropertyChange("componentName", oldComponentName, componentName);
		setComponentNameError(validator.validateComponentName(componentName));
	}

	@Override
	public String getSoftwareVersion() {
		return this.softwareVersion;
	}

	@Override
	public void setSoftwareVersion(String softwareVersion) {
		String oldSoftwareVersion = this.softwareVersion;
		this.softwareVersion = softwareVersion;
		firePropertyChange("softwareVersion", oldSoftwareVersion, softwareVersion);
		setSoftwareVersionError(validator.validateSoftwareVersion(softwareVersion));
	}

	@Override
	public String getBuildTimeStamp() {
		return this.buildTimeStamp;
	}

	@Override
	public void setBuildTimeStamp(String buildTimeStamp) {
		String oldBuildTimeStamp = this.buildTimeStamp;
		this.buildTimeStamp = buildTimeStamp;
		firePropertyChange("buildTimeStamp", oldBuildTimeStamp, buildTimeStamp);
		setBuildTimeStampError(validator.validateBuildTimeStamp(buildTimeStamp));
	}

	@Override
	public Long getServerPort() {
		return this.serverPort;
	}

	@Override
	public void setServerPort(Long serverPort) {
		Long oldServerPort = this.serverPort;
		this.serverPort = serverPort;
		firePropertyChange("serverPort", oldServerPort, serverPort);
		// Null is handed to the validator unchanged, and what the validator returns for null
		// decides whether an error is recorded.
		setServerPortError(validator.validateServerPort(serverPort));
	}

	@Override
	public Long getMaxAllowedNodes() {
		return this.maxAllowedNodes;
	}

	@Override
	public void setMaxAllowedNodes(Long maxAllowedNodes) {
		Long oldMaxAllowedNodes = this.maxAllowedNodes;
		this.maxAllowedNodes = maxAllowedNodes;
		firePropertyChange("maxAllowedNodes", oldMaxAllowedNodes, maxAllowedNodes);
		setMaxAllowedNodesError(validator.validateMaxAllowedNodes(maxAllowedNodes));
	}

	@Override
	public Long getMaxSessions() {
		return this.maxSessions;
	}

	@Override
	public void setMaxSessions(Long maxSessions) {
		Long oldMaxSessions = this.maxSessions;
		this.maxSessions = maxSessions;
		firePropertyChange("maxSessions", oldMaxSessions, maxSessions);
		setMaxSessionsError(validator.validateMaxSessions(maxSessions));
	}

	@Override
	public Long getMaxSessionLifetime() {
		return this.maxSessionLifetime;
	}

	@Override
	public void setMaxSessionLifetime(Long maxSessionLifetime) {
		Long oldMaxSessionLifetime = this.maxSessionLifetime;
		this.maxSessionLifetime = maxSessionLifetime;
		firePropertyChange("maxSessionLifetime", oldMaxSessionLifetime, maxSessionLifetime);
		setMaxSessionLifetimeError(validator.validateMaxSessionLifetime(maxSessionLifetime));
	}

	@Override
	public Long getMaxSubscriptions() {
		return this.maxSubscriptions;
	}

	@Override
	public void setMaxSubscriptions(Long maxSubscriptions) {
		Long oldMaxSubscriptions = this.maxSubscriptions;
		this.maxSubscriptions = maxSubscriptions;
		firePropertyChange("maxSubscriptions", oldMaxSubscriptions, maxSubscriptions);
		setMaxSubscriptionsError(validator.validateMaxSubscriptions(maxSubscriptions));
	}

	@Override
	public boolean isEnable() {
		return this.enable;
	}

	@Override
	public void setEnable(boolean enable) {
		// This and the other boolean flags are neither validated nor listed in errors.
		Boolean oldValue = this.enable;
		this.enable = enable;
		firePropertyChange("enable", oldValue, enable);
	}

	@Override
	public boolean isAllowAnonymous() {
		return this.allowAnonymous;
	}

	@Override
	public void setAllowAnonymous(boolean allowAnonymous) {
		Boolean oldValue = this.allowAnonymous;
		this.allowAnonymous = allowAnonymous;
		firePropertyChange("allowAnonymous", oldValue, allowAnonymous);
	}

	@Override
	public boolean isAllowUPAccess() {
		return this.allowUPAccess;
	}

	@Override
	public void setAllowUPAccess(boolean allowUPAccess) {
		Boolean oldValue = this.allowUPAccess;
		this.allowUPAccess = allowUPAccess;
		firePropertyChange("allowUPAccess", oldValue, allowUPAccess);
	}

	@Override
	public boolean isSupportAuthorization() {
		return this.supportAuthorization;
	}

	@Override
	public void setSupportAuthorization(boolean supportAuthorization) {
		Boolean oldValue = this.supportAuthorization;
		this.supportAuthorization = supportAuthorization;
		firePropertyChange("supportAuthorization", oldValue, supportAuthorization);
	}

	@Override
	public boolean isWriteService() {
		return writeService;
	}

	@Override
	public void setWriteService(boolean writeService) {
		Boolean oldValue = this.writeService;
		this.writeService = writeService;
		firePropertyChange("writeService", oldValue, writeService);
	}

	@Override
	public OPCUAElement[] getElements() {
		// Returns the field itself, not a copy, so callers share the array held here.
		return elements;
	}
	
	@Override
	public void setInstances(IInstance[] instances) {
		// The superclass must store the new instances first, because the conversion reads them
		// back through getInstances.
		super.setInstances(instances);
		setElements(converter.convert(getInstances()));
	}

	public void setElements(OPCUAElement[] elements) {
		// Elements in the old array but not in the new one are disposed before the swap. Elements
		// the converter reused are the same objects, so they appear in both arrays and survive.
		Object[] removed = ArrayComparer.getRemoved(this.elements, elements);
		for (Object elem : removed) {
			((OPCUAElement) elem).dispose();
		}

		OPCUAElement[] oldElements = this.elements;
		this.elements = elements;
		// The event fires after disposal, so listeners receive an old array whose removed elements
		// are already disposed.
		firePropertyChange("elements", oldElements, elements);
	}

	public void setDeviceModel(IDeviceModel deviceModel) {
		// Fires no change event. getErrorPath reads this field to build its prefix.
		this.deviceModel = deviceModel;
	}

	@Override
	public IDeviceModel getDeviceModel() {
		return deviceModel;
	}

	private void setVendorNameError(ValidationResult error) {
		ValidationResult vendorNameError = this.vendorNameError;
		this.vendorNameError = error;
		// Each error setter fires its own event and then rebuilds the combined array. One setter
		// call therefore yields a value event, a result event and an errors event, in that order.
		firePropertyChange("vendorNameError", vendorNameError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getVendorNameError() {
		return vendorNameError;
	}

	private void setComponentNameError(ValidationResult error) {
		ValidationResult componentNameError = this.componentNameError;
		this.componentNameError = error;
		firePropertyChange("componentNameError", componentNameError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getComponentNameError() {
		return componentNameError;
	}

	private void setSoftwareVersionError(ValidationResult error) {
		ValidationResult softwareVersionError = this.softwareVersionError;
		this.softwareVersionError = error;
		firePropertyChange("softwareVersionError", softwareVersionError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getSoftwareVersionError() {
		return softwareVersionError;
	}

	private void setBuildTimeStampError(ValidationResult error) {
		ValidationResult buildTimeStampError = this.buildTimeStampError;
		this.buildTimeStampError = error;
		firePropertyChange("buildTimeStampError", buildTimeStampError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getBuildTimeStampError() {
		return buildTimeStampError;
	}

	@Override
	public ValidationResult getServerPortError() {
		return serverPortError;
	}

	private void setServerPortError(ValidationResult error) {
		ValidationResult serverPortError = this.serverPortError;
		this.serverPortError = error;
		firePropertyChange("serverPortError", serverPortError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getMaxAllowedNodesError() {
		return maxAllowedNodesError;
	}

	private void setMaxAllowedNodesError(ValidationResult error) {
		ValidationResult maxAllowedNodesError = this.maxAllowedNodesError;
		this.maxAllowedNodesError = error;
		firePropertyChange("maxAllowedNodesError", maxAllowedNodesError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getMaxSessionsError() {
		return maxSessionsError;
	}

	private void setMaxSessionsError(ValidationResult error) {
		ValidationResult maxSessionsError = this.maxSessionsError;
		this.maxSessionsError = error;
		firePropertyChange("maxSessionsError", maxSessionsError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getMaxSessionLifetimeError() {
		return maxSessionLifetimeError;
	}

	private void setMaxSessionLifetimeError(ValidationResult error) {
		ValidationResult maxSessionLifetimeError = this.maxSessionLifetimeError;
		this.maxSessionLifetimeError = error;
		firePropertyChange("maxSessionLifetimeError", maxSessionLifetimeError, error);
		updateErrors();
	}

	@Override
	public ValidationResult getMaxSubscriptionsError() {
		return maxSubscriptionsError;
	}

	private void setMaxSubscriptionsError(ValidationResult error) {
		ValidationResult maxSubscriptionsError = this.maxSubscriptionsError;
		this.maxSubscriptionsError = error;
		firePropertyChange("maxSubscriptionsError", maxSubscriptionsError, error);
		updateErrors();
	}

	@Override
	public boolean isUseDefaultsSet() {
		return useDefaultsSet;
	}

	/**
	 * Public, so a caller can replace the array directly. The next updateErrors call overwrites it
	 * with the list derived from the sixteen results.
	 */
	public void setErrors(IValidationError[] errors) {
		IValidationError[] oldErrors = this.errors;
		this.errors = errors;
		firePropertyChange("errors", oldErrors, errors);
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	@Override
	public String getErrorPath() {
		// Example: a device model whose ID is D7 gives D7/OPC UA. With no model attached, the path
		// is just OPC UA.
		return (deviceModel != null) ? deviceModel.getID() + "/OPC UA" : "OPC UA";
	}

	private void updateErrors() {
		// The order of entries is fixed by the checks below, not by when each error arose. When
		// every result is OK, the array becomes empty.
		List<IValidationError> errors = new ArrayList<IValidationError>();
		if (vendorNameError.hasError()) errors.add(vendorNameError.getError());
		if (componentNameError.hasError()) errors.add(componentNameError.getError());
		if (softwareVersionError.hasError()) errors.add(softwareVersionError.getError());
		if (buildTimeStampError.hasError()) errors.add(buildTimeStampError.getError());
		if (serverPortError.hasError()) errors.add(serverPortError.getError());
		if (maxAllowedNodesError.hasError()) errors.add(maxAllowedNodesError.getError());
		if (maxSessionsError.hasError()) errors.add(maxSessionsError.getError());
		if (maxSessionLifetimeError.hasError()) errors.add(maxSessionLifetimeError.getError());
		if (maxSubscriptionsError.hasError()) errors.add(maxSubscriptionsError.getError());
		if (monitoredItemMinSamplingRateError.hasError()) errors.add(monitoredItemMinSamplingRateError.getError());
		if (monitoredItemMaxQueueSizeError.hasError()) errors.add(monitoredItemMaxQueueSizeError.getError());
		if (monitoredItemMaxItemsError.hasError()) errors.add(monitoredItemMaxItemsError.getError());
		if (subscriptionMinKeepAliveError.hasError()) errors.add(subscriptionMinKeepAliveError.getError());
		if (subscriptionMaxKeepAliveError.hasError()) errors.add(subscriptionMaxKeepAliveError.getError());
		if (subscriptionMinLifetimeCountsError.hasError()) errors.add(subscriptionMinLifetimeCountsError.getError());
		if (subscriptionMaxLifetimeCountsError.hasError()) errors.add(subscriptionMaxLifetimeCountsError.getError());
		
		setErrors(errors.toArray(new IValidationError[0]));
	}

	@Override
	public Long getMonitoredItemMinSamplingRate() {
		return monitoredItemMinSamplingRate;
	}

	@Override
	public void setMonitoredItemMinSamplingRate(Long value) {
		Long monitoredItemMinSamplingRate = this.monitoredItemMinSamplingRate;
		this.monitoredItemMinSamplingRate = value;
		firePropertyChange("monitoredItemMinSamplingRate", monitoredItemMinSamplingRate, value);
		// Passing the field here is the same as passing value, since the field was just assigned.
		// The local that shares the field's name holds only the old value.
		setMonitoredItemMinSamplingRateError(validator.validateMonitoredItemMinSamplingRate(this.monitoredItemMinSamplingRate));
	}

	@Override
	public Long getMonitoredItemMaxQueueSize() {
		return monitoredItemMaxQueueSize;
	}

	@Override
	public void setMonitoredItemMaxQueueSize(Long value) {
		Long monitoredItemMaxQueueSize = this.monitoredItemMaxQueueSize;
		this.monitoredItemMaxQueueSize = value;
		firePropertyChange("monitoredItemMaxQueueSize", monitoredItemMaxQueueSize, value);
		setMonitoredItemMaxQueueSizeError(validator.validateMonitoredItemMaxQueueSize(this.monitoredItemMaxQueueSize));
	}

	@Override
	public Long getMonitoredItemMaxItems() {
		return monitoredItemMaxItems;
	}

	@Override
	public void setMonitoredItemMaxItems(Long value) {
		Long monitoredItemMaxItems = this.monitoredItemMaxItems;
		this.monitoredItemMaxItems = value;
		firePropertyChange("monitoredItemMaxItems", monitoredItemMaxItems, value);
		setMonitoredItemMaxItemsError(validator.validateMonitoredItemMaxItems(this.monitoredItemMaxItems));
	}

	@Override
	public Long getSubscriptionMinKeepAlive() {
		return subscriptionMinKeepAlive;
	}

	@Override
	public void setSubscriptionMinKeepAlive(Long value) {
		Long subscriptionMinKeepAlive = this.subscriptionMinKeepAlive;
		this.subscriptionMinKeepAlive = value;
		firePropertyChange("subscriptionMinKeepAlive", subscriptionMinKeepAlive, value);
		// The subscription limits are cross-checked, so changing one of them re-validates all four
		// rather than only itself.
		validateSubscription();
	}

	@Override
	public Long getSubscriptionMaxKeepAlive() {
		return subscriptionMaxKeepAlive;
	}

	@Override
	public void setSubscriptionMaxKeepAlive(Long value) {
		Long subscriptionMaxKeepAlive = this.subscriptionMaxKeepAlive;
		this.subscriptionMaxKeepAlive = value;
		firePropertyChange("subscriptionMaxKeepAlive", subscriptionMaxKeepAlive, value);
		validateSubscription();
	}

	@Override
	public Long getSubscriptionMinLifetimeCounts() {
		return subscriptionMinLifetimeCounts;
	}

	@Override
	public void setSubscriptionMinLifetimeCounts(Long value) {
		Long subscriptionMinLifetimeCounts = this.subscriptionMinLifetimeCounts;
		this.subscriptionMinLifetimeCounts = value;
		firePropertyChange("subscriptionMinLifetimeCounts", subscriptionMinLifetimeCounts, value);
		validateSubscription();
	}

	@Override
	public Long getSubscriptionMaxLifetimeCounts() {
		return subscriptionMaxLifetimeCounts;
	}

	@Override
	public void setSubscriptionMaxLifetimeCounts(Long value) {
		Long subscriptionMaxLifetimeCounts = this.subscriptionMaxLifetimeCounts;
		this.subscriptionMaxLifetimeCounts = value;
		firePropertyChange("subscriptionMaxLifetimeCounts", subscriptionMaxLifetimeCounts, value);
		validateSubscription();
	}

	@Override
	public boolean isMonitoredItemServiceSet() {
		return monitoredItemServiceSet;
	}

	@Override
	public void setMonitoredItemServiceSet(boolean value) {
		Boolean oldValue = monitoredItemServiceSet;
		monitoredItemServiceSet = value;
		firePropertyChange("monitoredItemServiceSet", oldValue, value);
	}

	@Override
	public boolean isSubscriptionServiceSet() {
		return subscriptionServiceSet;
	}

	@Override
	public void setSubscriptionServiceSet(boolean value) {
		Boolean oldValue = subscriptionServiceSet;
		subscriptionServiceSet = value;
		firePropertyChange("subscriptionServiceSet", oldValue, value);
	}

	@Override
	public ValidationResult getMonitoredItemMinSamplingRateError() {
		return monitoredItemMinSamplingRateError;
	}

	private void setMonitoredItemMinSamplingRateError(ValidationResult result) {
		ValidationResult monitoredItemMinSamplingRateError = this.monitoredItemMinSamplingRateError;
		this.monitoredItemMinSamplingRateError = result;
		firePropertyChange("monitoredItemMinSamplingRateError", monitoredItemMinSamplingRateError, result);
		updateErrors();
	}

	@Override
	public ValidationResult getMonitoredItemMaxQueueSizeError() {
		return monitoredItemMaxQueueSizeError;
	}

	private void setMonitoredItemMaxQueueSizeError(ValidationResult result) {
		ValidationResult monitoredItemMaxQueueSizeError = this.monitoredItemMaxQueueSizeError;
		this.monitoredItemMaxQueueSizeError = result;
		firePropertyChange("monitoredItemMaxQueueSizeError", monitoredItemMaxQueueSizeError, result);
		updateErrors();
	}

	@Override
	public ValidationResult getMonitoredItemMaxItemsError() {
		return monitoredItemMaxItemsError;
	}

	private void setMonitoredItemMaxItemsError(ValidationResult result) {
		ValidationResult monitoredItemMaxItemsError = this.monitoredItemMaxItemsError;
		this.monitoredItemMaxItemsError = result;
		firePropertyChange("monitoredItemMaxItemsError", monitoredItemMaxItemsError, result);
		updateErrors();
	}

	@Override
	public ValidationResult getSubscriptionMinKeepAliveError() {
		return subscriptionMinKeepAliveError;
	}

	private void setSubscriptionMinKeepAliveError(ValidationResult result) {
		ValidationResult subscriptionMinKeepAliveError = this.subscriptionMinKeepAliveError;
		this.subscriptionMinKeepAliveError = result;
		firePropertyChange("subscriptionMinKeepAliveError", subscriptionMinKeepAliveError, result);
		updateErrors();
	}

	@Override
	public ValidationResult getSubscriptionMaxKeepAliveError() {
		return subscriptionMaxKeepAliveError;
	}

	private void setSubscriptionMaxKeepAliveError(ValidationResult result) {
		ValidationResult subscriptionMaxKeepAliveError = this.subscriptionMaxKeepAliveError;
		this.subscriptionMaxKeepAliveError = result;
		firePropertyChange("subscriptionMaxKeepAliveError", subscriptionMaxKeepAliveError, result);
		updateErrors();
	}

	@Override
	public ValidationResult getSubscriptionMinLifetimeCountsError() {
		return subscriptionMinLifetimeCountsError;
	}

	private void setSubscriptionMinLifetimeCountsError(ValidationResult result) {
		ValidationResult subscriptionMinLifetimeCountsError = this.subscriptionMinLifetimeCountsError;
		this.subscriptionMinLifetimeCountsError = result;
		firePropertyChange("subscriptionMinLifetimeCountsError", subscriptionMinLifetimeCountsError, result);
		updateErrors();
	}

	@Override
	public ValidationResult getSubscriptionMaxLifetimeCountsError() {
		return subscriptionMaxLifetimeCountsError;
	}

	private void setSubscriptionMaxLifetimeCountsError(ValidationResult result) {
		ValidationResult subscriptionMaxLifetimeCountsError = this.subscriptionMaxLifetimeCountsError;
		this.subscriptionMaxLifetimeCountsError = result;
		firePropertyChange("subscriptionMaxLifetimeCountsError", subscriptionMaxLifetimeCountsError, result);
		updateErrors();
	}

	private void validateSubscription() {
		// Each limit is checked against its counterparts. Min keep-alive is checked against max
		// and max against min; min lifetime counts against max lifetime counts and min keep-alive;
		// max lifetime counts against min. Lowering max keep-alive below min therefore recomputes
		// both keep-alive results, so an error can appear on a field that was not edited.
		setSubscriptionMinKeepAliveError(validator.validateSubscriptionMinKeepAlive(subscriptionMinKeepAlive, subscriptionMaxKeepAlive));
		setSubscriptionMaxKeepAliveError(validator.validateSubscriptionMaxKeepAlive(subscriptionMaxKeepAlive, subscriptionMinKeepAlive));
		setSubscriptionMinLifetimeCountsError(validator.validateSubscriptionMinLifetimeCounts(subscriptionMinLifetimeCounts, subscriptionMaxLifetimeCounts, subscriptionMinKeepAlive));
		setSubscriptionMaxLifetimeCountsError(validator.validateSubscriptionMaxLifetimeCounts(subscriptionMaxLifetimeCounts, subscriptionMinLifetimeCounts));
		// Each of the four setters above has already rebuilt the array, and this last call
		// rebuilds it once more from the same results.
		updateErrors();
	}
}
