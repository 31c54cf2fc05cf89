/*
 * Declares fetching of commits described by an external commit source input, either as a list or
 * as one commit by id.
 */
package com.ca.cdd.bitbucket.services;

import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;

import java.util.List;

public interface CommitService {

    List<ExternalCommit> fetchCommits(ExternalCommitSourceInput input);

    ExternalCommit fetchCommit(ExternalCommitSourceInput input, String commitId);

}
