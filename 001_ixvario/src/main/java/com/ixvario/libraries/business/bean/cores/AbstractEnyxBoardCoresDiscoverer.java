package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.model.EnyxBoard;

import java.io.IOException;

import org.apache.tapestry5.ioc.annotations.Inject;

/**
 * @see AbstractEnyxCoresDiscoverer
 */
public abstract class AbstractEnyxBoardCoresDiscoverer<CORES extends Cores, GENERICS extends Generics>
		extends AbstractEnyxCoresDiscoverer<CORES, GENERICS>
{
	/**
	 * The EnyxBoard parent of the cores we are gonna discover, registered by
	 * and means
	 */
	@Inject
	protected EnyxBoard board;

	/**
	 * The board field is injected only after this constructor returns, so subclass constructors
	 * must not use it.
	 */
	public AbstractEnyxBoardCoresDiscoverer(final CORES coresModel, GENERICS generics)
	{
		super(coresModel, generics);
	}

	/**
	 * @return the part of the current hardware tree belonging to the board
	 */
	public EnyxHwTree getCurrentBoardTree() throws HardwareConfigurationException
	{
		// Goes through the hardware manager directly, and any IO failure there is rethrown as a
		// configuration exception carrying the cause.
		try
		{
			return getHwManager().getCurrentHwTree().getSubTree(this.board);
		}
		catch (IOException e)
		{
			throw new HardwareConfigurationException("Problem getting board", e);
		}
	}
}
