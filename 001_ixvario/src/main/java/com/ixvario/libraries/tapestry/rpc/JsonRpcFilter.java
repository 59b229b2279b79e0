/*
 * Tapestry request filter that sends requests whose servlet path is exactly /jsonrpc to the
 * JSON-RPC server and passes every other request down the handler chain.
 */
package com.ixvario.libraries.tapestry.rpc;

import com.googlecode.jsonrpc4j.JsonRpcServer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.http.services.HttpServletRequestFilter;
import org.apache.tapestry5.http.services.HttpServletRequestHandler;

public class JsonRpcFilter implements HttpServletRequestFilter {

	public static final String RPC_SERVLET_URL = "/jsonrpc";

	protected JsonRpcServer rpcServer;

	public JsonRpcFilter(@Inject JsonRpcServer rpcServer) {
		this.rpcServer = rpcServer;
	}

	@Override
	public boolean service(HttpServletRequest request, HttpServletResponse response,
			HttpServletRequestHandler handler) throws IOException {
		boolean res;

		if (RPC_SERVLET_URL.equals(request.getServletPath())) {
			rpcServer.handle(request, response);
			// Returning true tells Tapestry the request was handled, so no later filter or page
			// handling runs for it.
			res = true;
		} else {
			res = handler.service(request, response);
		}

		return res;
	}
}
