/*
 * Model entity kinds; Jackson writes each as its display text, e.g. NONE as "None".
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonValue;

public enum  PluginModelEntityType {
    APPLICATION_VERSION_CHANGE("ApplicationVersionChange"),
    NONE("None");

    private final String display;

    PluginModelEntityType(String display) {
        this.display = display;
    }

    @JsonValue
    public String getDisplay() {
        return display;
    }
}
