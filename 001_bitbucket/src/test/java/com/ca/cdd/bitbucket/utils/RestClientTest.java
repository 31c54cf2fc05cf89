/*
 * Checks how RestClient.executeGet turns HTTP outcomes into results or exceptions, using a
 * FakeBitbucket server that serves canned answers. A page answer is parsed by
 * CommitChangesResponseHandler. A wrong password becomes AuthenticationException. A missing file
 * read through FileResponseHandler becomes GenericPluginException, and so does an unreachable
 * address.
 */
package com.ca.cdd.bitbucket.utils;

import com.ca.cdd.bitbucket.FakeBitbucket;
import com.ca.cdd.bitbucket.exceptions.AuthenticationException;
import com.ca.cdd.bitbucket.model.CommitChangesPageResult;
import com.ca.cdd.bitbucket.responsehandler.CommitChangesResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.FileResponseHandler;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

/**
 * The status codes that the response handlers map, and what RestClient makes of a failed connection.
 */
public class RestClientTest {

    @Test
    public void statusCodesMapToResultsAndExceptions() throws Exception {
        try (FakeBitbucket bitbucket = new FakeBitbucket()) {
            // The canned page is not the last one, gives 25 as the next start and holds one RENAME
            // change.
            bitbucket.answer("/changes", FakeBitbucket.page(false, 25, FakeBitbucket.change("RENAME", "a/b.json", "a/c.json")));
            CommitChangesPageResult page = RestClient.executeGet(bitbucket.url() + "/changes", "user", "secret", false,
                    new CommitChangesResponseHandler());
            assertFalse(page.getIsLastPage());
            // The fake is given the number 25, but the page result exposes the next start as the
            // string "25".
            assertEquals("25", page.getNextPageStart());
            assertEquals("a/c.json", page.getValues().get(0).getSrcPath().getToString());
            assertEquals("json", page.getValues().get(0).getPath().getExtension());

            // The same URL with a wrong password must raise AuthenticationException, not a generic
            // failure.
            assertThrows(AuthenticationException.class, () -> RestClient.executeGet(bitbucket.url() + "/changes", "user", "wrong",
                    false, new CommitChangesResponseHandler()));
            GenericPluginException missing = assertThrows(GenericPluginException.class, () -> RestClient.executeGet(
                    bitbucket.url() + "/raw/x.json", "user", "secret", false, new FileResponseHandler("x.json")));
            // The message names the requested file and ends with the HTTP status line of the 404
            // answer.
            assertEquals("Failed to get file 'x.json' from Bitbucket: HTTP/1.1 404 Not Found", missing.getMessage());
        }
        // This runs after the fake is closed. Nothing listens on port 1 of the loopback address,
        // so the connection failure itself must surface as GenericPluginException.
        assertThrows(GenericPluginException.class, () -> RestClient.executeGet("http://127.0.0.1:1/", null, null, true,
                new FileResponseHandler("x.json")));
    }
}
