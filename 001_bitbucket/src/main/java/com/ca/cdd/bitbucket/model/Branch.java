/*
 * A Bitbucket branch bound by Jackson; only displayId is kept, other keys ignored.
 */
package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Branch {

    private String displayId;

    public String getDisplayId() {
        return displayId;
    }
}
