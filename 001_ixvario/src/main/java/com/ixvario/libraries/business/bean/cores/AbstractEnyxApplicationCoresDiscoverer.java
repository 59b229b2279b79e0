/*
 * Abstract discoverer that adds nothing to the board discoverer; subclasses still implement
 * discover().
 */
package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.business.model.Generics;

/**
 * @see AbstractEnyxBoardCoresDiscoverer
 */
public abstract class AbstractEnyxApplicationCoresDiscoverer<CORES extends Cores, GENERICS extends Generics>
		extends AbstractEnyxBoardCoresDiscoverer<CORES, GENERICS>
{
	public AbstractEnyxApplicationCoresDiscoverer(final CORES coresModel, GENERICS generics)
	{
		// Hands the model and generics up unchanged.
		super(coresModel, generics);
	}
}
