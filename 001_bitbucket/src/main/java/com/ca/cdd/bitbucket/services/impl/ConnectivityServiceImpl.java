/*
 * Tests whether a Bitbucket endpoint can be reached with the given url, credentials and SSL trust
 * flag, and reports the outcome as a ConnectivityResult instead of throwing. Any Exception,
 * including the missing-url check, becomes a failed result carrying the exception's message, and
 * success carries the text Success.
 */
package com.ca.cdd.bitbucket.services.impl;

import com.ca.cdd.bitbucket.controllers.ConnectivityController;
import com.ca.cdd.bitbucket.exceptions.InvalidInputException;
import com.ca.cdd.bitbucket.services.ConnectivityService;
import com.ca.cdd.bitbucket.utils.BitBucketUtils;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityServiceImpl implements ConnectivityService {

    private static final Logger logger = LoggerFactory.getLogger(ConnectivityController.class);

    @Override
    public ConnectivityResult testConnectivity(ConnectivityInput connectivityInput) {
        // Every Exception raised in this block, whether from validation or from BitBucketUtils, is
        // turned into a false result below rather than propagated.
        try {
            logger.info("Start connectivity test");

            Map<String, String> endPointProperties = connectivityInput.getEndPointProperties();

            String url = endPointProperties.get("url");
            if (StringUtils.isBlank(url)) {
                throw new InvalidInputException(String.format("Property [%s] is missing", "url"));
            }
            String username = endPointProperties.get("username");
            String password = endPointProperties.get("password");
            String projectKey = endPointProperties.get("projectKey");
            // parseBoolean yields true only for the text true in any letter case, so a missing or
            // different value means the flag is off.
            boolean trustAnySSLCertificate = Boolean.parseBoolean(endPointProperties.get("trustAnySSLCertificate"));

            // Without a project key only the server is checked; with one, the project's repositories are listed
            if (StringUtils.isBlank(projectKey)) {
                BitBucketUtils.executeTestConnectivity(url, username, password, trustAnySSLCertificate);
            } else {
                // The returned repositories are discarded; only whether the call throws matters.
                BitBucketUtils.getRepositories(url, username, password, projectKey, trustAnySSLCertificate);
            }

            return new ConnectivityResult(true, "Success");
        } catch (Exception e) {
            // With the exception as the final argument, SLF4J logs its stack trace in addition to
            // the message placed in the text.
            logger.error("Connectivity test failure, error: {}", e.getMessage(), e);

            return new ConnectivityResult(false, e.getMessage());
        }
    }

}
