/*
 * Jackson fills these three fields in every subclass and omits null ones when writing, so a
 * context that was never set does not appear in the output.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/**
 * Base of the inputs that the engine polls with: the execution id, the context handed back from
 * the previous result, and the tenant.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class PollableInput {

    private String executionId;
    /**
     * The setter and the three-argument constructor keep the caller's map itself, so later changes
     * to that map show through.
     */
    private Map<String, String> executionContext;
    /**
     * There is no setter, so only the constructors and JSON reading set the tenant.
     */
    private String tenantId;

    public PollableInput() {
    }

    /**
     * Leaves the execution context null, so NON_NULL drops it from the written JSON.
     */
    public PollableInput(String executionId, String tenantId) {
        this(executionId, null, tenantId);
    }

    public PollableInput(String executionId, Map<String, String> executionContext, String tenantId) {
        this.executionId = executionId;
        this.executionContext = executionContext;
        this.tenantId = tenantId;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(Map<String, String> executionContext) {
        this.executionContext = executionContext;
    }

    public String getTenantId() {
        return tenantId;
    }
}
