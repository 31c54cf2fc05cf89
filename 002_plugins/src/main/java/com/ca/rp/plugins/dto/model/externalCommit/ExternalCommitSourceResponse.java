/*
 * Describes one poll of a commit source: the status fields kept by the parent plus the commits
 * found. Callers normally build it through one of three factories, one per outcome, each filling
 * in the fixed values for that outcome.
 */
package com.ca.rp.plugins.dto.model.externalCommit;

import com.ca.rp.plugins.dto.model.PollableResult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalCommitSourceResponse extends PollableResult {
    private List<ExternalCommit> commits;

    public ExternalCommitSourceResponse() {
    }

    public List<ExternalCommit> getCommits() {
        return commits;
    }

    public ExternalCommitSourceResponse(ExecutionStatus executionStatus, String status, String detailedInfo, Float progress, long delayTillNextPoll, Map<String, String> executionContext, List<ExternalCommit> commits) {
        super(executionStatus, status, detailedInfo, progress, delayTillNextPoll, executionContext);
        this.commits = commits;
    }

    public void setCommits(List<ExternalCommit> commits) {
        this.commits = commits;
    }

    /**
     * A running response never carries commits. Collections.emptyList() is immutable, so adding to
     * it throws UnsupportedOperationException; use setCommits to replace the list instead.
     */
    public static ExternalCommitSourceResponse createResponseForRunning(String status, String detailedStatus, Float progress, long delayTillNextPoll, Map<String, String> executionContext) {
        return new ExternalCommitSourceResponse(
                ExecutionStatus.RUNNING,
                status,
                detailedStatus,
                progress,
                delayTillNextPoll,
                executionContext,
                Collections.emptyList()
        );
    }

    /**
     * Failure sets progress to null and the poll delay to -1, with empty immutable context and
     * commit collections. The two reason strings become the status and the detailed info.
     */
    public static ExternalCommitSourceResponse createResponseForFailure(String failedReason, String detailedFailedReason) {
        return new ExternalCommitSourceResponse(
                ExecutionStatus.FAILED,
                failedReason,
                detailedFailedReason,
                null,
                -1L,
                Collections.emptyMap(),
                Collections.emptyList()
        );
    }

    /**
     * Finished fixes progress at 100 and the delay at -1 and drops the execution context. A null
     * commits argument stays null and is then left out of the JSON.
     */
    public static ExternalCommitSourceResponse createResponseForFinished(String status, String detailedStatus, List<ExternalCommit> commits) {
        return new ExternalCommitSourceResponse(
                ExecutionStatus.FINISHED,
                status,
                detailedStatus,
                100f,
                -1L,
                Collections.emptyMap(),
                commits
        );
    }
}
