package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

import org.apache.tapestry5.ioc.annotations.PostInjection;

/**
 * Base class for cores discoverers and binders in charge of the global
 * structure of the cores accoding to some model.
 * 
 * @see EnyxCoresDiscoverer
 */
public abstract class AbstractEnyxCoresDiscoverer<CORES extends Cores, GENERICS extends Generics>
		extends AbstractEnyxCoresBinder<CORES, GENERICS> implements EnyxCoresDiscoverer<CORES>
{
	/**
	 * Only passes the model and generics up to the binder.
	 */
	public AbstractEnyxCoresDiscoverer(final CORES coresModel, GENERICS generics)
	{
		super(coresModel, generics);
	}

	/**
	 * Discovers this set of cores Needs to be defined here so that page can
	 * inject it
	 */
	@Override
	@PostInjection
	public abstract void discover() throws HardwareAccessException;
}
