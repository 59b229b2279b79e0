package com.ixvario.libraries.tapestry.module;

import java.io.IOException;

import org.apache.tapestry5.commons.MappedConfiguration;

/**
 * Configuration used for all Enyx apps in dev mode
 */
public class EnyxAppDevModule
{

	public void contributeApplicationDefaults(MappedConfiguration<String, Object> configuration) throws IOException
	{
		// Dev mode turns production mode off. It must not be loaded together with
		// EnyxBusinessProdModule, which sets the same key to true.
		configuration.add("tapestry.production-mode", false);
	}
}
