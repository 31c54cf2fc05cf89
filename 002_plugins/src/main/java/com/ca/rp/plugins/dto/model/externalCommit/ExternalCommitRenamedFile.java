package com.ca.rp.plugins.dto.model.externalCommit;

/**
 * A renamed file: its new name and the name it had before.
 */
public class ExternalCommitRenamedFile extends ExternalCommitFile {

    private String previousFilename;

    public ExternalCommitRenamedFile() {
    }

    public ExternalCommitRenamedFile(String filename, String previousFilename) {
        super(filename);
        this.previousFilename = previousFilename;
    }

    public String getPreviousFilename() {
        return previousFilename;
    }
}
