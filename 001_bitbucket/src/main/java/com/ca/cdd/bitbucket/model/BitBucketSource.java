package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A path in a repository. Bitbucket leaves the extension out when the name has none, and its
 * "toString" is the full path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitBucketSource {

    private String name;
    private String extension = "";
    private String toString;

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getToString() {
        return toString;
    }
}
