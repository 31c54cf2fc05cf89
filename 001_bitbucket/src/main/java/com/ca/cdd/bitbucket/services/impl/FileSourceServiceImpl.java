/*
 * Pulls files from a BitBucket repository one file per call, and carries progress between calls in
 * the execution context map that each running response returns. getFiles validates the inputs,
 * stops with no files when the input branch does not match the configured branch, picks one path
 * not yet recorded in the context, downloads it through BitBucketUtils, records the path and
 * reports Running while paths remain or Finished once none do. The paths come from the input's
 * filenames or, when those are empty, from the JSON files under a source folder changed in a
 * commit range; that list is computed once and cached in the context under FILE_NAMES.
 */
package com.ca.cdd.bitbucket.services.impl;

import com.ca.cdd.bitbucket.exceptions.AuthenticationException;
import com.ca.cdd.bitbucket.model.BitBucketCommit;
import com.ca.cdd.bitbucket.model.BitBucketFile;
import com.ca.cdd.bitbucket.model.BitBucketSource;
import com.ca.cdd.bitbucket.services.FileSourceService;
import com.ca.cdd.bitbucket.utils.BitBucketUtils;
import com.ca.cdd.bitbucket.utils.ValidatorUtils;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.cdd.plugins.shared.utils.PropertyUtils;
import com.ca.cdd.plugins.shared.validators.PropertiesValidator;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.ca.cdd.bitbucket.utils.Constants.BRANCH;
import static com.ca.cdd.bitbucket.utils.Constants.FILE_NAMES;
import static com.ca.cdd.bitbucket.utils.Constants.PASSWORD;
import static com.ca.cdd.bitbucket.utils.Constants.PROJECT_KEY;
import static com.ca.cdd.bitbucket.utils.Constants.REPOSITORY;
import static com.ca.cdd.bitbucket.utils.Constants.TRUST_ANY_SSL_CERTIFICATE;
import static com.ca.cdd.bitbucket.utils.Constants.URL;
import static com.ca.cdd.bitbucket.utils.Constants.USERNAME;

public class FileSourceServiceImpl implements FileSourceService {

    private static final Logger logger = LoggerFactory.getLogger(FileSourceServiceImpl.class);
    /**
     * Shared singleton, used here only to read the source-folder setting when paths are derived
     * from commits.
     */
    private static final PropertyUtils PROPERTY_UTILS = PropertyUtils.getInstance();

    /**
     * Compared with a file's extension ignoring case, so both .json and .JSON paths pass the
     * filter.
     */
    private static final String JSON_FILE_TYPE = "json";

    /**
     * Set to false by the only constructor.
     */
    private final boolean isWebhook;

    public FileSourceServiceImpl() {
        this.isWebhook = false;
    }

    /**
     * Returns at most one file per call. The caller continues by passing back the execution
     * context from a Running response, and each call adds one path to it until no unimported path
     * is left.
     */
    @Override
    public ExternalFileSourcePullResponse getFiles(ExternalFileSourcePullInput fileSourcePullInput) {
        // Runs before the try block, so a missing URL, repository, branch or project key raises
        // its exception to the caller instead of becoming a failure response.
        validateParameters(fileSourcePullInput);

        // Read outside the try so the generic catch can name the repository in its failure
        // message.
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();

        try {
            // A branch mismatch is reported as Finished with no files, not as a failure.
            if (!this.isSameBranchIfComparisonRequired(fileSourcePullInput)) {
                return buildResponseForMismatchBranch(fileSourcePullInput);
            }

            // On a first call with no context a new empty map is used; it becomes the input's
            // context only in updateExecutionContext, after a file has been fetched.
            Map<String, String> executionContext = (fileSourcePullInput.getExecutionContext() == null) ? new HashMap<>() : fileSourcePullInput.getExecutionContext();

            String filePath = getFileToImport(fileSourcePullInput, executionContext);
            // Null means every candidate path is already a key in the context, or no path was
            // listed or found in the commits.
            if (filePath == null) {
                return buildEmptyResponseForFinished();
            }

            logger.info("Start to import file with name '{}' from BitBucket", filePath);
            String importedFile = getFile(filePath, fileSourcePullInput);
            logger.info("File '{}' was imported from BitBucket", filePath);

            // Must run before buildResponse, which recomputes the remaining paths from the input's
            // context; without it the file just fetched would still count as remaining, and on a
            // first call the input would have no context at all.
            updateExecutionContext(fileSourcePullInput, filePath, executionContext);

            return buildResponse(fileSourcePullInput, filePath, importedFile);
        } catch (AuthenticationException ex) {
            return ExternalFileSourcePullResponse.createResponseForFailure("Authentication failed", ex.getMessage());
        } catch (Exception ex) {
            logger.error("Failed to import files from BitBucket due to '{}'", ex.getMessage(), ex);
            String repository = fileSourceProperties.get(REPOSITORY);
            return ExternalFileSourcePullResponse.createResponseForFailure(
                    "Failed to import files from repository " + repository,
                    ex.getMessage());
        }
    }

    /**
     * The project key may come from either map, so it counts as missing only when it is blank in
     * both; the URL must be in the endpoint map, and the repository and branch in the file-source
     * map.
     */
    private void validateParameters(ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> endpointProperties = fileSourcePullInput.getEndpointProperties();
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        PropertiesValidator.validateMissingProperty(endpointProperties, URL);
        PropertiesValidator.validateMissingProperties(fileSourceProperties, REPOSITORY, BRANCH);
        if (StringUtils.isBlank(fileSourceProperties.get(PROJECT_KEY)) &&
                StringUtils.isBlank(endpointProperties.get(PROJECT_KEY))) {
            throw new PluginMissingInputException(PROJECT_KEY);
        }
    }

    private ExternalFileSourcePullResponse buildEmptyResponseForFinished() {
        return ExternalFileSourcePullResponse.createResponseForFinished("Finished", "Nothing to import", Collections.emptyMap());
    }

    /**
     * Passes when the input has no branch name, or when that name contains the configured branch
     * ignoring case: ref "refs/heads/Main" with branch "main" passes, while ref "develop" with
     * branch "main" does not.
     */
    private boolean isSameBranchIfComparisonRequired(ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        String ref = fileSourcePullInput.getBranchName();
        String branch = fileSourceProperties.get(BRANCH);
        logger.warn("check if file source input branch name = '{}' contains file source " +
                "branch name = '{}'", ref, branch);

        return ref == null || StringUtils.containsIgnoreCase(ref, branch);

    }

    /**
     * Takes the first path of a HashSet, so the order in which remaining files are fetched is not
     * defined.
     */
    private String getFileToImport(ExternalFileSourcePullInput fileSourcePullInput, Map<String, String> executionContext) {
        Set<String> filesToImport = getFilesToImport(fileSourcePullInput, executionContext);
        Iterator<String> iterator = filesToImport.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * The file-source project key wins when it is not blank, otherwise the endpoint one is used,
     * the same rule as in getFilesToImport. Boolean.parseBoolean yields false for a missing value
     * or any value other than "true" in some letter case.
     */
    private String getFile(String filePath, ExternalFileSourcePullInput fileSourcePullInput) {
        Map<String, String> endpointProperties = fileSourcePullInput.getEndpointProperties();
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        ValidatorUtils.validateMandatoryParameters(endpointProperties, URL);
        String url = endpointProperties.get(URL);
        String username = endpointProperties.get(USERNAME);
        String password = endpointProperties.get(PASSWORD);
        String branchName = fileSourceProperties.get(BRANCH);
        String projectKey = StringUtils.isNotBlank(fileSourceProperties.get(PROJECT_KEY)) ? fileSourceProperties.get(PROJECT_KEY) :
                endpointProperties.get(PROJECT_KEY);
        String repository = fileSourceProperties.get(REPOSITORY);
        boolean trustAnySSLCertificate = Boolean.parseBoolean(endpointProperties.get(TRUST_ANY_SSL_CERTIFICATE));
        return BitBucketUtils.getFile(url, username, password, projectKey,
                repository, filePath, branchName, trustAnySSLCertificate);
    }

    /**
     * Finished carries the last file when nothing remains. Running carries the updated context so
     * the next call resumes, with zero progress figures. Example: with paths {a.json, b.json} and
     * a.json just recorded, b.json remains and the response is Running.
     */
    private ExternalFileSourcePullResponse buildResponse(ExternalFileSourcePullInput fileSourcePullInput, String filePath, String importedFile) {
        Set<String> filesToImport = getFilesToImport(fileSourcePullInput, fileSourcePullInput.getExecutionContext());
        Map<String, String> filesResponse = Collections.singletonMap(filePath, importedFile);
        if (CollectionUtils.isEmpty(filesToImport)) {
            return ExternalFileSourcePullResponse.createResponseForFinished("Finished", "Finished to import files", filesResponse);
        }

        return ExternalFileSourcePullResponse.createResponseForRunning("Running", "Importing files", 0f,
                0L, fileSourcePullInput.getExecutionContext(), filesResponse);
    }

    /**
     * Marks the path as imported by using it as a key with value "true"; getFilesToImport removes
     * all context keys from the candidate set.
     */
    private static void updateExecutionContext(ExternalFileSourcePullInput fileSourcePullInput, String filePath, Map<String, String> executionContext) {
        executionContext.put(filePath, Boolean.TRUE.toString());
        fileSourcePullInput.setExecutionContext(executionContext);
    }

    /**
     * Percent of paths already imported, using float division because the cast applies before
     * dividing: 4 paths with 1 remaining gives (4 - 1) / 4 * 100 = 75.0, and an empty path set
     * gives NaN rather than an exception.
     */
    private static Float calcProgress(Set<String> filenames, Set<String> filesToImport) {
        return (float) (filenames.size() - filesToImport.size()) / filenames.size() * 100;
    }

    /**
     * Candidates are the input filenames when present; otherwise, when commits are given, they are
     * the JSON files under the source folder changed between the first and second commit id. The
     * result leaves out every key already in the context, which covers imported paths and the
     * FILE_NAMES cache entry. Example: candidates {a.json, b.json} with context keys {filenames,
     * a.json} leave {b.json}.
     */
    protected static Set<String> getFilesToImport(ExternalFileSourcePullInput fileSourcePullInput, Map<String, String> executionContext) {
        Map<String, String> endpointProperties = fileSourcePullInput.getEndpointProperties();
        Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        String projectKey = StringUtils.isNotBlank(fileSourceProperties.get(PROJECT_KEY)) ? fileSourceProperties.get(PROJECT_KEY) :
                endpointProperties.get(PROJECT_KEY);
        String repository = fileSourceProperties.get(REPOSITORY);
        Collection<String> files = fileSourcePullInput.getFilenames() == null ? new HashSet<>() : fileSourcePullInput.getFilenames();

        if (CollectionUtils.isEmpty(files) && CollectionUtils.isNotEmpty(fileSourcePullInput.getCommits())) {
            // The file list derived from the commit range is cached in the execution context
            if(executionContext.get(FILE_NAMES) == null) {
                // The first two entries are read as the range start and end, so a list with a
                // single entry throws IndexOutOfBoundsException, which getFiles turns into a
                // failure response.
                String fromCommit = fileSourcePullInput.getCommits().get(0);
                String toCommit = fileSourcePullInput.getCommits().get(1);
                logger.debug("Fetch changes from commit id: [{}] till commit id: [{}].", fromCommit, toCommit);
                List<BitBucketCommit> bbCommits = BitBucketUtils.getCommits(endpointProperties, projectKey, repository,
                        fromCommit, toCommit);
                logger.debug("Fetched Commits:{}.", bbCommits);
                // Each commit's changed files are fetched page by page before filtering; paths
                // changed in several commits collapse to one when the candidates become a set
                // below.
                for (BitBucketCommit bbCommit : bbCommits) {
                    BitBucketUtils.addFilesToCommit(bbCommit, endpointProperties, projectKey, repository);
                    // The folder comes from the plugin property and defaults to "CDD-FileSource"
                    // when it is unset.
                    String sourceFolder = PROPERTY_UTILS.getProperty("cdd.plugins.bitbucket.dsl_manifests.file_source.folder", "CDD-FileSource");
                    files.addAll(getOnlyJsonFilesFromSourceFolder(sourceFolder, bbCommit));
                }
                // Cached as one comma-joined string so later calls skip the REST lookups; this
                // relies on no path containing a comma, since the else branch splits on commas.
                String filenames = String.join(",", files);
                executionContext.put(FILE_NAMES, filenames);
            } else {
                // Later calls rebuild the list from the cache and do not query the commit range
                // again.
                files = Stream.of(executionContext.get(FILE_NAMES).split(",")).collect(Collectors.toSet());
            }
        }
        if (CollectionUtils.isEmpty(files)) {
            return Collections.emptySet();
        }
        // Copied into a new set so that removing context keys does not alter the input's
        // collection.
        Set<String> filesToImport = new HashSet<>(files);
        filesToImport.removeAll(executionContext.keySet());
        return filesToImport;
    }

    /**
     * Keeps changed files whose path text starts with the folder text and whose extension is json
     * ignoring case. For example "CDD-FileSource/app/x.JSON" is kept and
     * "CDD-FileSource/readme.md" is not.
     */
    private static Set<String> getOnlyJsonFilesFromSourceFolder(final String folder, final BitBucketCommit commit) {
        logger.debug("Committed files: {}", commit.getFiles());
        Set<BitBucketFile> filteredFiles = commit.getFiles().stream()
                .filter(fileName -> fileName.getPath().getToString().startsWith(folder))
                .filter(fileName -> fileName.getPath().getExtension().equalsIgnoreCase(JSON_FILE_TYPE))
                .collect(Collectors.toSet());
        Set<String> fileNames = filteredFiles.stream()
                .map(BitBucketFile::getPath)
                .map(BitBucketSource::getToString)
                .collect(Collectors.toSet());
        logger.debug("Filtered json files: {} in source folder: [{}]", fileNames, folder);
        return fileNames;
    }

    /**
     * Reports Finished with no files and a message that names the input branch and the configured
     * branch; getFiles returns this when the branch check fails.
     */
    protected static ExternalFileSourcePullResponse buildResponseForMismatchBranch(ExternalFileSourcePullInput fileSourcePullInput){
        final Map<String, String> fileSourceProperties = fileSourcePullInput.getFileSourceProperties();
        final String branchName = fileSourcePullInput.getBranchName();
        final String fileSourceBranch = fileSourceProperties.get(BRANCH);
        final String msg = "Mismatch branches fileSource branch [" + branchName + "] and fileSource properties branch [" + fileSourceBranch + "]";
        return ExternalFileSourcePullResponse.createResponseForFinished("Finished", msg,  Collections.emptyMap());
    }
}
