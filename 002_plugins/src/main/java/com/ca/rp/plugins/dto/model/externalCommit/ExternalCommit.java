/*
 * Jackson maps this bean through its accessors and ignores unknown fields on read. NON_NULL drops
 * every null field on write, so a commit without files has no "files" key at all. The url has a
 * getter but no setter, so Java code cannot set it; only reading JSON fills it.
 */
package com.ca.rp.plugins.dto.model.externalCommit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One commit of a commit source. The creation date is in epoch milliseconds, and files stay null
 * when the commit was fetched without its files.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalCommit {

    private String id;
    private String message;
    /**
     * Boxed, so an unknown date stays null and is omitted instead of being written as 0.
     */
    private Long creationDate;
    /**
     * Read-only from Java: only deserialization sets this field.
     */
    private String url;
    private ExternalCommitUser author;
    /**
     * The JSON key follows the accessor names, so renaming them changes the wire format.
     */
    private ExternalCommitUser commiter;
    /**
     * Null unless the source fetched the changed files along with the commit.
     */
    private ExternalCommitFiles files;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public String getUrl() {
        return url;
    }

    public ExternalCommitUser getAuthor() {
        return author;
    }

    public void setAuthor(ExternalCommitUser author) {
        this.author = author;
    }

    public ExternalCommitUser getCommiter() {
        return commiter;
    }

    public void setCommiter(ExternalCommitUser commiter) {
        this.commiter = commiter;
    }

    public ExternalCommitFiles getFiles() {
        return files;
    }

    public void setFiles(ExternalCommitFiles files) {
        this.files = files;
    }
}
