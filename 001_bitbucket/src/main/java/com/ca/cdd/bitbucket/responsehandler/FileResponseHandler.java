/*
 * Reads the body of a raw file as UTF-8 text instead of JSON. The path given to the constructor
 * appears quoted in error messages, as in "file 'b.txt'".
 */
package com.ca.cdd.bitbucket.responsehandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Returns the raw file's text.
 */
public class FileResponseHandler extends BitBucketResponseHandler<String> {

    public FileResponseHandler(String filePath) {
        super(String.class, "file '" + filePath + "'");
    }

    @Override
    protected String handleEntity(HttpEntity entity) throws IOException {
        return EntityUtils.toString(entity, StandardCharsets.UTF_8);
    }
}
