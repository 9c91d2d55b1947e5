/*
 * Declares the validation contract for an OPC UA server configuration. It holds one shared error
 * object per kind of failure, the numeric and length limits, a check per field, and a
 * whole-configuration validate that returns its errors in a String-keyed map. Most checks take one
 * boxed value. The keep-alive and lifetime-count checks also take related values, so those fields
 * are judged against each other as well as alone. All constants are implicitly public static final
 * and shared by every implementation.
 */
package com.zalsania.netproxy.core.validation;

import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAConfiguration;

import java.util.Map;

public interface IOPCUAConfigarionValidator extends IValidator<IOPCUAConfiguration> {
    
    /**
     * Each error is a single instance, created when the interface is initialised and shared by
     * every implementation. The id string passed to each constructor is the same text as the
     * constant's name, spelling included.
     */
    IValidationError OPCUA_VENDOR_NAME_ONLY_ALPHANUM 					    = new ValidationError( "OPCUA_VENDOR_NAME_ONLY_ALPHANUM" );
    IValidationError OPCUA_VENDOR_NAME_TOO_LONG 							= new ValidationError( "OPCUA_VENDOR_NAME_TOO_LONG" );
    IValidationError OPCUA_COMPONENT_NAME_ONLY_ALPHANUM 					= new ValidationError( "OPCUA_COMPONENT_NAME_ONLY_ALPHANUM" );
    IValidationError OPCUA_COMPONENT_NAME_TOO_LONG 					        = new ValidationError( "OPCUA_COMPONENT_NAME_TOO_LONG" );
    IValidationError OPCUA_SOFTWARE_VERSION_INVALID 						= new ValidationError( "OPCUA_SOFTWARE_VERSION_INVALID" );
    IValidationError OPCUA_SOFTWARE_VERSION_TOO_LONG 					    = new ValidationError( "OPCUA_SOFTWARE_VERSION_TOO_LONG" );
    IValidationError OPCUA_BUILD_TIMESTAMP_FORMAT_ERROR 					= new ValidationError( "OPCUA_BUILD_TIMESTAMP_FORMAT_ERROR" );
    IValidationError OPCUA_BUILD_TIMESTAMP_ONLY_ALPHANUM 				    = new ValidationError( "OPCUA_BUILD_TIMESTAMP_ONLY_ALPHANUM" );
    IValidationError OPCUA_BUILD_TIMESTAMP_TOO_LONG 						= new ValidationError( "OPCUA_BUILD_TIMESTAMP_TOO_LONG" );
    IValidationError OPCUA_SERVER_PORT_VALUE_REQUIRED 					    = new ValidationError( "OPCUA_SERVER_PORT_VALUE_REQUIRED" );
    IValidationError OPCUA_SERVER_PORT_VALUE_INVALID 						= new ValidationError( "OPCUA_SERVER_PORT_VALUE_INVALID" );
    IValidationError OPCUA_MAX_ALLOWED_NODES_VALUE_REQUIRED 				= new ValidationError( "OPCUA_MAX_ALLOWED_NODES_VALUE_REQUIRED" );
    IValidationError OPCUA_MAX_ALLOWED_NODES_VALUE_INVALID 				    = new ValidationError( "OPCUA_MAX_ALLOWED_NODES_VALUE_INVALID" );
    IValidationError OPCUA_MAX_SESSIONS_VALUE_REQUIRED 					    = new ValidationError( "OPCUA_MAX_SESSIONS_VALUE_REQUIRED" );
    IValidationError OPCUA_MAX_SESSIONS_VALUE_INVALID 					    = new ValidationError( "OPCUA_MAX_SESSIONS_VALUE_INVALID" );
    IValidationError OPCUA_MAX_SESSION_LIFETIME_VALUE_REQUIRED 			    = new ValidationError( "OPCUA_MAX_SESSION_LIFETIME_VALUE_REQUIRED" );
    IValidationError OPCUA_MAX_SESSION_LIFETIME_VALUE_INVALID 			    = new ValidationError( "OPCUA_MAX_SESSION_LIFETIME_VALUE_INVALID" );
    IValidationError OPCUA_MAX_SUBSCRIPTIONS_VALUE_REQUIRED                = new ValidationError( "OPCUA_MAX_SUBSCRIPTIONS_VALUE_REQUIRED" );
    IValidationError OPCUA_MAX_SUBSCRIPTIONS_INVALID_VALUE                 = new ValidationError( "OPCUA_MAX_SUBSCRIPTIONS_INVALID_VALUE");
    IValidationError OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_REQURED        = new ValidationError( "OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_REQURED");    
    IValidationError OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_INVALID        = new ValidationError( "OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_INVALID");    
    IValidationError OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_REQUIRED          = new ValidationError( "OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_REQUIRED");     
    IValidationError OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_INVALID           = new ValidationError( "OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_INVALID");     
    IValidationError OPCUA_MONITORED_ITEM_MAX_ITEMS_REQUIRED               = new ValidationError( "OPCUA_MONITORED_ITEM_MAX_ITEMS_REQUIRED");       
    IValidationError OPCUA_MONITORED_ITEM_MAX_ITEMS_INVALID                = new ValidationError( "OPCUA_MONITORED_ITEM_MAX_ITEMS_INVALID");
    IValidationError OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_REQUIRED            = new ValidationError( "OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_REQUIRED");       
    IValidationError OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_INVALID             = new ValidationError( "OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_INVALID");        
    /**
     * The GREATER_THAN_MAX and LESS_THAN_MIN errors, here and below, are cross-field results. They
     * pair with the two- and three-argument subscription checks declared further down.
     */
    IValidationError OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_GREATER_THAN_MAX    = new ValidationError( "OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_GREATER_THAN_MAX");
    IValidationError OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_REQUIRED            = new ValidationError( "OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_REQUIRED");
    IValidationError OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_INVALID             = new ValidationError( "OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_INVALID");
    IValidationError OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_LESS_THAN_MIN       = new ValidationError( "OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_LESS_THAN_MIN");
    IValidationError OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_REQUIRED       = new ValidationError( "OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_REQUIRED");
    IValidationError OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_INVALID        = new ValidationError( "OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_INVALID");    
    IValidationError OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_GREATER_THAN_MAX = new ValidationError("OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_GREATER_THAN_MAX");
    IValidationError OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_REQUIRED        = new ValidationError("OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_REQUIRED");
    IValidationError OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_INVALID         = new ValidationError("OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_INVALID");
    
    /**
     * The maximum string lengths are int, so they compare directly with String.length(). The
     * vendor name allows up to 63 characters.
     */
    int OPCUA_VENDOR_NAME_MAX_LEN                   = 63;
    int OPCUA_OTHER_MAX_LEN                         = 31; 
    int OPCUA_TRACE_OUTPUT_IP_MAX_LEN               = 63;
    
    /**
     * The L suffix is required here. Without it 0xFFFFFFFF is the int -1. As a long it is
     * 4294967295, which is above Integer.MAX_VALUE (2147483647).
     */
    long UINT32T_MAX_LEN                            = 0xFFFFFFFFL;
    /**
     * The numeric limits are long so they compare with the unboxed Long arguments of the checks
     * below. For example, the server port limits are 2 and 65535, and the max sessions limits are
     * 1 and 2.
     */
    long OPCUA_SERVER_PORT_MIN                      = 2;
    long OPCUA_SERVER_PORT_MAX                      = 65535;
    long OPCUA_MAX_ALLOWED_NODES_MIN                = 400;
    long OPCUA_MAX_ALLOWED_NODES_MAX                = 2000;
    long OPCUA_MAX_SESSIONS_MIN                     = 1;
    long OPCUA_MAX_SESSIONS_MAX                     = 2;
    long OPCUA_MAX_SESSION_LIFETIME_MIN             = 30000;
    long OPCUA_MAX_SESSION_LIFETIME_MAX             = 1200000;
    long OPCUA_MAX_SUBSCRIPTIONS_MIN                = 1;
    long OPCUA_MAX_SUBSCRIPTIONS_MAX                = 2;
    
    /**
     * Each of the following fields declares only one bound in this interface. Sampling rate and
     * minimum keep-alive get a minimum, while queue size, item count and maximum keep-alive get a
     * maximum.
     */
    long OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_MIN_VALUE    = 50;

    long OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_MAX_VALUE= 1;
    
    long OPCUA_MONITORED_ITEM_MAX_ITEMS_MAX_VALUE = 10;
    
    long OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_MIN_VALUE = 1;
    
    /**
     * 1431655765 already fits in an int, since it is below 2147483647. The L suffix only keeps
     * this limit long like the others.
     */
    long OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_MAX_VALUE = 1431655765L;
    
    /**
     * Each per-field check takes a boxed String or Long, so null can be passed in. Most numeric
     * fields have both a REQUIRED and an INVALID error constant declared above.
     */
    ValidationResult validateVendorName 	 						        ( String stateRef );			
    ValidationResult validateComponentName                                  ( String stateRef );
    ValidationResult validateSoftwareVersion                                ( String stateRef );
    ValidationResult validateBuildTimeStamp                                 ( String stateRef);
    ValidationResult validateServerPort                                     ( Long stateRef );
    ValidationResult validateMaxAllowedNodes                                ( Long stateRef );
    ValidationResult validateMaxSessions                                    ( Long stateRef );
    ValidationResult validateMaxSessionLifetime                             ( Long stateRef );
    ValidationResult validateMaxSubscriptions                               ( Long stateRef );
    ValidationResult validateMonitoredItemMinSamplingRate                   ( Long stateRef );
    ValidationResult validateMonitoredItemMaxQueueSize                      ( Long stateRef );
    ValidationResult validateMonitoredItemMaxItems                          ( Long stateRef );
    /**
     * The min and max keep-alive checks each receive the opposite bound, so each value can be
     * compared with the other and yield the GREATER_THAN_MAX or LESS_THAN_MIN error. Callers
     * therefore supply both values for either check.
     */
    ValidationResult validateSubscriptionMinKeepAlive                       ( Long stateRef, Long maxKeepAlive );
    ValidationResult validateSubscriptionMaxKeepAlive                       ( Long stateRef, Long minKeepAlive );
    /**
     * The minimum lifetime count check receives the max keep-alive as well as the max lifetime
     * count. The max lifetime check receives only the minimum count.
     */
    ValidationResult validateSubscriptionMinLifetimeCounts                  ( Long stateRef, Long maxKeepAlive, Long maxKeepAliveCounts);
    ValidationResult validateSubscriptionMaxLifetimeCounts (Long stateRef, Long  minKeepAliveCounts);
    
    /**
     * This takes the concrete OPCUAConfiguration, while isValid inherited from IValidator takes
     * the IOPCUAConfiguration interface type. Whole-configuration validation therefore needs the
     * concrete object.
     */
    Map<String,IValidationError> validate( OPCUAConfiguration config );
	
}
