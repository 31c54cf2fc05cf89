package com.ca.rp.plugins.dto.model;

import java.util.Map;

/**
 * An input that carries the properties of the service it was sent for.
 */
public interface ExternalInputWithProperties {

    Map<String, String> getInputServiceProperties();
}
