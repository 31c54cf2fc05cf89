/*
 * Fetches commits from a Bitbucket server and converts them into the platform's external commit
 * model. fetchCommits first validates the endpoint url, the repository, a project key and every
 * from/to range. It then gathers the commits of each range into one list through BitBucketUtils,
 * drops those with more than one parent and converts the rest. fetchCommit skips that validation
 * and converts one commit fetched by id. In both, a GenericPluginException is rethrown as is, and
 * any other Throwable is logged and rethrown as a GenericPluginException with its message.
 */
package com.ca.cdd.bitbucket.services.impl;

import com.ca.cdd.bitbucket.model.BitBucketCommit;
import com.ca.cdd.bitbucket.model.BitBucketCommitParty;
import com.ca.cdd.bitbucket.model.BitBucketFile;
import com.ca.cdd.bitbucket.services.CommitService;
import com.ca.cdd.bitbucket.utils.BitBucketUtils;
import com.ca.cdd.bitbucket.utils.ValidatorUtils;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.ca.cdd.plugins.shared.exceptions.PluginMissingInputException;
import com.ca.cdd.plugins.shared.validators.PropertiesValidator;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitFiles;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitModifiedFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitRange;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitRenamedFile;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommitServiceImpl implements CommitService {

    private static final Logger logger = LoggerFactory.getLogger(CommitServiceImpl.class);

    /**
     * Rejects a null or empty range collection, and then any range whose from or to is null, empty
     * or whitespace. For example, a range with from "abc" and to " " fails with the "from/to" key,
     * while an empty list fails with "commitRanges" before any range is looked at.
     */
    private void validateCommitRangesInput(Collection<ExternalCommitRange> commitRanges) {
        if (CollectionUtils.isEmpty(commitRanges)) {
            throw new PluginMissingInputException("commitRanges");
        }
        if (commitRanges.stream()
                .anyMatch(commitRange -> StringUtils.isBlank(commitRange.getFrom()) || StringUtils.isBlank(commitRange.getTo()))) {
            throw new PluginMissingInputException("from/to");
        }
    }

    /**
     * Runs its checks in a fixed order: url on the endpoint, presence of the commit source map,
     * its repository, a project key on either map, then the ranges. The first failure stops the
     * rest, and the null check on the commit source map must come before any get on that map.
     */
    private void validateInput(ExternalCommitSourceInput input) throws Throwable {
        ValidatorUtils.validateMandatoryParameters(input.getEndpointProperties(), "url");
        if (input.getCommitSourceProperties() == null) {
            throw new PluginMissingInputException("commitSourceProperties");
        }
        PropertiesValidator.validateMissingProperties(input.getCommitSourceProperties(), new String[]{"repository"});

        // The key counts as missing only when both values are blank, which matches the lookup
        // order in addCommitsFromCommitRange, where the commit source value wins.
        if (StringUtils.isBlank(input.getCommitSourceProperties().get("projectKey")) && StringUtils.isBlank(input.getEndpointProperties().get("projectKey"))) {
            throw new PluginMissingInputException("projectKey");
        }

        validateCommitRangesInput(input.getCommits());
    }

    /**
     * A null party still yields an empty user object rather than null, so author and committer are
     * never null on the result. The Bitbucket name fills both the display name and the username.
     */
    private static ExternalCommitUser convertCommitUser(BitBucketCommitParty bitBucketUser) {
        ExternalCommitUser output = new ExternalCommitUser();
        if (bitBucketUser != null) {
            output.setDisplayName(bitBucketUser.getName());
            output.setUsername(bitBucketUser.getName());
            output.setEmail(bitBucketUser.getEmailAddress());
        }
        return output;
    }

    /**
     * Uses the committer timestamp, not the author's, as the creation date. File changes are set
     * only when the Bitbucket commit carries a file list; otherwise the files field is explicitly
     * null rather than an empty set of buckets.
     */
    private static ExternalCommit convertSingleCommit(BitBucketCommit bitBucketCommit) {
        ExternalCommit output = new ExternalCommit();
        output.setId(bitBucketCommit.getId());
        output.setMessage(bitBucketCommit.getMessage());
        output.setCreationDate(bitBucketCommit.getCommitterTimestamp());
        BitBucketCommitParty author = bitBucketCommit.getAuthor();
        BitBucketCommitParty commiter = bitBucketCommit.getCommitter();
        output.setAuthor(convertCommitUser(author));
        output.setCommiter(convertCommitUser(commiter));
        output.setFiles(bitBucketCommit.getFiles() != null ? convertFiles(bitBucketCommit.getFiles()) : null);
        return output;
    }

    /**
     * Sorts each file into one of four buckets by its git change type, compared
     * case-insensitively. A type other than RENAME, ADD, MODIFY or DELETE is dropped without
     * notice. A rename records the new path name first and the source path name second, and
     * buckets with no files are passed on as empty lists, not null.
     */
    private static ExternalCommitFiles convertFiles(List<BitBucketFile> files) {
        List<ExternalCommitFile> added = new ArrayList<>();
        List<ExternalCommitFile> removed = new ArrayList<>();
        List<ExternalCommitModifiedFile> modified = new ArrayList<>();
        List<ExternalCommitRenamedFile> renamed = new ArrayList<>();

        for (BitBucketFile file : files) {
            if (file.getProperties().getGitChangeType().equalsIgnoreCase("RENAME")) {
                renamed.add(new ExternalCommitRenamedFile(file.getPath().getName(), file.getSrcPath().getName()));
            } else if (file.getProperties().getGitChangeType().equalsIgnoreCase("ADD")) {
                added.add(new ExternalCommitFile(file.getPath().getName()));
            } else if (file.getProperties().getGitChangeType().equalsIgnoreCase("MODIFY")) {
                modified.add(new ExternalCommitModifiedFile(file.getPath().getName()));
            } else if (file.getProperties().getGitChangeType().equalsIgnoreCase("DELETE")) {
                removed.add(new ExternalCommitFile(file.getPath().getName()));
            }
        }
        return new ExternalCommitFiles(added, removed, modified, renamed);
    }

    /**
     * True only for a non-null commit with more than one parent: two parents give true, one gives
     * false, and a null commit gives false.
     */
    private static boolean hasSeveralParents(BitBucketCommit commit) {
        return commit != null && commit.getParents().size() > 1;
    }

    /**
     * Merge detection rests solely on the parent count from hasSeveralParents.
     */
    private static boolean isMergeCommit(BitBucketCommit commit) {
        return hasSeveralParents(commit);
    }

    /**
     * Keeps the input order and skips merge commits. For example, three commits where the second
     * has two parents yield two external commits, built from the first and the third.
     */
    public static List<ExternalCommit> convertCommits(List<BitBucketCommit> bitBucketCommit) {
        return bitBucketCommit.stream()
                .filter(commit -> !isMergeCommit(commit))
                .map(CommitServiceImpl::convertSingleCommit)
                .collect(Collectors.toList());
    }

    /**
     * Appends the commits of one range to the shared list, so the results of several ranges
     * accumulate in range order. Commits returned by overlapping ranges are all kept. A non-blank
     * project key on the commit source takes precedence over the endpoint's.
     */
    private void addCommitsFromCommitRange(List<BitBucketCommit> commits,
                                           Map<String, String> endpointProperties,
                                           Map<String, String> commitSourceProperties,
                                           ExternalCommitRange commitsRange) throws Throwable {
        String projectKey = StringUtils.isNotBlank(commitSourceProperties.get("projectKey")) ?
                commitSourceProperties.get("projectKey") :
                endpointProperties.get("projectKey");
        commits.addAll(BitBucketUtils.getCommits(endpointProperties, projectKey, commitSourceProperties.get("repository"),
                commitsRange.getFrom(), commitsRange.getTo()));
    }

    /**
     * Validation must run first, because the loop reads the range list and both property maps that
     * it checks.
     */
    @Override
    public List<ExternalCommit> fetchCommits(ExternalCommitSourceInput input) {
        try {
            validateInput(input);

            List<BitBucketCommit> commits = new ArrayList<>();

            for (ExternalCommitRange commitsRange : input.getCommits()) {
                addCommitsFromCommitRange(commits, input.getEndpointProperties(), input.getCommitSourceProperties(), commitsRange);
            }
            return convertCommits(commits);
        } catch (GenericPluginException e) {
            throw e;
        } catch (Throwable throwable) {
            logger.error("Failed retrieving commits information", throwable);
            throw new GenericPluginException(throwable.getMessage());
        }
    }

    /**
     * Unlike fetchCommits, performs no input validation. A null commit source map would throw
     * inside the try and so reach the catch-all below.
     */
    @Override
    public ExternalCommit fetchCommit(ExternalCommitSourceInput input, String commitId) {
        try {
            String projectKey = StringUtils.isNotBlank(input.getCommitSourceProperties().get("projectKey")) ?
                    input.getCommitSourceProperties().get("projectKey") :
                    input.getEndpointProperties().get("projectKey");
            String repository = input.getCommitSourceProperties().get("repository");
            BitBucketCommit commit = BitBucketUtils.getSingleCommit(input.getEndpointProperties(), projectKey, repository, commitId);
            return convertSingleCommit(commit);
        } catch (GenericPluginException e) {
            throw e;
        } catch (Throwable throwable) {
            // The log keeps the commit id and the full stack trace, while the rethrown exception
            // keeps only the message.
            logger.error(String.format("Failed retrieving commit information for '%s'", commitId), throwable);
            throw new GenericPluginException(throwable.getMessage());
        }
    }
}
