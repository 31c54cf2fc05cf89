/*
 * Reads one commit object rather than a page; errors name "the commit".
 */
package com.ca.cdd.bitbucket.responsehandler;

import com.ca.cdd.bitbucket.model.BitBucketCommit;

public class SingleCommitResponseHandler extends BitBucketResponseHandler<BitBucketCommit> {

    public SingleCommitResponseHandler() {
        super(BitBucketCommit.class, "the commit");
    }
}
