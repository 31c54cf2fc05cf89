/*
 * Exposes POST connectivity-tests/connect, which passes the posted connection input straight to
 * the connectivity service and returns its result.
 */
package com.ca.cdd.bitbucket.controllers;

import com.ca.cdd.bitbucket.services.ConnectivityService;
import com.ca.cdd.bitbucket.services.impl.ConnectivityServiceImpl;
import com.ca.rp.plugins.dto.model.ConnectivityInput;
import com.ca.rp.plugins.dto.model.ConnectivityResult;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Connectivity check plugin API implementation.
 */

@Path("connectivity-tests")
public class ConnectivityController {

	/**
	 * Created once when the class loads, and shared by every controller instance and every
	 * request.
	 */
	private static final ConnectivityService connectivityService = new ConnectivityServiceImpl();
	
    public ConnectivityController() {}

    @POST
    @Path("connect")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ConnectivityResult connectivityTest(ConnectivityInput connectivityInput) {
    	return connectivityService.testConnectivity(connectivityInput);
    }
}
