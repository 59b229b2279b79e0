/*
 * Reads firmware identity strings from the "hw_top" core of one board, and checks that a named
 * shell core exists on that board. Both public methods start from getBoardTree, which picks the
 * board at boardIndex from the manager's current hardware tree and narrows to that board's
 * subtree. checkFirmware calls getFirmwareInfo first, so the tree is fetched twice, and a failed
 * info read already makes the check false. Failures are logged and turned into null or false
 * rather than thrown.
 */
package com.ixvario.libraries.mm.util.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.FirmwareChecker;
import com.ixvario.libraries.mm.util.GenericEnyxCoreHelper;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareCheckerImpl implements FirmwareChecker {

	private static final Logger LOGGER = LoggerFactory.getLogger(FirmwareCheckerImpl.class);

	private final GenericEnyxCoreHelper coreHelper;
	private final EnyxHwManager hwManager;
	/**
	 * Position of the board in the tree's board iteration order; the two-argument constructor uses
	 * 0, the first board.
	 */
	private final int boardIndex;

	public FirmwareCheckerImpl(GenericEnyxCoreHelper coreHelper, EnyxHwManager hwManager) {
		this(coreHelper, hwManager, 0);
	}

	public FirmwareCheckerImpl(GenericEnyxCoreHelper coreHelper, EnyxHwManager hwManager, int boardIndex) {
		this.coreHelper = coreHelper;
		this.hwManager = hwManager;
		this.boardIndex = boardIndex;
	}

	private EnyxHwTree getBoardTree() throws IOException {
		final EnyxHwTree hwGlobalTree = hwManager.getCurrentHwTree();
		// Guava's Iterables.get throws IndexOutOfBoundsException when boardIndex is not below the
		// number of boards; getFirmwareInfo catches that and returns null.
		final EnyxBoard board = Iterables.get(hwGlobalTree.getBoards(), boardIndex);

		return hwGlobalTree.getSubTree(board);
	}

	/** {@inheritDoc} */
	@Override
	public boolean checkFirmware(String shellModHwName) {
		boolean res;

		final FirmwareInfo firmwareInfo = getFirmwareInfo();

		if (firmwareInfo == null) {
			res = false;
		} else {
			try {
				// Get the board tree
				final EnyxHwTree hwBoardTree = getBoardTree();

				// Returns null when no core has this name. More than one match makes
				// getOnlyElement throw IllegalArgumentException, which is not caught here.
				final EnyxCore shellCore = Iterables.getOnlyElement(hwBoardTree.getCoresByName(shellModHwName), null);

				if (shellCore == null) {
					LOGGER.error("Firmware does not contain shell mod core of hw id " + shellModHwName);
					res = false;
				} else {
					res = true;
				}
			} catch (IOException e) {
				LOGGER.error("Error checking firmware shell", e);
				res = false;
			}
		}

		return res;
	}

	/** {@inheritDoc} */
	@Override
	public FirmwareInfo getFirmwareInfo() {

		FirmwareInfo res = null;

		try {
			// Get the board tree
			final EnyxHwTree hwBoardTree = getBoardTree();

			// Every value below is read as a string from this one core through coreHelper.
			final EnyxCore hwTop = hwBoardTree.getCoreByName("hw_top");

			final String buildDate = coreHelper.readSimpleMonitorableString(hwManager, hwTop, "BUILD_DATE");
			LOGGER.debug("Firmware build date: " + buildDate);

			final String revId = coreHelper.readSimpleMonitorableString(hwManager, hwTop, "TRUNK_REV_ID");
			LOGGER.debug("Firmware revId: " + revId);

			final String topName = coreHelper.readSimpleMonitorableString(hwManager, hwTop, "TOP_NAME_STRING_INDEX");
			LOGGER.debug("Firmware topName: " + topName);

			String productId = coreHelper.readSimpleMonitorableString(hwManager, hwTop, "PRODUCT_ID_STRING_INDEX");
			// A missing product id, or the literal "NONE", is stored as "-".
			if ((productId == null) || ("NONE".equals(productId))) {
				productId = "-";
			}
			LOGGER.debug("Firmware productId: " + productId);

			res = new FirmwareInfo();
			res.setBuildDate(buildDate);
			res.setRevId(revId);
			res.setTopName(topName);
			res.setProductId(productId);
		} catch (HardwareAccessException e) {
			LOGGER.error("Hardware access error while getting firmware infos", e);
			res = null;
		} catch (IOException e) {
			LOGGER.error("I/O error while getting firmware infos", e);
			res = null;
		} catch (IndexOutOfBoundsException e) {
			LOGGER.error("Index out of bounds error while getting firmware infos", e);
			res = null;
		} catch (MMTechnicalException e) {
			LOGGER.error("Technical error while getting firmware infos", e);
			res = null;
		} catch (IllegalArgumentException e) {
			LOGGER.error("Illegal arguments error while getting firmware infos", e);
			res = null;
		} catch (NoSuchElementException e) {
			LOGGER.error("Element not found error while getting firmware infos", e);
			res = null;
		}
		return res;

	}
}
