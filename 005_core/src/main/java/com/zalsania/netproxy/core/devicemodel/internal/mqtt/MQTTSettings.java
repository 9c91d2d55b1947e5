/*
 * Holds the settings for one MQTT connection as bound properties that fire change events. Each
 * checked setter stores its value, fires a change, then runs the matching validator method. The
 * result goes into a per-field map of ValidationResult objects, and checkErrors rebuilds the
 * combined errors array from that map. The flags setter is not validated, so flags never add an
 * error.
 */
package com.zalsania.netproxy.core.devicemodel.internal.mqtt;

import com.zalsania.netproxy.core.devicemodel.mqtt.IMQTTSettings;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;
import com.zalsania.netproxy.core.validation.internal.MQTTSettingsValidator;
import com.zalsania.netproxy.shared.common.DisposableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MQTTSettings extends DisposableItem implements IMQTTSettings {

	// Validation tools

	private MQTTSettingsValidator validator = new MQTTSettingsValidator();

	// MQTT Settings

	private String clientID;
	private String brokerAddress;
	private Long brokerPort;
	private String topicPrefix;
	private String userName;
	private String password;
	private String willTopic;
	private Long connectTimeout;
	private Long connectionIdleTimeout;
	private Long mqttKeepAliveInternal;
	/**
	 * A bit set. The constructor starts it at CLEAN_SESSION_VALUE | PREFIX_WILL_VALUE, which is 1
	 * | 8 = 9.
	 */
	private long flags;

	private static int CLEAN_SESSION_VALUE = 1;
	private static int PREFIX_WILL_VALUE = 8;

	// Validation results and errors

	private Map<String, ValidationResult> validationResultsMap = new HashMap<String, ValidationResult>();
	/**
	 * Built only by checkErrors or cleared by dispose. It is never null after construction.
	 */
	private IValidationError[] errors;

	/**
	 * Field initializers run before this body, so the validator and the map already exist when the
	 * setters below call them.
	 */
	public MQTTSettings() {
		// Every key starts at OK, so each error getter returns a value rather than null, and
		// checkErrors always sees all ten entries.
		validationResultsMap.put("clientIDError", ValidationResult.OK);
		validationResultsMap.put("brokerAddressError", ValidationResult.OK);
		validationResultsMap.put("brokerPortError", ValidationResult.OK);
		validationResultsMap.put("topicPrefixError", ValidationResult.OK);
		validationResultsMap.put("userNameError", ValidationResult.OK);
		validationResultsMap.put("passwordError", ValidationResult.OK);
		validationResultsMap.put("willTopicError", ValidationResult.OK);
		validationResultsMap.put("connectTimeoutError", ValidationResult.OK);
		validationResultsMap.put("connectionIdleTimeoutError", ValidationResult.OK);
		validationResultsMap.put("mqttKeepAliveInternalError", ValidationResult.OK);

		errors = new IValidationError[0];

		// Set default values
		setClientID("[Client ID]");
		// Each default goes through its setter, so it is validated and its error entry updated
		// during construction, just as a later edit would be.
		setBrokerAddress("[BrokerAddress]");
		setBrokerPort((long) 1883);
		setTopicPrefix("");
		setUserName("");
		setPassword("");
		setWillTopic("");
		setConnectTimeout((long) 10);
		setConnectionIdleTimeout((long) 0);
		setMqttKeepAliveInternal((long) 5);
		// With CLEAN_SESSION_VALUE 1 and PREFIX_WILL_VALUE 8, the starting flags are 9.
		setFlags(CLEAN_SESSION_VALUE | PREFIX_WILL_VALUE);
	}

	@Override
	public void dispose() {
		// The errors are cleared before super.dispose(). If any error was present, listeners still
		// get one last "errors" change to an empty array.
		setErrors(new IValidationError[] {});
		super.dispose();
	}

	@Override
	public String getClientID() {
		return clientID;
	}

	@Override
	public void setClientID(String clientID) {
		// The old value is read before the field is overwritten, so the event carries both values.
		// Every validated setter below follows the same order: store, fire, validate.
		String prev = this.clientID;
		this.clientID = clientID;
		firePropertyChange("clientID", prev, this.clientID);
		// Validation runs after the property event. Listeners see the new client ID first, and
		// then the clientIDError change and any errors change.
		setClientIDError(this.validator.validateClientId(this.clientID));
	}

	@Override
	public String getBrokerAddress() {
		return brokerAddress;
	}

	@Override
	public void setBrokerAddress(String brokerAddress) {
		String prev = this.brokerAddress;
		this.brokerAddress = brokerAddress;
		firePropertyChange("brokerAddress", prev, this.brokerAddress);
		setBrokerAddressError(this.validator.validateBrokerAddress(this.brokerAddress));
	}

	@Override
	public Long getBrokerPort() {
		return brokerPort;
	}

	@Override
	public void setBrokerPort(Long brokerPort) {
		Long prev = this.brokerPort;
		this.brokerPort = brokerPort;
		firePropertyChange("brokerPort", prev, this.brokerPort);
		setBrokerPortError(this.validator.validateBrokerPort(this.brokerPort));
	}

	@Override
	public String getTopicPrefix() {
		return topicPrefix;
	}

	@Override
	public void setTopicPrefix(String topicPrefix) {
		String prev = this.topicPrefix;
		this.topicPrefix = topicPrefix;
		firePropertyChange("topicPrefix", prev, this.topicPrefix);
		setTopicPrefixError(this.validator.validateTopicPrefix(this.topicPrefix));
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		String prev = this.userName;
		this.userName = userName;
		firePropertyChange("userName", prev, this.userName);
		setUserNameError(this.validator.validateUsername(this.userName));
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		String prev = this.password;
		this.password = password;
		firePropertyChange("password", prev, this.password);
		setPasswordError(this.validator.validatePassword(this.password));
	}

	@Override
	public String getWillTopic() {
		return willTopic;
	}

	@Override
	public void setWillTopic(String willTopic) {
		String prev = this.willTopic;
		this.willTopic = willTopic;
		firePropertyChange("willTopic", prev, this.willTopic);
		setWillTopicError(this.validator.validateWillTopic(this.willTopic));
	}

	@Override
	public Long getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public void setConnectTimeout(Long connectTimeout) {
		Long prev = this.connectTimeout;
		this.connectTimeout = connectTimeout;
		firePropertyChange("connectTimeout", prev, this.connectTimeout);
		setConnectTimeoutError(this.validator.validateConnectTimeout(this.connectTimeout));
	}

	@Override
	public Long getConnectionIdleTimeout() {
		return connectionIdleTimeout;
	}

	@Override
	public void setConnectionIdleTimeout(Long connectionIdleTimeout) {
		Long prev = this.connectionIdleTimeout;
		this.connectionIdleTimeout = connectionIdleTimeout;
		firePropertyChange("connectionIdleTimeout", prev, this.connectionIdleTimeout);
		setConnectionIdleTimeoutError(this.validator.validateConnectionIdelTimeout(this.connectionIdleTimeout));
	}

	@Override
	public Long getMqttKeepAliveInternal() {
		return mqttKeepAliveInternal;
	}

	@Override
	public void setMqttKeepAliveInternal(Long mqttKeepAliveInternal) {
		Long prev = this.mqttKeepAliveInternal;
		this.mqttKeepAliveInternal = mqttKeepAliveInternal;
		firePropertyChange("mqttKeepAliveInternal", prev, this.mqttKeepAliveInternal);
		setMqttKeepAliveInternalError(this.validator.validateMQTTKeepAliveInterval(this.mqttKeepAliveInternal));
	}

	@Override
	public long getFlags() {
		return flags;
	}

	@Override
	public void setFlags(long flags) {
		// The long is boxed into a Long for the event. No validator runs here, so a change to
		// flags leaves the errors untouched.
		Long prev = this.flags;
		this.flags = flags;
		firePropertyChange("flags", prev, this.flags);
	}

	@Override
	public ValidationResult getClientIDError() {
		// Each error getter reads its entry from the shared map under a fixed key rather than from
		// a separate field.
		return validationResultsMap.get("clientIDError");
	}

	public void setClientIDError(ValidationResult clientIDError) {
		// Map.put returns the entry it replaces, so that earlier result serves as the event's old
		// value without a separate read. After the event, checkErrors rebuilds the combined array.
		// The other error setters below work the same way.
		firePropertyChange("clientIDError", validationResultsMap.put("clientIDError", clientIDError), clientIDError);
		checkErrors();
	}

	@Override
	public ValidationResult getBrokerAddressError() {
		return validationResultsMap.get("brokerAddressError");
	}

	public void setBrokerAddressError(ValidationResult brokerAddressError) {
		firePropertyChange("brokerAddressError", validationResultsMap.put("brokerAddressError", brokerAddressError),
				brokerAddressError);
		checkErrors();
	}

	@Override
	public ValidationResult getBrokerPortError() {
		return validationResultsMap.get("brokerPortError");
	}

	public void setBrokerPortError(ValidationResult brokerPortError) {
		firePropertyChange("brokerPortError", validationResultsMap.put("brokerPortError", brokerPortError),
				brokerPortError);
		checkErrors();
	}

	@Override
	public ValidationResult getTopicPrefixError() {
		return validationResultsMap.get("topicPrefixError");
	}

	public void setTopicPrefixError(ValidationResult topicPrefixError) {
		firePropertyChange("topicPrefixError", validationResultsMap.put("topicPrefixError", topicPrefixError),
				topicPrefixError);
		checkErrors();
	}

	@Override
	public ValidationResult getUserNameError() {
		return validationResultsMap.get("userNameError");
	}

	public void setUserNameError(ValidationResult userNameError) {
		firePropertyChange("userNameError", validationResultsMap.put("userNameError", userNameError), userNameError);
		checkErrors();
	}

	@Override
	public ValidationResult getPasswordError() {
		return validationResultsMap.get("passwordError");
	}

	public void setPasswordError(ValidationResult passwordError) {
		firePropertyChange("passwordError", validationResultsMap.put("passwordError", passwordError), passwordError);
		checkErrors();
	}

	@Override
	public ValidationResult getWillTopicError() {
		return validationResultsMap.get("willTopicError");
	}

	public void setWillTopicError(ValidationResult willTopicError) {
		firePropertyChange("willTopicError", validationResultsMap.put("willTopicError", willTopicError), willTopicError);
		checkErrors();
	}

	@Override
	public ValidationResult getConnectTimeoutError() {
		return validationResultsMap.get("connectTimeoutError");
	}

	public void setConnectTimeoutError(ValidationResult connectTimeoutError) {
		firePropertyChange("connectTimeoutError", validationResultsMap.put("connectTimeoutError", connectTimeoutError),
				connectTimeoutError);
		checkErrors();
	}

	@Override
	public ValidationResult getConnectionIdleTimeoutError() {
		return validationResultsMap.get("connectionIdleTimeoutError");
	}

	public void setConnectionIdleTimeoutError(ValidationResult connectionIdleTimeoutError) {
		firePropertyChange("connectionIdleTimeoutError",
				validationResultsMap.put("connectionIdleTimeoutError", connectionIdleTimeoutError),
				connectionIdleTimeoutError);
		checkErrors();
	}

	@Override
	public ValidationResult getMqttKeepAliveInternalError() {
		return validationResultsMap.get("mqttKeepAliveInternalError");
	}

	public void setMqttKeepAliveInternalError(ValidationResult mqttKeepAliveInternalError) {
		firePropertyChange("mqttKeepAliveInternalError",
				validationResultsMap.put("mqttKeepAliveInternalError", mqttKeepAliveInternalError),
				mqttKeepAliveInternalError);
		checkErrors();
	}

	@Override
	public IValidationError[] getErrors() {
		return errors;
	}

	public void setErrors(IValidationError[] errors) {
		// Arrays.equals compares element by element. An equal but distinct array is stored quietly
		// with no event. Otherwise the old array is kept for the "errors" event. For example,
		// rebuilding an empty list into a new empty array fires nothing.
		if (Arrays.equals(errors, this.errors))
			this.errors = errors;
		else {
			IValidationError[] oldErrors = this.errors;
			this.errors = errors;
			firePropertyChange("errors", oldErrors, this.errors);
		}
	}

	@Override
	public String getErrorPath() {
		// A fixed path, the same for every instance.
		return "MQTT/Connection";
	}

	/**
	 * Every result in the map whose hasError() is true adds its getError() to the list. The order
	 * follows HashMap iteration, not the order the keys were added. For example, if only
	 * brokerPortError and passwordError fail, the result has two entries. If none fail, it is an
	 * empty array, which setErrors treats as unchanged when the previous array was also empty.
	 */
	private void checkErrors() {
		List<IValidationError> errors = new ArrayList<IValidationError>();
		for (ValidationResult validationResult : validationResultsMap.values()) {
			if (validationResult.hasError())
				errors.add(validationResult.getError());
		}
		setErrors(errors.toArray(new IValidationError[errors.size()]));
	}
}
