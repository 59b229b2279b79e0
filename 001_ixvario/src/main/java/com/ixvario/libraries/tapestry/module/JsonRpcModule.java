package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.tapestry.rpc.JsonRpcFilter;
import com.ixvario.libraries.tapestry.rpc.JsonRpcServerBuilder;
import com.googlecode.jsonrpc4j.JsonRpcServer;

import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.http.services.HttpServletRequestFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonRpcModule
{
	private final static Logger LOGGER = LoggerFactory.getLogger(JsonRpcModule.class);

	/** Register a filter for handling JSON rpc requests
	*
	* @param configuration configuration to be modified
	* @param jsonRpcFilter the JSON rpc filter
	*/
	public static void contributeHttpServletRequestHandler(OrderedConfiguration<HttpServletRequestFilter> configuration,
														   @Inject final JsonRpcFilter jsonRpcFilter) {
		LOGGER.debug("registering JSON rpc filter");
		// No ordering constraint is given, so this filter's place among the other request filters
		// is left to the registry.
		configuration.add("JsonRPCFilter", jsonRpcFilter);
	}


	/** Bind JSON rpc objects to service
	* @param binder binder to be filled
	*/
	public static void bind(final ServiceBinder binder) {
		binder.bind(JsonRpcFilter.class);
		binder.bind(JsonRpcServerBuilder.class);
	}


	/** Build the json rpc server for this application
	* @param builder JSON rpc server builder
	* @return the JSON rpc server built
	*/
	public static JsonRpcServer build(@Inject final JsonRpcServerBuilder builder) {
		// The server is built once, from whatever services were contributed to
		// JsonRpcServerBuilder.
		return builder.build();
	}
}
