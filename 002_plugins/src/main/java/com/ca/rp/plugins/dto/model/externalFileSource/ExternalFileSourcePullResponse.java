/*
 * Describes one poll of a file pull: the parent's status fields plus a map of files with String
 * keys and values. Three factories build the usual outcomes, and the public constructors allow any
 * other mix.
 */
package com.ca.rp.plugins.dto.model.externalFileSource;

import com.ca.rp.plugins.dto.model.PollableResult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalFileSourcePullResponse extends PollableResult
{
    private Map<String, String> files;

    public ExternalFileSourcePullResponse(ExecutionStatus executionStatus, String status, String detailedInfo,
                                          Float progress, long delayTillNextPoll, Map<String, String> executionContext,
                                          Map<String, String> files)
    {
        super(executionStatus, status, detailedInfo, progress, delayTillNextPoll, executionContext);
        this.files = files;
    }

    public ExternalFileSourcePullResponse()
    {
    }

    /**
     * Failure carries no progress (null) and a delay of -1. Both the context and the files are
     * empty immutable maps, so nothing partial is returned with the error.
     */
    public static ExternalFileSourcePullResponse createResponseForFailure(String failedReason, String detailedFailedReason)
    {
        return new ExternalFileSourcePullResponse(
                ExecutionStatus.FAILED,
                failedReason,
                detailedFailedReason,
                null,
                -1L,
                Collections.emptyMap(),
                Collections.emptyMap()
        );
    }

    /**
     * Unlike the commit source running response, this one keeps the files the caller passes. Files
     * gathered so far can therefore travel with each running poll.
     */
    public static ExternalFileSourcePullResponse createResponseForRunning(String status, String detailedStatus, Float progress,
                                                                   long delayTillNextPoll, Map<String, String> executionContext,
                                                                   Map<String, String> files)
    {
        return new ExternalFileSourcePullResponse(ExecutionStatus.RUNNING, status, detailedStatus, progress,
                delayTillNextPoll, executionContext, files);
    }

    /**
     * Finished sets progress to 100 and the delay to -1 and replaces the execution context with an
     * empty map. The files map is passed through as given.
     */
    public static ExternalFileSourcePullResponse createResponseForFinished(String status, String detailedStatus, Map<String, String> files)
    {
        return new ExternalFileSourcePullResponse(
                ExecutionStatus.FINISHED,
                status,
                detailedStatus,
                100f,
                -1L,
                Collections.emptyMap(),
                files
        );
    }

    public Map<String, String> getFiles()
    {
        return files;
    }

    public void setFiles(Map<String, String> files)
    {
        this.files = files;
    }
}
