package com.ca.cdd.bitbucket.exceptions;

/**
 * Bitbucket refused the credentials (HTTP 401).
 */
public class AuthenticationException extends RuntimeException {

    public AuthenticationException(String message) {
        super(message);
    }
}
