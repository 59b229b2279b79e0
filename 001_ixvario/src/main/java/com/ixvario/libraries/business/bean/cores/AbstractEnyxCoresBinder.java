package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.util.GenericEnyxCoreHelper;
import com.ixvario.libraries.mm.util.cores.CoreHelperBuilder;

import java.io.IOException;

import org.apache.tapestry5.ioc.annotations.Inject;

/**
 * Base class for cores discoverers and binders in charge of the global
 * structure of the cores accoding to some model.
 * 
 * @see EnyxCoresDiscoverer
 */
public abstract class AbstractEnyxCoresBinder<CORES extends Cores, GENERICS extends Generics>
		extends AbstractCoresBinder<CORES, GENERICS>
{
	/**
	 * These three fields are set by injection after construction, so they stay null inside
	 * constructors.
	 */
	@Inject
	private EnyxHwManager hwManager;

	@Inject
	private GenericEnyxCoreHelper genericEnyxCoreHelper;

	@Inject
	private CoreHelperBuilder coreHelperBuilder;

	/**
	 * Keeps no state of its own beyond the injected services.
	 */
	public AbstractEnyxCoresBinder(final CORES coresModel, GENERICS generics)
	{
		super(coresModel, generics);
	}

	/**
	 * @return Returns the root element of the whole hardware tree (the top core
	 *         of the hardware)
	 */
	public EnyxHwTree getCurrentGlobalTree() throws HardwareConfigurationException
	{
		// The hardware manager reads the tree with IO, so each call may fail and may return a
		// fresh tree.
		try
		{
			return getHwManager().getCurrentHwTree();
		}
		catch (IOException e)
		{
			// Callers only see configuration exceptions; the IO cause stays attached to the new
			// exception.
			throw new HardwareConfigurationException("Problem getting global tree", e);
		}
	}

	/** Accessor. */
	public EnyxHwManager getHwManager()
	{
		return this.hwManager;
	}

	/** Accessor. */
	protected GenericEnyxCoreHelper getGenericEnyxCoreHelper()
	{
		return genericEnyxCoreHelper;
	}

	public CoreHelperBuilder getCoreHelperBuilder()
	{
		return coreHelperBuilder;
	}

}
