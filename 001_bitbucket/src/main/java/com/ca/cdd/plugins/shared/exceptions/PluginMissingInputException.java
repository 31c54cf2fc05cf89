package com.ca.cdd.plugins.shared.exceptions;

/**
 * A mandatory input is missing or blank. The message names it.
 */
public class PluginMissingInputException extends GenericPluginException {

    public PluginMissingInputException(String name) {
        super(String.format("Property [%s] is missing", name));
    }
}
