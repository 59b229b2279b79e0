/*
 * Runs every discoverer held by CommonEnyxCoresDiscovererContainer as a startup operation, between
 * business-init and application-init. Other modules add discoverers to that container through
 * contributeCommonEnyxCoresDiscovererContainer; the container itself is bound here. The
 * sub-modules bring in the startup runner and the business services this step relies on.
 */
package com.ixvario.libraries.tapestry.module;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresDiscoverer;
import com.ixvario.libraries.business.bean.cores.CommonEnyxCoresDiscovererContainer;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.SubModule;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic module for handling common cores (that is cores that will be always present regardless of bitfiles).
 */
@SubModule({ApplicationStartupModule.class, BusinessModule.class})
public class EnyxCommonCoresModule
{
	private final static Logger LOGGER  = LoggerFactory.getLogger(EnyxCommonCoresModule.class);

	@Inject
	protected CommonEnyxCoresDiscovererContainer commonCoresDiscoverers;

	public static void bind(ServiceBinder binder)
	{
		LOGGER.debug("Binding common cores module objects");
		binder.bind(CommonEnyxCoresDiscovererContainer.class);
	}

	public void contributeApplicationStartup(OrderedConfiguration<Runnable> operations)
	{
		operations.add("common-cores-init", new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					LOGGER.info("Discovering common cores");

					// Discoverers run in the container's order, and the first
					// HardwareAccessException ends the loop.
					for(AbstractEnyxCoresDiscoverer<?, ?> otherCoresDiscoverer : commonCoresDiscoverers.getDiscoverers())
					{
						otherCoresDiscoverer.discover();
					}
				}
				catch (HardwareAccessException e)
				{
					// Wrapped as unchecked so the registry-init operation catches it and reports
					// the failure to the status file.
					throw new RuntimeException(e);
				}
			}
		}, "after:business-init", "before:application-init");
	}
}
