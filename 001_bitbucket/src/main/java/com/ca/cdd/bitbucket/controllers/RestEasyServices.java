/*
 * Sets "/api" as the base path for the JAX-RS resources and returns a singleton set that nothing
 * here ever fills.
 */
package com.ca.cdd.bitbucket.controllers;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("/api")
public class RestEasyServices extends Application {
    private Set<Object> singletons = new HashSet<Object>();


    @Override
    public Set<Object> getSingletons() {
        return this.singletons;
    }
}
