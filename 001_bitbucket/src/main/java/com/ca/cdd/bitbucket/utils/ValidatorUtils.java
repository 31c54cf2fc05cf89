/*
 * Guards plugin inputs: each method checks that required values are present, logs the first
 * failing key and throws InvalidInputException naming it. validateMandatoryParameters works on
 * plain string maps. getAndValidateParameter reads a SerializablePair context and returns the
 * checked value as a String.
 */
package com.ca.cdd.bitbucket.utils;

import com.ca.cdd.bitbucket.exceptions.InvalidInputException;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidatorUtils {
    private static final Logger logger = LoggerFactory.getLogger(ValidatorUtils.class);

    /**
     * A null or empty map fails before any key is examined, so this throws even when no keys are
     * passed. Keys are checked in argument order, and a missing key counts as empty.
     * Whitespace-only values pass, because isEmpty is used rather than isBlank.
     */
    public static void validateMandatoryParameters(Map<String, String> endpointParameters, String... keys) {
        if (MapUtils.isEmpty(endpointParameters)) {
            logger.error("endpoint properties map is empty");
            throw new InvalidInputException("endpoint parameters are missing");
        }
        for (String key : keys) {
            String value = endpointParameters.get(key);
            if (StringUtils.isEmpty(value)) {
                logger.error("'{}' value is empty", key);
                throw new InvalidInputException(key + " is empty");
            }
        }
    }

    public static String getAndValidateParameter(Map<String, SerializablePair> pluginServiceContext, String key) {
        if (pluginServiceContext == null) {
            logger.error("plugin context is null");
            throw new InvalidInputException("context is empty");
        }

        SerializablePair pair = pluginServiceContext.get(key);

        // A missing key, a null value and a blank string, including one that is only whitespace,
        // all produce "is empty". A non-String value is rejected only by the next check, with
        // "incorrect type".
        if (pair == null || pair.getValue() == null
                || (pair.getValue() instanceof String && StringUtils.isBlank((String) pair.getValue()))) {
            logger.error("'{}' value is empty ", key);
            throw new InvalidInputException(key + " is empty");
        }
        //assumption: all mandatory parameters are strings
        if (!(pair.getValue() instanceof String)) {
            logger.error("'{}' value is incorrect value = '{}'", key, pair.getValue());
            throw new InvalidInputException(key + " incorrect type");
        }

        return (String) pair.getValue();
    }

}
