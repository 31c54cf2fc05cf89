/*
 * Declares one operation that tests connectivity from the given input and returns its result.
 */
package com.ca.cdd.bitbucket.services;

import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

public interface ConnectivityService {

    ConnectivityResult testConnectivity(ConnectivityInput connectivityInput);

}
