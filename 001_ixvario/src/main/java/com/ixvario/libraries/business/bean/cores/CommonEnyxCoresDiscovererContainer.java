/*
 * Holds the cores discoverers passed at construction, so one injected object reaches them all.
 */
package com.ixvario.libraries.business.bean.cores;

import java.util.Collection;

/**
 * To-be-injected object for storing all cores discoverers.
 */
public class CommonEnyxCoresDiscovererContainer
{
	private final Collection<AbstractEnyxCoresDiscoverer> discoverers;

	public CommonEnyxCoresDiscovererContainer(Collection<AbstractEnyxCoresDiscoverer> discoverers)
	{
		// The caller's collection is kept by reference, not copied.
		this.discoverers = discoverers;
	}

	public Collection<AbstractEnyxCoresDiscoverer> getDiscoverers()
	{
		return discoverers;
	}
}
