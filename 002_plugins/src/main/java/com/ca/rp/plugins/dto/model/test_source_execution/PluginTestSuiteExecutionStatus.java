/*
 * Lists the outcomes a plugin can report for one test suite.
 */
package com.ca.rp.plugins.dto.model.test_source_execution;

public enum PluginTestSuiteExecutionStatus
{
	PASSED, FAILED, SKIPPED, ERROR, DISABLED
}
