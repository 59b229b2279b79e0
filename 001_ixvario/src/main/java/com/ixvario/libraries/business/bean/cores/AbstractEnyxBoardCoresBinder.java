package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.util.BoardCoreHelper;

import org.apache.tapestry5.ioc.annotations.Inject;

/**
 * @see EnyxBoardCoresBinder
 */
public abstract class AbstractEnyxBoardCoresBinder<CORES extends Cores, GENERICS extends Generics>
		extends AbstractEnyxCoresBinder<CORES, GENERICS> implements EnyxBoardCoresBinder<CORES>
{
	/**
	 * The EnyxBoard parent of the cores we are gonna bind, registered by any
	 * means
	 */
	@Inject
	protected EnyxBoard board;

	/** Helper to retrieve generics, etc. for board cores */
	@Inject
	protected BoardCoreHelper boardCoreHelper;

	/**
	 * The board and helper are injected after construction, so they are still null while this
	 * constructor runs.
	 */
	public AbstractEnyxBoardCoresBinder(final CORES coresModel, GENERICS generics)
	{
		super(coresModel, generics);
	}

	/**
	 * @see EnyxBoardCoresBinder#getCurrentBoardTree()
	 */
	@Override
	public EnyxHwTree getCurrentBoardTree() throws HardwareConfigurationException
	{
		// Needs the injected board; the board tree is taken from the global tree, so any IO
		// failure there is already wrapped as a configuration exception.
		return getCurrentGlobalTree().getSubTree(this.board);
	}

	public BoardCoreHelper getBoardCoreHelper()
	{
		return boardCoreHelper;
	}
}
