/*
 * Checks the fields of an OPC UA configuration against fixed rules, and each check returns either
 * ValidationResult.OK or a result holding one error code. isValid and validate run only the four
 * string checks: vendor name, component name, software version and build timestamp. isValid stops
 * at the first failure, while validate runs all four and collects the failures in a map keyed by
 * field name. The numeric checks stand alone, and the keep-alive and lifetime ones compare a value
 * with a related value passed in beside it. Two instance fields, a date formatter and a version
 * checker, are shared by every call.
 */
package com.zalsania.netproxy.core.validation.internal;

import com.zalsania.netproxy.core.devicemodel.opcua.IOPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.opcua.internal.OPCUAConfiguration;
import com.zalsania.netproxy.core.devicemodel.types.VersionString;
import com.zalsania.netproxy.core.validation.IOPCUAConfigarionValidator;
import com.zalsania.netproxy.core.validation.IValidationError;
import com.zalsania.netproxy.core.validation.ValidationResult;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class OPCUAConfigurationValidator implements IOPCUAConfigarionValidator {
    /**
     * Parses and reformats build timestamps. SimpleDateFormat keeps internal state and is not
     * synchronized, so one validator instance should not check timestamps from several threads at
     * once.
     */
    private SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    /**
     * Checker for software version strings, used only through its isValid method.
     */
    private VersionString   versionString = new VersionString("");
    
    @Override
    public boolean isValid(IOPCUAConfiguration config) {
        // Because && short-circuits, later checks are skipped once one fails, so the result only
        // says whether all four string fields pass; no numeric field is checked here.
        if ( 
                validateVendorName(config.getVendorName()).isOk() &&
                validateComponentName(config.getComponentName()).isOk() &&
                validateSoftwareVersion(config.getSoftwareVersion()).isOk() &&
                validateBuildTimeStamp(config.getBuildTimeStamp()).isOk()
        )
        {
             return true;
        } else {
            return false;
        }
    }
    
    
    @Override
    public ValidationResult validateVendorName(String vendorName) {
        // The name must encode to UTF-8 without error, which a Java string fails only when it
        // holds malformed UTF-16 such as an unpaired surrogate. A null name throws instead of
        // returning an error.
        if (isValidUTF8(vendorName) == false ) {
            return new ValidationResult(OPCUA_VENDOR_NAME_ONLY_ALPHANUM);
        }
        try {
            // The limit counts encoded bytes, not characters: 63 ASCII characters pass, but 32
            // copies of a two-byte character such as 'é' make 64 bytes and are rejected.
            if (vendorName.getBytes("UTF-8").length > 63) {
                return new ValidationResult(OPCUA_VENDOR_NAME_TOO_LONG);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only handles the
            // checked exception, and it maps it to the character error.
            return new ValidationResult(OPCUA_VENDOR_NAME_ONLY_ALPHANUM);
        }
        return ValidationResult.OK;
    }
    /**
     * Reports whether the string survives a UTF-8 round trip. New encoders and decoders report
     * malformed or unmappable input as CharacterCodingException instead of replacing it, and that
     * is what turns bad input into false here.
     */
    private boolean isValidUTF8(String input)
    {
           CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
           CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();
           ByteBuffer tmp;
           try {
                  tmp = encoder.encode(CharBuffer.wrap(input));
           } catch(CharacterCodingException e){
                  return false; 
           }

           try {
                  // Decodes the bytes the encoder just produced; the decoded text is discarded and
                  // only the absence of an exception matters.
                  decoder.decode(tmp);
                  return true;
           } catch(CharacterCodingException e){
                  return false;
           }
    }
    
    @Override
    public ValidationResult validateComponentName(String componentName)
    {
        if (isValidUTF8(componentName) == false ) {
            return new ValidationResult(OPCUA_COMPONENT_NAME_ONLY_ALPHANUM);    
        } 
        try {
            // Same byte-length rule as the vendor name but with a 31-byte limit, so 16 two-byte
            // characters (32 bytes) are already too long.
            if (componentName.getBytes("UTF-8").length >31) {
                return new ValidationResult(OPCUA_COMPONENT_NAME_TOO_LONG);
            }
        } catch (UnsupportedEncodingException e) {
            return new ValidationResult(OPCUA_COMPONENT_NAME_ONLY_ALPHANUM);
        }        
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateSoftwareVersion(String softwareVersion)
    {
        // An empty version is accepted without asking the version checker; any other value must
        // pass it.
        if (
               softwareVersion.equals("") == false 
               && versionString.isValid(softwareVersion) == false 
        ) {
                return new ValidationResult(OPCUA_SOFTWARE_VERSION_INVALID);
        } 
        // Length here counts UTF-16 chars, not UTF-8 bytes as for the names, and an empty version
        // passes both checks. A null version throws.
        if (softwareVersion.length() > 31) {
            return new ValidationResult(OPCUA_SOFTWARE_VERSION_TOO_LONG);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateBuildTimeStamp(String buildTimestamp)
    {
        try {
            // Empty timestamps skip parsing, and the empty string also passes the character and
            // length checks below, so an empty timestamp is OK.
            if (buildTimestamp.length() > 0)
            {
                // Only a ParseException matters, because the reformatted string is thrown away.
                // parse(String) reads from the start of the text, so characters after a matching
                // prefix do not raise an error here.
                formater.format(formater.parse(buildTimestamp));
            }
        } catch (ParseException e) {
            return new ValidationResult(OPCUA_BUILD_TIMESTAMP_FORMAT_ERROR); //wrong format
        }
        // \p{Print} covers printable US-ASCII only, so any non-ASCII or control character fails
        // here even when parsing succeeded.
        if (buildTimestamp.matches("[\\p{Print}]*") == false) {
            return new ValidationResult(OPCUA_BUILD_TIMESTAMP_ONLY_ALPHANUM); //wrong chars
        }
        // Checked last, so an over-long string that does not parse reports the format error rather
        // than this one.
        if (buildTimestamp.length() > 31) {
            return new ValidationResult(OPCUA_BUILD_TIMESTAMP_TOO_LONG);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateServerPort(Long serverPort)
    {
        if (serverPort == null) {
            return new ValidationResult(OPCUA_SERVER_PORT_VALUE_REQUIRED);
        }
        // Accepted ports run from 2 to 65535 inclusive; 1 and 65536 are both rejected.
        if ( (serverPort > 0xFFFF)  || (serverPort < 2 )){
            return new ValidationResult(OPCUA_SERVER_PORT_VALUE_INVALID);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMaxAllowedNodes(Long maxAllowedNodes)
    {
        if (maxAllowedNodes == null) {
            return new ValidationResult(OPCUA_MAX_ALLOWED_NODES_VALUE_REQUIRED);
        }
        // Both bounds are inclusive: 400 and 2000 pass, 399 and 2001 fail.
        if ( maxAllowedNodes < 400 || maxAllowedNodes > 2000 ){
            return new ValidationResult(OPCUA_MAX_ALLOWED_NODES_VALUE_INVALID);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMaxSessions(Long maxSessions)
    {
        if (maxSessions == null) {
            return new ValidationResult(OPCUA_MAX_SESSIONS_VALUE_REQUIRED);
        }
        // Only 1 or 2 sessions are accepted.
        if ( maxSessions < 1 || maxSessions > 2 ){
            return new ValidationResult(OPCUA_MAX_SESSIONS_VALUE_INVALID);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMaxSessionLifetime(Long maxSessionLifetime)
    {
        if (maxSessionLifetime == null) {
            return new ValidationResult(OPCUA_MAX_SESSION_LIFETIME_VALUE_REQUIRED);
        }
        // Inclusive range from 30000 to 1200000 (20*60*1000).
        if ( maxSessionLifetime < 30000 || maxSessionLifetime > (20*60*1000) ){
            return new ValidationResult(OPCUA_MAX_SESSION_LIFETIME_VALUE_INVALID);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMaxSubscriptions(Long maxSubscriptions)
    {
        if (maxSubscriptions == null) {
            return new ValidationResult(OPCUA_MAX_SUBSCRIPTIONS_VALUE_REQUIRED);
        }
        // Same 1-to-2 range as sessions, with its own error code.
        if (maxSubscriptions > 2 || maxSubscriptions < 1 ){
            return new ValidationResult(OPCUA_MAX_SUBSCRIPTIONS_INVALID_VALUE);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMonitoredItemMinSamplingRate(Long minSamplingRate)
    {
        if (minSamplingRate == null) {
            return new ValidationResult(OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_REQURED);
        }
        // Lower bound only: any value of 50 or more passes.
        if (minSamplingRate < 50 ){
            return new ValidationResult(OPCUA_MONITORED_ITEM_MIN_SAMPLING_RATE_INVALID);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMonitoredItemMaxQueueSize(Long queueSize)
    {
        if (queueSize == null) {
            return new ValidationResult(OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_REQUIRED);
        }
        // Upper bound only: any value up to 1 passes, including 0 and negatives.
        if (queueSize > 1 ){
            return new ValidationResult(OPCUA_MONITORED_ITEM_MAX_QUEUE_SIZE_INVALID);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateMonitoredItemMaxItems(Long maxItems)
    {
        if (maxItems == null) {
            return new ValidationResult(OPCUA_MONITORED_ITEM_MAX_ITEMS_REQUIRED);
        }
        // Upper bound only: any value of 10 or less passes.
        if (maxItems > 10 ){
            return new ValidationResult(OPCUA_MONITORED_ITEM_MAX_ITEMS_INVALID);
        }
        return ValidationResult.OK;
    }
    
    /**
     * First checks the minimum against its own floor of 1, then against the maximum passed beside
     * it. A missing maximum gives the same error as a minimum above the maximum. Example: min 5
     * with max 3 fails, and min 5 with max 5 passes.
     */
    @Override
    public ValidationResult validateSubscriptionMinKeepAlive(Long minKeepAlive, Long maxKeepAlive)
    {
        if (minKeepAlive == null) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_REQUIRED);
        }
        if (minKeepAlive < 1 ){
            return new ValidationResult(OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_INVALID);
        }
        if (maxKeepAlive == null || minKeepAlive > maxKeepAlive ) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MIN_KEEP_ALIVE_GREATER_THAN_MAX);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateSubscriptionMaxKeepAlive(Long maxKeepAlive, Long minKeepAlive)
    {
        if (maxKeepAlive == null) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_REQUIRED);
        }
        // This is the maximum's only bound of its own; its lower bound comes from the comparison
        // with the minimum that follows.
        if ( maxKeepAlive > 1431655765L ){
            return new ValidationResult(OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_INVALID);
        }
        // A missing minimum is reported as less-than-min; equal values pass.
        if (minKeepAlive == null || maxKeepAlive < minKeepAlive) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MAX_KEEP_ALIVE_LESS_THAN_MIN);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateSubscriptionMinLifetimeCounts(Long minLifetimeCounts, Long maxLifetimeCounts, Long minKeepAlive)
    {
        if (minLifetimeCounts == null) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_REQUIRED);
        }
        // The minimum lifetime count must be at least three times the minimum keep-alive: with
        // minKeepAlive 10, 29 fails and 30 passes. A missing keep-alive gives the same error.
        if ( minKeepAlive == null || minLifetimeCounts < (minKeepAlive*3)  ){
            return new ValidationResult(OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_INVALID);
        }
        // The count must then not exceed the maximum lifetime count, and a missing maximum gives
        // the greater-than-max error.
        if (maxLifetimeCounts == null || minLifetimeCounts > maxLifetimeCounts ) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MIN_LIFETIME_COUNTS_GREATER_THAN_MAX);
        }
        return ValidationResult.OK;
    }
    
    @Override
    public ValidationResult validateSubscriptionMaxLifetimeCounts(Long maxLifetimeCounts, Long minLifetimeCounts)
    {
        if (maxLifetimeCounts == null) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_REQUIRED);
        }
        
        // The maximum is only compared with the minimum, and a missing minimum gives the same
        // invalid error as a maximum below it.
        if (minLifetimeCounts == null || maxLifetimeCounts < minLifetimeCounts) {
            return new ValidationResult(OPCUA_SUBSCRIPTION_MAX_LIFETIME_COUNTS_INVALID);
        }
        return ValidationResult.OK;
    }

    /**
     * Runs the same four string checks as isValid but without short-circuiting, so every failing
     * field gets an entry and the map is empty when all pass. The keys are vendorName,
     * componentName, softwareVersion and buildTimeStamp.
     */
    @Override
    public Map<String, IValidationError> validate(OPCUAConfiguration opcuaConfiguration) {
        ValidationResult validationResult = null;
        Map<String, IValidationError> errors = new HashMap<>();
        
        validationResult = validateVendorName(opcuaConfiguration.getVendorName());
        if (validationResult.hasError())
            errors.put("vendorName", validationResult.getError());
        
        validationResult = validateComponentName(opcuaConfiguration.getComponentName());
        if (validationResult.hasError())
            errors.put("componentName", validationResult.getError());
            
                
        validationResult = validateSoftwareVersion(opcuaConfiguration.getSoftwareVersion());
        if (validationResult.hasError())
            errors.put("softwareVersion", validationResult.getError());
        
        validationResult = validateBuildTimeStamp(opcuaConfiguration.getBuildTimeStamp());
        if (validationResult.hasError())
            errors.put("buildTimeStamp", validationResult.getError());
        
        return errors;
    }
}
