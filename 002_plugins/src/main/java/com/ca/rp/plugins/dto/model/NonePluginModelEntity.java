/*
 * A model entity whose kind is always NONE.
 */
package com.ca.rp.plugins.dto.model;

public class NonePluginModelEntity extends PluginModelEntity {

    @Override
    public PluginModelEntityType getKind() {
        return PluginModelEntityType.NONE;
    }
}
