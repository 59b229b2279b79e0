package com.ixvario.libraries.mm.internal;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.bus.EnyxMMBoard;
import com.ixvario.libraries.mm.bus.EnyxMMBus;
import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.desc.EnyxDesc;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxHwFactory;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.mm.model.PacketReadEnyxRegisters;
import com.ixvario.libraries.mm.util.Assert;
import com.ixvario.libraries.mm.util.ValueHelper;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.primitives.Ints;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the reference hardware tree and every tree handed out, mapping each core id to its bus
 * node. Callers that lock a node through getLockedNode must unlock it in a finally block.
 */
public class EnyxHwManagerImpl implements EnyxHwManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxHwManagerImpl.class);

	protected final EnyxMMManager mmManager;

	/**
	 * Filled only by buildReferenceHwTree; a core whose id is absent makes getNode throw
	 * IllegalArgumentException.
	 */
	private final SortedMap<String, EnyxMMNode> nodes = Maps.newTreeMap(); // Core id -> node
	/**
	 * Every tree returned by getNewHwTree stays here and is refreshed on each reset, so the list
	 * only grows until a reset fails.
	 */
	protected final List<EnyxHwTreeImpl> hwTrees = Lists.newArrayList();
	protected EnyxHwTreeImpl hwTree;

	public EnyxHwManagerImpl(EnyxMMManager mmManager) {
		this.mmManager = mmManager;
		// Registers this manager before reset() reads the boards, so the mm manager already knows
		// it during that first read.
		this.mmManager.setHwManager(this);
		hwTree = new EnyxHwTreeImpl();
		// A hardware failure here surfaces as MMTechnicalException out of the constructor.
		reset();
	}

	@Override
	public void reset() {
		/*
		 * Clear the trees, read boards information into the reference tree and update
		 * all the new trees.
		 */
		try {
			// Clear the trees and read the boards values into the reference tree
			buildReferenceHwTree(mmManager.getBoards());

			// Copy reference tree values (only top EnyxHw values) to all other trees
			for (EnyxHwTreeImpl tree : hwTrees) {
				// Copies only top-level values from the rebuilt reference tree, then rereads the
				// registers of this tree.
				tree.copyFrom(this.hwTree);
				refreshHwTree(tree);
			}
		} catch (IOException e) {
			// On failure every tree is dropped, so earlier handed-out trees are no longer
			// refreshed by later resets.
			hwTree.clear();
			hwTrees.clear();
			throw new MMTechnicalException("Unable to build reference hardware tree.", e);
		}
	}

	@Override
	public EnyxHwTree getNewHwTree() throws IOException {
		// First copy the top information from the reference tree.
		// This is done to have the current "view" on the boards.
		EnyxHwTreeImpl copy = hwTree.copy();

		// Update the new tree and add it to the co-existing trees
		refreshHwTree(copy);
		// Added only after a successful refresh; if refreshing throws, the copy is not kept.
		hwTrees.add(copy);
		return copy;
	}

	@Override
	public EnyxHwTree getCurrentHwTree() throws IOException {
		return hwTree;
	}

	@Override
	public void resetCore(EnyxCore core) throws IOException {
		// Lock the node manually and reset it
		EnyxMMNode node = getLockedNode(core);
		// The node is unlocked before refreshCore, which takes the lock again on its own.
		try {
			node.reset();
		} finally {
			node.unlock();
		}

		// Refresh the full core
		refreshCore(core);
	}

	@Override
	public void resetCoreHierarchy(EnyxCore core) throws IOException {
		// Children are reset first, in reverse order
		final List<EnyxCore> children = Lists.newArrayList(core.getChildren());
		// Walks backwards, so for children A, B, C the order is C, B, A, each after its own
		// descendants.
		final ListIterator<EnyxCore> iterator = children.listIterator(children.size()); // Iterator points to the end
		while (iterator.hasPrevious()) {
			final EnyxCore child = iterator.previous(); // Retrieve the element and move previous
			resetCoreHierarchy(child);
		}

		// The core itself is reset after all its children
		resetCore(core);
	}

	@Override
	public void refreshCore(EnyxCore core) throws IOException {
		// Checked before getLockedNode, which would fail on a null core anyway.
		Assert.notNull(core, "Core to refresh must not be null");

		// Lock the node manually and refresh its content
		EnyxMMNode node = getLockedNode(core);
		try {
			refreshRegistersContainer(node, core);

			// Refresh pages, but without locking the node again
			for (EnyxPage page : core.getPages()) {
				// Calls the already-locked variant, since refreshPage would lock the same node
				// again and select the page through lockAndSetPage.
				refreshAlreadyLockedPage(node, page);
			}
		} finally {
			node.unlock();
		}
	}

	@Override
	public void refreshPage(EnyxPage page) throws IOException {
		Assert.notNull(page, "Page to refresh must not be null");

		// Lock the node manually and refresh the page content
		EnyxMMNode node = getLockedNode(page);
		try {
			refreshAlreadyLockedPage(node, page);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			node.unlock();
		}
	}

	@Override
	public void refreshAlreadyLockedPage(EnyxMMNode node, EnyxPage page) throws IOException {
		// The id register is read first, then ready (only if the page has one), then count, then
		// the page's own registers.
		refreshRegister(node, page.getIdRegister());
		if (page.getReadyRegister() != null) {
			refreshRegister(node, page.getReadyRegister());
		}
		refreshRegister(node, page.getCountRegister());
		refreshRegistersContainer(node, page);
	}

	@Override
	public void refreshConfigurables(EnyxRegistersContainer registersContainer) throws IOException {
		Assert.notNull(registersContainer, "RegistersContainer to update must not be null");

		// Lock the node manually and refresh its configurables
		EnyxMMNode node = getLockedNode(registersContainer);
		try {
			refreshRegisters(node, registersContainer.getConfigurables());
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			node.unlock();
		}
	}

	@Override
	public void refreshMonitorables(EnyxRegistersContainer registersContainer) throws IOException {
		Assert.notNull(registersContainer, "RegistersContainer to update must not be null");

		// Lock the node manually and refresh its monitorables
		EnyxMMNode node = getLockedNode(registersContainer);
		try {
			refreshRegisters(node, registersContainer.getMonitorables());
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			node.unlock();
		}
	}

	@Override
	public void refreshRegister(EnyxRegister register) throws IOException {
		Assert.notNull(register, "Register to refresh must not be null");

		// Lock the node manually and refresh the register
		EnyxMMNode node = getLockedNode(register);
		try {
			refreshRegister(node, register);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			node.unlock();
		}
	}

	/**
	 * Takes no lock: the caller must already hold the lock of the register's parent core node.
	 */
	protected void refreshRegisterNoLock(EnyxRegister register) throws IOException {
		getNode(register.getParent().getId()).readRegister(register);
	}

	/**
	 * Read a full hex packet value from a block of three registers (size in byte,
	 * read index readonly register and read data register readonly).
	 * 
	 * <br>
	 * <br>
	 * 
	 * Warning: while reading a big packet, the index jumps by 4 bytes on each
	 * read of the data register.
	 * 
	 * @param indexRegister
	 *          the read only index counter that jumps by adding of 4 when an
	 *          element is read from the data register.
	 * @param sizeRegister
	 *          the size register contains the size of the read packet that needs
	 *          to be read. When the last element is read, the index resets to 0.
	 * @param dataRegister
	 *          contains the value at the current index (read only)
	 * @return the whole packet as a hex string, or null when the size is 0.
	 * 
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	protected String packetFullHexRead(EnyxRegister indexRegister, EnyxRegister sizeRegister,
			EnyxRegister dataRegister) throws IOException {

		// Get the size
		refreshRegisterNoLock(sizeRegister);
		// Throws IllegalArgumentException if the size does not fit in an int.
		final int size = Ints.checkedCast(sizeRegister.getLongValue());

		// Check the status of the index (should be 0)
		refreshRegisterNoLock(indexRegister);
		long curIndex = indexRegister.getLongValue();
		// A nonzero index means a packet read is already underway;
		// packetDiscardEndOfPreviousPacket is meant to have drained it.
		if (curIndex > 0) {
			throw new IOException("index must be 0 to start reading a packet: " + curIndex);
		}
		// Starts at -1 so it can never equal a real index before the first data read.
		long oldIndex = -1; // necessarily different from 0.

		// Both are required to know if we are at the end of the packet
		final String res; // the packet read
		// A size of 0 or below returns null, not an empty string.
		if (size > 0) { // attempt to read

			// Number of reads (4 by 4) before the end.
			final int nbFirstReads = size / 4;
			// If the size is 3, lastReadSize is 3, if size is 5, lastReadSize is 1.
			final int lastReadSize = size % 4;

			// Two hex characters per byte.
			final StringBuilder resultBuilder = new StringBuilder(size * 2);

			// Do all the 4-byte length read and append them in hex format to the result.
			for (int i = 0; i < nbFirstReads; i++) {
				// Read the data.
				refreshRegisterNoLock(dataRegister);

				// Read the index
				oldIndex = curIndex;
				refreshRegisterNoLock(indexRegister);
				curIndex = indexRegister.getLongValue();

				// Extra check to see if the last is enough to reset the index to 0.
				if (oldIndex + 4 == curIndex
						|| (curIndex == 0 && i + 1 == nbFirstReads && lastReadSize == 0)) {

					// Append the value (removes the 0 extra padding and revert for sorting)
					resultBuilder.append(ValueHelper.reverseLongData(
							Strings.padStart(Long.toHexString(dataRegister.getLongValue()), 8, '0')).substring(
							8));
				} else {
					throw new IOException("index jumped from " + oldIndex + " to " + curIndex + " (size " + size
							+ ")");
				}
			}

			// Do the last read, the left piece...
			if (lastReadSize > 0) {
				// Read the data
				refreshRegisterNoLock(dataRegister);

				// Read the index (check if it is correctly at 0)
				refreshRegisterNoLock(indexRegister);
				curIndex = indexRegister.getLongValue();
				// A leftover read must bring the index back to 0, otherwise the packet boundary
				// was lost.
				if (curIndex != 0) {
					throw new IOException("index not reset after the end of packet read");
				}

				// Get the proper number of chars read by the last read
				final int nbCharsLastRead = lastReadSize * 2;
				// Example: lastReadSize 2 keeps the low 4 hex chars of the value.
				String lastHexValue = Strings.padStart(Long.toHexString(dataRegister.getLongValue()),
						nbCharsLastRead, '0');

				// Get the proper number of char (nbChars) corresponding that lastHexValue
				// represent
				lastHexValue = lastHexValue.substring(lastHexValue.length() - nbCharsLastRead);

				// Append, reverse and append to the result
				resultBuilder.append(ValueHelper.reverseLongData(
						Strings.padStart(lastHexValue, nbCharsLastRead, '0')).substring(16 - nbCharsLastRead));
			}
			res = resultBuilder.toString();
		} else {
			res = null; // Nothing to read
		}
		return res;
	}

	/**
	 * Check if a previous packet was properly read
	 * 
	 * @param indexRegister
	 *          readonly jumping index register
	 * @param dataRegister
	 *          the corresponding value for the read readonly index register.
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	protected void packetDiscardEndOfPreviousPacket(EnyxRegister indexRegister,
			EnyxRegister dataRegister) throws IOException {
		refreshRegisterNoLock(indexRegister);
		long firstIndex = indexRegister.getLongValue();
		// A positive index means an earlier read stopped mid-packet; data is read until the index
		// wraps to 0.
		if (firstIndex > 0) {
			LOGGER.info("Truncated packet found. (index " + firstIndex + ")");

			// Emptying the data register.
			do {
				refreshRegisterNoLock(dataRegister);
				refreshRegisterNoLock(indexRegister);
			} while (indexRegister.getLongValue() > 0);
		}
	}

	@Override
	public void refreshPacketRegisters(PacketReadEnyxRegisters registers) throws IOException {
		// Lock the node manually and read the board packet
		EnyxMMNode node = getLockedNode(registers.getData());
		try {
			// Clear the previous partial packet in the fifo
			packetDiscardEndOfPreviousPacket(registers.getIndex(), registers.getData());

			// Then read packet
			String readString = packetFullHexRead(registers.getIndex(), registers.getSize(),
					registers.getData());
			registers.setHexValue(readString);
		} finally {
			node.unlock();
		}
	}

	@Override
	public void updateConfigurables(EnyxRegistersContainer registersContainer) throws IOException {
		Assert.notNull(registersContainer, "RegistersContainer to update must not be null");

		// Lock the node manually and update its configurables
		EnyxMMNode node = getLockedNode(registersContainer);
		try {
			updateRegisters(node, registersContainer.getConfigurables());
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			node.unlock();
		}
	}

	@Override
	public void updateRegister(EnyxRegister register) throws IOException {
		// Runs before the null check, so a null register throws here instead of in Assert.
		LOGGER.debug("updating register {} with value {}", register.getName(), register.getValue());
		Assert.notNull(register, "Register to update must not be null");

		// Lock the node manually and update the register
		EnyxMMNode node = getLockedNode(register);
		try {
			updateRegister(node, register);
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			node.unlock();
		}
	}

	@Override
	public void executeCommand(EnyxCommand command) throws IOException {
		EnyxMMNode node = getLockedNode(command);
		try {
			executeCommandOnLockedNode(command, node);
		} finally {
			node.unlock();
		}
	}

	@Override
	public void executeCommandOnLockedNode(EnyxCommand command, EnyxMMNode node) throws IOException {
		// Runtime failures are saved on the command and not thrown; I/O failures still propagate.
		// A success clears any earlier saved exception.
		try {
			node.executeCommand(command);
			command.setException(null);
		} catch (RuntimeException e) {
			command.setException(e);
		} catch (IOException e) {
			throw e;
		}
	}

	@Override
	public long readAlignedBits(EnyxRegister register) throws IOException {
		EnyxMMNode node = getLockedNode(register);
		try {
			return node.readAlignedBits(register.getRegisterDesc().getNumber());
		} finally {
			node.unlock();
		}
	}

	@Override
	public long readRawValue(EnyxCore core, int register, byte offset, int size) throws IOException {
		// The temporary register only carries number, offset and size for this one access; it is
		// not part of any tree.
		EnyxRegister enyxRegister = EnyxHwFactory.createFakeRegister(register, offset, size, false);
		EnyxMMNode node = getLockedNode(core);
		try {
			return node.readValueFromRegisterDesc(enyxRegister.getRegisterDesc());
		} finally {
			node.unlock();
		}
	}

	@Override
	public void writeRawValue(EnyxCore core, int register, byte offset, int size, long value)
			throws IOException {
		EnyxRegister enyxRegister = EnyxHwFactory.createFakeRegister(register, offset, size, true);
		EnyxMMNode node = getLockedNode(core);
		try {
			enyxRegister.setValue(value);
			node.writeRegister(enyxRegister);
		} finally {
			node.unlock();
		}
	}

	/**
	 * Create the reference HW tree
	 * 
	 * @param mmBoards
	 *          the list of EnyxMMBoard to build the main tree from.
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	protected void buildReferenceHwTree(List<EnyxMMBoard> mmBoards) throws IOException {
		// Start from blank
		hwTree.clear();
		nodes.clear();

		// Add all the boards
		int i = 0;
		for (EnyxMMBoard mmBoard : mmBoards) {
			// Names follow list order, so they stay stable only while getBoards keeps the same
			// order.
			String name = String.format("Board %d", i);

			// An anonymous description fixes the type as BOARD with a null second argument.
			EnyxBoard board = EnyxHwFactory.createBoard(new EnyxDesc(name, null) {
				@Override
				public EnyxHwType getType() {
					return EnyxHwType.BOARD;
				}
			}, mmBoard.getBoardNumber(), mmBoard.getBaseMacAddress(), mmBoard.getPcieSlotNumber(),
					mmBoard.getCoresCount(), mmBoard.getFirmwareHash(), mmBoard.getBoardNumber());

			for (EnyxMMBus root : mmBoard.getRoots()) {
				// Create core tree, then for each node, update its
				// RegistersContainer
				EnyxCore top = buildEnyxMMNodeSubTree(root.getRootNode(), board);
				board.addChild(top);

				// Each child core was already refreshed inside buildEnyxMMNodeSubTree; this call
				// reads the top core.
				refreshCore(top); // Update values for the new core
			}

			hwTree.put(board.getId(), board);
			i++;
		}
	}

	/**
	 * Recursively builds the EnyxCore sub-tree of a node. Adds the child cores if
	 * they are found and refreshes the registers of each child core.
	 * 
	 * @param mmNode
	 *          the EnyxMMNode to build the EnyxCore sub-tree from.
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	private EnyxCore buildEnyxMMNodeSubTree(EnyxMMNode mmNode, EnyxHw parent) throws IOException {
		LOGGER.debug("Building MMNodeSubtree");
		EnyxCore core = EnyxHwFactory.createCore(mmNode.getCoreDescription(), mmNode.getUID(),
				mmNode.getVersionMajor(), mmNode.getVersionMinor(), mmNode.getRevision(),
				mmNode.getBaseAddress(), parent);
		// Must come before the children are built and refreshed, since refreshCore resolves nodes
		// by core id.
		nodes.put(core.getId(), mmNode); // Link the core used with the node used
		for (EnyxMMNode childMMNode : mmNode.getChildren()) {
			EnyxCore childCore = buildEnyxMMNodeSubTree(childMMNode, core);
			core.addChild(childCore);

			// Read the child core values from the HW
			refreshCore(childCore);
		}
		return core;
	}

	/**
	 * Reads the values into an EnyxHwTree. Loops for every board and every cores
	 * and proceeds and updates their registers.
	 * 
	 * @param hwTree
	 *          the EnyxHwTree to read the values into.
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	private void refreshHwTree(EnyxHwTree hwTree) throws IOException {
		for (EnyxBoard board : hwTree.getBoards()) {
			refreshCores(board.getChildren());
		}
	}

	private void refreshCores(List<EnyxCore> cores) throws IOException {
		for (EnyxCore core : cores) {
			refreshCore(core);
			refreshCores(core.getChildren());
		}
	}

	/**
	 * Refresh all the registers inside of a RegistersContainer
	 */
	protected void refreshRegistersContainer(EnyxMMNode node, EnyxRegistersContainer registersContainer)
			throws IOException {
		// Read all the read registers from the EnyxCore node
		refreshRegisters(node, registersContainer.getConfigurables());
		refreshRegisters(node, registersContainer.getMonitorables());

		// Read all the registers of the commands
		refreshCommands(node, registersContainer.getCommands());
	}

	/**
	 * Refresh the registers of the commands
	 */
	private void refreshCommands(EnyxMMNode node, Collection<EnyxCommand> commands) throws IOException {
		for (EnyxCommand command : commands) {
			refreshCommand(node, command);
		}
	}

	/**
	 * Refresh the control, done and argument registers of the given command
	 */
	private void refreshCommand(EnyxMMNode node, EnyxCommand command) throws IOException {
		// Read the control register
		refreshRegister(node, command.getControlRegister());

		// Read the done register
		if (command.getDoneRegister() != null) {
			refreshRegister(node, command.getDoneRegister());
		}

		// Read the command arguments and the returned values
		refreshRegisters(node, command.getArguments());
		refreshRegisters(node, command.getReturnArguments());
	}

	/**
	 * Reads the registers and updates their values.
	 * 
	 * @param registers
	 *          the EnyxRegisters to read the values into.
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	protected void refreshRegisters(EnyxMMNode node, Collection<EnyxRegister> registers)
			throws IOException {
		for (EnyxRegister register : registers) {
			refreshRegister(node, register);
		}
	}

	protected void refreshRegister(EnyxMMNode node, EnyxRegister register) throws IOException {
		node.readRegister(register);
	}

	/**
	 * Writes the EnyxRegister values to hardware
	 * 
	 * @param node
	 *          the node to use.
	 * @param registers
	 *          the EnyxRegisters to write the values from.
	 * @throws IOException
	 *           when an error occurs on accessing the hardware.
	 */
	private void updateRegisters(EnyxMMNode node, Collection<EnyxRegister> registers)
			throws IOException {
		for (EnyxRegister register : registers) {
			updateRegister(node, register);
		}
	}

	protected void updateRegister(EnyxMMNode node, EnyxRegister register) throws IOException {
		node.writeRegister(register);
	}

	@Override
	public EnyxMMNode getLockedNode(EnyxHw hw) throws IOException {
		EnyxMMNode node = null;
		// Each successful branch returns a locked node that the caller must unlock. For pages the
		// node stays locked with that page selected.
		switch (hw.getType()) {
			case BOARD:
				throw new IllegalArgumentException("A board cannot be linked to a EnyxMMNode.");
			case PAGE:
				node = getNode(hw.getParent().getId());
				lockAndSetPage(node, (EnyxPage) hw);
				break;
			case CORE:
				node = getNode(hw.getId());
				node.lock();
				break;
			case REGISTER:
			case COMMAND:
				// Registers and commands lock through their parent, recursing until a page or core
				// is reached.
				node = getLockedNode(hw.getParent());
				break;
			default:
				// An unlisted type returns null without locking anything.
				break;
		}
		return node;
	}

	protected EnyxMMNode getNode(String coreId) {
		EnyxMMNode node = nodes.get(coreId);
		if (node == null) {
			throw new IllegalArgumentException("No node register to this core.");
		}
		return node;
	}

	private void lockAndSetPage(EnyxMMNode node, EnyxPage page) throws IOException {
		node.lock();
		try {
			refreshRegister(node, page.getCountRegister());
			// A page is selected only when it has entries; with a count of 0 the node is locked
			// but the id is not written.
			if (page.getCountRegister().getLongValue() > 0) {
				// If there is some data
				updateRegister(node, page.getIdRegister());

				// Wait for the data to be ready
				waitForPageReady(node, page);
			}
		} catch (IOException e) {
			node.unlock();
			throw e;
		} catch (RuntimeException e) {
			node.unlock();
			throw e;
		}
		// On success, do not unlock. This will be done after reading or executing command on the
		// Hardware
	}

	/**
	 * Spins with no timeout until the ready register reads exactly 1; a page without one counts as
	 * ready at once.
	 */
	protected void waitForPageReady(EnyxMMNode node, EnyxPage page) throws IOException {
		if (page.getReadyRegister() != null) {
			long ready;
			do {
				refreshRegister(node, page.getReadyRegister());
				ready = page.getReadyRegister().getLongValue();
			} while (ready != 1);
		}
	}

	@Override
	public long[][] readMonitorableFromMultiplePages(EnyxPage page0, EnyxPage page1,
			String readRegisterName) throws IOException {
		// One lock on the common parent covers both pages; refreshAlreadyLockedPage does not
		// reselect a page, the id written below does.
		EnyxMMNode node = getLockedNode(page0.getParent());
		try {
			EnyxRegister page0CountReg = page0.getCountRegister();
			refreshAlreadyLockedPage(node, page0);
			// The counts are narrowed with a plain cast, with no overflow check.
			int page0Count = (int) page0CountReg.getLongValue();

			EnyxRegister page1CountReg = page1.getCountRegister();
			refreshAlreadyLockedPage(node, page1);
			int page1Count = (int) page1CountReg.getLongValue();

			// Result is indexed [page0 entry][page1 entry]; a page0 count of 0 gives an empty
			// array.
			long[][] res = new long[page0Count][];

			for (int i = 0; i < page0Count; i++) {
				EnyxRegister page0IdRegister = page0.getIdRegister();
				// The id is written to the hardware to select the entry, as lockAndSetPage does,
				// before refreshAlreadyLockedPage reads the page back.
				page0IdRegister.setValue(i);
				updateRegister(node, page0IdRegister);
				waitForPageReady(node, page0);
				refreshAlreadyLockedPage(node, page0);

				res[i] = new long[page1Count];

				for (int j = 0; j < page1Count; j++) {
					EnyxRegister page1IdRegister = page1.getIdRegister();
					final EnyxRegister read1Register = page1.getMonitorable(readRegisterName);
					page1IdRegister.setValue(j);
					updateRegister(node, page1IdRegister);
					waitForPageReady(node, page1);
					refreshAlreadyLockedPage(node, page1);

					res[i][j] = read1Register.getLongValue();
				}
			}
			return res;
		} finally {
			node.unlock();
		}
	}
}
