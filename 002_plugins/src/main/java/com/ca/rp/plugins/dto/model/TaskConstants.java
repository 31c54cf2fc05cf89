/*
 * String constants for an action parameter name, the execute and stop action words, and a
 * test-source path suffix.
 */
package com.ca.rp.plugins.dto.model;

public class TaskConstants {

    public static final String EXECUTE_ACTION = "execute";
    public static final String STOP_ACTION = "stop";
    public static final String ACTION_PARAM = "action";

    public static final String TEST_SOURCE_TASK_PATH_SUFFIX = "/test";
}
