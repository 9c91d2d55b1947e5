/*
 * Checks the four text fields of MQTT component information: vendor name, component name, software
 * version and build timestamp. Each field has its own method that returns the first rule it
 * breaks; isValid stops at the first failing field, while validate runs all four and gathers the
 * errors. The only state is a VersionString made once per instance and used to test version
 * syntax.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.internal.mqtt.MQTTComponentInformation;
import com.zalsania.netproxy.core.devicemodel.types.VersionString;
import com.zalsania.netproxy.core.validation.IMQTTComponentInfoValidator;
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
 * {@link IMQTTComponentInfoValidator} implementation
 *
 */
public class MQTTComponentInfoValidator implements IMQTTComponentInfoValidator
{

    /**
     * Built with an empty string; afterwards only its isValid method is used, in
     * validateSoftwareVersion.
     */
    public MQTTComponentInfoValidator()
    {
        version = new VersionString("");
    }
    
    private VersionString version;
    
    @Override
    public boolean isValid(MQTTComponentInformation componentInfo)
    {
        if (!validateVendorName(componentInfo.getVendorName()).isOk())
        {
            return false;
        }

        if (!validateComponentName(componentInfo.getComponentName()).isOk())
        {
            return false;
        }
        
        if (!validateSoftwareVersion(componentInfo.getSoftwareVersion()).isOk())
        {
            return false;
        }
        
        if (!validateBuildTimestamp(componentInfo.getBuildTimestamp()).isOk())
        {
            return false;
        }
        
        return true;
    }

    /**
     * Encodability is checked before length, so text that cannot be encoded gets
     * MQTT_VENDOR_NAME_ONLY_ALPHANUM even if long. The limit counts UTF-8 bytes, not characters:
     * 32 two-byte letters make 64 bytes and fail, while 63 ASCII characters pass.
     */
    @Override
    public ValidationResult validateVendorName(final String vendorName)
    {
        if (!isValidUTF8(vendorName))
        {
            return new ValidationResult(VendorNameError.MQTT_VENDOR_NAME_ONLY_ALPHANUM);
        }
        try
        {
            if (vendorName.getBytes("UTF-8").length > 63)
            {
                return new ValidationResult(VendorNameError.MQTT_VENDOR_NAME_TOO_LONG);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            return new ValidationResult(VendorNameError.MQTT_VENDOR_NAME_ONLY_ALPHANUM);
        }
        return ValidationResult.OK;
    }

    /**
     * Validates if the string is an UTFCharset
     * @param input string to be tested if true the string is correct UTF and otherwise false
     * @return boolean 
     */
    private boolean isValidUTF8(final String input)
    {
        // A fresh encoder reports unencodable input rather than replacing it, so a string holding
        // an unpaired surrogate char makes encode throw and the method return false.
        CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();       
        CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();        
        ByteBuffer tmp;
        
        try
        {
             tmp = encoder.encode( CharBuffer.wrap(input));
        }
        catch (CharacterCodingException e)
        {
            return false;
        }       
        
        try
        {   
            decoder.decode(tmp);
            return true;
        }
        catch (CharacterCodingException e)
        {

            return false;
        } 
    }   
    

    @Override
    public ValidationResult validateComponentName(final String componentName)
    {
        if (!isValidUTF8(componentName))
        {
            return new ValidationResult(ComponentNameError.COMPONENT_NAME_ONLY_ALPHANUM);
        }
        try
        {
            // Same byte rule as the vendor name but with a 31-byte limit; 16 two-byte letters give
            // 32 bytes and fail.
            if(componentName.getBytes("UTF-8").length > 31)
            {
                return new ValidationResult(ComponentNameError.COMPONENT_NAME_TOO_LONG);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            return new ValidationResult(ComponentNameError.COMPONENT_NAME_ONLY_ALPHANUM);
        }
        return ValidationResult.OK;
    }

    @Override
    public ValidationResult validateSoftwareVersion(final String softwareVersion)
    {
        // An empty version skips the syntax check and passes, as its length 0 is also within the
        // limit; a null version throws NullPointerException here.
        if (!softwareVersion.equals("") && !version.isValid(softwareVersion))
        {
            return new ValidationResult(SoftwareVersionError.MQTT_SOFTWARE_VERSION_INVALID);
        }
        // Unlike the name checks, this limit counts UTF-16 chars, not UTF-8 bytes.
        if (softwareVersion.length() > 31)
        {
            return new ValidationResult(SoftwareVersionError.MQTT_SOFTWARE_VERSION_TOO_LONG);
        }
        return ValidationResult.OK;
    }

    @Override
    public ValidationResult validateBuildTimestamp(final String buildTimestamp)
    {
        // \p{Print} here means printable ASCII, 0x20 to 0x7E, so spaces are allowed but tabs and
        // non-ASCII letters fail; an empty timestamp passes.
        if (!buildTimestamp.matches("[\\p{Print}]*"))
        {
            return new ValidationResult(BuildTimestampError.BUILD_TIMESTAMP_ONLY_ALPHANUM);
        }
        if (buildTimestamp.length() > 31)
        {
            return new ValidationResult(BuildTimestampError.BUILD_TIMESTAMP_TOO_LONG);
        }
        return ValidationResult.OK;
    }

    /**
     * Keys are field names such as "vendorName", not error ids, so the map holds up to four
     * entries and is empty when every field is valid.
     */
    @Override
    public Map<String, IValidationError> validate(MQTTComponentInformation mqttComponentInformation)
    {
        ValidationResult validationResult = null;
        Map<String, IValidationError> errors = new HashMap<String, IValidationError>();
        
        // Every check runs whatever the earlier ones found; the result variable is reused for all
        // four.
        if ((validationResult = validateVendorName(mqttComponentInformation.getVendorName())).hasError())
        {
             errors.put("vendorName",(MQTTComponentInformationError) validationResult.getError());
        }

        if ((validationResult = validateComponentName(mqttComponentInformation.getComponentName())).hasError())
        {
             errors.put("componentName", (MQTTComponentInformationError) validationResult.getError());
        }
        
        if ((validationResult = validateSoftwareVersion(mqttComponentInformation.getSoftwareVersion())).hasError())
        {
             errors.put("softwareVersion", (MQTTComponentInformationError) validationResult.getError());
        }
        
        if ((validationResult = validateBuildTimestamp(mqttComponentInformation.getBuildTimestamp())).hasError())
        {
             errors.put("buildTimestamp", (MQTTComponentInformationError) validationResult.getError());
        }
        
        return errors;
    }

}
