// Stand-in for the tynamo tapestry-resteasy integration (none loads under Tapestry 5.8): JAX-RS under /rest with RESTEasy 3.0.
package com.ixvario.stubs.resteasy;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.apache.tapestry5.commons.ObjectLocator;
import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.http.services.HttpServletRequestFilter;
import org.apache.tapestry5.ioc.annotations.InjectService;
import org.apache.tapestry5.ioc.services.ClassNameLocator;
import org.jboss.resteasy.core.SynchronousDispatcher;
import org.jboss.resteasy.plugins.server.servlet.HttpServletInputMessage;
import org.jboss.resteasy.plugins.server.servlet.HttpServletResponseWrapper;
import org.jboss.resteasy.plugins.server.servlet.ServletUtil;
import org.jboss.resteasy.spi.ResteasyDeployment;
import org.jboss.resteasy.spi.ResteasyProviderFactory;

/**
 * Loaded from the stubs jar's manifest (Tapestry-Module-Classes). Modules contribute package names to the
 * ResteasyPackageManager service; the classes of those packages (and their subpackages) annotated with @Path are
 * resources built by the registry (their constructors take services), those annotated with @Provider are providers.
 * The service is the request filter that hands the requests under /rest to RESTEasy.
 */
public class ResteasyModule
{
	/**
	 * Fixed in this stub; tynamo reads the prefix from a symbol whose default is /rest.
	 */
	private static final String PREFIX = "/rest";

	public static HttpServletRequestFilter buildResteasyPackageManager(Collection<String> packages,
			ClassNameLocator classNameLocator, ObjectLocator locator) throws ClassNotFoundException
	{
		ResteasyDeployment deployment = new ResteasyDeployment();
		deployment.start();
		for (String packageName : packages)
		{
			for (String className : classNameLocator.locateClassNames(packageName))
			{
				Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
				if (type.isAnnotationPresent(Path.class))
				{
					deployment.getRegistry().addSingletonResource(locator.autobuild(type));
				}
				else if (type.isAnnotationPresent(Provider.class))
				{
					deployment.getProviderFactory().registerProvider(type);
				}
			}
		}
		final SynchronousDispatcher dispatcher = (SynchronousDispatcher) deployment.getDispatcher();
		return (request, response, handler) -> {
			String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
			if (!path.startsWith(PREFIX + "/"))
			{
				return handler.service(request, response);
			}
			HttpServletResponseWrapper restResponse = new HttpServletResponseWrapper(response,
					dispatcher.getProviderFactory());
			HttpServletInputMessage restRequest = new HttpServletInputMessage(request, response,
					request.getServletContext(), restResponse, ServletUtil.extractHttpHeaders(request),
					ServletUtil.extractUriInfo(request, PREFIX), request.getMethod(), dispatcher);
			ResteasyProviderFactory.pushContext(HttpServletRequest.class, request);
			ResteasyProviderFactory.pushContext(HttpServletResponse.class, response);
			try
			{
				dispatcher.invoke(restRequest, restResponse);
			}
			finally
			{
				ResteasyProviderFactory.clearContextData();
			}
			return true;
		};
	}

	public static void contributeHttpServletRequestHandler(OrderedConfiguration<HttpServletRequestFilter> configuration,
			@InjectService("ResteasyPackageManager") HttpServletRequestFilter resteasyFilter)
	{
		configuration.add("Resteasy", resteasyFilter);
	}
}
