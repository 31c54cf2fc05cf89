/*
 * A Bitbucket repository bound by Jackson; only its name is kept, other keys ignored.
 */
package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Repository {

    private String name;

    public String getName() {
        return name;
    }
}
