package com.ca.rp.plugins.dto.model.externalCommit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The commits after "from" up to and including "to".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalCommitRange {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
