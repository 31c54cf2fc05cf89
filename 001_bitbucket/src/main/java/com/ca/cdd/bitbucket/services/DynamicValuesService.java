/*
 * Declares lookups of branch and repository values for selection, each taking a filter string and
 * a maximum result count.
 */
package com.ca.cdd.bitbucket.services;

import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;

public interface DynamicValuesService {

    DynamicValuesOutput getBranches(DynamicValuesInput dynamicValuesInput, String filter, int maxResult);

    DynamicValuesOutput getRepositories(DynamicValuesInput dynamicValuesInput, String filter, int maxResult);
}
