/*
 * Loads localized validation message texts into public static String fields and turns a validation
 * error into its display text. When the class is initialized, the Eclipse NLS mechanism fills each
 * field from the resource bundle whose name is built from this class. The static block then
 * substitutes fixed limits into the length and range messages with String.format. getErrorString
 * treats an error's id as the name of a field declared here and reads that field reflectively.
 * Field names therefore act as both bundle keys and error ids. Any call to getErrorString first
 * runs the class initialization that loads them.
 */
package com.zalsania.netproxy.ui.validator;

import com.zalsania.netproxy.core.validation.IObjectDefinitionValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.ui.localization.LocalizationUtil;

import java.lang.reflect.Field;

import org.eclipse.osgi.util.NLS;

/**
 * Set of validation error messages.
 */
public class ValidationMessages extends NLS {

	/**
	 * Assigned by this field initializer, which runs before the static block further down because
	 * static initializers execute in textual order. The static block reads this value, so it must
	 * stay below this declaration.
	 */
	private static final String BUNDLE_NAME = LocalizationUtil.composeBundleName(ValidationMessages.class);

	/**
	 * Returns the loaded text for the error's id, or the id wrapped in exclamation marks when no
	 * field declared in this class has that exact name. Example: an id of VENDOR_ID_REQUIRED
	 * yields whatever the bundle holds for that key. An id of UNKNOWN_ID yields !UNKNOWN_ID!.
	 */
	public static String getErrorString(IValidationError error) {
		// The id is used verbatim as a Java field name, so it must match the declaration below
		// character for character, including case and underscores.
		String errorId = error.getErrorId();
		try {
			// getDeclaredField looks only at fields declared in this class, not at those inherited
			// from NLS. Renaming a field here changes both its bundle key and the error id that
			// reaches it. getDeclaredField throws NullPointerException for a null name, and that
			// exception is not among those caught below, so the error id must be non-null.
			Field field = ValidationMessages.class.getDeclaredField(errorId);
			// The null receiver works because every field declared here is static. The cast holds
			// because every field declared in this class is a String.
			return (String) field.get(null);
		} catch (NoSuchFieldException | SecurityException | IllegalAccessException e) {
			// The wrapped id keeps an unmatched message visible with its id in the UI, instead of
			// surfacing an exception to the caller.
			return "!" + errorId + "!";
		}
	}

	/** --------------------------------------------------------------------- */
	/** Messages for ASCII Validator */
	/** --------------------------------------------------------------------- */

	public static String ASCII_VALIDATION;

	/** --------------------------------------------------------------------- */
	/** Messages for Function Group Validation */
	/** --------------------------------------------------------------------- */

	public static String FUNCTION_GROUP_NAME_EMPTY_ERROR;
	public static String FUNCTION_GROUP_NAME_EXIST_ERROR;

	/** --------------------------------------------------------------------- */
	/** Messages for Model Variant Validation */
	/** --------------------------------------------------------------------- */

	public static String MODEL_VARIANT_NAME_EMPTY_ERROR;
	public static String MODEL_VARIANT_NAME_EXIST_ERROR;
	public static String MODEL_VARIANT_NAME_TOO_LONG;

	/** --------------------------------------------------------------------- */
	/** Messages for Product Data Validation */
	/** --------------------------------------------------------------------- */

	// Vendor Info
	public static String DEVICE_NAME_REQUIRED;
	public static String VENDOR_NAME_REQUIRED;
	/**
	 * After class initialization this holds finished text with 63 substituted by the static block.
	 * Callers get the limit already filled in and need not format it themselves.
	 */
	public static String VENDOR_NAME_TOO_LONG;
	public static String VENDOR_NAME_ILLEGAL_CHARS;
	public static String VENDOR_ID_REQUIRED;
	public static String VENDOR_ID_TOO_SMALL;
	/**
	 * Holds its text with 4294967295 filled in by the static block.
	 */
	public static String VENDOR_ID_TOO_LONG;
	public static String VENDOR_ADDRESS_TOO_LONG;
	public static String VENDOR_ADDRESS_ILLEGAL_CHARS;
	public static String VENDOR_PHONE_TOO_LONG;
	public static String VENDOR_PHONE_ILLEGAL_CHARS;
	public static String VENDOR_URL_TOO_LONG;
	public static String VENDOR_URL_ILLEGAL_CHARS;


	// Product Info
	public static String PRODUCT_REVISION_REQUIRED;
	public static String PRODUCT_REVISION_INVALID;
	public static String PRODUCT_REVISION_TOO_LONG;

	public static String PRODUCT_ID_ZERO;

	public static String PRODUCT_REVISION_REQUIRED_FIELD;
	public static String SOFTWARE_NAME_REQUIRED;
	public static String SOFTWARE_NAME_TOO_LONG;
	public static String SOFTWARE_VERSION_REQUIRED;
	public static String SOFTWARE_VERSION_INVALID;
	public static String SOFTWARE_VERSION_TOO_LONG;

	// Hardware Info
	public static String HARDWARE_NAME_REQUIRED;
	public static String HARDWARE_NAME_TOO_LONG;
	public static String HARDWARE_VERSION_REQUIRED;
	public static String HARDWARE_VERSION_INVALID;
	public static String HARDWARE_VERSION_TOO_LONG;

	// Boot Loader Info
	public static String BOOTLOADER_NAME_REQUIRED;
	public static String BOOTLOADER_NAME_TOO_LONG;
	public static String BOOTLOADER_VERSION_REQUIRED;
	public static String BOOTLOADER_VERSION_INVALID;

	public static String BOOTLOADER_VERSION_TOO_LONG;
	public static String PRODUCT_ORDER_ID_TOO_LONG;
	public static String PRODUCT_PROFILE_ID_TOO_LONG;
	public static String PRODUCT_PROFILE_TYPE_TOO_LONG;

	/** --------------------------------------------------------------------- */
	/** Messages for Object Data Validation */
	/** --------------------------------------------------------------------- */

	// Object Validation
	public static String OBJECT_ID_REQUIRED;
	/**
	 * Receives the object id minimum and maximum from IObjectDefinitionValidator, each rendered as
	 * 0x followed by eight zero-padded uppercase hex digits.
	 */
	public static String OBJECT_ID_RESERVED;
	/**
	 * Unlike OBJECT_ID_RESERVED, this message gets no substitution in the static block, so it
	 * keeps the bundle text exactly as loaded.
	 */
	public static String OBJECT_ID_RESERVED_RANGE;
	public static String OBJECT_ID_EXISTS;
	public static String OBJECT_NAME_REQUIRED;
	public static String OBJECT_NAME_TOO_SHORT;
	public static String OBJECT_NAME_TOO_LONG;
	public static String OBJECT_NAME_ILLEGAL_CHARS;
	public static String OBJECT_TYPENAME_REQUIRED;
	public static String OBJECT_TYPENAME_ILLEGAL_CHARS;
	public static String OBJECT_TYPENAME_CANNOT_BEGIN_DIGIT;
	public static String OBJECT_TYPENAME_EXIST;
	public static String OBJECT_VERSION_INVALID;
	public static String ELEMENT_VARNAME_DUPLICATE;
	public static String ELEMENT_VARNAME_INVALID;
	public static String ELEMENT_NAME_DUPLICATE;
	public static String ELEMENT_NAME_INVALID;
	public static String ELEMENT_ATTRIBUTES_ERROR;

	// Module Validation
	public static String MODULE_ID_REQUIRED;
	public static String MODULE_ID_RESERVED;
	public static String MODULE_ID_EXISTS;
	public static String MODULE_NAME_REQUIRED;
	public static String MODULE_NAME_TOO_SHORT;
	public static String MODULE_NAME_TOO_LONG;
	public static String MODULE_NAME_ILLEGAL_CHARS;
	public static String MODULE_VERSION_INVALID;

	/** --------------------------------------------------------------------- */
	/** Messages for GSD Profile Data Validation */
	/** --------------------------------------------------------------------- */

	public static String PRODUCT_NAME_REQUIRED;
	public static String PRODUCT_NAME_TOO_LONG;
	public static String PRODUCT_NAME_ILLEGAL_CHARS;
	public static String PRODUCT_ID_REQUIRED;
	public static String PRODUCT_ID_TOO_LONG;
	public static String PRODUCT_ID_INVALID;
	public static String PRODUCT_TYPE_REQUIRED;
	public static String PRODUCT_TYPE_TOO_LONG;
	public static String PRODUCT_ORDER_ID_REQUIRED;
	public static String PRODUCT_PROFILE_ID_REQUIRED;
	public static String PRODUCT_PROFILE_ID_INVALID;
	public static String PRODUCT_PROFILE_TYPE_REQUIRED;
	public static String MACROS_DUPLICATE;

	/** --------------------------------------------------------------------- */
	/** Messages for ProjectValidator */
	/** --------------------------------------------------------------------- */

	public static String OPEN_EDITOR_TO_FIX;
	public static String OPEN_MODULE_EDITOR_TO_FIX;
	public static String OPEN_OBJECT_EDITOR_TO_FIX;
	public static String OPEN_STANDARD_OBJECTS_EDITOR_TO_FIX;
	public static String OPEN_OBJECT_DATABASE_EDITOR_TO_FIX;
	public static String OPEN_MAPPING_EDITOR_TO_FIX;
	public static String OPEN_DEVICE_DESCRIPTION_EDITOR_TO_FIX;
	public static String OPEN_VENDOR_INFORMATION_EDITOR_TO_FIX;
	public static String OPEN_VENDOR_ID_EDITOR_TO_FIX;
	public static String OPEN_MQTT_CONNECTION_EDITOR_TO_FIX;
	public static String OPEN_MQTT_COMPONENT_INFO_EDITOR_TO_FIX;
	public static String OPEN_PRODUCT_TYPE_INFO_EDITOR_TO_FIX;
	public static String OPEN_PRODUCT_MACROS_EDITOR_TO_FIX;

	public static String OPEN_NETWORK_CONFIGURATION_EDITOR_TO_FIX;
	public static String OPEN_ACYCLIC_DATA_EXCHANGE_EDITOR_TO_FIX;

	public static String OPEN_OPC_UA_SERVER_CONFIGURATION_EDITOR_TO_FIX;
	public static String OPEN_OPC_UA_ACTIONS_EDITOR_TO_FIX;

	public static String PROBLEMS_DETECTED_IN;
	public static String WARNINGS_DETECTED_IN;

	public static String PROJECT_OUT_OF_SYNC;

	public static String MISSING_OBJECT_ID;
	/**
	 * This exact spelling is both the bundle key and the error id that getErrorString resolves.
	 * Changing it here requires the same change in the bundle and wherever the id is produced.
	 */
	public static String MISSING_OBJECT_REFERNECE;
	public static String MISSING_ACYCLIC_REFERNECE;

	public static String OBJECT_IN_PROJECT_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String OBJECT_IN_MODULE_PROJECT_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String OBJECT_IN_MODULE_LOCAL_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String OBJECT_IN_LOCAL_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String OBJECT_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String MODULE_IN_PROJECT_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String MODULE_IN_LOCAL_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String MODULE_IS_OUT_OF_SYNC_WITH_THE_LIBRARY;
	public static String OBJECT_IS_MISSING_FROM_THE_LIBRARY;
	public static String MODULE_IS_MISSING_FROM_THE_LIBRARY;
	public static String MISSING_MODULE_ID;

	public static String REMOVE_OBJECT_REFERENCES_IO;
	public static String REMOVE_OBJECT_REFERENCES_ACYCLIC;
	public static String PROJECT_REMOVE_OBJECT_INSTANCES;
	public static String PROJECT_REMOVE_MODULE;


	/** --------------------------------------------------------------------- */
	/** Messages for Application Model Data Validation */
	/** --------------------------------------------------------------------- */

	public static String NO_PRODUCTS;

	public static String PRODUCT_NAME_EMPTY;
	public static String PRODUCT_NEW_NAME_TOO_LONG;
	public static String PRODUCT_NAME_TAKEN;

	public static String PRODUCT_NAME_ILLEGAL_CHARACTERS;

	public static String APPLICATION_MODEL_NO_VARIANTS;

	public static String TOO_MANY_INPUT_ELEMENTS_ERROR;
	public static String TOO_MANY_OUTPUT_ELEMENTS_ERROR;

	/** --------------------------------------------------------------------- */
	/** Messages for MQTT Data Validation */
	/** --------------------------------------------------------------------- */

	// Client Identifier
	public static String CLIENT_ID_REQUIRED;
	public static String CLIENT_ID_ONLY_ALPHANUM;
	/**
	 * Formatted with 23 in the static block. The other MQTT length limits there are 255 for the
	 * address and topic texts, and 31 for user name and password.
	 */
	public static String CLIENT_ID_TOO_LONG;

	// Broker Address
	public static String BROKER_ADDRESS_REQUIRED;
	public static String BROKER_ADDRESS_ONLY_ALPHANUM;
	public static String BROKER_ADDRESS_TOO_LONG;

	// Broker Port
	public static String BROKER_PORT_REQUIRED;
	public static String BROKER_PORT_TOO_LONG;
	public static String BROKER_PORT_NEGATIVE;

	// Topic Prefix
	public static String TOPIC_PREFIX_ONLY_ALPHANUM;
	public static String TOPIC_PREFIX_TOO_LONG;

	// User Name
	public static String USER_NAME_ONLY_ALPHANUM;
	public static String USER_NAME_TOO_LONG;

	// Password
	public static String PASSWORD_ONLY_ALPHANUM;
	public static String PASSWORD_TOO_LONG;

	// Will Message Topic
	public static String WILL_TOPIC_ONLY_ALPHANUM;
	public static String WILL_TOPIC_TOO_LONG;

	// Connection Timeout
	public static String CONN_TIMEOUT_REQUIRED;
	public static String CONN_TIMEOUT_TOO_LONG;
	public static String CONN_TIMEOUT_NEGATIVE;

	// Idle Timeout on Data Exchange
	public static String CONN_IDLE_TIMEOUT_REQUIRED;
	public static String CONN_IDLE_TIMEOUT_TOO_LONG;
	public static String CONN_IDLE_TIMEOUT_NEGATIVE;

	// Keep Alive Interval
	public static String MQTT_KEEP_A_INTERVAL_REQUIRED;
	public static String MQTT_KEEP_A_INTERVAL_TOO_LONG;
	public static String MQTT_KEEP_A_INTERVAL_NEGATIVE;

	// Topic
	public static String TOPIC_ONLY_ALPHANUM;
	public static String TOPIC_TOO_LONG;

	/*********************************************************************/
	// FIELDS OF COMPONENT INFO PAGE
	/*********************************************************************/
	// Vendor Name
	public static String MQTT_VENDOR_NAME_ONLY_ALPHANUM;
	public static String MQTT_VENDOR_NAME_TOO_LONG;

	// Component Name
	public static String COMPONENT_NAME_ONLY_ALPHANUM;
	public static String COMPONENT_NAME_TOO_LONG;

	// Software Version
	public static String MQTT_SOFTWARE_VERSION_INVALID;
	public static String MQTT_SOFTWARE_VERSION_TOO_LONG;

	// Build Timestamp
	public static String BUILD_TIMESTAMP_FORMAT_ERROR;
	public static String BUILD_TIMESTAMP_ONLY_ALPHANUM;
	public static String BUILD_TIMESTAMP_TOO_LONG;

	public static String MQTT_COUNT_ERROR;
	public static String MQTT_ACTION_ERROR;


	/** --------------------------------------------------------------------- */
	/** Messages for OPC UA  Data Validation */
	/** --------------------------------------------------------------------- */


	public static String OPCUA_ACTION_ERROR;

	/*********************************************************************/
	// FIELDS OF COMPONENT INFO PAGE
	/*********************************************************************/
	// Vendor Name
	public static String OPCUA_VENDOR_NAME_ONLY_ALPHANUM;
	public static String OPCUA_VENDOR_NAME_TOO_LONG;

	// Component Name
	public static String OPCUA_COMPONENT_NAME_ONLY_ALPHANUM;
	public static String OPCUA_COMPONENT_NAME_TOO_LONG;

	// Software Version
	public static String OPCUA_SOFTWARE_VERSION_INVALID;
	public static String OPCUA_SOFTWARE_VERSION_TOO_LONG;

	// Build Timestamp
	public static String OPCUA_BUILD_TIMESTAMP_FORMAT_ERROR;
	public static String OPCUA_BUILD_TIMESTAMP_ONLY_ALPHANUM;
	public static String OPCUA_BUILD_TIMESTAMP_TOO_LONG;

	/*********************************************************************/
	// FIELDS OF SERVER CONFIGURATION PAGE
	/*********************************************************************/
	// Server port value
	public static String OPCUA_SERVER_PORT_VALUE_REQUIRED;
	/**
	 * Receives the bounds 2 and 65535 in the static block, lower bound first.
	 */
	public static String OPCUA_SERVER_PORT_VALUE_INVALID;

	// Maximum number of allowed nodes in the address space
	public static String OPCUA_MAX_ALLOWED_NODES_VALUE_REQUIRED;
	public static String OPCUA_MAX_ALLOWED_NODES_VALUE_INVALID;

	// Maximum parallel sessions in OPC UA server
	public static String OPCUA_MAX_SESSIONS_VALUE_REQUIRED;
	public static String OPCUA_MAX_SESSIONS_VALUE_INVALID;

	// Maximum session lifetime in OPC UA server
	public static String OPCUA_MAX_SESSION_LIFETIME_VALUE_REQUIRED;
	public static String OPCUA_MAX_SESSION_LIFETIME_VALUE_INVALID;

	/*********************************************************************/
	// FIELDS OF SUBSCRIPTION CONFIGURATION PAGE
	/*********************************************************************/
	// Maximum parallel subscriptions
	public static String OPCUA_MAX_SUBSCRIPTIONS_VALUE_REQUIRED;
	public static String OPCUA_MAX_SUBSCRIPTIONS_INVALID_VALUE;

	// Minimal sampling rate of monitored items
	public static String OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_REQURED;
	public static String OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_INVALID;

	// Maximal queue size of monitored items
	public static String OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_REQUIRED;
	public static String OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_INVALID;

	// Maximal number of monitored items per subscription
	public static String OPCUA_MONITORED_ITEM_MAX_ITEMS_REQUIRED;
	public static String OPCUA_MONITORED_ITEM_MAX_ITEMS_INVALID;

	// Minimal keep-alive count of subscriptions
	public static String OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_REQUIRED;
	public static String OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_INVALID;
	/**
	 * This message and OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_LESS_THAN_MIN get no substitution in the
	 * static block, unlike the matching INVALID messages.
	 */
	public static String OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_GREATER_THAN_MAX;

	// Maximal keep-alive count of subscriptions
	public static String OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_REQUIRED;
	public static String OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_INVALID;
	public static String OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_LESS_THAN_MIN;

	// Minimal lifetime counts of subscriptions
	public static String OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_REQUIRED;
	public static String OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_INVALID;
	public static String OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_GREATER_THAN_MAX;

	// Maximal lifetime counts of subscriptions
	public static String OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_REQUIRED;
	/**
	 * Neither this nor OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_INVALID is formatted in the static
	 * block, so both keep their loaded bundle text.
	 */
	public static String OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_INVALID;


	/** --------------------------------------------------------------------- */
	/** Messages for Network Configuration Data Validation */
	/** --------------------------------------------------------------------- */

	public static String IP_ADDRESS_NO_SOURCE;
	/**
	 * None of these network configuration messages are formatted in the static block, so each
	 * keeps its bundle text unchanged.
	 */
	public static String IP_ADDRESS_WRONG_FORMAT;
	public static String NETMASK_WRONG_FORMAT;
	public static String NETMASK_WRONG_FORMAT_IP;
	public static String GATEWAY_SAME_AS_BROADCAST;
	public static String GATEWAY_SAME_AS_NETWORK;
	public static String GATEWAY_NOT_ON_SAME_NETWORK;
	public static String GATEWAY_SAME_AS_IP;
	public static String IP_ADDRESS_SAME_AS_NETWORK;
	public static String IP_ADDRESS_SAME_AS_BROADCAST;
	public static String IP_ADDRESS_NOT_ON_SAME_NETWORK;

	/** --------------------------------------------------------------------- */
	/** Messages for Profinet Configuration Data Validation */
	/** --------------------------------------------------------------------- */

	public static String PN_MAX_LEN;
	public static String ACCESS_REQUIRED;
	public static String PN_MODULE_EMPTY;
	public static String PN_MODULE_INDEX_DUPLICATES;
	public static String PN_INDEX_EMPTY;

	/** --------------------------------------------------------------------- */
	/** Messages for Exporting */
	/** --------------------------------------------------------------------- */
	public static String BUILD_ERROR_MESSAGE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ValidationMessages.class);

		// These substitutions must run after NLS.initializeMessages, since that call is what puts
		// the pattern text into the fields. Each one replaces the pattern with its formatted
		// result once, at class initialization. String.format throws if a pattern has more
		// specifiers than arguments, or a specifier that does not fit the argument type, and it
		// ignores extra arguments. Each bundle pattern must therefore fit the arguments used here.
		VENDOR_NAME_TOO_LONG = String.format(VENDOR_NAME_TOO_LONG, 63);
		VENDOR_ADDRESS_TOO_LONG = String.format(VENDOR_ADDRESS_TOO_LONG, 127);
		VENDOR_PHONE_TOO_LONG = String.format(VENDOR_PHONE_TOO_LONG, 63);
		VENDOR_URL_TOO_LONG = String.format(VENDOR_URL_TOO_LONG, 63);

		// The L suffix keeps 0xFFFFFFFF positive, at 4294967295. As an int literal the same bits
		// would be -1, and a %d pattern would print that.
		VENDOR_ID_TOO_LONG = String.format(VENDOR_ID_TOO_LONG, 0xFFFFFFFFL);
		PRODUCT_ID_TOO_LONG = String.format(PRODUCT_ID_TOO_LONG, 31);
		PRODUCT_NAME_TOO_LONG = String.format(PRODUCT_NAME_TOO_LONG, 123);
		PRODUCT_TYPE_TOO_LONG = String.format(PRODUCT_TYPE_TOO_LONG, 123);
		SOFTWARE_NAME_TOO_LONG = String.format(SOFTWARE_NAME_TOO_LONG, 31);
		HARDWARE_NAME_TOO_LONG = String.format(HARDWARE_NAME_TOO_LONG, 31);
		BOOTLOADER_NAME_TOO_LONG = String.format(BOOTLOADER_NAME_TOO_LONG, 31);
		PRODUCT_ORDER_ID_TOO_LONG = String.format(PRODUCT_ORDER_ID_TOO_LONG, 31);
		PRODUCT_PROFILE_ID_TOO_LONG = String.format(PRODUCT_PROFILE_ID_TOO_LONG, 31);
		PRODUCT_PROFILE_TYPE_TOO_LONG = String.format(PRODUCT_PROFILE_TYPE_TOO_LONG, 31);

		// Each bound is turned into text first, so the bundle pattern receives two String
		// arguments rather than numbers. For example, a bound of 4096 would appear as 0x00001000.
		OBJECT_ID_RESERVED = String.format(OBJECT_ID_RESERVED, String.format("0x%08X", IObjectDefinitionValidator.OBJECT_ID_MIN),
				String.format("0x%08X", IObjectDefinitionValidator.OBJECT_ID_MAX));
		// Both name-length messages receive the same pair, 3 then 50, so either pattern can name
		// the lower and the upper bound.
		OBJECT_NAME_TOO_SHORT = String.format(OBJECT_NAME_TOO_SHORT, 3,
				50);
		OBJECT_NAME_TOO_LONG = String.format(OBJECT_NAME_TOO_LONG, 3,
				50);
		CLIENT_ID_TOO_LONG = String.format(CLIENT_ID_TOO_LONG, 23);
		BROKER_ADDRESS_TOO_LONG = String.format(BROKER_ADDRESS_TOO_LONG, 255);
		// 0x7FFFFFFFL is 2147483647, the largest int value, passed as a long. The same limit is
		// used below for the connection timeout, idle timeout and keep-alive messages.
		BROKER_PORT_TOO_LONG = String.format(BROKER_PORT_TOO_LONG, 0x7FFFFFFFL);
		TOPIC_PREFIX_TOO_LONG = String.format(TOPIC_PREFIX_TOO_LONG, 255);
		USER_NAME_TOO_LONG = String.format(USER_NAME_TOO_LONG, 31);
		PASSWORD_TOO_LONG = String.format(PASSWORD_TOO_LONG, 31);
		WILL_TOPIC_TOO_LONG = String.format(WILL_TOPIC_TOO_LONG, 255);
		CONN_TIMEOUT_TOO_LONG = String.format(CONN_TIMEOUT_TOO_LONG, 0x7FFFFFFFL);
		CONN_IDLE_TIMEOUT_TOO_LONG = String.format(CONN_IDLE_TIMEOUT_TOO_LONG, 0x7FFFFFFFL);
		MQTT_KEEP_A_INTERVAL_TOO_LONG = String.format(MQTT_KEEP_A_INTERVAL_TOO_LONG, 0x7FFFFFFFL);
		TOPIC_TOO_LONG = String.format(TOPIC_TOO_LONG, 255);
		MQTT_VENDOR_NAME_TOO_LONG = String.format(MQTT_VENDOR_NAME_TOO_LONG, 63);
		COMPONENT_NAME_TOO_LONG = String.format(COMPONENT_NAME_TOO_LONG, 31);
		MQTT_SOFTWARE_VERSION_TOO_LONG = String.format(MQTT_SOFTWARE_VERSION_TOO_LONG, 31);
		BUILD_TIMESTAMP_TOO_LONG = String.format(BUILD_TIMESTAMP_TOO_LONG, 31);

		OPCUA_VENDOR_NAME_TOO_LONG = String.format(OPCUA_VENDOR_NAME_TOO_LONG, 63);
		OPCUA_COMPONENT_NAME_TOO_LONG = String.format(OPCUA_COMPONENT_NAME_TOO_LONG, 31);
		OPCUA_SOFTWARE_VERSION_TOO_LONG = String.format(OPCUA_SOFTWARE_VERSION_TOO_LONG, 31);
		OPCUA_BUILD_TIMESTAMP_TOO_LONG = String.format(OPCUA_BUILD_TIMESTAMP_TOO_LONG, 31);

		// The two-bound messages from here on take the lower limit first and the upper limit
		// second. Here that is 2 and 65535 for the server port.
		OPCUA_SERVER_PORT_VALUE_INVALID  = String.format(OPCUA_SERVER_PORT_VALUE_INVALID, 2L,
																						   65535L);

		OPCUA_MAX_ALLOWED_NODES_VALUE_INVALID = String.format(OPCUA_MAX_ALLOWED_NODES_VALUE_INVALID, 400L,
																									  2000L);

		// Maximum sessions here and maximum subscriptions further down use the same range, 1 to 2.
		OPCUA_MAX_SESSIONS_VALUE_INVALID  = String.format(OPCUA_MAX_SESSIONS_VALUE_INVALID, 1L,
																						    2L);

		// The bounds 30000 and 1200000 are substituted as plain numbers, so any unit shown to the
		// user comes only from the bundle text.
		OPCUA_MAX_SESSION_LIFETIME_VALUE_INVALID  = String.format(OPCUA_MAX_SESSION_LIFETIME_VALUE_INVALID, 30000L,
																						    			   1200000L);

		OPCUA_MAX_SUBSCRIPTIONS_INVALID_VALUE  = String.format(OPCUA_MAX_SUBSCRIPTIONS_INVALID_VALUE, 1L,
																						    2L);

		// The messages from here to the end receive a single bound each, rather than a range.
		OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_INVALID = String.format(OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_INVALID, 50L);

		OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_INVALID = String.format(OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_INVALID, 1L);

		OPCUA_MONITORED_ITEM_MAX_ITEMS_INVALID = String.format(OPCUA_MONITORED_ITEM_MAX_ITEMS_INVALID, 10L);

		OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_INVALID  = String.format(OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_INVALID, 1L);
		// Only the minimum and maximum keep-alive INVALID messages of the subscription group are
		// formatted in this block.
		OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_INVALID  = String.format(OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_INVALID, 1431655765L);
	}

}
