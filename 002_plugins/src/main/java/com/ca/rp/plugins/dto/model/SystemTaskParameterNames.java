/*
 * Dotted parameter-name keys for the test-source suite id and name and for the test-suite-result
 * report folder.
 */
package com.ca.rp.plugins.dto.model;

public class SystemTaskParameterNames {
    public static final String TEST_SOURCE_TEST_ID = "test_source.test_suite_id";
    public static final String TEST_SOURCE_TEST_NAME = "test_source.test_suite_name";

    public static final String HTML_REPORT_LOCATION = "test_suite_result.report_home_folder";
}
