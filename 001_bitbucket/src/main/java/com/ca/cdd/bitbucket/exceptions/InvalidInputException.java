/*
 * Unchecked exception holding only its message, thrown for badly formed input.
 */
package com.ca.cdd.bitbucket.exceptions;

public class InvalidInputException extends RuntimeException {

    public InvalidInputException(String message) {
        super(message);
    }
}
