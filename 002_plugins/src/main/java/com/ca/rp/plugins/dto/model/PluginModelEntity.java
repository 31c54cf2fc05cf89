package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An entity of the task's model. Its "kind" names the subclass in JSON, for example
 * "ApplicationVersionChange".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "kind")
@JsonSubTypes({
        @JsonSubTypes.Type(value = PluginModelApplicationVersionChange.class, name = "ApplicationVersionChange"),
        @JsonSubTypes.Type(value = NonePluginModelEntity.class, name = "None")
})
public abstract class PluginModelEntity {

    public abstract PluginModelEntityType getKind();
}
