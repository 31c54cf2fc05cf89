package com.ca.rp.homefolder;

/**
 * Knows the plug-in home folder, which relative report paths resolve against. It is read from the
 * Java system property "rp.plugins.home.folder".
 */
public class HomeFolderHolder {

    public static final String HOME_FOLDER_PROPERTY = "rp.plugins.home.folder";

    /**
     * Returns null when the property is not set.
     */
    public static String getHomeFolder() {
        return System.getProperty(HOME_FOLDER_PROPERTY);
    }
}
