/*
 * Each test registers URIs on a new FakeBitbucket and posts JSON through a RESTEasy mock
 * dispatcher that holds the four controllers. It then checks the JSON that comes back. post turns
 * single quotes into double quotes so JSON can be written inline, and it fails unless the HTTP
 * status is 200. So even refused or failing calls answer 200 and report the failure inside the
 * body. Paged services are driven one step at a time: a test copies executionContext from each
 * answer into the next request until the status is FINISHED.
 */
package com.ca.cdd.bitbucket.controllers;

import com.ca.cdd.bitbucket.FakeBitbucket;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.jboss.resteasy.spi.Dispatcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.ca.cdd.bitbucket.FakeBitbucket.API;
import static com.ca.cdd.bitbucket.FakeBitbucket.change;
import static com.ca.cdd.bitbucket.FakeBitbucket.commit;
import static com.ca.cdd.bitbucket.FakeBitbucket.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plug-in's services, called with JSON through the JAX-RS controllers, against a Bitbucket on loopback.
 * The build sets cdd.plugins.bitbucket.max_commits_per_request to 2 for the tests.
 */
public class ControllersTest {
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Created anew for each test, so answers and the request log never carry over.
     */
    private FakeBitbucket bitbucket;
    private Dispatcher dispatcher;

    @Before
    public void setUp() throws Exception {
        bitbucket = new FakeBitbucket();
        dispatcher = MockDispatcherFactory.createDispatcher();
        for (Class<?> controller : new Class<?>[]{ConnectivityController.class, DynamicValuesController.class,
                CommitSourceController.class, FileSourceController.class}) {
            // Registered per request, so each invoke works on a new controller instance.
            dispatcher.getRegistry().addPerRequestResource(controller);
        }
    }

    @After
    public void tearDown() {
        // Stops the loopback server without delay.
        bitbucket.close();
    }

    private JsonNode post(String path, String body) throws Exception {
        MockHttpRequest request = MockHttpRequest.post(path).contentType(MediaType.APPLICATION_JSON_TYPE)
                .content(body.replace('\'', '"').getBytes("UTF-8"));
        MockHttpResponse response = new MockHttpResponse();
        dispatcher.invoke(request, response);
        // The response body is the assertion message, so a failure shows what the service said.
        assertEquals(response.getContentAsString(), 200, response.getStatus());
        return mapper.readTree(response.getContentAsString());
    }

    @Test
    public void connectivityChecksTheProjectAndReportsFailures() throws Exception {
        // The connectivity call is answered from the project's repository list at limit 100; an
        // empty last page is enough to succeed.
        bitbucket.answer("/rest/api/1.0/projects/PRJ/repos?limit=100", page(true, null));
        JsonNode ok = post("/connectivity-tests/connect", "{'endPointProperties':" + bitbucket.endpoint("secret") + "}");
        assertTrue(ok.get("success").asBoolean());
        assertEquals("Success", ok.get("message").asText());

        // Password "wrong" makes the fake answer 401, and the status line, with 401 in it, reaches
        // the message.
        JsonNode refused = post("/connectivity-tests/connect", "{'endPointProperties':" + bitbucket.endpoint("wrong") + "}");
        assertFalse(refused.get("success").asBoolean());
        assertTrue(refused.get("message").asText(), refused.get("message").asText().contains("401"));

        // A blank url fails with PluginMissingInputException's message for url.
        JsonNode blank = post("/connectivity-tests/connect", "{'endPointProperties':{'url':' '}}");
        assertEquals("Property [url] is missing", blank.get("message").asText());
    }

    @Test
    public void branchesOfTheSlugifiedRepository() throws Exception {
        // The label "My Repo" must reach Bitbucket as my-repo, with filter text fe and a limit of
        // 25 in the query.
        bitbucket.answer(API + "my-repo/branches?filterText=fe&limit=25",
                page(true, null, "{'displayId':'feature/x','id':'refs/heads/feature/x'}".replace('\'', '"')));
        JsonNode output = post("/dynamic-values/branches?filter=fe", "{'endPointProperties':" + bitbucket.endpoint("secret")
                + ",'pluginServiceContext':{'repository':{'value':'My Repo','label':'My Repo'}}}");
        // displayId becomes both value and label; the branch's id key is ignored.
        assertEquals("{\"values\":[{\"value\":\"feature/x\",\"label\":\"feature/x\"}],\"count\":1}", output.toString());
    }

    @Test
    public void repositoriesFilteredAndCapped() throws Exception {
        // Two of the three names contain "demo"; max_results=1 keeps only the first match.
        bitbucket.answer("/rest/api/1.0/projects/PRJ/repos?limit=100", page(true, null, "{\"name\":\"demo\"}", "{\"name\":\"other\"}", "{\"name\":\"demo-two\"}"));
        JsonNode output = post("/dynamic-values/repositories?filter=demo&max_results=1",
                "{'endPointProperties':" + bitbucket.endpoint("secret") + ",'pluginServiceContext':{}}");
        assertEquals("{\"values\":[{\"value\":\"demo\",\"label\":\"demo\"}],\"count\":1}", output.toString());
    }

    @Test
    public void commitsAllAtOnceWithoutMerges() throws Exception {
        // Page one stops at 2 and holds m, which has two parents; page two starts at 2. Although
        // the query says merges=exclude, the fake still returns m, so only c3 and c1 come back.
        bitbucket.answer(API + "demo/commits?until=c3&start=0&merges=exclude&since=c0", page(false, 2, commit("c3", "m"), commit("m", "c1", "c2")))
                .answer(API + "demo/commits?until=c3&start=2&merges=exclude&since=c0", page(true, null, commit("c1", "c0")));
        JsonNode response = post("/commit-sources/commit-source", commitInput("secret"));
        assertEquals("FINISHED", response.get("executionStatus").asText());
        assertEquals("Successfully imported 2 commits", response.get("detailedInfo").asText());
        JsonNode first = response.get("commits").get(0);
        assertEquals("c3", first.get("id").asText());
        // committerTimestamp reaches the output unchanged as creationDate.
        assertEquals(1700000000000L, first.get("creationDate").asLong());
        assertEquals("ann@example.com", first.get("author").get("email").asText());
        // The committer has no email in the fake data; its name lands in commiter.username.
        assertEquals("Bob", first.get("commiter").get("username").asText());
        // Without embed=files, the output has no files key at all.
        assertFalse(first.has("files"));
        assertEquals("c1", response.get("commits").get(1).get("id").asText());

        // Wrong credentials still give HTTP 200, with FAILED and the 401 in detailedInfo.
        JsonNode failed = post("/commit-sources/commit-source", commitInput("wrong"));
        assertEquals("FAILED", failed.get("executionStatus").asText());
        assertTrue(failed.get("detailedInfo").asText().contains("401"));
    }

    @Test
    public void commitsInChunksWithTheirFiles() throws Exception {
        // One page holds the three commits, and with two commits per request the import takes
        // three calls.
        bitbucket.answer(API + "demo/commits?until=c3&start=0&merges=exclude&since=c0", page(true, null, commit("c3", "c2"), commit("c2", "c1"), commit("c1", "c0")));
        // Each commit gets a single-commit answer and a page with one change; c3's change page is
        // replaced just below.
        for (String id : new String[]{"c1", "c2", "c3"}) {
            bitbucket.answer(API + "demo/commits/" + id, commit(id, "parent"))
                    .answer(API + "demo/commits/" + id + "/changes?start=0", page(true, null, change("ADD", "src/" + id + ".txt", null)));
        }
        // c3's changes fill two pages
        bitbucket.answer(API + "demo/commits/c3/changes?start=0", page(false, 2, change("ADD", "a.json", null), change("MODIFY", "b.txt", null)))
                .answer(API + "demo/commits/c3/changes?start=2", page(true, null, change("DELETE", "c.txt", null),
                        change("RENAME", "dir/new.txt", "dir/old.txt"), change("COPY", "copy.txt", "b.txt")));

        // The same input is reused for every call, with executionContext swapped in each time.
        ObjectNode input = json(commitInput("secret"));
        JsonNode first = post("/commit-sources/commit-source?embed=files", input.toString());
        // The first call only lists the range. It stores, as strings, the total, the count
        // handled, the next commit, and each id mapped to the one after it: c3 to c2, c2 to c1.
        assertEquals("RUNNING", first.get("executionStatus").asText());
        assertEquals(10.0, first.get("progress").asDouble(), 0);
        assertEquals(json("{'totalCommitsCount':'3','handledCommitsCount':'0','nextCommit':'c3','c3':'c2','c2':'c1'}"),
                first.get("executionContext"));

        // Sending the context back resumes the import at nextCommit c3.
        input.set("executionContext", first.get("executionContext"));
        JsonNode second = post("/commit-sources/commit-source?embed=files", input.toString());
        assertEquals("RUNNING", second.get("executionStatus").asText());
        // After c3 and c2, two of three commits, progress reads 70 and nextCommit moves on to c1.
        assertEquals(70.0, second.get("progress").asDouble(), 0.001);
        assertEquals("c1", second.get("executionContext").get("nextCommit").asText());
        // c3's files merge both change pages. ADD, DELETE, MODIFY and RENAME are grouped under
        // file names without folders. A rename also keeps the old name, and the COPY change
        // appears in no group.
        JsonNode files = second.get("commits").get(0).get("files");
        assertEquals("{\"added\":[{\"filename\":\"a.json\"}],\"removed\":[{\"filename\":\"c.txt\"}],\"modified\":[{\"filename\":\"b.txt\"}],"
                + "\"renamed\":[{\"filename\":\"new.txt\",\"previousFilename\":\"old.txt\"}]}", files.toString());
        assertEquals("c2", second.get("commits").get(1).get("id").asText());

        input.set("executionContext", second.get("executionContext"));
        // The third call handles c1 alone and finishes, reporting all 3 commits.
        JsonNode last = post("/commit-sources/commit-source?embed=files", input.toString());
        assertEquals("FINISHED", last.get("executionStatus").asText());
        assertEquals("Successfully imported 3 commits", last.get("detailedInfo").asText());
        assertEquals("c1", last.get("commits").get(0).get("id").asText());
    }

    @Test
    public void filesByNameOneByOne() throws Exception {
        // Raw file URLs lie outside /rest/api, and branch feature/x is sent as feature%2Fx in the
        // at parameter.
        bitbucket.answer("/projects/PRJ/repos/demo/raw/CDD-FileSource/a.json?at=feature%2Fx", "{\"a\":1}")
                .answer("/projects/PRJ/repos/demo/raw/b.txt?at=feature%2Fx", "b");
        // File-source input uses the key endpointProperties, while connectivity and dynamic-values
        // input use endPointProperties.
        ObjectNode input = json("{'endpointProperties':" + bitbucket.endpoint("secret") + ",'fileSourceProperties':"
                + "{'repository':'demo','branch':'feature/x'},'filenames':['CDD-FileSource/a.json','b.txt']}");
        // Files are pulled one per call, so the first answer is RUNNING and the second FINISHED;
        // the test merges both files maps to check the set.
        JsonNode first = post("/file-sources/pull", input.toString());
        assertEquals("RUNNING", first.get("executionStatus").asText());
        input.set("executionContext", first.get("executionContext"));
        JsonNode last = post("/file-sources/pull", input.toString());
        assertEquals("FINISHED", last.get("executionStatus").asText());
        ObjectNode files = ((ObjectNode) first.get("files")).deepCopy();
        files.setAll((ObjectNode) last.get("files"));
        // Each file comes back as raw text, keyed by the name it was requested under.
        assertEquals(json("{'CDD-FileSource/a.json':'{\\'a\\':1}','b.txt':'b'}"), files);

        // With wrong credentials and no context the pull starts over and ends FAILED with status
        // "Authentication failed", not an HTTP error.
        input.set("endpointProperties", json(bitbucket.endpoint("wrong")));
        input.remove("executionContext");
        JsonNode refused = post("/file-sources/pull", input.toString());
        assertEquals("FAILED", refused.get("executionStatus").asText());
        assertEquals("Authentication failed", refused.get("status").asText());
    }

    @Test
    public void filesOfACommitRangeFromTheSourceFolder() throws Exception {
        // Range c0 to c2 yields c2 and c1, whose changes mix paths inside and outside
        // CDD-FileSource.
        bitbucket.answer(API + "demo/commits?until=c2&start=0&merges=exclude&since=c0", page(true, null, commit("c2", "c1"), commit("c1", "c0")))
                .answer(API + "demo/commits/c2/changes?start=0", page(true, null, change("ADD", "CDD-FileSource/x.json", null),
                        change("ADD", "other/y.json", null), change("ADD", "CDD-FileSource/README", null)))
                .answer(API + "demo/commits/c1/changes?start=0", page(true, null, change("MODIFY", "CDD-FileSource/x.json", null),
                        change("ADD", "CDD-FileSource/z.JSON", null)))
                .answer("/projects/PRJ/repos/demo/raw/CDD-FileSource/x.json?at=master", "x")
                .answer("/projects/PRJ/repos/demo/raw/CDD-FileSource/z.JSON?at=master", "z");
        // commits gives the range from c0 to c2, and branchName names the same branch as
        // fileSourceProperties, with the refs/heads/ prefix.
        ObjectNode input = json("{'endpointProperties':" + bitbucket.endpoint("secret") + ",'fileSourceProperties':"
                + "{'repository':'demo','branch':'master'},'commits':['c0','c2'],'branchName':'refs/heads/master'}");
        JsonNode first = post("/file-sources/pull", input.toString());
        assertEquals("RUNNING", first.get("executionStatus").asText());
        // Of the changed paths, only x.json and z.JSON are kept. other/y.json is outside
        // CDD-FileSource and README has no json extension. x.json, changed twice, appears once.
        // The list is stored comma-joined in either order.
        String cached = first.get("executionContext").get("filenames").asText();
        assertTrue(cached, cached.equals("CDD-FileSource/x.json,CDD-FileSource/z.JSON") || cached.equals("CDD-FileSource/z.JSON,CDD-FileSource/x.json"));

        // The second call must make exactly one request, for the raw file, so the range is not
        // read again.
        int requestsBefore = bitbucket.requests.size();
        input.set("executionContext", first.get("executionContext"));
        JsonNode last = post("/file-sources/pull", input.toString());
        assertEquals("FINISHED", last.get("executionStatus").asText());
        assertEquals(1, bitbucket.requests.size() - requestsBefore);
        // The two calls must return different files.
        assertFalse(first.get("files").fieldNames().next().equals(last.get("files").fieldNames().next()));

        // branchName now differs from the branch master given in fileSourceProperties.
        input.put("branchName", "refs/heads/other");
        JsonNode mismatch = post("/file-sources/pull", input.toString());
        // A branch mismatch still finishes, with no files and the reason in detailedInfo.
        assertEquals("FINISHED", mismatch.get("executionStatus").asText());
        assertEquals("Mismatch branches fileSource branch [refs/heads/other] and fileSource properties branch [master]",
                mismatch.get("detailedInfo").asText());
        assertEquals(0, mismatch.get("files").size());
    }

    private String commitInput(String password) {
        // Range c0 to c3 of repository demo; the caller picks the password, where "secret" passes
        // and anything else gets 401.
        return "{'endpointProperties':" + bitbucket.endpoint(password) + ",'commitSourceProperties':{'repository':'demo'},"
                + "'commits':[{'from':'c0','to':'c3'}]}";
    }

    private static ObjectNode json(String text) throws Exception {
        // Same quote swap as post, returning a tree that compares field by field.
        return (ObjectNode) mapper.readTree(text.replace('\'', '"'));
    }
}
