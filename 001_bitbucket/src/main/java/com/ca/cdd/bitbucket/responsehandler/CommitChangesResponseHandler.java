/*
 * Reads one page of a commit's changes; error messages name "the commit changes".
 */
package com.ca.cdd.bitbucket.responsehandler;

import com.ca.cdd.bitbucket.model.CommitChangesPageResult;

public class CommitChangesResponseHandler extends BitBucketResponseHandler<CommitChangesPageResult> {

    public CommitChangesResponseHandler() {
        super(CommitChangesPageResult.class, "the commit changes");
    }
}
