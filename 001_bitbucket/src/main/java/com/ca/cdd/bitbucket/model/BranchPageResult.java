/*
 * Fixes PageResult's type so a Class argument can bind branch pages.
 */
package com.ca.cdd.bitbucket.model;

public class BranchPageResult extends PageResult<Branch> {
}
