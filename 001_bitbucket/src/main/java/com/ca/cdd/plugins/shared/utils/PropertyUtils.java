package com.ca.cdd.plugins.shared.utils;

/**
 * Reads the plug-in's settings. They are Java system properties, so they can be given with -D on
 * the command that starts the service.
 */
public class PropertyUtils {

    private static final PropertyUtils INSTANCE = new PropertyUtils();

    private PropertyUtils() {
    }

    public static PropertyUtils getInstance() {
        return INSTANCE;
    }

    public String getProperty(String name) {
        return System.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }
}
