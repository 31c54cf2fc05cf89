package com.ca.rp.plugins.dto.model;

/**
 * The object form of a detailed status. The calling plug-in implements it with its own bean, which
 * is written to JSON as it is.
 */
public interface DetailedStatusDescription {
}
