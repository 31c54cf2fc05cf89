/*
 * Sends the test-source plug-in types through JSON and back with the TaskIoTest helpers.
 * ExternalTestSourceInput is read from engine JSON. ExternalTestSourceResponse is written with its
 * suites and a new last commit id, then read back. The test-suite execution inputs and result
 * carry per-case outcomes, and the execution context is passed from the inputs into the result.
 * The suite and caseResult helpers build beans through their setters.
 */
package com.ca.rp.plugins.dto.model;

import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuiteExecutionStatus;
import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuitesExecutionInputs;
import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuitesExecutionResult;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static com.ca.rp.plugins.dto.model.TaskIoTest.json;
import static com.ca.rp.plugins.dto.model.TaskIoTest.read;
import static com.ca.rp.plugins.dto.model.TaskIoTest.tree;
import static org.junit.Assert.assertEquals;

/**
 * The test source and test-suite execution inputs and results, read and written as JSON.
 */
public class TestSourceIoTest {

    @Test
    public void testSourceInputAndResponse() throws Exception {
        // executionId and endPointProperties come along, but only the test source properties and
        // the last commit id are asserted.
        ExternalTestSourceInput input = read("{'executionId':'e1','endPointProperties':{'url':'u'},"
                + "'testSourceProperties':{'folder':'tests'},'lastCommitId':'c1'}", ExternalTestSourceInput.class);
        // The testSourceProperties map is what getInputServiceProperties returns.
        assertEquals("tests", input.getInputServiceProperties().get("folder"));
        assertEquals("c1", input.getLastCommitId());

        // Two suites in order, plus "c2" as the commit the next request should start from.
        ExternalTestSourceResponse finished = ExternalTestSourceResponse.createResponseForFinished("Finished", "2 suites",
                Arrays.asList(suite("1", "smoke"), suite("2", "full")), "c2");
        JsonNode written = json(finished);
        // Only id and name are written for each suite, in list order.
        assertEquals(tree("[{'id':'1','name':'smoke'},{'id':'2','name':'full'}]"), written.get("testSuites"));
        // Reading the written text back proves the response can be deserialized, with the status
        // restored to the FINISHED enum value.
        ExternalTestSourceResponse readBack = read(written.toString(), ExternalTestSourceResponse.class);
        assertEquals("full", readBack.getTestSuites().get(1).getName());
        assertEquals("c2", readBack.getLastCommitId());
        assertEquals(PollableResult.ExecutionStatus.FINISHED, readBack.getExecutionStatus());
    }

    @Test
    public void suitesExecutionInputsAndResult() throws Exception {
        // Neither the reportBasePath nor the executionId is asserted here; only the suites and the
        // context are checked.
        PluginTestSuitesExecutionInputs inputs = read("{'executionId':'e1','executionContext':{'step':'2'},"
                + "'testSuites':[{'id':'1','name':'smoke'}],'reportBasePath':'/reports'}", PluginTestSuitesExecutionInputs.class);
        assertEquals("smoke", inputs.getTestSuites().get(0).getName());
        assertEquals("2", inputs.getExecutionContext().get("step"));

        TestSuiteResult suite = new TestSuiteResult();
        // The suite is marked FAILED by hand, while one of its two cases passed.
        suite.setTestSuiteExecutionStatus(PluginTestSuiteExecutionStatus.FAILED);
        suite.addTestCaseResult(caseResult("login", PluginTestSuiteExecutionStatus.PASSED));
        suite.addTestCaseResult(caseResult("logout", PluginTestSuiteExecutionStatus.FAILED));
        // The input's execution context is passed into the result, so the engine gets step 2 back
        // with the failure.
        JsonNode written = json(PluginTestSuitesExecutionResult.createResponseForFailure("Failed", "1 failed test",
                inputs.getExecutionContext(), Collections.singletonList(suite)));
        assertEquals("1 failed test", written.get("detailedInfo").asText());
        // Case results keep the order in which they were added, and each status is written as its
        // enum name.
        assertEquals(tree("[{'name':'login','testCaseExecutionStatus':'PASSED'},{'name':'logout','testCaseExecutionStatus':'FAILED'}]"),
                written.get("testSuiteResults").get(0).get("testCaseResults"));
        // After the round trip, the second case and the context entry survive unchanged.
        PluginTestSuitesExecutionResult readBack = read(written.toString(), PluginTestSuitesExecutionResult.class);
        TestCaseResult logout = readBack.getTestSuiteResults().get(0).getTestCaseResults().get(1);
        assertEquals("logout", logout.getName());
        assertEquals(PluginTestSuiteExecutionStatus.FAILED, logout.getTestCaseExecutionStatus());
        assertEquals("2", readBack.getExecutionContext().get("step"));
    }

    /**
     * Builds a suite through its setters, so the written JSON holds only id and name.
     */
    private static TestSuite suite(String id, String name) {
        TestSuite suite = new TestSuite();
        suite.setId(id);
        suite.setName(name);
        return suite;
    }

    /**
     * Builds one case result with its name and status.
     */
    private static TestCaseResult caseResult(String name, PluginTestSuiteExecutionStatus status) {
        TestCaseResult result = new TestCaseResult();
        result.setName(name);
        result.setTestCaseExecutionStatus(status);
        return result;
    }
}
