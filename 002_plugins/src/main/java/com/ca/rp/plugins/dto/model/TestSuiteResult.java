package com.ca.rp.plugins.dto.model;

import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuiteExecutionStatus;
import com.ca.rp.plugins.utils.TestSuiteResultUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedList;
import java.util.List;

/**
 * Unknown JSON fields are ignored when reading, and null fields are left out when writing, so
 * unset dates, URL or status never appear in the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TestSuiteResult {
    private String id;
    /**
     * Starts as an empty list so addTestCaseResult works without calling a setter first. After
     * setTestCaseResults(null), addTestCaseResult throws NullPointerException.
     */
    private List<TestCaseResult> testCaseResults = new LinkedList<>();
    private String resultURL;
    private Long executionStartDate;
    private Long executionEndDate;
    private PluginTestSuiteExecutionStatus testSuiteExecutionStatus;
    private String executionStatusDescription;
    private String executionDetailedStatusDescription;
    private String testSuiteId;
    private String reportFilename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestSuiteId() {
        return testSuiteId;
    }

    public void setTestSuiteId(String testSuiteId) {
        this.testSuiteId = testSuiteId;
    }

    public List<TestCaseResult> getTestCaseResults() {
        return testCaseResults;
    }

    /**
     * Keeps the caller's list itself, so later addTestCaseResult calls also change that list.
     */
    public void setTestCaseResults(List<TestCaseResult> testCaseResults) {
        this.testCaseResults = testCaseResults;
    }

    public String getResultURL() {
        return resultURL;
    }

    public void setResultURL(String resultURL) {
        this.resultURL = resultURL;
    }

    public Long getExecutionStartDate() {
        return executionStartDate;
    }

    public void setExecutionStartDate(Long executionStartDate) {
        this.executionStartDate = executionStartDate;
    }

    public Long getExecutionEndDate() {
        return executionEndDate;
    }

    public void setExecutionEndDate(Long executionEndDate) {
        this.executionEndDate = executionEndDate;
    }

    public void addTestCaseResult(TestCaseResult testCaseResult) {
        this.testCaseResults.add(testCaseResult);
    }

    public PluginTestSuiteExecutionStatus getTestSuiteExecutionStatus() {
        return testSuiteExecutionStatus;
    }

    public void setTestSuiteExecutionStatus(PluginTestSuiteExecutionStatus testSuiteExecutionStatus) {
        this.testSuiteExecutionStatus = testSuiteExecutionStatus;
    }

    public String getExecutionStatusDescription() {
        return executionStatusDescription;
    }

    public void setExecutionStatusDescription(String statusDescription) {
        this.executionStatusDescription = statusDescription;
    }

    public String getExecutionDetailedStatusDescription() {
        return executionDetailedStatusDescription;
    }

    public void setExecutionDetailedStatusDescription(String detailedStatusDescription) {
        this.executionDetailedStatusDescription = detailedStatusDescription;
    }

    /**
     * Copies the test suite report content from the report home folder given in the task properties
     * and keeps the resulting report file name. Without task inputs the report file name is cleared.
     *
     * @param taskRequest        - The task inputs
     * @param reportBasePath     - the output base path for the report
     * @param reportRootFile     - the entry point file for the report
     * @param reportFiles - File names to look to copy from input report folder
     */
    @JsonIgnore
    public void setReportFilename(ExternalTaskInputs taskRequest, String reportBasePath, String reportRootFile, String ...reportFiles) {
        if (taskRequest == null) {
            reportFilename = null;
            return;
        }
        // A missing property map gives a null home folder instead of an exception.
        String testSuiteReportHomeFolder =
                taskRequest.getTaskProperties() == null ? null : taskRequest.getTaskProperties().get(SystemTaskParameterNames.HTML_REPORT_LOCATION);
        // Whatever the copy returns replaces any earlier report file name, null included.
        reportFilename = TestSuiteResultUtils.copyTestSuiteReportContent(
                testSuiteReportHomeFolder,
                reportBasePath,
                reportRootFile,
                reportFiles
        );
    }

    public String getReportFilename() {
        return reportFilename;
    }
}
