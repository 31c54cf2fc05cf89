/*
 * Jackson binds a Bitbucket commit's JSON onto these fields and skips any key it does not know.
 * The files field is the only one with a setter, so callers can attach the changes they fetch for
 * the commit after it has been read.
 */
package com.ca.cdd.bitbucket.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A commit as Bitbucket returns it. Files are not part of Bitbucket's answer: they are set from
 * the commit's changes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BitBucketCommit {

    private String id;
    private String message;
    private Long committerTimestamp;
    private BitBucketCommitParty author;
    private BitBucketCommitParty committer;
    /**
     * Each parent is bound as a full BitBucketCommit, but any field the JSON leaves out, often all
     * but id, stays null.
     */
    private List<BitBucketCommit> parents;
    private List<BitBucketFile> files;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Long getCommitterTimestamp() {
        return committerTimestamp;
    }

    public BitBucketCommitParty getAuthor() {
        return author;
    }

    public BitBucketCommitParty getCommitter() {
        return committer;
    }

    public List<BitBucketCommit> getParents() {
        return parents;
    }

    public List<BitBucketFile> getFiles() {
        return files;
    }

    public void setFiles(List<BitBucketFile> files) {
        this.files = files;
    }
}
