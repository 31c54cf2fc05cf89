/*
 * Answers a commit-source request either in one pass or over repeated calls, each fetching a
 * limited number of commits with file details. On the chunked path, the first call fetches the
 * plain commit list and stores it in the execution context as a chain of ids. Each later call
 * walks that chain from the "nextCommit" entry, fetches full commits one by one and removes the
 * links it consumed. The context the caller sends back is the only state carried between calls,
 * and a running response tells the caller to call again.
 */
package com.ca.cdd.bitbucket.auxiliary;

import com.ca.cdd.bitbucket.services.CommitService;
import com.ca.cdd.bitbucket.services.impl.CommitServiceImpl;
import com.ca.cdd.bitbucket.utils.BitBucketUtils;
import com.ca.cdd.plugins.shared.utils.PropertyUtils;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommit;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceInput;
import com.ca.rp.plugins.dto.model.externalCommit.ExternalCommitSourceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auxiliary class to handle commits fetching process (including files info): divide fetching process into chunks & collect the results.
 */

public class CommitsFetcher {

	private static final Logger logger = LoggerFactory.getLogger(CommitsFetcher.class);
	private static final String SUCCESS = "Success";
	private static final String RUNNING = "Running";
	private static final String FAILURE = "Failure";
	private static final String NEXT_COMMIT = "nextCommit";
	private static final String TOTAL_COMMITS = "totalCommitsCount";
	private static final String HANDLED_COMMITS = "handledCommitsCount";
	private static final int NO_WAITING = 0;
	/**
	 * Chunk size for every call after the first, set once by the static block from the plugin
	 * property or the default of 5.
	 */
	private static int maxCommitsPerChunk;
	private static final String COMMITS_PER_CHUNK_PROPERTY_NAME = "cdd.plugins.bitbucket.max_commits_per_request";
	private static final int DEFAULT_MAX_COMMITS_PER_CHUNK = 5;
	/**
	 * One service instance, shared by all the static methods here; every fetch in this class goes
	 * through it.
	 */
	private static CommitService commitService = new CommitServiceImpl();
	
	static {
		// The default is passed as fallback text, so a missing property yields 5; only text that
		// is not an integer reaches the catch below.
		try {
			String commitsChunkCapacityString = PropertyUtils.getInstance().getProperty(COMMITS_PER_CHUNK_PROPERTY_NAME,
					String.valueOf(DEFAULT_MAX_COMMITS_PER_CHUNK));
			maxCommitsPerChunk = Integer.parseInt(commitsChunkCapacityString);
			logger.debug(String.format("Plugin will return %d as maximum commits per request", maxCommitsPerChunk));
		} catch (NumberFormatException e) {
			String message = String.format(
					"Failed to parse as integer property value %s --> %s; using default value: %d",
					COMMITS_PER_CHUNK_PROPERTY_NAME,
					PropertyUtils.getInstance().getProperty(COMMITS_PER_CHUNK_PROPERTY_NAME), 
					DEFAULT_MAX_COMMITS_PER_CHUNK);
			logger.error(message, e);
			// A malformed value such as "ten" falls back to 5 instead of failing class loading.
			maxCommitsPerChunk = DEFAULT_MAX_COMMITS_PER_CHUNK;
		}
	}
	
	/**
	 * Fetch all commits from BitBucket, IN ONE; used when "embed" query parameter has a value different from "files".
	 * @param input - task input data object
	 * @return response object
	 */
	public static ExternalCommitSourceResponse getAllCommitsWithoutFilesInfo(ExternalCommitSourceInput input) {
		// No chunking here: the whole list comes back in one finished response, and its size is
		// the reported count.
		List<ExternalCommit> commits = commitService.fetchCommits(input);
		return finishedResponse(commits, commits.size());
	}
	
	/**
	 * Handle commits chunks fetching when "embed" query parameter has "files" value.
	 * @param input - task input data object
	 * @return response object
	 */
	public static ExternalCommitSourceResponse handleChunksWithFilesInfo(ExternalCommitSourceInput input) {
		// A null or empty context marks the first call; any other context is the map the caller
		// got back from an earlier running response.
		return MapUtils.isEmpty(input.getExecutionContext()) ? 
				handleFirstChunk(input) : handleCurrentChunk(input);
	}
	
	//first execution of the task
	private static ExternalCommitSourceResponse handleFirstChunk(ExternalCommitSourceInput input) {
		// The first response carries no commits, only the prepared chain, so real fetching starts
		// on the next call.
		return runningResponse(Collections.emptyList(), prepareFirstChunkExecutionContext(input));
	}
	
	//consequent invocation of the task from the second launching
	private static ExternalCommitSourceResponse handleCurrentChunk(ExternalCommitSourceInput input) {
		Map<String, String> executionContext = input.getExecutionContext();
		List<ExternalCommit> currentChunkCommits = new ArrayList<>();
		// For commits A, B and C the chain is nextCommit→A, A→B, B→C, and C has no entry of its
		// own.
		String currentCommitId = executionContext.get(NEXT_COMMIT); //head of the chained commit ids
		int handledCount = 0;
		// Stops when the chain ends or the chunk is full; with a chunk size of 2 and the chain
		// above, the first pass fetches A and B and leaves currentCommitId at C.
		while (currentCommitId != null && (handledCount < maxCommitsPerChunk)) {
			ExternalCommit currentCommit = commitService.fetchCommit(input, currentCommitId);
			currentChunkCommits.add(currentCommit);
			// Removing the consumed link yields the next id and also shrinks the context, so the
			// returned map holds only ids not yet fetched; for the last id no entry exists, null
			// comes back and the chain ends.
			currentCommitId = executionContext.remove(currentCommitId); //each commit id maps to the next one
			handledCount++;
		}
		return prepareResponseForNextChunk(currentChunkCommits, executionContext, currentCommitId);
	}
	
	private static Map<String, String> prepareFirstChunkExecutionContext(ExternalCommitSourceInput input) {
		List<ExternalCommit> commits = commitService.fetchCommits(input); //fetches commits info but without any files 
		Map<String, String> executionContext = new HashMap<>();
		// Counts are stored as strings because the context is a string map; the progress and
		// message methods parse them back.
		executionContext.put(TOTAL_COMMITS, String.valueOf(commits.size()));
		executionContext.put(HANDLED_COMMITS, String.valueOf(0)); 
		// Each id is stored under the previous key, starting at nextCommit; an empty list leaves
		// nextCommit absent, so the next call at once returns a finished response for 0 commits. A
		// repeated id overwrites its earlier link.
		String currentKey = NEXT_COMMIT;
		for (ExternalCommit commit : commits) {
			executionContext.put(currentKey, commit.getId());
			currentKey = commit.getId();
		}
		return executionContext;
	}
	
	private static ExternalCommitSourceResponse prepareResponseForNextChunk(List<ExternalCommit> currentChunkCommits, 
			Map<String, String> executionContext, String firstCommitIdInNextChunk) {
		// The count accumulates across calls: with 3 commits and chunks of 2, the second call
		// reads 0 and adds 2, and the third reads 2 and adds 1, giving 3.
		int totalHandledCommitsCount = Integer.parseInt(executionContext.get(HANDLED_COMMITS)) 
				+ currentChunkCommits.size();
		// A null next id means the chain is used up; the finished response holds only this chunk's
		// commits, while its message reports the total over all calls.
		if (firstCommitIdInNextChunk == null) {
			return finishedResponse(currentChunkCommits, totalHandledCommitsCount);
		} else {
			// Only a continuing run updates the context, moving the chain head and the handled
			// count that progress and message read.
			executionContext.put(NEXT_COMMIT, firstCommitIdInNextChunk);
			executionContext.put(HANDLED_COMMITS, String.valueOf(totalHandledCommitsCount));
		}
		return runningResponse(currentChunkCommits, executionContext);
	}
	
	/**
	 * Public so the controller can turn an exception into a failure response.
	 */
	public static ExternalCommitSourceResponse failureResponse(String failureMessage) {
		logger.debug(String.format("Failed response: %s", failureMessage));
		return ExternalCommitSourceResponse.createResponseForFailure(FAILURE, failureMessage);
	}
	
	private static ExternalCommitSourceResponse finishedResponse(List<ExternalCommit> commits, int totalCommitsCount) {
		String message = String.format("Successfully imported %d commits", totalCommitsCount);
		logger.debug(String.format("Finished response: %s", message));
		BitBucketUtils.logTheTaskResponseCommitList(commits);
		return ExternalCommitSourceResponse.createResponseForFinished(SUCCESS, message, commits);
	}
	
	private static ExternalCommitSourceResponse runningResponse(List<ExternalCommit> commits,
			Map<String, String> executionContext) {
		String message = runningMessage(executionContext);
		logger.debug(String.format("In progress response: %s", message));
		ExternalCommitSourceResponse response = ExternalCommitSourceResponse.createResponseForRunning(RUNNING,	
				message, calculateProgress(executionContext), NO_WAITING, executionContext);
		response.setCommits(commits);
		return response;
	}
	
	private static float calculateProgress(Map<String, String> executionContext) {
        int handledCommits = Integer.parseInt(executionContext.get(HANDLED_COMMITS));
        // Progress runs from 10 to 100: the first call reports 10, and with 2 of 3 handled it is
        // 10 + 90 × 2/3 = 70. A total of 0 is replaced by 1 to avoid dividing by zero.
        int totalCommits = Integer.parseInt(executionContext.getOrDefault(TOTAL_COMMITS, "1")); 
        totalCommits = (totalCommits != 0) ? totalCommits : 1; //avoid 0 value for totalCommits
        return 10 + (90 * ((float) handledCommits / totalCommits));
    }
	
	private static String runningMessage(Map<String, String> executionContext) {
		int handledCommits = Integer.parseInt(executionContext.get(HANDLED_COMMITS));
		// Unlike calculateProgress, this has no default for the total, so it relies on the key set
		// by prepareFirstChunkExecutionContext.
		int totalCommits = Integer.parseInt(executionContext.get(TOTAL_COMMITS));
		return String.format("Fetched %d out of %d commit records", handledCommits, totalCommits);
	}
}
