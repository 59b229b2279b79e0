/*
 * Registers the global cores discoverer and binder as services and adds the discoverer to
 * CommonEnyxCoresDiscovererContainer. It then runs with the other common core discoverers in the
 * common-cores-init startup step.
 */
package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresDiscoverer;
import com.ixvario.libraries.business.service.cores.impl.GlobalCoresServiceBinderImpl;
import com.ixvario.libraries.business.service.cores.impl.GlobalCoresServiceDiscovererImpl;

import java.io.IOException;

import org.apache.tapestry5.commons.Configuration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.SubModule;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module for every application that uses the "global cores" toolkit service.
 */
@SubModule(EnyxCommonCoresModule.class) //GlobalCoresServiceDiscoverer is a subclass of AbstractEnyxCores Discoverer that needs CommonCoresContainer
public class GlobalCoresModule
{
	private final static Logger LOGGER = LoggerFactory.getLogger(GlobalCoresModule.class);

	/**
	 * Injected into the module instance, which is why the contribution method below is an instance
	 * method.
	 */
	@Inject
	protected GlobalCoresServiceDiscovererImpl globalCoresServiceDiscoverer;

	public static void bind(ServiceBinder binder)
	{
		LOGGER.debug("Binding global cores module objects");
		binder.bind(GlobalCoresServiceDiscovererImpl.class);
		binder.bind(GlobalCoresServiceBinderImpl.class);
	}

	public void contributeCommonEnyxCoresDiscovererContainer(Configuration<AbstractEnyxCoresDiscoverer<?, ?>> configuration) throws IOException
	{
		// This is an unordered configuration, so the discoverer's position among the others in the
		// container is not set here.
		configuration.add(globalCoresServiceDiscoverer);
	}
}
