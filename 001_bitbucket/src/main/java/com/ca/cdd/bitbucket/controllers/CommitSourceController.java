/*
 * Exposes POST commit-sources/commit-source, which picks either a single full fetch or the chunked
 * fetch with file details from the embed query parameter. Runtime failures become failure
 * responses, so a response object is returned in every case.
 */
package com.ca.cdd.bitbucket.controllers;

import com.ca.cdd.bitbucket.auxiliary.CommitsFetcher;
import com.ca.cdd.bitbucket.utils.BitBucketUtils;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Commit source plugin API implementation.
 * Returns all repository commits, or commits with their files info in chunks when "embed" is "files".
 */

@Path("commit-sources")
public class CommitSourceController {

    private static final Logger logger = LoggerFactory.getLogger(CommitSourceController.class);
    private static final String EMBED_FILES_VALUE = "files";

    public CommitSourceController() {}

    @POST
    @Path("/commit-source")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ExternalCommitSourceResponse fetchCommits(@QueryParam("embed") String embed, ExternalCommitSourceInput input) {
        ExternalCommitSourceResponse response;	
    	try {
    		BitBucketUtils.logTheInput(input);
    		// The comparison ignores case and treats a missing parameter as not equal, so "FILES"
    		// selects chunks, while null or any other value fetches all commits at once.
    		boolean useChunks = StringUtils.equalsIgnoreCase(embed, EMBED_FILES_VALUE);
            response = useChunks ? CommitsFetcher.handleChunksWithFilesInfo(input) 
            		: CommitsFetcher.getAllCommitsWithoutFilesInfo(input);	
        } catch (RuntimeException e) {
            logger.error("Could not fetch commits!", e);
            // A runtime exception from logging or fetching is logged and turned into a failure
            // response carrying the exception message, so the caller receives a response body
            // instead of a server error.
            response = CommitsFetcher.failureResponse(e.getMessage());        
        }
        return response;
    }
}
