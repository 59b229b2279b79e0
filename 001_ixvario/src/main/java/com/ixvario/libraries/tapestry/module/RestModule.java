/*
 * Contributes the base REST package name to the ResteasyPackageManager configuration, next to
 * packages that other modules such as StatsModule add.
 */
package com.ixvario.libraries.tapestry.module;

import org.apache.tapestry5.commons.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestModule
{
	private final static Logger LOGGER = LoggerFactory.getLogger(RestModule.class);

	public void contributeResteasyPackageManager(Configuration<String> configuration)
	{
		LOGGER.debug("Registering base REST interface");
		configuration.add("com.ixvario.libraries.tapestry.rest.base");
	}
}
