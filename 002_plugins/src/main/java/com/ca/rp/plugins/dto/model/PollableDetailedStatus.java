/*
 * Pairs a detail description, either plain text or a structured object, with a severity. Instances
 * come only from the static factories, each of which passes exactly one non-null description, and
 * a null description yields null instead of an instance. The one-argument factories default to
 * INFORMATION severity.
 */
package com.ca.rp.plugins.dto.model;

public class PollableDetailedStatus {

    private final String stringDescription;

    private final DetailedStatusDescription objectDescription;

    private final DetailedStatusSeverity severity;



    public static PollableDetailedStatus createStringDetailedStatus(String description){
        return createStringDetailedDescription(description, DetailedStatusSeverity.INFORMATION);
    }

    public static PollableDetailedStatus createObjectDetailedStatus(DetailedStatusDescription description){
        return createObjectDetailedDescription(description, DetailedStatusSeverity.INFORMATION);
    }

    public static PollableDetailedStatus createStringDetailedDescription(String description, DetailedStatusSeverity severity){
        // Returning null lets callers pass an absent detail straight through; the base result then
        // stores no detailed info and no severity.
        if (description == null)
            return null;

        return new PollableDetailedStatus(description, null, severity);
    }

    public static PollableDetailedStatus createObjectDetailedDescription(DetailedStatusDescription description, DetailedStatusSeverity severity){
        if (description == null)
            return null;

        // PollableResult later converts a structured description to a JSON tree with its shared
        // mapper.
        return new PollableDetailedStatus(null, description, severity);
    }

    private PollableDetailedStatus(String stringDescription, DetailedStatusDescription objectDescription, DetailedStatusSeverity severity) {
        this.stringDescription = stringDescription;
        this.objectDescription = objectDescription;
        this.severity = severity;
    }

    public String getStringDescription() {
        return stringDescription;
    }

    public DetailedStatusDescription getObjectDescription() {
        return objectDescription;
    }

    public DetailedStatusSeverity getSeverity() {
        return severity;
    }
}
