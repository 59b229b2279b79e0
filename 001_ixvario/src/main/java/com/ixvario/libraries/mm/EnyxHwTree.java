package com.ixvario.libraries.mm;

import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxCoresContainer;
import com.ixvario.libraries.mm.model.EnyxHw;

import java.net.URI;
import java.util.Collection;
import java.util.List;

/**
 * Represents a snapshot of the hardware tree at a given time.
 * <p>
 * This tree models the different hardware found on all connected Enyx boards
 * and handle all the different configurations and potential possibilities.
 * <p>
 * The direct relationship between the applicative logic and the hardware level
 * is handled by each EnyxHw Node.
 */
public interface EnyxHwTree {
	/**
	 * Returns a view of all different boards handled by this tree.
	 *
	 * @return
	 */
	public Collection<EnyxBoard> getBoards();

	/**
	 * Returns the board with the given id.
	 *
	 * @param id The id of the board.
	 * @return The corresponding board if any.
	 */
	public EnyxBoard getBoardById(String id);

	/**
	 * Find the Hardware corresponding URI
	 *
	 * @param uri
	 * @return
	 */
	public <T extends EnyxHw> T getHardwareByURI(URI uri);

	/**
	 * Gets a composed hardware (including all its children) from URI format
	 *
	 * @param uri
	 * @return
	 */
	public <T extends EnyxHw> T getHardwareByURI(String uri);

	/**
	 * Gets core by core id.
	 *
	 * @param hwId The id of the core on the board or -1 to get all cores.
	 * @return The list of cores corresponding
	 */
	public List<EnyxCore> getCoresByHwId(int hwId);

	/**
	 * Gets core by core name.
	 *
	 * @param coreName The name of the core.
	 * @return The list of cores corresponding
	 */
	public List<EnyxCore> getCoresByName(String coreName);

	/**
	 * Gets core by core name. Same as #getCoresByName but returns the first, if
	 * any, to avoid the need of :tt:`cores.get(0)`
	 *
	 * @param coreName The name of the core.
	 * @return The first core corresponding.
	 */
	public EnyxCore getCoreByName(String coreName);

	/**
	 * Gets core by core id. Same as #getCoresByHwId but returns the first, if
	 * any, to avoid the need of :tt:`cores.get(0)`
	 *
	 * @param hwId The id of the core on the board
	 * @return The first core corresponding.
	 */
	public EnyxCore getFirstCoreByHwId(int hwId);

	/**
	 * Gets a subset hardware tree by cores
	 *
	 * @param cores The cores selected
	 * @return The base hardware tree of the selection as a new tree.
	 */
	public EnyxHwTree getSubTree(EnyxCoresContainer cores);

	/**
	 * Find a core by it's path in the M&M core hierarchy
	 *
	 * @param boardId the id of the board holding the core
	 * @param corePath the path of the core to find
	 *
	 * @return the core corresponding to the given path
	 */
	public EnyxCore getCoreByPath(String boardId, String corePath) throws HardwareAccessException;

	/**
	 * Retrieve the core path from a core
	 *
	 * @param core
	 * @return
	 */
	public String getCorePath(EnyxCore core);

}
