/*
 * Jackson reads and writes this bean through its getters and setters, and it ignores unknown input
 * fields. A null name or status is left out of the output. The status reuses the suite-level enum,
 * so a case is written as, for example, "testCaseExecutionStatus":"PASSED".
 */
package com.ca.rp.plugins.dto.model;

import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuiteExecutionStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The outcome of one test case of a test suite run.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TestCaseResult {
    private String name;
    private PluginTestSuiteExecutionStatus testCaseExecutionStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PluginTestSuiteExecutionStatus getTestCaseExecutionStatus() {
        return testCaseExecutionStatus;
    }

    public void setTestCaseExecutionStatus(PluginTestSuiteExecutionStatus testCaseExecutionStatus) {
        this.testCaseExecutionStatus = testCaseExecutionStatus;
    }
}
