package com.ca.rp.plugins.dto.model;

/**
 * Entity of kind APPLICATION_VERSION_CHANGE. The change is the deployed build number.
 */
public class PluginModelApplicationVersionChange extends PluginModelEntity {

    private String change;

    @Override
    public PluginModelEntityType getKind() {
        return PluginModelEntityType.APPLICATION_VERSION_CHANGE;
    }

    public String getChange() {
        return change;
    }
}
