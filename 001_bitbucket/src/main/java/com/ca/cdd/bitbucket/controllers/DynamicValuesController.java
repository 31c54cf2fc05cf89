/*
 * Exposes two POST endpoints, one for branches and one for repositories. Each hands the posted
 * input, a name filter and a result limit to the dynamic values service and returns its output.
 */
package com.ca.cdd.bitbucket.controllers;

import com.ca.cdd.bitbucket.services.DynamicValuesService;
import com.ca.cdd.bitbucket.services.impl.DynamicValuesServiceImpl;
import com.ca.rp.plugins.dto.model.DynamicValuesInput;
import com.ca.rp.plugins.dto.model.DynamicValuesOutput;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Dynamic values plugin API implementation: 
 * returns branches, by POST of DynamicValuesInput to: dynamic-values/branches
 * returns repositories, by POST of DynamicValuesInput to: dynamic-values/repositories
 */

@Path("dynamic-values")
public class DynamicValuesController {

	/**
	 * Created once when the class loads, and shared by both endpoints and all requests.
	 */
	private static final DynamicValuesService dynamicValuesService = new DynamicValuesServiceImpl();

	public DynamicValuesController() { }

	@POST
	@Path("/branches")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
	public DynamicValuesOutput getBranches(DynamicValuesInput dynamicValuesInput, @DefaultValue("") @QueryParam("filter") String filter, 
			@QueryParam("max_results") int maxResult) {
		return dynamicValuesService.getBranches(dynamicValuesInput, filter, maxResult);
	}

	@POST
	@Path("/repositories")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
	public DynamicValuesOutput getRepositories(DynamicValuesInput dynamicValuesInput, @DefaultValue("") @QueryParam("filter") String filter, 
			@QueryParam("max_results") int maxResult) {
		return dynamicValuesService.getRepositories(dynamicValuesInput, filter, maxResult);
	}
}
