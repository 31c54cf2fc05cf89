/*
 * Supplies branch and repository names from a Bitbucket server as selectable value pairs. Both
 * lookups require a url on the endpoint and read the credentials and SSL trust flag from it. Each
 * resolves the project key through getProjectKey, with the service context first. For branches the
 * filter and maximum are handed to BitBucketUtils, while for repositories all results are fetched
 * and then filtered by name and capped here.
 */
package com.ca.cdd.bitbucket.services.impl;

import com.ca.cdd.bitbucket.exceptions.InvalidInputException;
import com.ca.cdd.bitbucket.model.Branch;
import com.ca.cdd.bitbucket.model.BranchPageResult;
import com.ca.cdd.bitbucket.model.Repository;
import com.ca.cdd.bitbucket.model.RepositoryPageResult;
import com.ca.cdd.bitbucket.services.DynamicValuesService;
import com.ca.cdd.bitbucket.utils.BitBucketUtils;
import com.ca.cdd.bitbucket.utils.ValidatorUtils;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;
import com.ca.rp.plugins.dto.model.SerializablePair;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicValuesServiceImpl implements DynamicValuesService {

    private static final Logger logger = LoggerFactory.getLogger(DynamicValuesServiceImpl.class);


    @Override
    public DynamicValuesOutput getBranches(DynamicValuesInput dynamicValuesInput, String filter, int maxResult) {
        Map<String, String> endPointProperties = dynamicValuesInput.getEndPointProperties();
        Map<String, SerializablePair> pluginServiceContext = dynamicValuesInput.getPluginServiceContext();

        ValidatorUtils.validateMandatoryParameters(endPointProperties, "url");

        String url = endPointProperties.get("url");
        String username = endPointProperties.get("username");
        String password = endPointProperties.get("password");
        String projectKey = getProjectKey(pluginServiceContext, endPointProperties);

        String repository = ValidatorUtils.getAndValidateParameter(pluginServiceContext, "repository");
        boolean trustAnySSLCertificate = Boolean.parseBoolean(endPointProperties.get("trustAnySSLCertificate"));

        // Each returned branch's display id becomes both key and value of a pair, and the output
        // count is the number of values returned.
        BranchPageResult branches = BitBucketUtils.getBranches(url, username, password, projectKey, repository, trustAnySSLCertificate, filter, maxResult);
        return buildBranchesDynamicValues(branches.getValues());

    }

    // The service context takes precedence; the endpoint's project key is the fallback
    private String getProjectKey(Map<String, SerializablePair> pluginServiceContext, Map<String, String> endPointProperties) {
        String projectKey = null;
        // Any InvalidInputException from the context lookup triggers the fallback. If the endpoint
        // value is also blank, that same exception is rethrown, so the caller sees the context
        // lookup error.
        try {
            projectKey = ValidatorUtils.getAndValidateParameter(pluginServiceContext, "projectKey");
        } catch (InvalidInputException iie) {
            logger.debug("Looking for Project key in endpoint");
            if (StringUtils.isNotBlank(endPointProperties.get("projectKey"))) {
                projectKey = endPointProperties.get("projectKey");
                logger.debug("Found Project key in endpoint [{}]", projectKey);
            } else {
                logger.error("Project key not found in endpoint as well as service");
                throw iie;
            }
        }

        return projectKey;
    }

    @Override
    public DynamicValuesOutput getRepositories(DynamicValuesInput dynamicValuesInput, String filter, int maxResult) {
        Map<String, String> endPointProperties = dynamicValuesInput.getEndPointProperties();
        Map<String, SerializablePair> pluginServiceContext = dynamicValuesInput.getPluginServiceContext();

        ValidatorUtils.validateMandatoryParameters(endPointProperties, "url");

        String url = endPointProperties.get("url");
        String username = endPointProperties.get("username");
        String password = endPointProperties.get("password");
        String projectKey = getProjectKey(pluginServiceContext, endPointProperties);
        boolean trustAnySSLCertificate = Boolean.parseBoolean(endPointProperties.get("trustAnySSLCertificate"));

        RepositoryPageResult repositories = BitBucketUtils.getRepositories(url, username, password, projectKey, trustAnySSLCertificate);
        return buildRepositoriesDynamicValues(repositories.getValues(), filter, maxResult);
    }

    /**
     * Keeps repositories whose name contains the filter as a case-sensitive substring, stops at
     * the limit from getDynamicValuesMaxResults, and uses the name as both key and value. For
     * example, names api, web-api and ui with filter api and a limit of 1 give only api. The
     * reported count is the size after limiting, not the number of matches.
     */
    private DynamicValuesOutput buildRepositoriesDynamicValues(List<Repository> values, String filter, int maxResult) {
        int limit = BitBucketUtils.getDynamicValuesMaxResults(maxResult);
        List<SerializablePair> list = values.stream()
                .filter(value -> value.getName().contains(filter))
                .limit(limit)
                .map(value -> new SerializablePair(value.getName(), value.getName())).collect(Collectors.toList());
        return new DynamicValuesOutput(list, list.size());
    }

    /**
     * Applies no filter or limit here; the list mirrors the returned values in their order, keyed
     * and labeled by display id.
     */
    private DynamicValuesOutput buildBranchesDynamicValues(List<Branch> values) {
        List<SerializablePair> list = values.stream()
                .map(value -> new SerializablePair(value.getDisplayId(), value.getDisplayId())).collect(Collectors.toList());

        return new DynamicValuesOutput(list, list.size());
    }
}
