/*
 * Extends the plain commit file entry with three line counts for a modified file. Each constructor
 * hands id and filename, or filename alone, to the parent and stores any counts it is given as
 * they are.
 */
package com.ca.rp.plugins.dto.model.externalCommit;

public class ExternalCommitModifiedFile extends ExternalCommitFile {

    /**
     * The counts are boxed Longs and stay null when a constructor without counts is used.
     */
    private Long additions;
    private Long deletions;
    private Long changes;

    public ExternalCommitModifiedFile() {
    }

    public ExternalCommitModifiedFile(String filename) {
        super(filename);
    }

    public ExternalCommitModifiedFile(String id, String filename) {
        super(id, filename);
    }

    /**
     * Delegates to the five-argument form with a null id, so only the filename and counts are
     * meaningful.
     */
    public ExternalCommitModifiedFile(String filename, Long additions, Long deletions, Long changes) {
        this(null, filename, additions, deletions, changes);
    }

    public ExternalCommitModifiedFile(String id, String filename, Long additions, Long deletions, Long changes) {
        super(id, filename);
        this.additions = additions;
        this.deletions = deletions;
        this.changes = changes;
    }

    public Long getAdditions() {
        return additions;
    }

    public void setAdditions(Long additions) {
        this.additions = additions;
    }

    public Long getDeletions() {
        return deletions;
    }

    public void setDeletions(Long deletions) {
        this.deletions = deletions;
    }

    public Long getChanges() {
        return changes;
    }

    public void setChanges(Long changes) {
        this.changes = changes;
    }
}
