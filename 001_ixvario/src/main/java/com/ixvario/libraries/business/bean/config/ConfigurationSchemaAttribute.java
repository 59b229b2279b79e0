package com.ixvario.libraries.business.bean.config;

/**
 * A named attribute of an element of the configuration schema.
 */
public class ConfigurationSchemaAttribute extends ConfigurationSchemaObject
{
	/**
	 * Set once at construction; nothing here checks it for null.
	 */
	private final String name;

	public ConfigurationSchemaAttribute(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
