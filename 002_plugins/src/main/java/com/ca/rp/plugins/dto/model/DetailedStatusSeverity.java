/*
 * Severity of a detailed status: failures carry ERROR, running statuses carry INFORMATION.
 */
package com.ca.rp.plugins.dto.model;

public enum DetailedStatusSeverity {
    INFORMATION,
    ERROR
}
