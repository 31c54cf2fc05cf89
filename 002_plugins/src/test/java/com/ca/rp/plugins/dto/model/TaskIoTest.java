/*
 * Holds the JSON helpers that ReportCopyTest and TestSourceIoTest import, and uses them to check
 * task input and output. On input, it checks entities chosen by kind and the filtering of build
 * numbers. On output, it checks that system out-parameters are written under fixed keys and that
 * their setters skip empty values. It also checks that a detailed status is written either as text
 * or as an object, with its severity.
 */
package com.ca.rp.plugins.dto.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A task plug-in reads its input from JSON and writes its result as JSON.
 */
public class TaskIoTest {
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Every single quote becomes a double quote before parsing, so "{'a':'b'}" reads as {"a":"b"}.
     * This also means test JSON cannot contain an apostrophe inside a value.
     */
    static <T> T read(String json, Class<T> type) throws Exception {
        return mapper.readValue(json.replace('\'', '"'), type);
    }

    static JsonNode tree(String json) throws Exception {
        return mapper.readTree(json.replace('\'', '"'));
    }

    /**
     * Serializes through the same Jackson annotations as real output, so NON_NULL and the "kind"
     * property appear as they would on the wire.
     */
    static JsonNode json(Object value) {
        return mapper.valueToTree(value);
    }

    private static ExternalTaskInputs taskInputs() throws Exception {
        // The entities cover a change of "1.2", an empty change, a missing change and a None
        // entity. The top-level "unknown" field checks that unrecognised input is ignored.
        return read("{'executionId':'e1','tenantId':'t1','executionContext':{'k':'v'},'taskProperties':{'p':'1'},"
                + "'entityModel':[{'kind':'ApplicationVersionChange','change':'1.2'},{'kind':'ApplicationVersionChange','change':''},"
                + "{'kind':'ApplicationVersionChange'},{'kind':'None'}],'unknown':true}", ExternalTaskInputs.class);
    }

    @Test
    public void inputEntityModelByKind() throws Exception {
        ExternalTaskInputs inputs = taskInputs();
        assertEquals("e1", inputs.getExecutionId());
        assertEquals("t1", inputs.getTenantId());
        assertEquals("v", inputs.getExecutionContext().get("k"));
        // The taskProperties map is what getInputServiceProperties returns.
        assertEquals("1", inputs.getInputServiceProperties().get("p"));
        assertTrue(inputs.getEntityModel().get(3) instanceof NonePluginModelEntity);
        // The three ApplicationVersionChange entities count here and the None entity does not. The
        // build numbers then keep only the change "1.2", dropping the empty one and the missing
        // one.
        assertEquals(3, inputs.getTaskApplicationVersions().size());
        List<PluginModelApplicationVersionChange> buildNumbers = inputs.getDeploymentBuildNumbers();
        assertEquals(1, buildNumbers.size());
        assertEquals("1.2", buildNumbers.get(0).getChange());
        // When written back, the missing change becomes an explicit null and the None entity
        // carries only its kind.
        assertEquals(tree("[{'change':'1.2','kind':'ApplicationVersionChange'},{'change':'','kind':'ApplicationVersionChange'},"
                + "{'change':null,'kind':'ApplicationVersionChange'},{'kind':'None'}]"), json(inputs).get("entityModel"));
    }

    @Test
    public void resultWithOutParameters() throws Exception {
        ExternalTaskResult result = ExternalTaskResult.createResponseForFinished("Finished", "Deployed");
        // The numeric build number 42 is written as the string '42'.
        result.setDeployedBuildNumber(42L);
        result.setDeployedCommitId("abc");
        result.setDeploymentChange(taskInputs().getDeploymentBuildNumbers());
        TestSuiteResult suite = new TestSuiteResult();
        suite.setId("s1");
        result.setTestSuiteResult(suite);
        result.setOutputParameter("name", "value");

        // values that the setters ignore leave the earlier ones in place
        result.setDeployedBuildNumber((String) null);
        // An empty commit id is ignored and leaves "abc" in place.
        result.setDeployedCommitId("");
        // An empty change list and a null suite are skipped in the same way.
        result.setDeploymentChange(Collections.emptyList());
        result.setTestSuiteResult(null);

        JsonNode written = json(result);
        // A finished response carries the FINISHED status and a progress of 100.
        assertEquals("FINISHED", written.get("executionStatus").asText());
        assertEquals(100.0, written.get("progress").asDouble(), 0);
        // The suite that was never filled is still written with an empty testCaseResults list.
        // DEPLOYED_BUILD_NUMBERS holds only the one non-empty change.
        assertEquals(tree("{'DEPLOYED_BUILD_NUMBER':'42','DEPLOYED_COMMIT_ID':'abc','TEST_SUITE_RESULT':{'id':'s1','testCaseResults':[]},"
                + "'DEPLOYED_BUILD_NUMBERS':[{'kind':'ApplicationVersionChange','change':'1.2'}]}"), written.get("outSystemParameters"));
        assertEquals("value", written.get("outParameters").get("name").asText());

        // The String overload ignores null but stores an empty string, which replaces '42'.
        result.setDeployedBuildNumber("");
        assertEquals("", json(result).get("outSystemParameters").get("DEPLOYED_BUILD_NUMBER").asText());
    }

    /**
     * Its getter is written as a "reason" property, because the plug-in's bean is serialized as it
     * is.
     */
    public static class Description implements DetailedStatusDescription {
        public String getReason() {
            return "disk full";
        }
    }

    @Test
    public void detailedStatusAsStringOrObjectWithSeverity() {
        // A failure writes its text as detailedInfo with ERROR severity.
        JsonNode failure = json(ExternalTaskResult.createResponseForFailure("Failed", "bad input"));
        assertEquals("bad input", failure.get("detailedInfo").asText());
        assertEquals("ERROR", failure.get("detailedStatusSeverity").asText());

        // An object status is written as a nested object with INFORMATION severity.
        JsonNode object = json(ExternalTaskResult.createResponseForRunning("Running",
                PollableDetailedStatus.createObjectDetailedStatus(new Description()), 50f, 10L, null));
        assertEquals("disk full", object.get("detailedInfo").get("reason").asText());
        assertEquals("INFORMATION", object.get("detailedStatusSeverity").asText());

        // A null text status leaves out both detailedInfo and its severity.
        JsonNode none = json(ExternalTaskResult.createResponseForFinished("Finished", (String) null));
        assertFalse(none.has("detailedInfo"));
        assertFalse(none.has("detailedStatusSeverity"));
        // Without a description object, createObjectDetailedDescription returns null whatever
        // severity it is given.
        assertNull(PollableDetailedStatus.createObjectDetailedDescription(null, DetailedStatusSeverity.ERROR));
    }
}
