package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * The endpoint properties, and the values already chosen in the other fields of the form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicValuesInput {

    private Map<String, String> endPointProperties;
    private Map<String, SerializablePair> pluginServiceContext;

    public Map<String, String> getEndPointProperties() {
        return endPointProperties;
    }

    public Map<String, SerializablePair> getPluginServiceContext() {
        return pluginServiceContext;
    }
}
