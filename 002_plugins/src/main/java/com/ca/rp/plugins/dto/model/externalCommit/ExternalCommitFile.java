package com.ca.rp.plugins.dto.model.externalCommit;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A changed file, known by its name and, where the source has one, its id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalCommitFile {

    private String id;
    private String filename;

    public ExternalCommitFile() {
    }

    public ExternalCommitFile(String filename) {
        this(null, filename);
    }

    public ExternalCommitFile(String id, String filename) {
        this.id = id;
        this.filename = filename;
    }

    public String getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }
}
