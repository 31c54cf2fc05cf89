/*
 * The value and label pairs offered for a dynamic field, together with a count.
 */
package com.ca.rp.plugins.dto.model;

import java.util.List;

public class DynamicValuesOutput {

    private List<SerializablePair> values;
    /**
     * Stored as given by the constructor and never computed from values, so it can differ from the
     * list size.
     */
    private int count;

    public DynamicValuesOutput() {
    }

    public DynamicValuesOutput(List<SerializablePair> values, int count) {
        this.values = values;
        this.count = count;
    }

    public List<SerializablePair> getValues() {
        return values;
    }

    public int getCount() {
        return count;
    }
}
