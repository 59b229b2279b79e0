package com.ixvario.libraries.business.bean.config;

/**
 * One change found between an old and a new configuration, to be applied by the applier methods
 * whose ApplyTo type and path match it.
 */
public class ConfigurationCommand
{
	/**
	 * Kind of change: an element added, removed or given a new value.
	 */
	public enum Type
	{
		ADD, REMOVE, UPDATE
	}

	private final Type type;

	/**
	 * Names of the changed element from the root, separated by '/', e.g. "interfaces/2/mtu".
	 */
	private final String path;

	/**
	 * The new value; null for a removal.
	 */
	private final Object value;

	public ConfigurationCommand(final Type type, final String path, final Object value)
	{
		this.type = type;
		this.path = path;
		this.value = value;
	}

	public Type getType()
	{
		return type;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * @return the parts of the path, one per name between '/'; an applier's indexParameters
	 *         point into this array at the places of the '*' of its ApplyTo path
	 */
	public String[] getParameters()
	{
		// split drops trailing empty parts but keeps a leading one, so "/a/b" gives "", "a", "b".
		// Each call builds a new array, which callers may change.
		return path.split("/");
	}

	public Object getValue()
	{
		return value;
	}
}
