/*
 * Binds each service input from quoted JSON with Jackson and calls the service classes directly,
 * with no HTTP and no server. Every case must therefore fail on its input alone. The commit-source
 * cases add one more piece of input each time, so each asserted message shows which check comes
 * next.
 */
package com.ca.cdd.bitbucket.services.impl;

import com.ca.cdd.bitbucket.exceptions.InvalidInputException;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * The messages that missing or wrong input ends with, in the order the services check it.
 */
public class ValidationTest {
    private static final ObjectMapper mapper = new ObjectMapper();

    private static <T> T read(String json, Class<T> type) throws Exception {
        return mapper.readValue(json.replace('\'', '"'), type);
    }

    private static String commitSourceFailure(String json) throws Exception {
        ExternalCommitSourceInput input = read(json, ExternalCommitSourceInput.class);
        // assertThrows accepts subclasses, so PluginMissingInputException, which extends
        // GenericPluginException, also passes here.
        return assertThrows(GenericPluginException.class, () -> new CommitServiceImpl().fetchCommits(input)).getMessage();
    }

    @Test
    public void commitSourceInputIsCheckedInOrder() throws Exception {
        // With nothing given, the missing endpoint is reported first.
        assertEquals("endpoint parameters are missing", commitSourceFailure("{}"));
        assertEquals("url is empty", commitSourceFailure("{'endpointProperties':{'url':''}}"));
        // Once url is set, commitSourceProperties is the next thing checked.
        assertEquals("Property [commitSourceProperties] is missing", commitSourceFailure("{'endpointProperties':{'url':'u'}}"));
        assertEquals("Property [repository] is missing",
                commitSourceFailure("{'endpointProperties':{'url':'u'},'commitSourceProperties':{'repository':' '}}"));
        // The repository passes here, so the missing projectKey is reported next.
        assertEquals("Property [projectKey] is missing",
                commitSourceFailure("{'endpointProperties':{'url':'u'},'commitSourceProperties':{'repository':'r'}}"));
        // An empty commits list is reported under the name commitRanges.
        assertEquals("Property [commitRanges] is missing", commitSourceFailure(
                "{'endpointProperties':{'url':'u','projectKey':'P'},'commitSourceProperties':{'repository':'r'},'commits':[]}"));
        // projectKey inside commitSourceProperties satisfies the check even though the endpoint
        // lacks it; a range with from but no to then fails.
        assertEquals("Property [from/to] is missing", commitSourceFailure("{'endpointProperties':{'url':'u'},"
                + "'commitSourceProperties':{'repository':'r','projectKey':'P'},'commits':[{'from':'a'}]}"));
    }

    @Test
    public void fileSourceInputIsThrownNotAnswered() throws Exception {
        ExternalFileSourcePullInput input = read("{'endpointProperties':{'url':'u','projectKey':'P'},"
                + "'fileSourceProperties':{'repository':'r'}}", ExternalFileSourcePullInput.class);
        // A missing branch is thrown out of getFiles rather than answered with a FAILED result.
        PluginMissingInputException e = assertThrows(PluginMissingInputException.class, () -> new FileSourceServiceImpl().getFiles(input));
        assertEquals("Property [branch] is missing", e.getMessage());
    }

    @Test
    public void dynamicValuesContextValues() throws Exception {
        DynamicValuesServiceImpl service = new DynamicValuesServiceImpl();
        DynamicValuesInput noProject = read("{'endPointProperties':{'url':'u'},'pluginServiceContext':{}}", DynamicValuesInput.class);
        // getRepositories requires projectKey on the endpoint and reports it with
        // InvalidInputException, not with the missing-property message.
        assertEquals("projectKey is empty", assertThrows(InvalidInputException.class,
                () -> service.getRepositories(noProject, "", 0)).getMessage());
        DynamicValuesInput numericRepository = read("{'endPointProperties':{'url':'u','projectKey':'P'},"
                + "'pluginServiceContext':{'repository':{'value':7,'label':'7'}}}", DynamicValuesInput.class);
        // A repository value given as a number instead of text is rejected with its own message.
        assertEquals("repository incorrect type", assertThrows(InvalidInputException.class,
                () -> service.getBranches(numericRepository, "", 0)).getMessage());
    }
}
