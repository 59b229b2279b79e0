package com.ixvario.libraries.business.bean.config;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * This is a helper class that represents an element composed of a list of
 * attributes and a list of elements
 */
public abstract class ConfigurationSchemaTree extends ConfigurationSchemaObject
{
	private final List<ConfigurationSchemaElement> subElements;

	private final List<ConfigurationSchemaAttribute> attributes;

	public ConfigurationSchemaTree()
	{
		// Both lists start empty and are handed out live by the getters, so callers fill the tree
		// by adding to the returned lists.
		this.subElements = Lists.newArrayList();
		this.attributes = Lists.newArrayList();
	}

	/**
	 * @return the sub elements of this element.
	 */
	public List<ConfigurationSchemaElement> getSubElements()
	{
		// Returns the backing list itself; changes made by the caller change this tree.
		return this.subElements;
	}

	/**
	 * @return the attributes associated to this element.
	 */
	public List<ConfigurationSchemaAttribute> getAttributes()
	{
		return this.attributes;
	}
}
