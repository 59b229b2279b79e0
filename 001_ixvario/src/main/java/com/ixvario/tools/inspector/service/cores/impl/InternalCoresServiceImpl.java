/*
 * Gives inspector callers access to the hardware cores tree and to each core's registers, pages
 * and commands. getTrees walks every board of the current global tree and copies only core names
 * into nested InternalCoresTree nodes. Each register, command and reset method first resolves a
 * core from the current global tree by board id and path. It then builds a fresh BoardCoreHelper
 * for that board and hands the call to it. searchCores picks a start container from the board or a
 * path, filters its children by name and by expected monitorable values, and can repeat the search
 * in every child.
 */
package com.ixvario.tools.inspector.service.cores.impl;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresBinder;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxCoresContainer;
import com.ixvario.libraries.mm.type.PageRef;
import com.ixvario.libraries.mm.type.RegisterValue;
import com.ixvario.libraries.mm.util.BoardCoreHelper;
import com.ixvario.tools.inspector.bean.cores.InspectorCores;
import com.ixvario.tools.inspector.bean.internalapi.InternalCoresTree;
import com.ixvario.tools.inspector.bean.internalapi.SearchCoresResult;
import com.ixvario.tools.inspector.business.services.CoreTreeDumper;
import com.ixvario.tools.inspector.service.cores.InternalCoresService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalCoresServiceImpl extends
		AbstractEnyxCoresBinder<InspectorCores, Generics> implements
		InternalCoresService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(InternalCoresServiceImpl.class);

	@Inject
	CoreTreeDumper coreTreeDumper;

	/**
	 * Constructor.
	 * 
	 * @param cores
	 * @param generics
	 */
	public InternalCoresServiceImpl(InspectorCores cores, Generics generics) {
		super(cores, generics);
	}

	/*
	 * INIT FUNCTIONS
	 */

	private List<InternalCoresTree> buildCoresTree(EnyxBoard board) {

		// One entry per top-level core of the board, kept in the order getChildren returns them.
		List<InternalCoresTree> res = Lists.newArrayList();

		for (EnyxCore child : board.getChildren()) {
			res.add(buildCoreTree(child));
		}

		return res;
	}

	/**
	 * Build the internal cores tree
	 * 
	 * @param core
	 * @return
	 */
	private InternalCoresTree buildCoreTree(EnyxCore core) {

		// Only the core name and its child structure are copied; no register data is read while
		// building the tree.
		InternalCoresTree res = new InternalCoresTree();

		res.setName(core.getName());

		List<InternalCoresTree> children = Lists.newArrayList();
		// Depth-first recursion, so the call depth grows with the depth of the core hierarchy.
		for (EnyxCore coreChild : core.getChildren()) {
			children.add(buildCoreTree(coreChild));
		}
		// The children list is never null; a leaf core gets an empty list.
		res.setChildren(children);

		return res;
	}

	/*
	 * GETTER
	 */

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public Map<String, List<InternalCoresTree>> getTrees()
			throws HardwareAccessException {
		// Keyed by board id; if two boards report the same id, the later put replaces the earlier
		// entry, and a HashMap keeps no board order.
		Map<String, List<InternalCoresTree>> res = Maps.newHashMap();
		// The global tree is fetched once, so all boards in the result come from the same tree
		// object.
		EnyxHwTree tree = getCurrentGlobalTree();

		for (EnyxBoard board : tree.getBoards()) {
			res.put(board.getId(), buildCoresTree(board));
		}

		return res;
	}

	/** Helper methods. */
	protected BoardCoreHelper buildMMCoreHelper(String boardId)
			throws HardwareAccessException {
		// A new helper is created on every call and nothing is cached between calls, so each
		// operation uses whatever getHwManager returns at that moment.
		return new BoardCoreHelper(getHwManager(), boardId);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public RegisterValue<?> readSimpleMonitorable(String boardId,
			String corePath, final String registerName)
			throws HardwareAccessException {
		LOGGER.debug("Reading monitorable: board {}, path {}, register {}",
				boardId, corePath, registerName);

		// The core is resolved before the helper is built, and the helper receives the core object
		// rather than the path string.
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		return buildMMCoreHelper(boardId)
				.readSimpleMonitorable(core, registerName);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public RegisterValue<?> readSimpleConfigurable(String boardId,
			String corePath, final String registerName)
			throws HardwareAccessException {
		LOGGER.debug("Reading configurable: board {} , path {}, register {}",
				boardId, corePath, registerName);
		// Same resolve-then-delegate pattern as the monitorable read; only the helper method
		// called differs.
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		return buildMMCoreHelper(boardId).readSimpleConfigurable(core,
				registerName);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public void writeSimpleConfigurable(String boardId, String corePath,
			String registerName, Object registerValue)
			throws HardwareAccessException {
		LOGGER.debug(
				"Writing configurable: board {}, path {}, register {}, value {}",
				boardId, corePath, registerName, registerValue);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// The value is passed on as a plain Object, untouched by this method.
		buildMMCoreHelper(boardId).writeSimpleConfigurable(core, registerName,
				registerValue);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public void writeSimpleConfigurableWithCheck(String boardId,
			String corePath, String registerName, Object registerValue)
			throws HardwareAccessException {
		LOGGER.debug(
				"Writing configurable with check: board {}, path {}, register {}, value {}",
				boardId, corePath, registerName, registerValue);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		buildMMCoreHelper(boardId).writeSimpleConfigurableWithCheck(core,
				registerName, registerValue);
	}

	/** Paginated. */

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public long readPaginationCount(String boardId, String corePath,
			final String pagination) throws HardwareAccessException {
		LOGGER.debug("Reading paginated monitorable: board {}, path {}, page {}", boardId,
				corePath, pagination);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// pagination here is a single name, unlike the List<PageRef> taken by the paginated read,
		// write and command methods.
		return buildMMCoreHelper(boardId).readPaginationCount(core, pagination);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public RegisterValue<?> readPaginatedMonitorable(String boardId,
			String corePath, List<PageRef> pagination,
			final String registerName) throws HardwareAccessException {
		LOGGER.debug(
				"Reading paginated monitorable: board {}, path {}, register {}, page {}",
				boardId, corePath, registerName, pagination);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// The list of page references selects which page instance of the core is read.
		return buildMMCoreHelper(boardId).readPaginatedMonitorable(core,
				pagination, registerName);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public RegisterValue<?> readPaginatedConfigurable(String boardId,
			String corePath, List<PageRef> pages, final String registerName)
			throws HardwareAccessException {
		LOGGER.debug(
				"Reading paginated configurable: board {}, path {}, register {}, page {}",
				boardId, corePath, registerName, pages);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		return buildMMCoreHelper(boardId).readPaginatedConfigurable(core,
				pages, registerName);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public void writePaginatedConfigurable(String boardId, String corePath,
			List<PageRef> pages, final String registerName,
			final Object registerValue) throws HardwareAccessException {
		LOGGER.debug(
				"Writing paginated configurable: board {}, path {}, register {}, page {}, value {}",
				boardId, corePath, registerName, pages, registerValue);

		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// Page references, register name and value all go to the helper in one call.
		buildMMCoreHelper(boardId).writePaginatedConfigurable(core, pages,
				registerName, registerValue);
	}

	/** Commands. */

	private Map<String, RegisterValue<?>> convert(
			Map<String, RegisterValue<?>> in) {
		// Shallow copy into a new HashMap: the map itself is new but the RegisterValue objects are
		// shared, and a null input makes putAll throw a NullPointerException.
		Map<String, RegisterValue<?>> out = Maps.newHashMap();
		out.putAll(in);
		return out;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public Map<String, RegisterValue<?>> executeSimpleCommand(String boardId,
			String corePath, final String commandName,
			Map<String, Object> commandArguments)
			throws HardwareAccessException {
		LOGGER.debug("Executing command: board {}, path {}, command {}",
				boardId, corePath, commandName);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// The helper's result map is copied by convert before it is returned.
		return convert(buildMMCoreHelper(boardId).executeSimpleCommand(core,
				commandName, commandArguments));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws HardwareAccessException
	 */
	@Override
	public Map<String, RegisterValue<?>> executePaginatedCommand(
			String boardId, String corePath, List<PageRef> pages,
			final String commandName, Map<String, Object> commandArguments)
			throws HardwareAccessException {
		LOGGER.debug("Executing command: board {}, path {}, command {}, page {}",
				boardId, corePath, commandName, pages);
		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// Same copy step as the simple command, with the page references passed on.
		return convert(buildMMCoreHelper(boardId).executePaginatedCommand(
				core, pages, commandName, commandArguments));
	}

	@Override
	public void resetCore(String boardId, String corePath)
			throws HardwareAccessException {

		EnyxCore core = this.getCurrentGlobalTree().getCoreByPath(boardId,
				corePath);
		// The reset is delegated like the other operations; no log line is written here.
		buildMMCoreHelper(boardId).reset(core);
	}

	/** Search cores. */

	@Override
	public List<SearchCoresResult> searchCores(String board, String path,
			String name, Map<String, Object> monitorables, boolean recursive)
			throws HardwareAccessException {
		EnyxCoresContainer parent;
		// A null or empty path starts the search at the board container itself instead of at a
		// core.
		if (path == null || path.isEmpty()) {
			parent = this.getCurrentGlobalTree().getBoardById(board);
		} else {
			parent = this.getCurrentGlobalTree().getCoreByPath(board, path);
		}
		return searchCores(parent, name, monitorables, recursive);
	}

	/**
	 * Search cores.
	 * 
	 * @param parent
	 * @param name
	 * @param monitorables
	 * @param recursive
	 * @return the cores
	 * @throws HardwareAccessException
	 */
	private List<SearchCoresResult> searchCores(EnyxCoresContainer parent,
			String name, Map<String, Object> monitorables, boolean recursive)
			throws HardwareAccessException {

		Collection<EnyxCore> cores;
		// A null or empty name makes every direct child a candidate; otherwise only children
		// returned by getChildrenByName are checked.
		if (name == null || name.isEmpty()) {
			cores = parent.getChildren();
		} else {
			cores = parent.getChildrenByName(name);
		}

		List<SearchCoresResult> res = Lists.newArrayList();

		Iterator<EnyxCore> coresIt = cores.iterator();
		// i counts position among the candidates, including those that fail the monitorable check.
		// For example, with candidates A, B, C where B fails, the results are A with index 0 and C
		// with index 2.
		int i = 0;
		while (coresIt.hasNext()) {
			EnyxCore core = coresIt.next();
			if (isValidSearchedCore(core, monitorables)) {
				SearchCoresResult result = new SearchCoresResult();
				result.setName(core.getName());
				// The core path is looked up in the global tree again for each match rather than
				// built from the search path.
				result.setPath(this.getCurrentGlobalTree().getCorePath(core));
				result.setParentIndex(i);
				res.add(result);
			}

			i++;
		}

		// Recursion goes into all children of parent, not only those matching the name, so matches
		// under non-matching cores are still found. The results list this level's matches first,
		// then each child's subtree in child order.
		if (recursive) {
			// recursive search
			for (EnyxCore child : parent.getChildren()) {
				res.addAll(this.searchCores(child, name, monitorables,
						recursive));
			}
		}

		return res;
	}

	/**
	 * Check if a core match with the search
	 * 
	 * @param core
	 * @param monitorables
	 * @return
	 * @throws HardwareAccessException
	 */
	private boolean isValidSearchedCore(EnyxCore core,
			Map<String, Object> monitorables) throws HardwareAccessException {

		// A null or empty monitorables map accepts every core.
		boolean validResult = true;
		if (monitorables != null) {
			// All entries must match. The loop does not stop at the first failure, so every check
			// is still performed; with {a:1, b:2} where only a matches, the result is false after
			// both checks.
			for (Map.Entry<String, Object> monitorableEntry : monitorables
					.entrySet()) {
				// A helper is built for each entry, using the board the core belongs to.
				if (!buildMMCoreHelper(core.getBoard().getId())
						.checkSimpleMonitorable(core,
								monitorableEntry.getKey(),
								monitorableEntry.getValue())) {
					validResult = false;
				}
			}
		}
		return validResult;
	}
}
