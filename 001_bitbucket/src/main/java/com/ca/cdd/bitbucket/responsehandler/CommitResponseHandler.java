/*
 * Reads one page of commits; error messages name the request as "commits".
 */
package com.ca.cdd.bitbucket.responsehandler;

import com.ca.cdd.bitbucket.model.CommitDetailsPageResult;

public class CommitResponseHandler extends BitBucketResponseHandler<CommitDetailsPageResult> {

    public CommitResponseHandler() {
        super(CommitDetailsPageResult.class, "commits");
    }
}
