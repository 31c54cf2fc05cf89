/*
 * Carries the inputs for one request to run a batch of test suites through a plugin, on top of the
 * job, execution-context and tenant data kept by PollableInput. Jackson leaves out null fields
 * when writing it and skips unknown properties when reading it. The constructor fills the endpoint
 * and test-source properties, the suites and the report base path. The executor id, execution
 * count and index stay null until setExecutorData is called. getReportHomeFolder turns the stored
 * base path into an absolute folder through TestSuiteResultUtils.
 */
package com.ca.rp.plugins.dto.model.test_source_execution;

import com.ca.rp.plugins.dto.model.PollableInput;
import com.ca.rp.plugins.dto.model.TestSuite;
import com.ca.rp.plugins.utils.TestSuiteResultUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PluginTestSuitesExecutionInputs extends PollableInput
{
	private Map<String, String>		endPointProperties;
	private Map<String, String>		testSourceProperties;
	private String					executorId; 				// Engine's unique identifier for each running instance of the plugin
	private Integer					numberOfExecutions; 		// The number of test source execution requests
	private Integer					executionIndex; 			// The index of this request (e.g. 3rd out of 15)
	private List<TestSuite> 		testSuites;
	private String					reportBasePath; 			// The base path for the test suite report

	/**
	 * No-argument constructor that Jackson uses to build the object when reading JSON.
	 */
	public PluginTestSuitesExecutionInputs()
	{
	}

	/**
	 * tenantId goes to the parent together with jobId and executionContext, while the executor
	 * fields are left null.
	 */
	public PluginTestSuitesExecutionInputs(String jobId, Map<String, String> endPointProperties, Map<String, String> testSourceProperties,
										  Map<String, String> executionContext,
										  List<TestSuite> testSuites, String reportBasePath, String tenantId	)
	{
		super(jobId, executionContext,tenantId);
		this.endPointProperties = endPointProperties;
		this.testSourceProperties= testSourceProperties;
		this.reportBasePath = reportBasePath;
		this.testSuites = testSuites;
	}

	public Map<String, String> getEndPointProperties()
	{
		return endPointProperties;
	}

	public void setEndPointProperties(Map<String, String> endPointProperties)
	{
		this.endPointProperties= endPointProperties;
	}

	public Map<String, String> getTestSourceProperties()
	{
		return testSourceProperties;
	}

	public void setTestSourceProperties(Map<String, String> testSourceProperties)
	{
		this.testSourceProperties= testSourceProperties;
	}

	public String getExecutorId()
	{
		return executorId;
	}

	public Integer getNumberOfExecutions()
    {
        return numberOfExecutions;
    }

    public Integer getExecutionIndex()
    {
        return executionIndex;
    }

	public List<TestSuite> getTestSuites()
	{
		return testSuites;
	}

	public void setTestSuites(List<TestSuite> testSuites)
	{
		this.testSuites = testSuites;
	}

	public String getReportBasePath()
	{
		return reportBasePath;
	}

	public void setReportBasePath(String reportBasePath)
	{
		this.reportBasePath= reportBasePath;
	}

	/**
	 * Sets all three executor fields in one call, with numberTasks stored as numberOfExecutions
	 * and numberExecuted stored as executionIndex.
	 */
	@JsonIgnore
	public void setExecutorData(String executorId, Integer numberTasks, Integer numberExecuted)
    {
		this.executorId = executorId;
        this.numberOfExecutions = numberTasks;
        this.executionIndex = numberExecuted;
    }

	/**
	 * Derived value, so it is kept out of the JSON. It returns null when reportBasePath is null or
	 * when a relative path cannot be resolved against the plugin home folder.
	 */
	@JsonIgnore
	public String getReportHomeFolder()
	{
		return TestSuiteResultUtils.getTestSuiteReportHomeFolder(this.reportBasePath);
	}


}
