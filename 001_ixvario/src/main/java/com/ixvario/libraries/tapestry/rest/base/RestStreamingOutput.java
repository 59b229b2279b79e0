package com.ixvario.libraries.tapestry.rest.base;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

/**
 * Streams text built in a StringBuilder; the builder is held by reference, so appends made before
 * write() still appear in the output.
 */
public class RestStreamingOutput implements StreamingOutput {

	private StringBuilder contentBuilder;

	/**
	 * Create an instance of {@code RestStreamingOutput} with a given string
	 * content.
	 *
	 * @param out
	 *            the output {@code StringBuilder}.
	 */
	public RestStreamingOutput(StringBuilder out) {
		this.contentBuilder = out;
	}

	/**
	 * Get the string value.
	 *
	 * @return the content of the string builder.
	 */
	public String getContent() {
		return this.contentBuilder.toString();
	}

	/**
	 * Write the content of the string builder to the output stream. The existing
	 * string builder is converted into a String and then its byte
	 * representation is streamed back.
	 *
	 * @see javax.ws.rs.core.StreamingOutput#write(java.io.OutputStream)
	 */
	@Override
	public void write(OutputStream output) throws IOException, WebApplicationException {
		try {
			// getBytes() with no argument encodes using the platform default charset, so non-ASCII
			// content may differ from one host to another.
			output.write(getContent().getBytes());
		} catch (Exception e) {
			// Any failure, IOException included, is wrapped so that JAX-RS handles it as a web
			// application error.
			throw new WebApplicationException(e);
		}
	}
}
