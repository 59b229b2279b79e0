package com.ixvario.libraries.tapestry.module;

import java.util.List;

/**
 * Holds the operations that must be executed at startup
 */
public class ApplicationStartup
{
	/**
	 * These are the operations contributed to ApplicationStartup, kept in their contributed order.
	 */
	final List<Runnable> operations;

	public ApplicationStartup(List<Runnable> operations)
	{
		super();
		this.operations = operations;
	}

	public List<Runnable> getOperations()
	{
		return operations;
	}
}
