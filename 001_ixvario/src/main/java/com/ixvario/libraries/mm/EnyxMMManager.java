package com.ixvario.libraries.mm;

import com.ixvario.libraries.mm.bus.EnyxMMBoard;
import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;

import java.util.List;

/**
 * The M&M Manager
 * 
 * Handles the lifecycle of the different boards and nodes
 * 
 * This is the entry point for M&M users to interact with the hardware
 * abstraction.
 * 
 *
 */
public interface EnyxMMManager {

	/**
	 * 
	 * Implementation of this method must provide access to all
	 * M&M Boards discovered and configured.
	 * Additionally, this method could expose some M&M network abstraction
	 * like spliters as boards.
	 * 
	 * This method shall be synchronized as this is the only exposed access
	 * to global structure
	 * 
	 * 
	 * @return The boards found of an empty list if the manager is not started
	 *          or no boards found.
	 */
	public List<EnyxMMBoard> getBoards();

	/**
	 * Retrieve a board giving its attached spliter port
	 * 
	 * @param port board attached spliter port
	 * @return board
	 */
	public EnyxMMBoard getBoard(int port);

	/**
	 * Find by hwid the first core node.
	 * 
	 * Should be used when searching by Uid is impossible. Avoid using this method
	 * as if you use it, you accept that the first node found will be returned.
	 * 
	 * @param hwId hwid of the core
	 * @return the first node found (may be {@code null})
	 */
	public EnyxMMNode findFirstCoreWithHwId(int hwId);

	/**
	 * Check if the manager is running and can be used.
	 * 
	 * @return true or false
	 */
	public boolean isRunning();

	/**
	 * Start the dispatch method of the starter
	 */
	public void start(HwDescriptionManager hwDescription);
	
	/**
	 * Stop the dispatch method of the starter
	 * All nodes are destroyed. Any use of nodes and their children shall be
	 * made again after restart as every node will be recreated.
	 * 
	 * Any sequence operation occurring during stop will be blocked on the 
	 * first M&M access (nothing is predicted on that question)
	 */
	public void stop();

	/**
	 * Restart the manager closing every boards, resetting tree and restarting initialization
	 * 
	 */
	public void restart(HwDescriptionManager hwDescription);

	/**
	 * Retrieves the number of boards
	 *
	 * @return
	 */
	public int getBoardsCount();

	/**
	 * To be used for testing purposes only.
	 * 
	 * @param hwManager
	 */
	public void setHwManager(EnyxHwManager hwManager);
}
