/*
 * Builds a single JSON-RPC server that exposes several service objects at once. The constructor
 * copies the services into an array. build then pairs each service with its interface that
 * declares a @JsonRpcMethod and merges them into one composite proxy. It also registers the Joda
 * and byte-array modules on the mapper and installs CustomErrorResolver, which maps failures to
 * JSON-RPC error codes.
 */
package com.ixvario.libraries.tapestry.rpc;

import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.googlecode.jsonrpc4j.ErrorResolver;
import com.googlecode.jsonrpc4j.JsonRpcMethod;
import com.googlecode.jsonrpc4j.JsonRpcServer;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collection;
import java.util.List;

public class JsonRpcServerBuilder {

	private final Object[] serviceImplsArray;
	protected final ObjectMapper mapper = new ObjectMapper();

	public class CustomErrorResolver implements ErrorResolver {

		@Override
		public JsonError resolveError(Throwable t, Method method, List<JsonNode> arguments) {
			Throwable rootCause = t;

			// Invocation target exception is not technically relevant
			// to the actual culprit error.
			if (rootCause instanceof UndeclaredThrowableException) {
				// The undeclared wrapper is peeled first, so a wrapper holding an
				// InvocationTargetException is reduced to the real target exception.
				rootCause = ((UndeclaredThrowableException) rootCause).getUndeclaredThrowable();
			}
			if (rootCause instanceof InvocationTargetException) {
				rootCause = ((InvocationTargetException) rootCause).getTargetException();
			}

			if (rootCause instanceof IllegalArgumentException) {
				// -32602 and -32603 are the JSON-RPC 2.0 codes for invalid params and internal
				// error; any other exception falls through to the library's default resolver.
				return new JsonError(-32602, rootCause.getMessage(), null);
			} else if (rootCause instanceof MMTechnicalException) {
				return new JsonError(-32603, rootCause.getMessage(), null);
			}

			return JsonRpcServer.DEFAULT_ERRROR_RESOLVER.resolveError(rootCause, method, arguments);
		}
	}

	public JsonRpcServerBuilder(Collection<Object> serviceImpls) {
		serviceImplsArray = serviceImpls.toArray();
	}

	public JsonRpcServer build() {
		Class<?>[] serviceInterfacesArray = new Class<?>[serviceImplsArray.length];
		for (int i = 0; i < serviceImplsArray.length; i++) {
			Object impl = serviceImplsArray[i];
			// If several interfaces carry an annotated method, the last one examined wins, because
			// foundAnnotation only stops the method scan of the current interface.
			for (Class<?> intf : impl.getClass().getInterfaces()) {
				boolean foundAnnotation = false;
				for (int j = 0; j < intf.getMethods().length && !foundAnnotation; j++) {
					if (intf.getMethods()[j].getAnnotation(JsonRpcMethod.class) != null) {
						serviceInterfacesArray[i] = intf;
						foundAnnotation = true;
					}
				}
			}
		}
		// The implementation and interface arrays are matched by index.
		Object compositeService = ProxyUtil.createCompositeServiceProxy(getClass().getClassLoader(),
				serviceImplsArray, serviceInterfacesArray, true);
		mapper.registerModule(new JodaModule());
		mapper.registerModule(new EnyxJacksonModule());
		JsonRpcServer server = new JsonRpcServer(mapper, compositeService);
		server.setErrorResolver(new CustomErrorResolver());
		return server;
	}

}
