/*
 * Base for results returned from a polled operation: execution status, short status text, detailed
 * info as JSON, progress, delay before the next poll, an execution context and the detail's
 * severity. Constructors accept either a detail string, which is wrapped with INFORMATION
 * severity, or a PollableDetailedStatus. The latter is converted once to a JsonNode, and its
 * severity is copied alongside. Subclasses share the static ObjectMapper for their own tree
 * conversions.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class PollableResult {

    public static final int STATUS_MAX_SIZE = 255;
    public static final int DETAILED_STATUS_MAX_SIZE = 10000;

    public enum ExecutionStatus {
        RUNNING, FAILED, FINISHED
    }

    /**
     * One mapper is shared by all instances and subclasses, and it is used here only through
     * valueToTree.
     */
    protected static final ObjectMapper objectMapper = new ObjectMapper();

    public PollableResult() {
    }

    public PollableResult(ExecutionStatus executionStatus, String status, String detailedInfo, Float progress,
                          long delayTillNextPoll, Map<String, String> executionContext) {
        // A null string gives a null wrapper, so both detailed info and severity stay null.
        this(executionStatus, status, PollableDetailedStatus.createStringDetailedStatus(detailedInfo), progress, delayTillNextPoll, executionContext);
    }

    protected PollableResult(ExecutionStatus executionStatus, String status, PollableDetailedStatus detailedInfo, Float progress,
                          long delayTillNextPoll, Map<String, String> executionContext) {
        this.executionStatus = executionStatus;
        this.delayTillNextPoll = delayTillNextPoll;
        this.progress = progress;
        this.executionContext = executionContext;
        this.status = status;

        // The detail is reduced to JSON here, so later readers see only a text node or an object
        // tree, not the original wrapper.
        this.detailedInfo = getDetailedStatusAsJsonNode(detailedInfo);
        this.detailedStatusSeverity = detailedInfo == null ? null : detailedInfo.getSeverity();
    }

    private ExecutionStatus executionStatus;
    private String status;
    private JsonNode detailedInfo;
    private Float progress;
    /**
     * Primitive, so a default-constructed result reads 0 until set.
     */
    private long delayTillNextPoll;

    private Map<String, String> executionContext;

    /**
     * Copied from the wrapper at construction; setDetailedInfo does not change it.
     */
    private DetailedStatusSeverity detailedStatusSeverity;

    public ExecutionStatus getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(ExecutionStatus executionStatus) {
        this.executionStatus = executionStatus;
    }

    public long getDelayTillNextPoll() {
        return delayTillNextPoll;
    }

    public void setDelayTillNextPoll(long delayTillNextPoll) {
        this.delayTillNextPoll = delayTillNextPoll;
    }

    public JsonNode getDetailedInfo() {
        return detailedInfo;
    }

    public void setDetailedInfo(JsonNode detailedInfo) {
        this.detailedInfo = detailedInfo;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Map<String, String> getExecutionContext() {
        return executionContext;
    }

    public void setExecutionContext(Map<String, String> executionContext) {
        this.executionContext = executionContext;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DetailedStatusSeverity getDetailedStatusSeverity() {
        return detailedStatusSeverity;
    }

    public void setDetailedStatusSeverity(DetailedStatusSeverity detailedStatusSeverity) {
        this.detailedStatusSeverity = detailedStatusSeverity;
    }

    @JsonIgnore
    private JsonNode getDetailedStatusAsJsonNode(PollableDetailedStatus pollableDetailedStatus) {
        if (pollableDetailedStatus == null) return null;

        if (pollableDetailedStatus.getStringDescription() != null) {
            return new TextNode(pollableDetailedStatus.getStringDescription());
        }

        if (pollableDetailedStatus.getObjectDescription() != null) {
            return objectMapper.valueToTree(pollableDetailedStatus.getObjectDescription());
        }

        return null;
    }
}
