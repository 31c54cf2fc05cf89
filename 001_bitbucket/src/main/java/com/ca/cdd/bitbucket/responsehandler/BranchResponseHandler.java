/*
 * Reads one page of branches; error messages name the request as "branches".
 */
package com.ca.cdd.bitbucket.responsehandler;

import com.ca.cdd.bitbucket.model.BranchPageResult;

public class BranchResponseHandler extends BitBucketResponseHandler<BranchPageResult> {

    public BranchResponseHandler() {
        super(BranchPageResult.class, "branches");
    }
}
