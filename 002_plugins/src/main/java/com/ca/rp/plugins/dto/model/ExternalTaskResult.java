/*
 * Builds and carries the result of one poll of an external task, adding a task-level copy of the
 * status and two maps of output values to the base result. Static factories set the execution
 * status, progress and poll delay for the running, finished, stopped and failed cases and hand the
 * detail to the base class, which turns it into JSON. The overridden getters prefer the locally
 * held status and execution status over the inherited ones. Typed setters put values into the
 * system-parameter map under enum-name keys, while free-form name/value pairs go to a separate,
 * lazily created map.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalTaskResult extends PollableResult {


    /**
     * Copy of the status text kept as its own JSON property; getStatus returns it whenever it is
     * non-null.
     */
    @JsonProperty
    private String taskState;

    /**
     * Copy of the execution status set by the private constructors; when non-null it wins over the
     * inherited value, and the inherited setExecutionStatus does not change it.
     */
    @JsonProperty
    private ExecutionStatus externalTaskExecutionStatus;

    /**
     * Keys of outSystemParameters are these constant names as returned by toString, e.g.
     * "DEPLOYED_COMMIT_ID".
     */
    public enum OutSystemParameter {
        DEPLOYED_BUILD_NUMBER,
        DEPLOYED_BUILD_NUMBERS,
        DEPLOYED_COMMIT_ID,
        TEST_SUITE_RESULT
    }

    /**
     * Starts empty so the typed setters can put into it without a null check; outParameters, by
     * contrast, stays null until the first setOutputParameter call.
     */
    private Map<String, JsonNode> outSystemParameters = new HashMap<>();
    private Map<String, String> outParameters;

    private static final int STATUS_MAX_SIZE = 255;
    private static final int OUT_PARAMETER_MAX_VALUE = 255;
    private static final int DETAILED_STATUS_MAX_SIZE = 10000;

    private static final Logger logger = LoggerFactory.getLogger(ExternalTaskResult.class);

    public ExternalTaskResult() {
    }

    private ExternalTaskResult(ExecutionStatus executionStatus, String status, String detailedInfo, Float progress, long delayTillNextPoll,
                               Map<String, String> executionContext) {
        super(executionStatus, status, detailedInfo, progress, delayTillNextPoll, executionContext);
        this.externalTaskExecutionStatus = executionStatus;
        this.taskState = status;
    }

    private ExternalTaskResult(ExecutionStatus executionStatus, String status, PollableDetailedStatus detailedInfo, Float progress, long delayTillNextPoll,
                               Map<String, String> executionContext) {
        super(executionStatus, status, detailedInfo, progress, delayTillNextPoll, executionContext);
        this.externalTaskExecutionStatus = executionStatus;
        this.taskState = status;
    }

    public static ExternalTaskResult createResponseForFailure(String failedReason, String detailedFailedReason){
        return createResponseForFailure(failedReason, detailedFailedReason, Collections.emptyMap());
    }

    /**
     * The detail text is wrapped with ERROR severity; a null detail gives a null wrapper, which
     * leaves both detailed info and severity null.
     */
    public static ExternalTaskResult createResponseForFailure(String failedReason, String detailedFailedReason,  Map<String, String> executionContext){
        return createResponseForFailure(
                failedReason,
                    PollableDetailedStatus.createStringDetailedDescription(detailedFailedReason, DetailedStatusSeverity.ERROR),
                executionContext
        );
    }

    public static ExternalTaskResult createResponseForFailure(String failedReason, PollableDetailedStatus detailedFailedReason){
        return createResponseForFailure(failedReason, detailedFailedReason, Collections.emptyMap());
    }

    public static ExternalTaskResult createResponseForFailure(String failedReason, PollableDetailedStatus detailedFailedReason,  Map<String, String> executionContext){
        // Failed results carry no progress and a delay of -1, the same delay that every
        // non-running factory uses.
        return new ExternalTaskResult(ExecutionStatus.FAILED, failedReason, detailedFailedReason, null, -1L, executionContext);
    }

    public static ExternalTaskResult createResponseForFinished(String status, String detailedStatus){
        return createResponseForFinished(status, detailedStatus, Collections.emptyMap());
    }

    /**
     * Detail text here gets INFORMATION severity through createStringDetailedStatus.
     */
    public static ExternalTaskResult createResponseForFinished(String status, String detailedStatus, Map<String, String> executionContext){
        return createResponseForFinished(status, PollableDetailedStatus.createStringDetailedStatus(detailedStatus), executionContext);
    }

    public static ExternalTaskResult createResponseForFinished(String status, PollableDetailedStatus detailedStatus){
        return createResponseForFinished(status, detailedStatus, Collections.emptyMap());
    }

    public static ExternalTaskResult createResponseForFinished(String status, PollableDetailedStatus detailedStatus, Map<String, String> executionContext){
        return new ExternalTaskResult(ExecutionStatus.FINISHED, status, detailedStatus, 100f, -1L, executionContext);
    }

    /**
     * A stop is reported as FINISHED with the caller's progress; the detail string goes through
     * the base String constructor, which gives it INFORMATION severity.
     */
    public static ExternalTaskResult createResponseForStopped(Float progress, String status, String detailedStatus,  Map<String, String> executionContext){
        return new ExternalTaskResult(ExecutionStatus.FINISHED, status, detailedStatus, progress, -1L, executionContext);
    }

    public static ExternalTaskResult createResponseForRunning(String status, String detailedStatus, Float progress, long delayTillNextPoll,
                                                       Map<String, String> executionContext){
        return createResponseForRunning(status, PollableDetailedStatus.createStringDetailedStatus(detailedStatus), progress, delayTillNextPoll, executionContext);
    }

    public static ExternalTaskResult createResponseForRunning(String status, PollableDetailedStatus detailedStatus, Float progress, long delayTillNextPoll,
                                                              Map<String, String> executionContext){
        return new ExternalTaskResult(ExecutionStatus.RUNNING, status, detailedStatus, progress, delayTillNextPoll, executionContext);
    }

    @Override
    public ExecutionStatus getExecutionStatus() {
        if (externalTaskExecutionStatus != null)
            return this.externalTaskExecutionStatus;
        return super.getExecutionStatus();
    }

    @Override
    public String getStatus() {
        if (taskState != null)
            return this.taskState;
        return super.getStatus();
    }

    /**
     * The local copy is updated only if it was already set. For example, a factory-built result
     * with status "ok" becomes "done" in both places, while a default-built one keeps taskState
     * null and getStatus falls back to the base value.
     */
    @Override
    public void setStatus(String status) {
        super.setStatus(status);
        if (taskState != null)
            this.taskState = status;
    }

    public Map<String, JsonNode> getOutSystemParameters() {
        return outSystemParameters;
    }

    public void setOutSystemParameters(Map<String, JsonNode> outSystemParameters) {
        this.outSystemParameters = outSystemParameters;
    }

    public Map<String, String> getOutParameters() {
        return outParameters;
    }

    //parameters setters
    @JsonIgnore
    public void setDeployedBuildNumber(String buildNumber) {
        // A null build number is ignored, but an empty string is still stored, unlike in
        // setDeployedCommitId.
        if (buildNumber != null) {
            JsonNode jn = new TextNode(buildNumber);
            this.outSystemParameters.put(OutSystemParameter.DEPLOYED_BUILD_NUMBER.toString(), jn);
        }
    }

    @JsonIgnore
    public void setDeployedBuildNumber(Long build) {
        // Converts to decimal text first, e.g. 42L is stored as the text node "42".
        if (build != null)
            setDeployedBuildNumber(Long.toString(build));
    }

    @JsonIgnore
    public void setDeployedCommitId(String commitId){
        if (commitId != null && !commitId.isEmpty()) {
            this.outSystemParameters.put(OutSystemParameter.DEPLOYED_COMMIT_ID.toString(), new TextNode(commitId));
        }
    }

    @JsonIgnore
    public void setDeploymentChange(List<PluginModelApplicationVersionChange> deploymentChange) {
        if (deploymentChange == null || deploymentChange.isEmpty())
            return;
        // The whole list is converted with the shared mapper into one JSON array, replacing any
        // earlier value under this key.
        this.outSystemParameters.put(OutSystemParameter.DEPLOYED_BUILD_NUMBERS.toString(),
                objectMapper.valueToTree(deploymentChange));
    }
    
    @JsonIgnore
    public void setTestSuiteResult(TestSuiteResult testSuiteResult) {
        if (testSuiteResult == null)
            return;

        try {
            this.outSystemParameters.put(OutSystemParameter.TEST_SUITE_RESULT.toString(),
                    objectMapper.valueToTree(testSuiteResult));
        } catch (Exception e) {
            // Conversion failures are logged and rethrown unchecked, so callers see the error
            // rather than a missing entry.
            logger.error("Failed to convert test-suite-result to json.", e);
            throw new RuntimeException("Failed to convert test-suite-result to json.", e);
        }
    }

    @JsonIgnore
    public void setOutputParameter(String name, String value) {
        // Created on first use; a repeated name overwrites the earlier value.
        if (outParameters == null)
            outParameters = new HashMap<>();

        outParameters.put(name, value);
    }
}
