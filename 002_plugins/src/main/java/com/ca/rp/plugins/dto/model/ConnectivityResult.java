package com.ca.rp.plugins.dto.model;

/**
 * Whether the endpoint could be reached, and why not when it could not.
 */
public class ConnectivityResult {

    private boolean success;
    private String message;

    public ConnectivityResult() {
    }

    public ConnectivityResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
