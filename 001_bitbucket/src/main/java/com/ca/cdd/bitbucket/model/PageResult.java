package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of a Bitbucket listing. nextPageStart is sent back as the start of the next page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class PageResult<T> {

    private List<T> values;
    private Boolean isLastPage;
    private String nextPageStart;

    public List<T> getValues() {
        return values;
    }

    public Boolean getIsLastPage() {
        return isLastPage;
    }

    public String getNextPageStart() {
        return nextPageStart;
    }
}
