package com.ixvario.libraries.mm.mock.model;

/**
 * Model of the Board part of the FPGA.
 * It holds data strictly common to all core/cores of the board (like number of cores from RootNode, etc...).
 */
public class BoardModel
{
	private final int coresCount;
	private final int busAddrWidth;

	/**
	 * Constructor method
	 * @param coresCount Number of Root's children cores.
	 *                   We count only cores that are connected to the Root, not other links (cores that are connected to a switch core).
	 * 	                 For instance if you mock the following tree structure:
	 * 	                 RootNode => ACore
	 * 	                             => SwitchCore
	 *                                 => BCore
	 *                                    => CCore
	 * 	                 The count should be 2 (ACore and SwitchCore)
	 * @param busAddrWidth Board's bus address width in bits count.
	 */
	public BoardModel(int coresCount, int busAddrWidth)
	{
		// Stored as given with no range check; a zero or negative count is kept unchanged.
		this.coresCount = coresCount;
		// No bounds are enforced here; core models derive the root split width from this value as
		// busAddrWidth minus 3 bits.
		this.busAddrWidth = busAddrWidth;
	}

	/**
	 * @return Board's bus address width in bits count (<bus address size> leading bits are used for core addressing for instance)
	 */
	public int getBusAddrWidth()
	{
		return busAddrWidth;
	}

	/**
	 * @return Number of Root's children cores.
	 * We count only cores that are connected to the Root, not other links (cores that are connected to a switch core).
	 * For instance if you mock the following tree structure:
	 * RootNode => ACore
	 *             => SwitchCore
	 * 			       => BCore
	 * 					  => CCore
	 * The count should be 2 (ACore and SwitchCore)
	 */
	public int getCoresCount()
	{
		// Only the direct children of the Root are counted, so this is never larger than the
		// number of cores in the whole tree.
		return coresCount;
	}
}
