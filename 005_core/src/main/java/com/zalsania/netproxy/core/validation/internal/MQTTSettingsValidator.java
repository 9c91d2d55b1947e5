/*
 * Checks MQTT connection settings field by field, and each check returns a ValidationResult
 * holding either the first rule the value breaks or the shared OK result. isValid stops at the
 * first failing field and answers only yes or no, while validate runs every check and gathers the
 * failures into a map keyed by field name. The string fields fall into two groups. Client id and
 * broker address must be printable ASCII within a character limit, while topic prefix, username,
 * password and will topic must be encodable UTF-8 within a byte limit. The numeric fields share
 * one range rule.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTSettings;
import com.zalsania.netproxy.core.validation.IMQTTSettingsValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of the MQTTSettings validation service.
 */
public class MQTTSettingsValidator implements IMQTTSettingsValidator 
{
	@Override
	public boolean isValid(MQTTSettings settings) 
	{
		// Evaluation short-circuits, so once one field fails the later fields are not checked at
		// all; call validate to see every error.
		if(	!this.validateClientId(settings.getClientID()).isOk() ||
			!this.validateBrokerAddress(settings.getBrokerAddress()).isOk() ||
			!this.validateBrokerPort(settings.getBrokerPort()).isOk() ||
			!this.validateTopicPrefix(settings.getTopicPrefix()).isOk() ||
			!this.validateUsername(settings.getUserName()).isOk() ||
			!this.validatePassword(settings.getPassword()).isOk() ||
			!this.validateWillTopic(settings.getWillTopic()).isOk() ||
			!this.validateConnectTimeout(settings.getConnectTimeout()).isOk() ||
			!this.validateConnectionIdelTimeout(settings.getConnectionIdleTimeout()).isOk() ||
			!this.validateMQTTKeepAliveInterval(settings.getMqttKeepAliveInternal()).isOk())
			return false;
		return 	true;
	}

	@Override
	public ValidationResult validateClientId(String clientId) {
		// The checks run in a fixed order and the first failure wins, so a 30-character id
		// containing a tab reports the character error, not the length error.
		if(clientId == null || clientId.isEmpty())
		{
			return new ValidationResult(ClientIdError.CLIENT_ID_REQUIRED);
		}
		// \p{Print} is the POSIX printable ASCII class, space through tilde, so "sensor-01" passes
		// while an id containing "é" or a newline fails; the empty string never gets this far.
		if(!clientId.matches("[\\p{Print}]*"))
		{
			return new ValidationResult(ClientIdError.CLIENT_ID_ONLY_ALPHANUM);
		}
		// The limit counts UTF-16 chars: 23 chars pass and 24 fail.
		if(clientId.length()>23)
		{
			return new ValidationResult(ClientIdError.CLIENT_ID_TOO_LONG);
		}
		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validateBrokerAddress(String brokerAddress) {
		if(brokerAddress == null || brokerAddress.isEmpty())
		{
			return new ValidationResult(BrokerAddressError.BROKER_ADDRESS_REQUIRED);
		}
		// This uses the same printable ASCII rule as the client id, and the 255 cap below counts
		// characters, not bytes.
		if(!brokerAddress.matches("[\\p{Print}]*"))
		{
			return new ValidationResult(BrokerAddressError.BROKER_ADDRESS_ONLY_ALPHANUM);
		}
		if(brokerAddress.length()>255)
		{
			return new ValidationResult(BrokerAddressError.BROKER_ADDRESS_TOO_LONG);
		}
		return ValidationResult.OK;	}

	@Override
	public ValidationResult validateBrokerPort(Long brokerPort) {
		// Null is tested first because the comparisons below unbox the Long.
		if(brokerPort == null)
			return new ValidationResult(BrokerPortError.BROKER_PORT_REQUIRED);
		// The accepted range is 0 to Integer.MAX_VALUE inclusive: 2147483648 gives TOO_LONG, -1
		// gives NEGATIVE, and 0 passes.
		if(brokerPort > Integer.MAX_VALUE)
			return new ValidationResult(BrokerPortError.BROKER_PORT_TOO_LONG);
		if(brokerPort < 0)
			return new ValidationResult(BrokerPortError.BROKER_PORT_NEGATIVE);
		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validateTopicPrefix(String topicPrefix) {
		// Unlike the ASCII checks, this accepts any Unicode text that round-trips through UTF-8,
		// and an empty string is allowed.
		if(!isValidUTF8(topicPrefix))
		{
			return new ValidationResult(TopicPrefixError.TOPIC_PREFIX_ONLY_ALPHANUM);
		}
		try 
		{
			// The limit is on encoded bytes, not characters: 128 copies of "é" take 256 bytes and
			// fail, although the string is only 128 chars long.
			if(topicPrefix.getBytes("UTF-8").length > 255)
				return new ValidationResult(TopicPrefixError.TOPIC_PREFIX_TOO_LONG);
		} 
		catch (UnsupportedEncodingException e) 
		{
			// UTF-8 is a standard charset on every Java platform, so this branch is not expected
			// to run; it reuses the character error code.
			return new ValidationResult(TopicPrefixError.TOPIC_PREFIX_ONLY_ALPHANUM);
		}
		return ValidationResult.OK;
	}

	@Override
	public ValidationResult validateUsername(String username) 
	{
		if(!isValidUTF8(username))
		{
			return new ValidationResult(UserNameError.USER_NAME_ONLY_ALPHANUM);
		}
		try {
			// At most 31 bytes are allowed: 16 "é" characters encode to 32 bytes and fail, while
			// 31 ASCII characters pass.
			if(username.getBytes("UTF-8").length>31)
			{
				return new ValidationResult(UserNameError.USER_NAME_TOO_LONG);
			}
		} catch (UnsupportedEncodingException e) 
		{
			return new ValidationResult(UserNameError.USER_NAME_ONLY_ALPHANUM);
		}
		return ValidationResult.OK;	
	}

	@Override
	public ValidationResult validatePassword(String password) {
		if(!isValidUTF8(password))
		{
			return new ValidationResult(PasswordError.PASSWORD_ONLY_ALPHANUM);
		}
		try 
		{
			// This applies the same 31-byte limit as the username.
			if(password.getBytes("UTF-8").length > 31)
				return new ValidationResult(PasswordError.PASSWORD_TOO_LONG);
		} 
		catch (UnsupportedEncodingException e) 
		{
			return new ValidationResult(PasswordError.PASSWORD_ONLY_ALPHANUM);
		}
		return ValidationResult.OK;	
	}

	@Override
	public ValidationResult validateWillTopic(String willTopic) 
	{
		if(!isValidUTF8(willTopic))
		{
			return new ValidationResult(WillTopicError.WILL_TOPIC_ONLY_ALPHANUM);
		}
		try 
		{
			// This applies the same 255-byte limit as the topic prefix.
			if(willTopic.getBytes("UTF-8").length > 255)
				return new ValidationResult(WillTopicError.WILL_TOPIC_TOO_LONG);
		} 
		catch (UnsupportedEncodingException e) 
		{
			return new ValidationResult(WillTopicError.WILL_TOPIC_ONLY_ALPHANUM);
		}
		return ValidationResult.OK;	
	}

	@Override
	public ValidationResult validateConnectTimeout(Long connectTimeout) 
	{
		if(connectTimeout == null)
			return new ValidationResult(ConnectTimeoutError.CONN_TIMEOUT_REQUIRED);
		// The connect timeout, idle timeout and keep-alive interval follow the broker port's order
		// of null check, then upper bound, then lower bound.
		if(connectTimeout > Integer.MAX_VALUE)
			return new ValidationResult(ConnectTimeoutError.CONN_TIMEOUT_TOO_LONG);
		if(connectTimeout < 0)
			return new ValidationResult(ConnectTimeoutError.CONN_TIMEOUT_NEGATIVE);
		return ValidationResult.OK;	
	}

	@Override
	public ValidationResult validateConnectionIdelTimeout(Long connectionIdelTimeout) 
	{
		if(connectionIdelTimeout == null)
			return new ValidationResult(ConnectionIdelTimeoutError.CONN_IDLE_TIMEOUT_REQUIRED);
		if(connectionIdelTimeout > Integer.MAX_VALUE)
			return new ValidationResult(ConnectionIdelTimeoutError.CONN_IDLE_TIMEOUT_TOO_LONG);
		if(connectionIdelTimeout < 0)
			return new ValidationResult(ConnectionIdelTimeoutError.CONN_IDLE_TIMEOUT_NEGATIVE);
		return ValidationResult.OK;	
	}

	@Override
	public ValidationResult validateMQTTKeepAliveInterval(
			Long mqttKeepAliveInterval) 
	{
		if(mqttKeepAliveInterval == null)
			return new ValidationResult(MQTTKeepAliveIntervalError.MQTT_KEEP_A_INTERVAL_REQUIRED);
		if(mqttKeepAliveInterval > Integer.MAX_VALUE)
			return new ValidationResult(MQTTKeepAliveIntervalError.MQTT_KEEP_A_INTERVAL_TOO_LONG);
		if(mqttKeepAliveInterval < 0)
			return new ValidationResult(MQTTKeepAliveIntervalError.MQTT_KEEP_A_INTERVAL_NEGATIVE);
		return ValidationResult.OK;	
	}

	@Override
	public Map<String, IValidationError> validate(MQTTSettings mqttSettings) 
	{	
		// vr is reassigned inside each condition so the body can read the error from that same
		// result.
		ValidationResult vr = null;
		// A field appears only when its check fails, so an empty map means the settings passed;
		// each key holds one error, the first rule that field broke.
		Map<String, IValidationError> errorList = new HashMap<String, IValidationError>();
		if((vr = this.validateClientId(mqttSettings.getClientID())).hasError())
		{
			errorList.put("clientID", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateBrokerAddress(mqttSettings.getBrokerAddress())).hasError())
		{
			errorList.put("brokerAddress", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateBrokerPort(mqttSettings.getBrokerPort())).hasError())
		{
			errorList.put("brokerPort", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateTopicPrefix(mqttSettings.getTopicPrefix())).hasError())
		{
			errorList.put("topicPrefix", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateUsername(mqttSettings.getUserName())).hasError())
		{
			errorList.put("userName", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validatePassword(mqttSettings.getPassword())).hasError())
		{
			errorList.put("password", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateWillTopic(mqttSettings.getWillTopic())).hasError())
		{
			errorList.put("willTopic", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateConnectTimeout(mqttSettings.getConnectTimeout())).hasError())
		{
			errorList.put("connectTimeout", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateConnectionIdelTimeout(mqttSettings.getConnectionIdleTimeout())).hasError())
		{
			errorList.put("connectionIdleTimeout", (MQTTSettingsError) vr.getError());
		}
		if((vr = this.validateMQTTKeepAliveInterval(mqttSettings.getMqttKeepAliveInternal())).hasError())
		{
			// Unlike the other keys, this one matches the getter name getMqttKeepAliveInternal, so
			// consumers must look it up under this exact string.
			errorList.put("mqttKeepAliveInternal", (MQTTSettingsError) vr.getError());
		}
		return errorList;
	}
	private boolean isValidUTF8(String input)
	{
	    // New coders are made on every call because CharsetEncoder and CharsetDecoder hold state
	    // and must not be shared between threads.
	    CharsetDecoder cs = Charset.forName("UTF-8").newDecoder();

	    CharsetEncoder csE = Charset.forName("UTF-8").newEncoder();
  
	    ByteBuffer tmp ;
	    try{
	        // This convenience encode reports malformed or unmappable input by throwing instead of
	        // substituting, which is how bad text is detected.
	        tmp = csE.encode(CharBuffer.wrap(input)) ;
	    }catch (CharacterCodingException e){
	        return false ;
	    }

	    try {
	        // Decoding the bytes just produced checks the round trip; the decoded output is
	        // discarded.
	        cs.decode(tmp) ;
	    } catch (CharacterCodingException e){
	        return false ;
	    }
	    return true ;
	}
}
