/*
 * The endpoint properties of a connectivity request, read from JSON. Unknown fields are skipped.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectivityInput {

    private Map<String, String> endPointProperties;

    /**
     * Null when the JSON had no endPointProperties.
     */
    public Map<String, String> getEndPointProperties() {
        return endPointProperties;
    }
}
