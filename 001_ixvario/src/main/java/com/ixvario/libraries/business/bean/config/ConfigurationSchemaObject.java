package com.ixvario.libraries.business.bean.config;

/**
 * This is a helper class that represents a parent Object, 
 * a configuration tree is always attached to object description.
 */
public class ConfigurationSchemaObject
{
}
