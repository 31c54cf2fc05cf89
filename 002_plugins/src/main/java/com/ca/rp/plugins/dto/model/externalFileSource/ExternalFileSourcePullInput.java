/*
 * Carries a request to pull files from a file source: endpoint and file source property maps, the
 * set of file names wanted, a branch name and a list of commits.
 */
package com.ca.rp.plugins.dto.model.externalFileSource;

import com.ca.rp.plugins.dto.model.PollableInput;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalFileSourcePullInput extends PollableInput
{
    private Map<String, String> endpointProperties;
    private Map<String, String> fileSourceProperties;
    /**
     * Because this is a Set, each file name appears at most once in a request.
     */
    private Set<String> filenames;
    private List<String> commits;
    private String branchName;

    public ExternalFileSourcePullInput() {}
    /**
     * Execution id and tenant id go to the parent constructor, and the other five values are
     * stored by reference. No setters are declared here, so this constructor is the only shown way
     * to fill them.
     */
    public ExternalFileSourcePullInput(Map<String, String> endpointProperties, Map<String, String> fileSourceProperties,
                                       String executionId, Set<String> filenames, String branchName, String tenantId, List<String> commits)
    {
        super(executionId, tenantId);
        this.endpointProperties = endpointProperties;
        this.fileSourceProperties = fileSourceProperties;
        this.filenames = filenames;
        this.branchName = branchName;
        this.commits = commits;
    }

    public Map<String, String> getEndpointProperties()
    {
        return endpointProperties;
    }

    public Map<String, String> getFileSourceProperties()
    {
        return fileSourceProperties;
    }

    public Set<String> getFilenames()
    {
        return filenames;
    }

    public String getBranchName()
    {
        return branchName;
    }

    public List<String> getCommits() {
        return commits;
    }
}
