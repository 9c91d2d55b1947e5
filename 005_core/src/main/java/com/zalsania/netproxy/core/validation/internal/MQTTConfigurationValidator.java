/*
 * Validates an MQTT configuration whose only checked field is the topic; isValid and validate both
 * rest on validateTopic, the first giving a boolean and the second a map keyed "topic" that is
 * empty when the topic is valid.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTConfiguration;
import com.zalsania.netproxy.core.validation.IMQTTConfigurationValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link IMQTTConfigurationValidator} implementation
 *
 */
public class MQTTConfigurationValidator implements IMQTTConfigurationValidator
{
    /**
     * Passes only when validateTopic returns OK; a null topic throws from matches rather than
     * returning false.
     */
    @Override
    public boolean isValid(MQTTConfiguration config)
    {
        if (!validateTopic(config.getTopic()).isOk())
        {
        return false;
        }
        return true;
    } 

    @Override
    public ValidationResult validateTopic(final String topic)
    {
        // \p{L} is any Unicode letter, \p{Nd} any decimal digit and \p{Punct} is ASCII punctuation. Spaces fail,
        // so "plant/line1" passes and "line 1" fails. An empty topic passes.
        if (!topic.matches("[\\p{L}\\p{Nd}\\p{Punct}]*"))
        {
            return new ValidationResult(TopicError.TOPIC_ONLY_ALPHANUM);
        }
        try
        {
            // The limit counts UTF-8 bytes: 255 ASCII characters pass, while 128 letters of two
            // bytes each make 256 bytes and fail.
            if(topic.getBytes("UTF-8").length > 255)
            {
                return new ValidationResult(TopicError.TOPIC_TOO_LONG);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            return new ValidationResult(TopicError.TOPIC_ONLY_ALPHANUM);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public Map<String, IValidationError> validate(MQTTConfiguration mqttConfiguration)
    {
        ValidationResult validationResult = null;
        Map<String, IValidationError> errors = new HashMap<String, IValidationError>();
        
        
        if ((validationResult = validateTopic(mqttConfiguration.getTopic())).hasError())
        {
             errors.put("topic", (MQTTConfigurationError) validationResult.getError());
        }
        
        return errors;
    }

}
