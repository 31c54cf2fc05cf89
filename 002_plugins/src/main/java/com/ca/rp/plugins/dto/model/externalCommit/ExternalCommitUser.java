/*
 * A commit user held as three optional strings, with only the non-null ones written. Unlike
 * ExternalCommit, it does not ignore unknown fields, so a default ObjectMapper fails to read a
 * user object with an extra key.
 */
package com.ca.rp.plugins.dto.model.externalCommit;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalCommitUser {

    private String displayName;
    private String username;
    private String email;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
