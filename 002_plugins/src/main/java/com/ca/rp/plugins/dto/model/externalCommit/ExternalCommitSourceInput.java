/*
 * Carries a request to a commit source: endpoint and commit source property maps, the commit
 * ranges to look at, and an execution id. Serialization skips null fields and reading ignores
 * unknown ones, so an input built without commits sends no commits field at all.
 */
package com.ca.rp.plugins.dto.model.externalCommit;

import com.ca.rp.plugins.dto.model.ExternalInputWithProperties;
import com.ca.rp.plugins.dto.model.PollableInput;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalCommitSourceInput extends PollableInput implements ExternalInputWithProperties
{
    private Map<String, String> endpointProperties;
    private Map<String, String> commitSourceProperties;
    private List<ExternalCommitRange> commits;
    /**
     * The overridden accessors below read and write this field, and no constructor here passes it
     * to the parent constructor.
     */
    private String executionId;

    public ExternalCommitSourceInput() {}
    /**
     * Leaves executionId and commits null. The three-argument form adds the id, and commits can
     * only be set through setCommits.
     */
    public ExternalCommitSourceInput( Map<String, String> endpointProperties, Map<String, String> commitSourceProperties )
    {
        this.endpointProperties = endpointProperties;
        this.commitSourceProperties = commitSourceProperties;
    }

    public ExternalCommitSourceInput( Map<String, String> endpointProperties, Map<String, String> commitSourceProperties, String executionId )
    {
        this.endpointProperties = endpointProperties;
        this.commitSourceProperties = commitSourceProperties;
        this.executionId = executionId;
    }

    public Map<String, String> getEndpointProperties()
    {
        return this.endpointProperties;
    }

    public Map<String, String> getCommitSourceProperties()
    {
        return this.commitSourceProperties;
    }

    @Override
    public String getExecutionId() {
        return executionId;
    }

    @Override
    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public void setEndpointProperties( Map<String, String> endpointProperties )
    {
        this.endpointProperties = endpointProperties;
    }

    public void setCommitSourceProperties( Map<String, String> commitSourceProperties )
    {
        this.commitSourceProperties = commitSourceProperties;
    }

    public List<ExternalCommitRange> getCommits() {
        return commits;
    }

    public void setCommits(List<ExternalCommitRange> commits) {
        this.commits = commits;
    }

    /**
     * The interface's generic property accessor answers with the commit source map, not the
     * endpoint map, so code reading properties through the interface never sees endpoint settings.
     */
    @Override
    public Map<String, String> getInputServiceProperties()
    {
        return getCommitSourceProperties();
    }
}
