/*
 * Groups the files touched by a commit into four lists by kind of change. Added and removed
 * entries share the plain file type, while modified and renamed entries use their own types.
 */
package com.ca.rp.plugins.dto.model.externalCommit;

import java.util.List;

public class ExternalCommitFiles {

    /**
     * All four lists are null after the no-argument constructor until a setter fills them. The
     * full constructor stores the given lists by reference, so callers must check for null rather
     * than for emptiness.
     */
    private List<ExternalCommitFile> added;
    private List<ExternalCommitFile> removed;
    private List<ExternalCommitModifiedFile> modified;
    private List<ExternalCommitRenamedFile> renamed;

    public ExternalCommitFiles() {
    }

    public ExternalCommitFiles(List<ExternalCommitFile> added, List<ExternalCommitFile> removed, List<ExternalCommitModifiedFile> modified, List<ExternalCommitRenamedFile> renamed) {
        this.added = added;
        this.removed = removed;
        this.modified = modified;
        this.renamed = renamed;
    }

    public List<ExternalCommitFile> getAdded() {
        return added;
    }

    public void setAdded(List<ExternalCommitFile> added) {
        this.added = added;
    }

    public List<ExternalCommitFile> getRemoved() {
        return removed;
    }

    public void setRemoved(List<ExternalCommitFile> removed) {
        this.removed = removed;
    }

    public List<ExternalCommitModifiedFile> getModified() {
        return modified;
    }

    public void setModified(List<ExternalCommitModifiedFile> modified) {
        this.modified = modified;
    }

    public List<ExternalCommitRenamedFile> getRenamed() {
        return renamed;
    }

    public void setRenamed(List<ExternalCommitRenamedFile> renamed) {
        this.renamed = renamed;
    }
}
