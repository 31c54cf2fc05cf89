/*
 * Exposes POST file-sources/pull, which passes the posted pull input to the file source service
 * and returns its response unchanged.
 */
package com.ca.cdd.bitbucket.controllers;

import com.ca.cdd.bitbucket.services.FileSourceService;
import com.ca.cdd.bitbucket.services.impl.FileSourceServiceImpl;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullInput;
import com.ca.rp.plugins.dto.model.externalFileSource.ExternalFileSourcePullResponse;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * File source plugin API implementation: pulls files for the given input.
 */
@Path("file-sources")
public class FileSourceController {
    /**
     * Created once when the class loads, and shared by every controller instance and every
     * request.
     */
    private static final FileSourceService fileSourceService = new FileSourceServiceImpl();

    public FileSourceController() {
    }

    @POST
    @Path("pull")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ExternalFileSourcePullResponse getFiles(ExternalFileSourcePullInput fileSourcePullInput) {
       return fileSourceService.getFiles(fileSourcePullInput);
    }
}
