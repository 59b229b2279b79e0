/*
 * Creates model nodes from descriptors. Each create method checks its arguments with
 * Assert.notNull, logs at trace level and calls the matching constructor. The addXToMap helpers
 * create one node per descriptor under a given parent and store it in the caller's map by id. The
 * map's type therefore decides iteration order, and a repeated id replaces the earlier node.
 * Boards are created without a parent, and fake registers without a parent or URI.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxCommandDesc;
import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxDesc;
import com.ixvario.libraries.mm.desc.EnyxPageDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.type.MACAddress;
import com.ixvario.libraries.mm.util.Assert;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxHwFactory {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(EnyxHwFactory.class);

	private static final String FAKE = "fake";

	/**
	 * Builds a parentless DECIMAL register named "fake" from the given number, offset, size and
	 * writable flag. It has no URI, so toURI returns null.
	 */
	public static EnyxRegister createFakeRegister(int number, byte offset,
			int size, boolean writable) {
		return new EnyxRegister(new EnyxRegisterDesc(FAKE, FAKE,
				EnyxRegisterType.DECIMAL, number, offset, size, writable, null,
				null));
	}

	public static EnyxRegister createRegister(EnyxRegisterDesc registerDesc,
			EnyxHw parent) {
		Assert.notNull(registerDesc);
		Assert.notNull(parent);
		logCreate(registerDesc, parent.getName());
		return new EnyxRegister(registerDesc, parent);
	}

	public static EnyxCommand createCommand(EnyxCommandDesc commandDesc,
			EnyxHw parent) {
		Assert.notNull(commandDesc);
		Assert.notNull(parent);
		logCreate(commandDesc, parent.getName());
		return new EnyxCommand(commandDesc, parent);
	}

	public static EnyxPage createPage(EnyxPageDesc pageDesc, EnyxHw parent) {
		Assert.notNull(pageDesc);
		Assert.notNull(parent);
		logCreate(pageDesc, parent.getName());
		return new EnyxPage(pageDesc, parent);
	}

	public static EnyxCore createCore(EnyxCoreDesc coreDesc, int id,
			byte nodeVersionMajor, byte nodeVersionMinor, short nodeRevision,
			int baseAddress, EnyxHw parent) {
		Assert.notNull(coreDesc);
		Assert.notNull(parent);
		logCreate(coreDesc, id);
		return new EnyxCore(coreDesc, id, nodeVersionMajor,
				nodeVersionMinor, nodeRevision, baseAddress, parent);
	}

	/**
	 * No parent check here, since a board is the root. The int id is widened to the board's long
	 * uid.
	 */
	public static EnyxBoard createBoard(EnyxDesc desc, int id,
			MACAddress baseMacAddress, int pcieSlotNumber, int coresCount,
			String firmwareHash, int boardNumber) {
		Assert.notNull(desc);
		logCreate(desc, id);
		return new EnyxBoard(desc, id, baseMacAddress,
				pcieSlotNumber, coresCount, firmwareHash, boardNumber);
	}

	private static void logCreate(EnyxDesc desc, long id) {
		// The level check keeps the argument array from being built when trace is off.
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Creating {} with name {} and id {}",
					desc.getType(), desc.getName(), id);
		}
	}

	private static void logCreate(EnyxDesc desc, String parentName) {
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Creating {} with name {} and parent is {}",
					desc.getType(), desc.getName(), parentName);
		}
	}

	static void addRegistersToMap(List<EnyxRegisterDesc> registerDescs,
			Map<String, EnyxRegister> registers, EnyxHw parent) {
		// Descriptors are created in list order. With a sorted map such as a command's TreeMap,
		// the stored order follows the ids instead.
		for (EnyxRegisterDesc registerDesc : registerDescs) {
			EnyxRegister register = EnyxHwFactory.createRegister(registerDesc,
					parent);
			// The ids here are the descriptor names, since registers never replace their default
			// id.
			registers.put(register.getId(), register);
		}
	}

	static void addCommandsToMap(List<EnyxCommandDesc> commandDescs,
			Map<String, EnyxCommand> commands, EnyxHw parent) {
		for (EnyxCommandDesc commandDesc : commandDescs) {
			EnyxCommand command = EnyxHwFactory.createCommand(commandDesc,
					parent);
			commands.put(command.getId(), command);
		}
	}

	static void addPagesToMap(List<EnyxPageDesc> pageDescs,
			Map<String, EnyxPage> pages, EnyxHw parent) {
		for (EnyxPageDesc pageDesc : pageDescs) {
			EnyxPage page = EnyxHwFactory.createPage(pageDesc, parent);
			pages.put(page.getId(), page);
		}
	}

}
