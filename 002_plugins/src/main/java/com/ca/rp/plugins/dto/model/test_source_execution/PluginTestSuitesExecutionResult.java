/*
 * Describes the state returned when a test-suite run is polled, adding per-suite results and
 * report and log file names to PollableResult. The static factories fix the execution status,
 * progress and poll delay for each outcome, so callers choose one of them instead of the full
 * constructor. setReportFilename does more than store a value: it copies report files into the
 * folder derived from the request's base path. It then keeps the name that TestSuiteResultUtils
 * returns, which is null when the root file cannot be copied.
 */
package com.ca.rp.plugins.dto.model.test_source_execution;

import com.ca.rp.plugins.dto.model.PollableResult;
import com.ca.rp.plugins.dto.model.TestSuiteResult;
import com.ca.rp.plugins.utils.TestSuiteResultUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PluginTestSuitesExecutionResult extends PollableResult
{
	private List<TestSuiteResult> testSuiteResults;
	private String reportFilename;
	private String executionLogFilename;

	/**
	 * No-argument constructor that Jackson uses to build the object when reading JSON.
	 */
	public PluginTestSuitesExecutionResult()
	{
	}

	public PluginTestSuitesExecutionResult(
			ExecutionStatus executionStatus, String status, String detailedInfo,
			Float progress, long delayTillNextPoll, Map<String, String> executionContext,
			List<TestSuiteResult> testSuitesResults )
	{
		super(executionStatus, status, detailedInfo, progress, delayTillNextPoll, executionContext);
		this.testSuiteResults = testSuitesResults;
	}

	public List<TestSuiteResult> getTestSuiteResults()
	{
		return testSuiteResults;
	}

	public void setTestSuiteResults(List<TestSuiteResult> testSuiteResults)
	{
		this.testSuiteResults = testSuiteResults;
	}

	/**
	 * Progress is null, so with NON_NULL it is left out of the JSON, and the poll delay is -1L, as
	 * in every factory except createResponseForRunning.
	 */
	public static PluginTestSuitesExecutionResult createResponseForFailure(
			String failedReason, String detailedFailedReason,
			Map<String, String> executionContext,
			List<TestSuiteResult> testSuitesResults)
	{
		return new PluginTestSuitesExecutionResult(ExecutionStatus.FAILED, failedReason, detailedFailedReason, null, -1L,
												   executionContext, testSuitesResults);
	}

	/**
	 * Progress is fixed at 100.0, unlike createResponseForStopped, which keeps the caller's value.
	 */
	public static PluginTestSuitesExecutionResult createResponseForFinished(
			String status, String detailedStatus,
			Map<String, String> executionContext,
			List<TestSuiteResult> testSuitesResults)
	{
		return new PluginTestSuitesExecutionResult(ExecutionStatus.FINISHED, status, detailedStatus, 100.0f, -1L, executionContext,
												   testSuitesResults);
	}

	/**
	 * Uses ExecutionStatus.FINISHED just like createResponseForFinished, so a stopped run differs
	 * from a completed one only by its status text, detail and the caller-supplied progress.
	 */
	public static PluginTestSuitesExecutionResult createResponseForStopped(
			Float progress, String status, String detailedStatus,
			Map<String, String> executionContext,
			List<TestSuiteResult> testSuitesResults )
	{
		return new PluginTestSuitesExecutionResult(ExecutionStatus.FINISHED, status, detailedStatus, progress, -1L, executionContext,
												   testSuitesResults);
	}

	/**
	 * The only factory that takes a poll delay from the caller. Suite results are null here, so
	 * they are absent from the JSON of a running result.
	 */
	public static PluginTestSuitesExecutionResult createResponseForRunning(
			String status, String detailedStatus, Float progress,
			long delayTillNextPoll, Map<String, String> executionContext)
	{
		return new PluginTestSuitesExecutionResult(ExecutionStatus.RUNNING, status, detailedStatus, progress, delayTillNextPoll,
												   executionContext, null);
	}

	/**
	 * The request's report base path is the target parent folder and reportBasePath is the source
	 * folder, and reportRootFile must exist under that source. Extra reportFiles are copied
	 * without affecting the outcome. If the inputs are invalid or the root copy fails,
	 * reportFilename becomes null.
	 */
	@JsonIgnore
	public void setReportFilename(PluginTestSuitesExecutionInputs testSuitesExecutionRequest, String reportBasePath, String reportRootFile, String ...
			reportFiles)
	{
		this.reportFilename = TestSuiteResultUtils.copyTestSuiteReportContent(testSuitesExecutionRequest.getReportBasePath(), reportBasePath
				, reportRootFile, reportFiles);
	}

	public String getReportFilename()
	{
		return this.reportFilename;
	}

	public String getExecutionLogFilename()
	{
		return executionLogFilename;
	}

	public void setExecutionLogFilename(String executionLogFilename)
	{
		this.executionLogFilename = executionLogFilename;
	}
}
