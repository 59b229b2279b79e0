package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.business.model.Generics;

/**
 * Base class for cores discoverers and binders in charge of the global
 * structure of the cores accoding to some model.
 * 
 * @see EnyxCoresDiscoverer
 */
public abstract class AbstractCoresBinder<CORES extends Cores, GENERICS extends Generics>
{
	/**
	 * A generic class where the layout mapping can be stored
	 */
	protected GENERICS generics;

	/**
	 * The model of this set of cores
	 */
	private final CORES coresModel;

	/**
	 * Both the model and the generics are kept as given; nothing here checks them for null.
	 */
	public AbstractCoresBinder(final CORES coresModel, GENERICS generics)
	{
		this.coresModel = coresModel;
		this.generics = generics;
	}

	/**
	 * @return the model tied to this object
	 */
	public CORES getCoresModel()
	{
		return this.coresModel;
	}

	/**
	 * The generics field is protected, so subclasses may replace it after construction and this
	 * returns the current value.
	 */
	public GENERICS getGenerics()
	{
		return generics;
	}
}
