package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One change of a commit. srcPath is set for a rename or copy only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitBucketFile {

    private BitBucketSource path;
    private BitBucketSource srcPath;
    private Properties properties;

    public BitBucketSource getPath() {
        return path;
    }

    public BitBucketSource getSrcPath() {
        return srcPath;
    }

    public Properties getProperties() {
        return properties;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Properties {

        /**
         * ADD, MODIFY, DELETE, RENAME or COPY.
         */
        private String gitChangeType;

        public String getGitChangeType() {
            return gitChangeType;
        }
    }
}
