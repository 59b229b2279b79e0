/*
 * Exposes a GET endpoint at /internal_cores/dump/{id}. It asks CoreTreeDumper for an XML dump of
 * the board with that id and returns it as text/xml. A Content-Disposition attachment header makes
 * clients save the response as a file named after the board.
 */
package com.ixvario.tools.inspector.rest;

import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.tapestry.rest.base.PrettyFormatter;
import com.ixvario.tools.inspector.business.services.CoreTreeDumper;

import java.io.IOException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

@Path("/internal_cores")
public class InternalCoresRestResource {

    private CoreTreeDumper coreTreeDumper;

    public InternalCoresRestResource(CoreTreeDumper coreTreeDumper) {
        super();
        this.coreTreeDumper = coreTreeDumper;
    }

    @PrettyFormatter
    @GET
    @Path("/dump/{id}")
    @Produces(MediaType.TEXT_XML)
    public Response dump(@PathParam("id") String boardId)
            throws IOException, HardwareAccessException {
        String content = coreTreeDumper.dumpXmlString(boardId);
        ResponseBuilder response = Response.ok(content);
        // The board id goes into the filename as given, so id 3 gives board_tree_3.xml.
        response.header("Content-Disposition", "attachment; filename=\"board_tree_" + boardId + ".xml\"");
        return response.build();
    }
}
