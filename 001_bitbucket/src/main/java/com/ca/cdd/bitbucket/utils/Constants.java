/*
 * Keys read from the endpoint and file-source property maps, along with other parameter names used
 * by the BitBucket plugin.
 */
package com.ca.cdd.bitbucket.utils;

public class Constants {

    public static final String FILTER_KEY = "filter";
    public static final String MAX_RESULTS = "max_results";
    public static final String URL = "url";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String PROJECT_KEY = "projectKey";
    public static final String REPOSITORY = "repository";
    public static final String BRANCH = "branch";
    /**
     * Also the execution-context key under which FileSourceServiceImpl caches the comma-joined
     * list of file paths.
     */
    public static final String FILE_NAMES = "filenames";

    public static final String EMBED_FILES_VALUE = "files";
    public static final String EMBED_PARAM = "embed";

    public static final String TRUST_ANY_SSL_CERTIFICATE = "trustAnySSLCertificate";

}
