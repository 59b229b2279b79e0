package com.ixvario.libraries.business.bean.config;

/**
 * A named element of the configuration schema, with its own attributes and sub elements.
 */
public class ConfigurationSchemaElement extends ConfigurationSchemaTree
{
	/**
	 * Set once at construction; nothing here checks it for null.
	 */
	private final String name;

	public ConfigurationSchemaElement(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
