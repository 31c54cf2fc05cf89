/*
 * Static helpers for BitBucket REST calls: each builds a URL with UrlFactory and runs a GET
 * through RestClient.executeGet, whose response handler turns the reply into the result type.
 * Credentials and the trust-any-certificate flag arrive either as arguments or from an endpoint
 * property map. getCommits and addFilesToCommit walk paged results, requesting each next page from
 * the previous page's next start until a page reports itself last; FileSourceServiceImpl uses both
 * to collect the files changed in a commit range. A few other helpers compute small values or only
 * write debug logs.
 */
package com.ca.cdd.bitbucket.utils;

import com.ca.cdd.bitbucket.model.BitBucketCommit;
import com.ca.cdd.bitbucket.model.BranchPageResult;
import com.ca.cdd.bitbucket.model.CommitChangesPageResult;
import com.ca.cdd.bitbucket.model.CommitDetailsPageResult;
import com.ca.cdd.bitbucket.model.RepositoryPageResult;
import com.ca.cdd.bitbucket.responsehandler.BranchResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.CommitChangesResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.CommitResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.ConnectivityTestResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.FileResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.RepositoryResponseHandler;
import com.ca.cdd.bitbucket.responsehandler.SingleCommitResponseHandler;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitModifiedFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitRenamedFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ca.cdd.bitbucket.utils.Constants.PASSWORD;
import static com.ca.cdd.bitbucket.utils.Constants.PROJECT_KEY;
import static com.ca.cdd.bitbucket.utils.Constants.REPOSITORY;
import static com.ca.cdd.bitbucket.utils.Constants.TRUST_ANY_SSL_CERTIFICATE;
import static com.ca.cdd.bitbucket.utils.Constants.URL;
import static com.ca.cdd.bitbucket.utils.Constants.USERNAME;

public class BitBucketUtils {
    /**
     * Page size used when a caller asks for zero or a negative number of results.
     */
    private static final int DEFAULT_NUM_RESULTS = 25;
    /**
     * Start offset of the first page in the paged commit and change queries.
     */
    private static final String ZERO = "0";
    /**
     * Passed to UrlFactory.buildCommitsUrl with every commits request, on the first page and on
     * later pages alike.
     */
    private static final String EXCLUDE = "exclude";
    private static final Logger logger = LoggerFactory.getLogger(BitBucketUtils.class);
    /**
     * These handlers are created once and shared by every call of their method; getFile instead
     * builds a new FileResponseHandler per call because that handler takes the file path.
     */
    private static final RepositoryResponseHandler repositoryResponseHandler = new RepositoryResponseHandler();
    private static final BranchResponseHandler branchResponseHandler = new BranchResponseHandler();
    private static final CommitResponseHandler commitResponseHandler = new CommitResponseHandler();
    private static final CommitChangesResponseHandler commitChangesResponseHandler = new CommitChangesResponseHandler();
    private static final SingleCommitResponseHandler singleCommitResponseHandler = new SingleCommitResponseHandler();

    /**
     * Fetches one file's content on the given branch and returns the string produced by the
     * handler, which FileSourceServiceImpl passes on as the imported file.
     */
    public static String getFile(String url, String username, String password, String projectKey,
                                 String repository, String filePath, String branchName,
                                 boolean trustAnySSLCertificate) {
        logger.info("start to get file - filePath = '{}' from project = '{}' repository = '{}'",
                filePath, projectKey, repository);
        String fileUrl = UrlFactory.buildFileUrl(url, projectKey, repository, filePath, branchName);
        return RestClient.executeGet(fileUrl, username, password, trustAnySSLCertificate, new FileResponseHandler(filePath));
    }

    /**
     * Returns the boolean that the connectivity handler derives from the reply to a URL built from
     * the base URL alone.
     */
    public static boolean executeTestConnectivity(String url, String username, String password, boolean trustAnySSLCertificate) {
        logger.info("start connectivity test url = '{}' username = '{}'", url, username);
        String connectivityTestUrl = UrlFactory.buildConnectivityTestUrl(url);
        return RestClient.executeGet(connectivityTestUrl, username, password, trustAnySSLCertificate, new ConnectivityTestResponseHandler());
    }

    public static RepositoryPageResult getRepositories(String url, String username, String password, String projectKey, boolean trustAnySSLCertificate) {
        logger.info("start get repositories url = '{}' username = '{}' projectKey = '{}'", url, username, projectKey);
        String repositoriesUrl = UrlFactory.buildRepositoriesUrl(url, projectKey);
        return RestClient.executeGet(repositoriesUrl, username, password, trustAnySSLCertificate, repositoryResponseHandler);
    }

    public static BranchPageResult getBranches(String url, String username, String password, String projectKey, String repository, boolean trustAnySSLCertificate, String filter, int maxResult) {
        logger.info("start get branches url = '{}' username = '{}' projectKey = '{}' repository ='{}'", url, username, projectKey, repository);
        String branchesUrl = UrlFactory.buildBranchesUrl(url, projectKey, repository, filter, maxResult);
        return RestClient.executeGet(branchesUrl, username, password, trustAnySSLCertificate, branchResponseHandler);
    }

    /**
     * Keeps a positive limit and replaces zero or a negative value with 25: 10 stays 10, while 0
     * and -5 both become 25.
     */
    public static int getDynamicValuesMaxResults(int maxResult) {
        return maxResult > 0 ? maxResult : DEFAULT_NUM_RESULTS;
    }

    /**
     * Fetches the commit, then fills its changed files through addFilesToCommit, so the returned
     * commit carries its full change list. The credentials and the trust flag are read from the
     * endpoint map, and a missing flag means false.
     */
    public static BitBucketCommit getSingleCommit(Map<String, String> endpointProperties, String projectKey, String repository, String commitId) {
        String commitUrl = UrlFactory.buildSingleCommitUrl(endpointProperties.get(URL), projectKey, repository,commitId);
        boolean trustAnySSLCertificate = Boolean.parseBoolean(endpointProperties.get(TRUST_ANY_SSL_CERTIFICATE));
        logger.debug("url: {}, Project key: {}, Repository: {}", endpointProperties.get(URL), projectKey, repository);
        BitBucketCommit result = RestClient.executeGet(commitUrl, endpointProperties.get(USERNAME),
                endpointProperties.get(PASSWORD), trustAnySSLCertificate, singleCommitResponseHandler);
        addFilesToCommit(result, endpointProperties, projectKey, repository);
        logger.debug("Bitbucket Get Single Commit Response: [{}]", result.toString());
        return result;
    }

    /**
     * Collects every commit between the two ids across all pages, in page order. The first page
     * uses start 0 and each later request uses the previous page's next start. When the two ids
     * are equal ignoring case, only the first page is kept even if more pages exist.
     */
    public static List<BitBucketCommit> getCommits(Map<String, String> endpointProperties, String projectKey, String repository, String startFromCommit, String endAtCommit) {
        List<BitBucketCommit> bitBucketCommits = new ArrayList<>();
        String commitUrl = UrlFactory.buildCommitsUrl(endpointProperties.get(URL), projectKey,
                repository, startFromCommit, endAtCommit, EXCLUDE, ZERO);
        boolean trustAnySSLCertificate = Boolean.parseBoolean(endpointProperties.get(TRUST_ANY_SSL_CERTIFICATE));
        logger.debug("url: {}, Project key: {}, Repository: {}", endpointProperties.get(URL), projectKey, repository);

        CommitDetailsPageResult result = RestClient.executeGet(commitUrl, endpointProperties.get(USERNAME),
                endpointProperties.get(PASSWORD), trustAnySSLCertificate, commitResponseHandler);
        logger.debug("Bitbucket Get Commits Response: {}", result.getValues().toString());
        bitBucketCommits.addAll(result.getValues());
        while (!result.getIsLastPage()) {
            // The single-commit check sits inside the loop, so the first page is always fetched
            // before paging can stop.
            if (startAndEndCommitsAreSame(startFromCommit, endAtCommit)) {
                logger.debug("Stop Pagination before the last page due to Single commit range.");
                break;
            }
            commitUrl = UrlFactory.buildCommitsUrl(endpointProperties.get(URL), projectKey,
                    repository, startFromCommit, endAtCommit, EXCLUDE, result.getNextPageStart());
            result = RestClient.executeGet(commitUrl, endpointProperties.get(USERNAME),
                    endpointProperties.get(PASSWORD), trustAnySSLCertificate, commitResponseHandler);
            logger.debug("Bitbucket Get Commits Response: {}", result.getValues().toString());
            bitBucketCommits.addAll(result.getValues());
        }
        return bitBucketCommits;
    }

    /**
     * Replaces the commit's file list with its change entries from every page. The first page sets
     * the list and later pages are appended to that same list, which therefore must accept
     * additions.
     */
    public static void addFilesToCommit(BitBucketCommit bitBucketCommit, Map<String, String> endpointProperties, String projectKey, String repository) {
        logger.debug("Getting changes for commit id:[{}].", bitBucketCommit.getId());
        String commitDiffUrl = UrlFactory.buildCommitChangesUrl(endpointProperties.get(URL), projectKey,
                repository, bitBucketCommit.getId(), ZERO);
        logger.debug("url: {}, Project key: {}, Repository: {}", endpointProperties.get(URL), projectKey, repository);
        boolean trustAnySSLCertificate = Boolean.parseBoolean(endpointProperties.get(TRUST_ANY_SSL_CERTIFICATE));
        CommitChangesPageResult result = RestClient.executeGet(commitDiffUrl, endpointProperties.get(USERNAME),
                endpointProperties.get(PASSWORD), trustAnySSLCertificate, commitChangesResponseHandler);
        bitBucketCommit.setFiles(result.getValues());

        while (!result.getIsLastPage()) {
            commitDiffUrl = UrlFactory.buildCommitChangesUrl(endpointProperties.get(URL), projectKey,
                    repository, bitBucketCommit.getId(), result.getNextPageStart());
            result = RestClient.executeGet(commitDiffUrl, endpointProperties.get(USERNAME),
                    endpointProperties.get(PASSWORD), trustAnySSLCertificate, commitChangesResponseHandler);
            bitBucketCommit.getFiles().addAll(result.getValues());
        }
    }

    /**
     * True only when both ids are non-blank and equal ignoring case: "AbC1" and "abc1" give true,
     * while a null or blank id gives false before equalsIgnoreCase is reached, so the comparison
     * never runs on a null receiver.
     */
    public static boolean startAndEndCommitsAreSame(String fromCommit, String toCommit) {
        boolean sameCommitFound = !StringUtils.isAnyBlank(fromCommit, toCommit) && fromCommit.equalsIgnoreCase(toCommit);
        if (sameCommitFound) {
            logger.debug("Start commit Id is identical to the End commit Id. [{}].", fromCommit);
        }
        return sameCommitFound;
    }

    /**
     * Logs the endpoint and commit-source settings and each commit range as "From: x, To: y"; the
     * password is not among the logged values.
     */
    public static void logTheInput(ExternalCommitSourceInput input) {
        logger.debug("Endpoint Properties: [url={}, " +
                        "username={}, projectKey={}, trustAnySSLCertificate={}], " +
                        "Commit Source Properties: [projectKey={}, repository={}], " +
                        "Commits: {}",
                input.getEndpointProperties().get(URL),
                input.getEndpointProperties().get(USERNAME),
                input.getEndpointProperties().get(PROJECT_KEY),
                input.getEndpointProperties().get(TRUST_ANY_SSL_CERTIFICATE),
                input.getCommitSourceProperties().get(PROJECT_KEY),
                input.getCommitSourceProperties().get(REPOSITORY),
                input.getCommits().stream().map(obj -> "From: " + obj.getFrom() + ", To: " + obj.getTo()).collect(Collectors.toList()),
                input.getExecutionContext(),
                input.getExecutionId());
    }

    /**
     * Writes one debug line per commit. A missing author or committer prints as its label followed
     * by null, and a missing file group prints "None" instead of a list of file names.
     */
    public static void logTheTaskResponseCommitList(List<ExternalCommit> commits) {
        final String NONE = "None";
        for (ExternalCommit commit : commits) {
            logger.debug("Commit Id: [{}], " +
                            "Commit Message: [{}], " +
                            "Commit Creation Date: [{}], " +
                            "Commit URL: [{}], " +
                            "Author Details: [{}], " +
                            "Committer Details: [{}], " +
                            "Files Added: {}, " +
                            "Files Removed: {}, " +
                            "Files Modified: {}, " +
                            "Files Renamed: {}",
                    commit.getId(),
                    commit.getMessage(),
                    commit.getCreationDate(),
                    commit.getUrl(),
                    null != commit.getAuthor() ? "Display Name: " + commit.getAuthor().getDisplayName() + ", User Name: " + commit.getAuthor().getUsername() + ", Email: " + commit.getAuthor().getEmail() : "Author: " + commit.getAuthor(),
                    null != commit.getCommiter() ? "Display Name: " + commit.getCommiter().getDisplayName() + ", User Name: " + commit.getCommiter().getUsername() + ", Email: " + commit.getCommiter().getEmail() : "Comitter: " + commit.getCommiter(),
                    null != commit.getFiles() && null != commit.getFiles().getAdded() ? commit.getFiles().getAdded().stream().map(ExternalCommitFile::getFilename).collect(Collectors.toList()) : NONE,
                    null != commit.getFiles() && null != commit.getFiles().getRemoved() ? commit.getFiles().getRemoved().stream().map(ExternalCommitFile::getFilename).collect(Collectors.toList()) : NONE,
                    null != commit.getFiles() && null != commit.getFiles().getModified() ? commit.getFiles().getModified().stream().map(ExternalCommitModifiedFile::getFilename).collect(Collectors.toList()) : NONE,
                    null != commit.getFiles() && null != commit.getFiles().getRenamed() ? commit.getFiles().getRenamed().stream().map(ExternalCommitRenamedFile::getFilename).collect(Collectors.toList()) : NONE);
        }
    }
}
