/*
 * executeGet builds the request and runs it on a new client, which is closed after the one call,
 * so no connection outlives it. The handler decides what each status means. Its runtime
 * exceptions, such as AuthenticationException, pass through unchanged, because only IOException
 * and GeneralSecurityException are caught. A JSON parse failure in the handler is an IOException,
 * so it also ends up as GenericPluginException. buildClient uses the system settings unless
 * trustAnySSLCertificate is set; in that case it accepts any certificate and any host name.
 */
package com.ca.cdd.bitbucket.utils;

import com.ca.cdd.plugins.shared.exceptions.GenericPluginException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends one GET to Bitbucket and hands the answer to the given handler. Basic authentication is
 * sent up front when a username is given. A failure to connect becomes GenericPluginException.
 */
public class RestClient {
    private static final Logger logger = LoggerFactory.getLogger(RestClient.class);

    public static <T> T executeGet(String url, String username, String password, boolean trustAnySSLCertificate,
                                   ResponseHandler<? extends T> responseHandler) {
        HttpGet request = new HttpGet(url);
        // Only a null or empty username skips the header; a username of spaces still sends one.
        if (StringUtils.isNotEmpty(username)) {
            // A null password becomes empty: user "user" with no password encodes "user:", and
            // "user" with "secret" encodes "user:secret".
            String credentials = username + ":" + StringUtils.defaultString(password);
            request.addHeader(HttpHeaders.AUTHORIZATION,
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        logger.debug("GET {}", url);
        try (CloseableHttpClient httpClient = buildClient(trustAnySSLCertificate)) {
            return httpClient.execute(request, responseHandler);
        } catch (IOException | GeneralSecurityException e) {
            logger.error("GET {} failed due to '{}'", url, e.getMessage(), e);
            // Only the message is carried over; the cause is logged just before but not attached
            // to the new exception.
            throw new GenericPluginException(e.getMessage());
        }
    }

    private static CloseableHttpClient buildClient(boolean trustAnySSLCertificate) throws GeneralSecurityException {
        if (!trustAnySSLCertificate) {
            // createSystem takes its SSL, proxy and similar settings from the JVM's system
            // properties.
            return HttpClients.createSystem();
        }
        return HttpClientBuilder.create()
                .setSSLContext(SSLContextBuilder.create().loadTrustMaterial(TrustAllStrategy.INSTANCE).build())
                .setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
                .build();
    }
}
