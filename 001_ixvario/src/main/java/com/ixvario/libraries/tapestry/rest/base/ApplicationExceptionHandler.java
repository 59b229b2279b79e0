/*
 * Turns any ApplicationConfigurationParsingException that escapes a JAX-RS resource into an HTTP
 * 412 Precondition Failed response whose body is the exception's getObj() value.
 */
package com.ixvario.libraries.tapestry.rest.base;

import com.ixvario.libraries.configuration.ApplicationConfigurationParsingException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ApplicationExceptionHandler implements ExceptionMapper<ApplicationConfigurationParsingException> {

	@Override
	public Response toResponse(ApplicationConfigurationParsingException exception) {
		return Response.status(Response.Status.PRECONDITION_FAILED).entity(exception.getObj()).build();
	}

}
