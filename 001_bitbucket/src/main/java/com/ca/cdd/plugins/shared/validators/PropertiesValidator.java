package com.ca.cdd.plugins.shared.validators;

import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A missing map, key or blank value throws PluginMissingInputException naming the property.
 */
public class PropertiesValidator {

    public static void validateMissingProperty(Map<String, String> properties, String name) {
        if (StringUtils.isBlank(MapUtils.getString(properties, name))) {
            throw new PluginMissingInputException(name);
        }
    }

    /**
     * Names are checked in order, so the first missing one is reported.
     */
    public static void validateMissingProperties(Map<String, String> properties, String... names) {
        for (String name : names) {
            validateMissingProperty(properties, name);
        }
    }
}
