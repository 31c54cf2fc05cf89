/*
 * Fixes PageResult's type so a Class argument can bind change pages.
 */
package com.ca.cdd.bitbucket.model;

public class CommitChangesPageResult extends PageResult<BitBucketFile> {
}
