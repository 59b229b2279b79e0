/*
 * Runs the ApplicationStartup operations when the IoC registry starts and records the outcome
 * through ApplicationStatusReporter. The operations run one after another in list order. The first
 * RuntimeException stops the rest and is logged and passed to fail; if none occurs, success is
 * reported after the last operation.
 */
package com.ixvario.libraries.tapestry.module;

import java.io.File;

import org.apache.tapestry5.commons.OrderedConfiguration;
import org.apache.tapestry5.ioc.ServiceBinder;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationStartupModule
{
	private final static Logger LOGGER = LoggerFactory.getLogger(ApplicationStartupModule.class);

	public void contributeRegistryStartup(OrderedConfiguration<Runnable> configuration,
										  @Inject final ApplicationStartup  startup,
										  @Inject final ApplicationStatusReporter successReporter)
	{
		configuration.add("registry-init", new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					for(Runnable operation : startup.getOperations())
					{
						LOGGER.debug("Executing operation " + operation.getClass().getName());
						operation.run();
					}
					successReporter.success();
				}
				catch(RuntimeException e)
				{
					LOGGER.error("Fail to start application", e);
					successReporter.fail(e);
				}
			}
		});

	}

	public static void bind(ServiceBinder binder)
	{
		LOGGER.debug("Binding application starter");
		// ApplicationStartup is autobuilt, so its constructor list is filled from the ordered
		// contributeApplicationStartup contributions of every loaded module.
		binder.bind(ApplicationStartup.class);
	}

	public static ApplicationStatusReporter buildApplicationStatusReporter(@Symbol("enyx.agent.status-file") File statusLogFile)
	{
		return new ApplicationStatusReporter(statusLogFile);
	}
}
