package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A value and the label shown for it. A value read from JSON keeps its JSON type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SerializablePair {

    private Object value;
    private String label;

    public SerializablePair() {
    }

    public SerializablePair(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public Object getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
