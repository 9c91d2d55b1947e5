/*
 * Declares the settings contract for a device model's OPC UA server: identity strings, a port,
 * numeric limits for sessions, subscriptions and monitored items, on/off flags for access and
 * service sets, and the array of elements. Each setting has a PROP_ name, an INIT_ default and a
 * getter/setter pair. Each string and Long setting also has a PROP_..._ERROR name and a getter
 * returning a ValidationResult, so validation state can be read per field. Through
 * IErrorableObject the configuration also reports errors, and getDeviceModel links it back to its
 * IDeviceModel.
 */
package com.zalsania.netproxy.core.devicemodel.opcua;

import com.zalsania.netproxy.core.IErrorableObject;
import com.zalsania.netproxy.core.application.objects.ILabelDependentInstanceContainer;
import com.zalsania.netproxy.core.devicemodel.IDeviceModel;
import com.zalsania.netproxy.core.validation.ValidationResult;

public interface IOPCUAConfiguration extends ILabelDependentInstanceContainer,IErrorableObject {

/**
 * Property names for the settings; each string equals the bean property name of the matching
 * getter and setter below, e.g. serverPort for getServerPort/setServerPort and buildTimeStamp for
 * getBuildTimeStamp.
 */
public final static String PROP_USE_VENDOR_INFORMATION="useVendorInformation";
public final static String PROP_USE_ZALSANIA_DEFAULT="useZalsaniaDefault";
public final static String PROP_VENDOR_NAME="vendorName";
public final static String PROP_COMPONENT_NAME="componentName";
public final static String PROP_SOFTWARE_VERSION="softwareVersion";
public final static String PROP_BUILD_TIMESTAMP="buildTimeStamp";
public final static String PROP_SERVER_PORT="serverPort";
public final static String PROP_MAX_ALLOWED_NODES="maxAllowedNodes";
public final static String PROP_MAX_SESSIONS="maxSessions";
public final static String PROP_MAX_SESSION_LIFETIME="maxSessionLifetime";
public final static String PROP_MAX_SUBSCRIPTIONS="maxSubscriptions";
public final static String PROP_MONITORED_ITEM_MIN_SAMPLING_RATE="monitoredItemMinSamplingRate";
public final static String PROP_MONITORED_ITEM_MAX_QUEUE_SIZE="monitoredItemMaxQueueSize";
public final static String PROP_MONITORED_ITEM_MAX_ITEMS="monitoredItemMaxItems";
public final static String PROP_SUBSCRIPTION_MIN_KEEP_ALIVE="subscriptionMinKeepAlive";
public final static String PROP_SUBSCRIPTION_MAX_KEEP_ALIVE="subscriptionMaxKeepAlive";
public final static String PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS="subscriptionMinLifetimeCounts";
public final static String PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS="subscriptionMaxLifetimeCounts";
public final static String PROP_ENABLE="enable";
public final static String PROP_ALLOW_ANONYMOUS="allowAnonymous";
public final static String PROP_ALLOW_UP_ACCESS="allowUPAccess";
public final static String PROP_SUPPORT_AUTHORIZATION="supportAuthorization";
public final static String PROP_WRITE_SERVICE="writeService";
public final static String PROP_MONITORED_ITEM_SERVICE_SET="monitoredItemServiceSet";
public final static String PROP_SUBSCRIPTION_SERVICE_SET="subscriptionServiceSet";

/**
 * Names the elements property, whose value getElements returns as an IOPCUAElement array.
 */
public final static String PROP_ELEMENTS="elements";

/**
 * Error property names, one for each string or Long setting and none for the boolean flags; each
 * is the setting name with an Error suffix and pairs with the getter of the same name that returns
 * a ValidationResult.
 */
public final static String PROP_VENDOR_NAME_ERROR = "vendorNameError";
public final static String PROP_COMPONENT_NAME_ERROR = "componentNameError";
public final static String PROP_SOFTWARE_VERSION_ERROR = "softwareVersionError";
public final static String PROP_BUILD_TIMESTAMP_ERROR = "buildTimeStampError";
public final static String PROP_SERVER_PORT_ERROR = "serverPortError";
public final static String PROP_MAX_ALLOWED_NODES_ERROR = "maxAllowedNodesError";
public final static String PROP_MAX_SESSIONS_ERROR = "maxSessionsError";
public final static String PROP_MAX_SESSION_LIFETIME_ERROR = "maxSessionLifetimeError";
public final static String PROP_MAX_SUBSCRIPTIONS_ERROR = "maxSubscriptionsError";
public final static String PROP_MONITORED_ITEM_MIN_SAMPLING_RATE_ERROR = "monitoredItemMinSamplingRateError";
public final static String PROP_MONITORED_ITEM_MAX_QUEUE_SIZE_ERROR = "monitoredItemMaxQueueSizeError";
public final static String PROP_MONITORED_ITEM_MAX_ITEMS_ERROR = "monitoredItemMaxItemsError";
public final static String PROP_SUBSCRIPTION_MIN_KEEP_ALIVE_ERROR = "subscriptionMinKeepAliveError";
public final static String PROP_SUBSCRIPTION_MAX_KEEP_ALIVE_ERROR = "subscriptionMaxKeepAliveError";
public final static String PROP_SUBSCRIPTION_MIN_LIFETIME_COUNTS_ERROR = "subscriptionMinLifetimeCountsError";
public final static String PROP_SUBSCRIPTION_MAX_LIFETIME_COUNTS_ERROR = "subscriptionMaxLifetimeCountsError";

/**
 * Initial values for the settings; apart from the component name, the string defaults are empty,
 * so vendor name, software version and build timestamp start with no value.
 */
public final static boolean INIT_USE_VENDOR_INFORMATION=true;
public final static boolean INIT_USE_ZALSANIA_DEFAULT=false;
public final static String INIT_VENDOR_NAME="";
public final static String INIT_COMPONENT_NAME="OPC UA Server";
public final static String INIT_SOFTWARE_VERSION="";
public final static String INIT_BUILD_TIME_STAMP="";
/**
 * The numeric settings are boxed Long, so their getters and setters can carry null where a
 * primitive could not; every default given here is non-null.
 */
public final static Long INIT_SERVER_PORT=4840L;
public final static Long INIT_MAX_ALLOWED_NODES=2000L;
public final static Long INIT_MAX_SESSIONS=2L;
public final static Long INIT_MAX_SESSIONS_LIFETIME=1200000L;
public final static Long INIT_MAX_SUBSCRIPTIONS=2L;
public final static Long INIT_MONITORED_ITEM_MIN_SAMPLING_RATE=1000L;
public final static Long INIT_MONITORED_ITEM_MAX_QUEUE_SIZE=1L;
public final static Long INIT_MONITORED_ITEM_MAX_ITEMS=10L;
/**
 * Keep-alive and lifetime-count defaults come as min/max pairs with min below max (2 < 100, 6 <
 * 300), and each lifetime count is three times its keep-alive count (2×3=6, 100×3=300).
 */
public final static Long INIT_SUBSCRIPTION_MIN_KEEP_ALIVE=2L;
public final static Long INIT_SUBSCRIPTION_MAX_KEEP_ALIVE=100L;
public final static Long INIT_SUBSCRIPTION_MIN_LIFETIME_COUNTS=6L;
public final static Long INIT_SUBSCRIPTION_MAX_LIFETIME_COUNTS=300L;
/**
 * Every flag default here is true except support authorization, so a fresh configuration starts
 * enabled with anonymous and user/password access and all three services on.
 */
public final static boolean INIT_ENABLE=true;
public final static boolean INIT_ALLOW_ANNONYMOUS=true;
public final static boolean INIT_ALLOW_UP_ACCESS=true;
public final static boolean INIT_SUPPORT_AUTHORIZATION=false;
public final static boolean INIT_WRITE_SERVICE=true;
public final static boolean INIT_MONITORED_ITEM_SERVICE_SET=true;
public final static boolean INIT_SUBSCRIPTION_SERVICE_SET=true;


/**
 * Getter and setter pairs for each setting; the boolean setters take primitives, so those flags
 * always hold true or false, while the Long setters accept null.
 */
public boolean isUseVendorInformation();
public void setUseVendorInformation(boolean bUseVendorInformation);
public String getVendorName();
public void setVendorName(String strVendorName);
public String getComponentName();
public void setComponentName(String strComponentName);
public String getSoftwareVersion();
public void setSoftwareVersion(String strSoftwareVersion);
public String getBuildTimeStamp();
public void setBuildTimeStamp(String strBuildTimeStamp);
public Long getServerPort();
public void setServerPort(Long nServerPort);
public Long getMaxAllowedNodes();
public void setMaxAllowedNodes(Long nMaxAllowedNodes);
public Long getMaxSessions();
public void setMaxSessions(Long nMaxSessions);
public Long getMaxSessionLifetime();
public void setMaxSessionLifetime(Long nMaxSessionLifetime);
public Long getMonitoredItemMinSamplingRate();
public void setMonitoredItemMinSamplingRate(Long nMonitoredItemMinSamplingRate);
public Long getMonitoredItemMaxQueueSize();
public void setMonitoredItemMaxQueueSize(Long nMonitoredItemMaxQueueSize);
public Long getMonitoredItemMaxItems();
public void setMonitoredItemMaxItems(Long nMonitoredItemMaxItems);
public Long getSubscriptionMinKeepAlive();
public void setSubscriptionMinKeepAlive(Long nSubscriptionMinKeepAlive);
public Long getSubscriptionMaxKeepAlive();
public void setSubscriptionMaxKeepAlive(Long nSubscriptionMaxKeepAlive);
public Long getSubscriptionMinLifetimeCounts();
public void setSubscriptionMinLifetimeCounts(Long nSubscriptionMinLifetimeCounts);
public Long getSubscriptionMaxLifetimeCounts();
public void setSubscriptionMaxLifetimeCounts(Long nSubscriptionMaxLifetimeCounts);
public Long getMaxSubscriptions();
public void setMaxSubscriptions(Long nMaxSubscriptions);
public boolean isEnable();
public void setEnable(boolean bEnable);
public boolean isAllowAnonymous();
public void setAllowAnonymous(boolean bAllowAnonymous);
public boolean isAllowUPAccess();
public void setAllowUPAccess(boolean bAllowUPAccess);
public boolean isSupportAuthorization();
public void setSupportAuthorization(boolean bSupportAuthorization);
public boolean isWriteService();
public void setWriteService(boolean bWriteService);
public boolean isMonitoredItemServiceSet();
public void setMonitoredItemServiceSet(boolean bMonitoredItemServiceSet);
public boolean isSubscriptionServiceSet();
public void setSubscriptionServiceSet(boolean bSubscriptionServiceSet);

/**
 * Returns the elements as an array; each OPCUAElement is built with its owning configuration and
 * hands it back through getOpcuaConfiguration.
 */
public IOPCUAElement[] getElements();

/**
 * Callers should allow null here, as OPCUAElement.getErrorPath does before using the device model
 * ID in its path.
 */
public IDeviceModel getDeviceModel();

/**
 * Validation result for each string and Long setting, read per field; the matching PROP_..._ERROR
 * name refers to the same result.
 */
public ValidationResult getVendorNameError();
public ValidationResult getComponentNameError();
public ValidationResult getSoftwareVersionError();
public ValidationResult getBuildTimeStampError();
public ValidationResult getServerPortError();
public ValidationResult getMaxAllowedNodesError();
public ValidationResult getMaxSessionsError();
public ValidationResult getMaxSessionLifetimeError();
public ValidationResult getMaxSubscriptionsError();
public ValidationResult getMonitoredItemMinSamplingRateError();
public ValidationResult getMonitoredItemMaxQueueSizeError();
public ValidationResult getMonitoredItemMaxItemsError();
public ValidationResult getSubscriptionMinKeepAliveError();
public ValidationResult getSubscriptionMaxKeepAliveError();
public ValidationResult getSubscriptionMinLifetimeCountsError();
public ValidationResult getSubscriptionMaxLifetimeCountsError();

public boolean isUseDefaultsSet();
public void setUseZalsaniaDefault(boolean bIsUseZalsaniaDefault);
public boolean isUseZalsaniaDefault();

}
