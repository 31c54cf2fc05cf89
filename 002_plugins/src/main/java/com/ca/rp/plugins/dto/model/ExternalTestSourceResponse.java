/*
 * Carries one poll result for a test-source request, adding the discovered test suites and the
 * last commit id to the base result. Three factories fix the execution status, progress and poll
 * delay. Detail strings go through the base String constructor and so always get INFORMATION
 * severity, even for failures.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalTestSourceResponse extends PollableResult {

    private List<TestSuite> testSuites;
    private String lastCommitId;

    public ExternalTestSourceResponse() {
    }

    public ExternalTestSourceResponse(ExecutionStatus executionStatus, String status, String detailedInfo, Float progress, long delayTillNextPoll,
                                      Map<String, String> executionContext, List<TestSuite> testSuites, String lastCommitId) {
        super(executionStatus, status, detailedInfo, progress, delayTillNextPoll, executionContext);
        this.testSuites = testSuites;
        this.lastCommitId = lastCommitId;
    }

    public static ExternalTestSourceResponse createResponseForRunning(String status, String detailedStatus, Float progress, long delayTillNextPoll,
                                                                      Map<String, String> executionContext){
        // While running, the suite list is empty and the commit id is null, so NON_NULL leaves
        // lastCommitId out of the JSON.
        return new ExternalTestSourceResponse(ExecutionStatus.RUNNING, status, detailedStatus, progress, delayTillNextPoll,
                executionContext, Collections.emptyList(), null);
    }

    public static ExternalTestSourceResponse createResponseForFailure(String failedReason, String detailedFailedReason){
        // Failures carry an empty context, no progress, no suites and a delay of -1.
        return new ExternalTestSourceResponse(ExecutionStatus.FAILED, failedReason, detailedFailedReason, null, -1L,
                Collections.emptyMap(), Collections.emptyList(), null);
    }

    public static ExternalTestSourceResponse createResponseForFinished(String status, String detailedStatus,  List<TestSuite> testSuites, String lastCommitId){
        // Progress is fixed at 100 and the context is empty; the suites and commit id come from
        // the caller.
        return new ExternalTestSourceResponse(ExecutionStatus.FINISHED, status, detailedStatus, 100f, -1L, Collections.emptyMap(), testSuites, lastCommitId);
    }

    public List<TestSuite> getTestSuites() {
        return testSuites;
    }

    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }

    public String getLastCommitId() {
        return lastCommitId;
    }

    public void setLastCommitId(String lastCommitId) {
        this.lastCommitId = lastCommitId;
    }
}
