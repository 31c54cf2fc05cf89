/*
 * Jackson fills the name and email from a commit's author or committer object and ignores other
 * keys; any missing value stays null.
 */
package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The author or committer of a commit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitBucketCommitParty {

    private String name;
    private String emailAddress;

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
