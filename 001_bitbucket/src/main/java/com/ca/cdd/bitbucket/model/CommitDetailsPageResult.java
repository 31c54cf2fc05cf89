/*
 * Fixes PageResult's type so a Class argument can bind commit pages.
 */
package com.ca.cdd.bitbucket.model;

public class CommitDetailsPageResult extends PageResult<BitBucketCommit> {
}
