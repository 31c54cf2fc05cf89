/*
 * Holds the inputs sent to an external task: endpoint and task property maps, executor bookkeeping
 * and a list of model entities. The execution id, context and tenant go to the superclass. Through
 * getInputServiceProperties, the interface view exposes the task map, not the endpoint map. The
 * executor id, execution count and index are set only together, by setExecutorData, and never by
 * the constructors. Two helpers scan the entity list for application version changes: one keeps
 * all of them and the other keeps only those whose change is non-empty.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON fields are skipped on reading and null fields are left out on writing, so inputs
 * built by the public constructor omit the unset executor fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalTaskInputs extends PollableInput implements ExternalInputWithProperties {

    private Map<String, String> endPointProperties;
    private Map<String, String> taskProperties;
    private String executorId;
    private Integer numberOfExecutions;
    private Integer executionIndex;

    private List<PluginModelEntity> entityModel;

    public ExternalTaskInputs() {
    }


    public ExternalTaskInputs(Map<String, String> endPointProperties, Map<String, String> taskProperties, Map<String, String> executionContext, String executionId, String tenantId) {
        super(executionId, executionContext, tenantId);
        this.endPointProperties = endPointProperties;
        this.taskProperties = taskProperties;
    }

    public Map<String, String> getEndPointProperties() {
        return endPointProperties;
    }

    public Map<String, String> getTaskProperties() {
        return taskProperties;
    }

    public String getExecutorId() {
        return executorId;
    }

    public Integer getNumberOfExecutions() {
        return numberOfExecutions;
    }

    public Integer getExecutionIndex() {
        return executionIndex;
    }

   public List<PluginModelEntity> getEntityModel() {
        return entityModel;
    }

    @SuppressWarnings("unused")
    public void setEntityModel(List<PluginModelEntity> entityModel) {
        this.entityModel = entityModel;
    }

    /**
     * Arguments map by position: numberTasks becomes numberOfExecutions and numberExecuted becomes
     * executionIndex, e.g. ("ex1", 3, 1) stores 3 and 1.
     */
    @JsonIgnore
    public void setExecutorData(String executorId, Integer numberTasks, Integer numberExecuted){
        this.executorId = executorId;
        this.numberOfExecutions = numberTasks;
        this.executionIndex = numberExecuted;
    }

    /**
     * Overrides getInputServiceProperties with the task properties.
     */
    @Override
    public Map<String, String> getInputServiceProperties() {
        return getTaskProperties();
    }

    @JsonIgnore
    public List<PluginModelApplicationVersionChange> getDeploymentBuildNumbers(){
        List<PluginModelEntity> modelEntities = getEntityModel();
        // A missing entity list yields an immutable empty list rather than null.
        if (modelEntities == null)
            return Collections.emptyList();

        List<PluginModelApplicationVersionChange> changes = new LinkedList<>();
        for (PluginModelEntity modelEntity: modelEntities) {
            if (modelEntity instanceof PluginModelApplicationVersionChange) {
                PluginModelApplicationVersionChange model = (PluginModelApplicationVersionChange) modelEntity;
                // Version changes whose change is null or empty are dropped, so only entities that
                // carry an actual change are reported.
                if (model.getChange() != null && !model.getChange().isEmpty()) {
                    changes.add(model);
                }
            }
        }

        return changes;
    }

    /**
     * Unlike getDeploymentBuildNumbers, this keeps every version-change entity even when its
     * change is empty; both methods skip other entity kinds.
     */
    public List<PluginModelApplicationVersionChange> getTaskApplicationVersions(){
        List<PluginModelEntity> modelEntities = getEntityModel();
        if (modelEntities == null)
            return Collections.emptyList();

        List<PluginModelApplicationVersionChange> changes = new LinkedList<>();
        for (PluginModelEntity modelEntity: modelEntities) {
            if (modelEntity instanceof PluginModelApplicationVersionChange) {
                changes.add((PluginModelApplicationVersionChange) modelEntity);
            }
        }

        return changes;
    }
}
