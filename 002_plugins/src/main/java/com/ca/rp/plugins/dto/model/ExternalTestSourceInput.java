/*
 * Holds the inputs for an external test-source request: endpoint properties, test-source
 * properties and the last known commit id, with the execution id and tenant passed to the
 * superclass.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/**
 * Unknown JSON fields are ignored, and null fields, such as an unset commit id, are omitted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalTestSourceInput extends PollableInput implements ExternalInputWithProperties {

    private Map<String, String> endPointProperties;
    private Map<String, String> testSourceProperties;
    private String lastCommitId;

    public ExternalTestSourceInput() {
    }

    public ExternalTestSourceInput(Map<String, String> endPointProperties, Map<String, String> testSourceProperties, String executionId, String lastCommitId, String tenantId) {
        // Uses the superclass constructor that takes no execution context.
        super(executionId, tenantId);
        this.endPointProperties = endPointProperties;
        this.testSourceProperties = testSourceProperties;
        this.lastCommitId = lastCommitId;
    }

    public Map<String, String> getEndPointProperties() {
        return endPointProperties;
    }

    public Map<String, String> getTestSourceProperties() {
        return testSourceProperties;
    }

    /**
     * Overrides getInputServiceProperties with the test source properties.
     */
    @Override
    public Map<String, String> getInputServiceProperties() {
        return getTestSourceProperties();
    }

    public String getLastCommitId() {
        return lastCommitId;
    }

    public void setLastCommitId(String lastCommitId) {
        this.lastCommitId = lastCommitId;
    }
}
