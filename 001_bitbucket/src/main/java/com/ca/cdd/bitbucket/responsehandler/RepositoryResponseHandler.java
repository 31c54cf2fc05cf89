/*
 * Reads one page of repositories; error messages name the request as "repositories".
 */
package com.ca.cdd.bitbucket.responsehandler;

import com.ca.cdd.bitbucket.model.RepositoryPageResult;

public class RepositoryResponseHandler extends BitBucketResponseHandler<RepositoryPageResult> {

    public RepositoryResponseHandler() {
        super(RepositoryPageResult.class, "repositories");
    }
}
