/*
 * Plugs the statistics cores into three shared configurations. Its discoverer joins the common
 * core discoverers run at startup, its REST package joins the RESTEasy packages, and
 * StatsCoresService goes to the JSON-RPC server builder. The sub-modules provide those three
 * configuration targets.
 */
package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresDiscoverer;
import com.ixvario.libraries.business.service.cores.StatsCoresService;
import com.ixvario.libraries.business.service.cores.impl.StatsCoresServiceDiscovererImpl;
import com.ixvario.libraries.business.service.cores.impl.StatsCoresServiceImpl;

import java.io.IOException;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.SubModule;

@SubModule({EnyxCommonCoresModule.class, JsonRpcModule.class, RestModule.class})
public class StatsModule
{
	@Inject
	private StatsCoresServiceDiscovererImpl statsCoresServiceDiscoverer;

	public void contributeCommonEnyxCoresDiscovererContainer(Configuration<AbstractEnyxCoresDiscoverer<?, ?>> configuration) throws IOException
	{
		configuration.add(statsCoresServiceDiscoverer);
	}

	public static void bind(ServiceBinder binder)
	{
		// Bound by its concrete class, which is the type the injected field above asks for.
		binder.bind(StatsCoresServiceDiscovererImpl.class);
		binder.bind(StatsCoresService.class, StatsCoresServiceImpl.class);
	}

	public void contributeResteasyPackageManager(Configuration<String> configuration)
	{
		configuration.add("com.ixvario.libraries.tapestry.rest.stats");
	}

	public void contributeJsonRpcServerBuilder(Configuration<Object> configuration, @Inject final StatsCoresService statsService)
	{
		// Receives the service that bind maps to StatsCoresServiceImpl.
		configuration.add(statsService);
	}
}
