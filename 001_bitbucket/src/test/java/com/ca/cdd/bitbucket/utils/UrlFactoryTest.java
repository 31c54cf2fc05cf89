/*
 * Pins the Bitbucket REST URLs that UrlFactory builds. The repository name "My Repo" becomes the
 * slug "my-repo", and a trailing slash on the base URL is not doubled.
 */
package com.ca.cdd.bitbucket.utils;

import com.ca.cdd.bitbucket.exceptions.InvalidInputException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class UrlFactoryTest {

    @Test
    public void commitsUrlSendsSinceOrLimitOne() {
        // When since and until differ, the commits URL ends with since=a.
        assertEquals("http://bb/rest/api/1.0/projects/PRJ/repos/my-repo/commits?until=b&start=0&merges=exclude&since=a",
                UrlFactory.buildCommitsUrl("http://bb", "PRJ", "My Repo", "a", "b", "exclude", "0"));
        // Here since "abc" and until "ABC" differ only in case, and the URL gets limit=1 in place
        // of since.
        assertEquals("http://bb/rest/api/1.0/projects/PRJ/repos/my-repo/commits?until=ABC&start=25&merges=exclude&limit=1",
                UrlFactory.buildCommitsUrl("http://bb/", "PRJ", "My Repo", "abc", "ABC", "exclude", "25"));
    }

    @Test
    public void changesUrlSendsStart() {
        assertEquals("http://bb/rest/api/1.0/projects/PRJ/repos/my-repo/commits/c1/changes?start=25",
                UrlFactory.buildCommitChangesUrl("http://bb", "PRJ", "My Repo", "c1", "25"));
        // A project key containing spaces is rejected with InvalidInputException rather than built
        // into a URL.
        InvalidInputException e = assertThrows(InvalidInputException.class,
                () -> UrlFactory.buildRepositoriesUrl("http://bb", "P R J"));
        assertEquals("Failed - Invalid url", e.getMessage());
    }
}
