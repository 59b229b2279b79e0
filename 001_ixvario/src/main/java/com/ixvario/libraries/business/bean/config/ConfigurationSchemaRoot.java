package com.ixvario.libraries.business.bean.config;

/**
 * @see ConfigurationSchemaObject
 */
public class ConfigurationSchemaRoot extends ConfigurationSchemaTree
{
}
