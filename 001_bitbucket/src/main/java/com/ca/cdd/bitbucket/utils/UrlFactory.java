/*
 * Builds Bitbucket Server URLs as strings from a base URL supplied by the caller. Each builder
 * first passes the base through normalizeApiUrl so that it ends in a slash. It then fills the
 * {project}, {repo} and {commitId} placeholders of one path template by plain string replacement,
 * slugifying the repository name. Finally it hands the result to Apache URIBuilder, which appends
 * the query parameters and checks the syntax. A URISyntaxException is logged and rethrown as
 * InvalidInputException, and the only shared object is the static Slugify used by every builder
 * that takes a repository name.
 */
package com.ca.cdd.bitbucket.utils;

import com.ca.cdd.bitbucket.exceptions.InvalidInputException;
import com.github.slugify.Slugify;

import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UrlFactory {
    private static final Logger logger = LoggerFactory.getLogger(UrlFactory.class);
    /**
     * Only buildRepositoriesUrl uses this, always sending it as limit=100.
     */
    private static final int LIMIT_REPOSITORIES = 100;

    private static final String PROJECTS = "projects";
    private static final String PROJECT = "project";
    /**
     * Placeholders like {project} are swapped by String.replace, which matches the braces
     * literally and replaces every occurrence in the template.
     */
    private static final String PROJECT_VAR = "{" + PROJECT + "}";
    private static final String REPOS = "repos";
    private static final String REPO = "repo";
    private static final String REPO_VAR = "{" + REPO + "}";
    private static final String PATH = "path";
    private static final String PATH_VAR = "{" + PATH + "}";
    private static final String COMMIT_ID = "commitId";
    private static final String COMMIT_VAR = "{" + COMMIT_ID + "}";
    private static final String RAW = "raw";

    private static final String REPOSITORY_URL = PROJECTS + "/" + PROJECT_VAR + "/" + REPOS + "/" + REPO_VAR;

    /**
     * This raw-file template is not prefixed with BASE_API_URL, unlike the templates that follow.
     */
    private static final String RAW_URL = "/" + PROJECTS + "/" + PROJECT_VAR + "/" + REPOS + "/" + REPO_VAR + "/" + RAW + "/" + PATH_VAR;
    private static final String BASE_API_URL = "rest/api/1.0";

    private static final String PROJECT_URL = BASE_API_URL + "/" + PROJECTS + "/" + PROJECT_VAR;
    private static final String INBOX = "inbox";
    private static final String PULL_REQUESTS = "pull-requests";
    private static final String COUNT = "count";

    /**
     * This endpoint needs no project or repository, so buildConnectivityTestUrl can build it from
     * the base URL alone.
     */
    private static final String CONNECTIVITY_TEST_URL = BASE_API_URL + "/" + INBOX + "/" + PULL_REQUESTS + "/" + COUNT;
    private static final String REPOSITORIES_URL = BASE_API_URL + "/" + PROJECTS + "/" + PROJECT_VAR + "/" + REPOS;
    private static final String BRANCHES_URL = BASE_API_URL + "/" + PROJECTS + "/" + PROJECT_VAR + "/" + REPOS + "/" + REPO_VAR + "/branches";
    private static final String COMMITS_URL = BASE_API_URL + "/" + PROJECTS + "/" + PROJECT_VAR + "/" + REPOS + "/" + REPO_VAR + "/commits";
    private static final String COMMITS_CHANGES_URL = BASE_API_URL + "/" + PROJECTS + "/" + PROJECT_VAR + "/" + REPOS + "/" + REPO_VAR + "/commits/" + COMMIT_VAR + "/changes";
    private static final String SINGLE_COMMIT_URL =BASE_API_URL + "/" + PROJECTS + "/" + PROJECT_VAR + "/" + REPOS + "/" + REPO_VAR + "/commits/" + COMMIT_VAR;

    /**
     * Repository names pass through this before insertion, so a name like "My Repo" appears in
     * paths as "my-repo".
     */
    private static final Slugify SLUGIFY = new Slugify();


    static String buildConnectivityTestUrl(String url) {
        String apiUrl = normalizeApiUrl(url);
        try {
            return new URIBuilder(apiUrl + CONNECTIVITY_TEST_URL).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build connectivity test url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException(e.getMessage());
        }
    }

    static String buildFileUrl(String url, String projectKey, String repository, String filePath, String branchName) {
        String apiUrl = normalizeApiUrl(url);
        // projectKey and filePath go into the path unchanged, before URIBuilder parses it. A
        // filePath containing a space or another character illegal in a URI therefore fails as a
        // URISyntaxException rather than being encoded.
        String fileUrl = apiUrl + RAW_URL.replace(PROJECT_VAR, projectKey).replace(REPO_VAR, SLUGIFY.slugify(repository)).replace(PATH_VAR, filePath);
        try {
            // branchName is added as the at query parameter, and URIBuilder encodes it.
            return new URIBuilder(fileUrl).addParameter("at", branchName).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }

    /**
     * Produces the same raw-file URL shape as buildFileUrl: the template, then the slugified
     * repository, then branchName as at.
     */
    static String buildCommitUrl(String url, String projectKey, String repository, String filePath, String branchName) {
        String apiUrl = normalizeApiUrl(url);
        String fileUrl = apiUrl + RAW_URL.replace(PROJECT_VAR, projectKey).replace(REPO_VAR, SLUGIFY.slugify(repository)).replace(PATH_VAR, filePath);
        try {
            return new URIBuilder(fileUrl).addParameter("at", branchName).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }


    static String buildRepositoriesUrl(String url, String projectKey) {
        String apiUrl = normalizeApiUrl(url);
        String repositoriesUrl = apiUrl + REPOSITORIES_URL.replace(PROJECT_VAR, projectKey);
        try {
            return new URIBuilder(repositoriesUrl).addParameter("limit", String.valueOf(LIMIT_REPOSITORIES)).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build repositories url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }

    static String buildBranchesUrl(String url, String projectKey, String repository, String filter, int maxResult) {
        // The limit sent is whatever BitBucketUtils.getDynamicValuesMaxResults derives from
        // maxResult, not maxResult itself.
        int limit = BitBucketUtils.getDynamicValuesMaxResults(maxResult);
        String apiUrl = normalizeApiUrl(url);
        String branchesUrl = apiUrl + BRANCHES_URL.replace(PROJECT_VAR, projectKey).replace(REPO_VAR, SLUGIFY.slugify(repository));
        try {
            return new URIBuilder(branchesUrl).addParameter("filterText", filter).addParameter("limit", String.valueOf(limit)).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build repositories url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }

    static String buildCommitsUrl(String url, String projectKey, String repository, String fromCommit, String toCommit, String mergeFlag, String start) {
        String apiUrl = normalizeApiUrl(url);
        String commitsUrl = apiUrl + COMMITS_URL.replace(PROJECT_VAR, projectKey).replace(REPO_VAR, SLUGIFY.slugify(repository));
        try {
            // until, start and merges are always added in this order, and exactly one of limit or
            // since follows.
            URIBuilder uriBuilderParam = new URIBuilder(commitsUrl).addParameter("until", toCommit).addParameter("start", start).addParameter("merges", mergeFlag);
            //Identify same start/end commits and pass the one query param either 'since' or 'limit'
            if (BitBucketUtils.startAndEndCommitsAreSame(fromCommit, toCommit)) {
                logger.debug("Adding 'limit' query parameter with value '1'.");
                // Example: with from=to="abc" and start="0", the query is
                // until=abc&start=0&merges=…&limit=1, and no since is sent.
                uriBuilderParam.addParameter("limit", "1");
            } else {
                logger.debug("Adding 'since' query parameter with value '{}'.", fromCommit);
                // With different ends, the window is bounded by since=fromCommit and
                // until=toCommit.
                uriBuilderParam.addParameter("since", fromCommit);
            }
            return uriBuilderParam.build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build commits url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }

    static String buildSingleCommitUrl(String url, String projectKey, String repository, String commitId) {
        String apiUrl = normalizeApiUrl(url);
        // commitId goes into the path unencoded, so any character illegal in a URI surfaces as a
        // URISyntaxException.
        String singleCommitUrl = apiUrl + SINGLE_COMMIT_URL.replace(PROJECT_VAR, projectKey).replace(REPO_VAR, SLUGIFY.slugify(repository)).replace(COMMIT_VAR,commitId);
        try {
            return new URIBuilder(singleCommitUrl).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build commits url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }
    static String buildCommitChangesUrl(String url, String projectKey, String repository,String commitId,  String start) {
        String apiUrl = normalizeApiUrl(url);
        String commitChangesUrl = apiUrl + COMMITS_CHANGES_URL.replace(PROJECT_VAR, projectKey).replace(REPO_VAR, SLUGIFY.slugify(repository)).replace(COMMIT_VAR,commitId);
        try {
            // start is passed through as the caller's string, so the caller chooses the paging
            // offset.
            return new URIBuilder(commitChangesUrl).addParameter("start", start).build().toString();
        } catch (URISyntaxException e) {
            logger.error("Failed to build commits url due to = '{}'", e.getMessage(), e);
            throw new InvalidInputException("Failed - Invalid url");
        }
    }



    private static String normalizeApiUrl(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
