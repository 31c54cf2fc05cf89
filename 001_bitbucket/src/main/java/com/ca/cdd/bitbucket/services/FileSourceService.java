/*
 * Declares one operation that pulls the files described by the given pull input and returns them
 * in a pull response.
 */
package com.ca.cdd.bitbucket.services;

import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

public interface FileSourceService {

    ExternalFileSourcePullResponse getFiles(ExternalFileSourcePullInput externalFileSourcePullInput);
}
