package com.ca.cdd.bitbucket.responsehandler;

import org.apache.http.HttpEntity;

/**
 * Any successful answer means Bitbucket is reachable with these credentials.
 */
public class ConnectivityTestResponseHandler extends BitBucketResponseHandler<Boolean> {

    public ConnectivityTestResponseHandler() {
        super(Boolean.class, "the connectivity test");
    }

    @Override
    protected Boolean handleEntity(HttpEntity entity) {
        return Boolean.TRUE;
    }
}
