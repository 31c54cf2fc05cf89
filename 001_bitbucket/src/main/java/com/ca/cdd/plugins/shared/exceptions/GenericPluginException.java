/*
 * Unchecked base exception holding only a message; PluginMissingInputException extends it.
 */
package com.ca.cdd.plugins.shared.exceptions;

public class GenericPluginException extends RuntimeException {

    public GenericPluginException(String message) {
        super(message);
    }
}
