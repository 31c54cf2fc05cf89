/*
 * Apache HttpClient calls handleResponse when the reply arrives. The status is checked before the
 * body is read, and subclasses override only handleEntity to skip the body or read it as text. One
 * static ObjectMapper serves every subclass, and requested is used only in error messages.
 */
package com.ca.cdd.bitbucket.responsehandler;

import com.ca.cdd.bitbucket.exceptions.AuthenticationException;
import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

/**
 * Checks Bitbucket's status, then reads the JSON body as the handler's type. A 401 throws
 * AuthenticationException, and any other status from 300 up throws GenericPluginException naming
 * what was asked for.
 */
abstract class BitBucketResponseHandler<T> implements ResponseHandler<T> {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    private final Class<T> resultType;
    private final String requested;

    BitBucketResponseHandler(Class<T> resultType, String requested) {
        this.resultType = resultType;
        this.requested = requested;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        // This check comes first because 401 is also 300 or more and would otherwise get the
        // generic exception.
        if (statusLine.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthenticationException(String.format("Bitbucket refused the credentials while getting %s: %s",
                    requested, statusLine));
        }
        // Any other status from 300 up fails here; for a 404 on branches the message reads "Failed
        // to get branches from Bitbucket: " plus the status line.
        if (statusLine.getStatusCode() >= 300) {
            throw new GenericPluginException(String.format("Failed to get %s from Bitbucket: %s", requested, statusLine));
        }
        return handleEntity(response.getEntity());
    }

    protected T handleEntity(HttpEntity entity) throws IOException {
        return objectMapper.readValue(entity.getContent(), resultType);
    }
}
