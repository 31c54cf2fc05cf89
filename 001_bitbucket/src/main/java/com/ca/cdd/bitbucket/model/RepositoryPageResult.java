/*
 * Fixes PageResult's type so a Class argument can bind repository pages.
 */
package com.ca.cdd.bitbucket.model;

public class RepositoryPageResult extends PageResult<Repository> {
}
