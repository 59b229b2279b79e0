/*
 * Simulates the memory map of one board built from a parsed core tree. Each core gets a CoreModel
 * keyed by its base byte address in a sorted map. A read or write finds the core with the highest
 * base not above the address and turns the remainder into a 32-bit register number and byte lane.
 * Accesses that cross a register boundary are split into smaller ones, and after a write the
 * register is checked for commands, string registers and page ids. Only board id 0 is accepted.
 */
package com.ixvario.libraries.mm.mock.services.impl;

import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.desc.EnyxCommandDesc;
import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxPageDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.mock.model.BoardModel;
import com.ixvario.libraries.mm.mock.model.CoreModel;
import com.ixvario.libraries.mm.mock.model.DefaultCoreModel;
import com.ixvario.libraries.mm.mock.services.CoreTreeDescParser;
import com.ixvario.libraries.mm.mock.services.EnyxMmModelManager;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class EnyxMmModelManagerImpl implements EnyxMmModelManager {
	/**
	 * MASK_32 is -1 as an int, selecting every bit of a register; the OFFSET constants are shift
	 * amounts in bits for 4, 2 and 1 bytes.
	 */
	private static final int MASK_32 = 0xFFFFFFFF;
	private static final int MASK_16 = 0x0000FFFF;
	private static final int MASK_8 = 0x000000FF;
	private static final int OFFSET_4 = 4*8;
	private static final int OFFSET_2 = 2*8;
	private static final int OFFSET_1 = 1*8;

	private final HwDescriptionManager hwDescriptionManager;

	private final BoardModel board;
	
	/**
	 * Sorted by base address, so floorEntry maps any byte address to its core and searches return
	 * cores in address order.
	 */
	private final NavigableMap<Integer, CoreModel> coresByAddress = new TreeMap<>();


	public EnyxMmModelManagerImpl(HwDescriptionManager hwDescriptionManager, CoreTreeDescParser.Board board) {
		this.hwDescriptionManager = hwDescriptionManager;
		this.board = new BoardModel(board.children.size(), board.busAddrWidth);
		
		for(int i = 0; i < board.children.size(); i++) {
			// Top-level core i sits at i << (busAddrWidth - 1); with a width of 16 that is 0,
			// 0x8000, 0x10000 and so on.
			this.constructCoreModel(board.children.get(i), i << (board.busAddrWidth-1), null);
		}
	}
	
	private void constructCoreModel(CoreTreeDescParser.Core core, int address, CoreModel parentModel) {
		Integer hwId = hwDescriptionManager.getHwId(core.name);
		EnyxCoreDesc coreDesc = getCoreDescFromManager(hwId, core.major, core.minor);
		
		// A name with no hardware id maps to hardware type 0.
		CoreModel coreModel = new DefaultCoreModel(this.board, parentModel, coreDesc, hwId == null ? 0 : hwId.intValue(), core.major, core.minor, core.children.size(), address, core);
		this.coresByAddress.put(address, coreModel);
		
		
		// Children start at slot 1 because slot 0 is the parent's own register window; with a
		// split width of 4 each slot is 16 × BUS_SIZE_IN_BYTES bytes, and each child lays out its
		// own children the same way.
		int addrSize = (1 << coreModel.getSplitAddrWidth()) * EnyxMMNode.BUS_SIZE_IN_BYTES;
		int i = 1;
		for(CoreTreeDescParser.Core child : core.children) {
			this.constructCoreModel(child, address + i++ * addrSize, coreModel);
		}
	}
	
	/**
	 * Falls back to an Unknown description when the name has no hardware id (type 0) or the
	 * manager has none for that id and version (type kept).
	 */
	private EnyxCoreDesc getCoreDescFromManager(Integer hwId, byte major, byte minor) {
		EnyxCoreDesc res;
		
		if(hwId == null) {
			res = new EnyxCoreDesc("Unknown", "Unknown", 0, major, minor, (short) 0);
		}
		else {
			EnyxCoreDesc hwManagerCoreDesc = hwDescriptionManager.getCoreFromHwType(hwId, major, minor);
			if(hwManagerCoreDesc == null) {
				res = new EnyxCoreDesc("Unknown", "Unknown", hwId, major, minor, (short) 0);
			}
			else {
				res = hwManagerCoreDesc;
			}
		}
		
		return res;
	}
	
	@Override
	public BoardModel getBoardModel(int boardId) {
		assertBoardId(boardId);
		
		return this.board;
	}
	
	@Override
	public void replaceCoreModel(CoreModel core) {
		// The new model takes over the slot of any model at the same base address.
		this.coresByAddress.remove(Integer.valueOf(core.getAddress()));
		this.coresByAddress.put(core.getAddress(), core);		
	}

	@Override
	public List<CoreModel> findCoreModels(int boardId, int hwType) {
		assertBoardId(boardId);
		
		List<CoreModel> cores = Lists.newArrayList();
		for(CoreModel core : this.coresByAddress.values()) {
			if(core.getCoreDescription().getHwType() == hwType) {
				cores.add(core);
			}
		}
		
		return cores;
	}
	
	@Override
	public CoreModel findFirstCoreModel(int boardId, int hwType) {
		assertBoardId(boardId);
		
		// Returns the lowest-addressed match, or null when none has this type.
		for(CoreModel core : this.coresByAddress.values()) {
			if(core.getCoreDescription().getHwType() == hwType) {
				return core;
			}
		}
		
		return null;
	}

	@Override
	public CoreModel getCoreModelByAddress(int boardId, int address) {
		assertBoardId(boardId);
		
		// The first top-level core is at 0, so any non-negative address resolves to the core with
		// the highest base at or below it.
		return coresByAddress.floorEntry(address).getValue();
	}

	private void assertBoardId(int boardId) {
		if(boardId != 0)
			throw new IllegalArgumentException("Board id " + boardId + " does not correspond to any board.");
	}

	@Override
	public int getBoardCount() {
		return 1;
	}

	@Override
	public long read(int boardId, int address, int length) {
		assertBoardId(boardId);
		
		CoreModel coreModel = getCoreModelByAddress(boardId, address);
		
		int registerAddress = address - coreModel.getAddress();
		
		switch(length) {
		case 1:
			return read1(coreModel, registerAddress);
		case 2:
			return read2(coreModel, registerAddress);
		case 4:
			return read4(coreModel, registerAddress);
		case 8:
			return read8(coreModel, registerAddress);
		default:
			throw new IllegalArgumentException("Unable to read a length of " + length);
		}
	}

	private long read(CoreModel coreModel, int registerAddress, int sizeMask) {		
		// Offset 6 with MASK_16 gives register 1, shift 16 and mask 0xFFFF0000, so the register's
		// upper half comes back in the low 16 bits.
		int registerNumber = registerAddress / 4;
		int registerOffset = (registerAddress % 4) * 8;
		
		int mask = sizeMask << registerOffset;
		
		int valueRead = coreModel.read(registerNumber, mask);
		
		// The unsigned shift works on the int, which is widened afterwards; results stay within the
		// size mask only while the mask is below the top bit.
		return (valueRead & mask) >>> registerOffset;
	}
	
	private long read1(CoreModel coreModel, int registerAddress) {
		return read(coreModel, registerAddress, MASK_8);
	}
	
	private long read2(CoreModel coreModel, int registerAddress) {
		// Offsets 0 to 2 keep both bytes in one register; at offset 3 the second byte is byte 0 of
		// the next register, so two byte reads are combined with the lower address as the low
		// byte.
		if(registerAddress % 4 < 3) {
			return read(coreModel, registerAddress, MASK_16);
		}
		
		long value = read1(coreModel, registerAddress);
		value |= read1(coreModel, registerAddress + 1) << OFFSET_1;
		
		return value;
	}

	private long read4(CoreModel coreModel, int registerAddress) {
		if(registerAddress % 4 == 0) {
			int registerNumber = registerAddress / 4;
			// The long mask stops the int's sign bit from extending into the upper 32 bits.
			return coreModel.read(registerNumber, MASK_32) & 0xFFFFFFFFL;
		}
		
		// At offset 5, for example, bytes 5-6 come from one register and bytes 7-8 are split
		// across two by read2.
		long value = read2(coreModel, registerAddress);
		value |= read2(coreModel, registerAddress + 2) << OFFSET_2;
		
		return value;
	}
	
	private long read8(CoreModel coreModel, int registerAddress) {
		// The lower address supplies the low 32 bits.
		long value = read4(coreModel, registerAddress);
		value |= read4(coreModel, registerAddress + 4) << OFFSET_4;
		
		return value;
	}

	@Override
	public void write(int boardId, int address, int length, long value) {
		CoreModel coreModel = getCoreModelByAddress(boardId, address);
		
		int registerAddress = address - coreModel.getAddress();
		
		// The casts keep only the low bytes of value that the length covers.
		switch(length) {
		case 1:
			write1(coreModel, registerAddress, (byte) value);
			break;
		case 2:
			write2(coreModel, registerAddress, (short) value);
			break;
		case 4:
			write4(coreModel, registerAddress, (int) value);
			break;
		case 8:
			write8(coreModel, registerAddress, value);
			break;
		default:
			throw new IllegalArgumentException("Unable to read a length of " + length);
		}
		
		// These checks use only the register holding the first written byte, and run in this
		// order: commands, strings, pages.
		handleExecute(coreModel, registerAddress);
		handleString(coreModel, registerAddress);
		handlePage(coreModel, registerAddress);
	}

	/**
	 * Writing a page id register selects that element of the page, as the hardware does.
	 */
	private void handlePage(CoreModel coreModel, int registerAddress) {
		for(EnyxPageDesc pageDesc : coreModel.getCoreDescription().getPagesDescs()) {
			EnyxRegisterDesc idDesc = pageDesc.getIdRegisterDesc();
			if(idDesc.getNumber() == registerAddress / 4) {
				// The new page index is the id field taken from the register's current value by
				// its mask and offset.
				coreModel.switchPage(pageDesc, (coreModel.get(idDesc.getNumber()) & idDesc.getRegisterMask()) >>> idDesc.getOffset());
			}
		}
	}
	
	private void write(CoreModel coreModel, int registerAddress, int value, int sizeMask) {		
		int registerNumber = registerAddress / 4;
		int registerOffset = (registerAddress % 4) * 8;
		int mask = sizeMask << registerOffset;
		// A byte 0x80 at offset 1 arrives as 0xFFFFFF80 after sign extension, becomes 0xFFFF8000
		// after the shift and 0x00008000 after the mask.
		int valueToWrite = (value << registerOffset) & mask;
		
		coreModel.write(registerNumber, mask, valueToWrite);
	}
	
	private void write1(CoreModel coreModel, int registerAddress, byte value) {
		write(coreModel, registerAddress, value, MASK_8);
	}

	private void write2(CoreModel coreModel, int registerAddress, short value) {
		// Same split rule as read2: at offset 3 the low byte goes to offset 3 and the high byte to
		// byte 0 of the next register.
		if(registerAddress % 4 < 3) {
			write(coreModel, registerAddress, value, MASK_16);
		} else {
			write1(coreModel, registerAddress, (byte) value);
			write1(coreModel, registerAddress + 1, (byte) (value >> OFFSET_1));
		}
	}

	private void write4(CoreModel coreModel, int registerAddress, int value) {
		if(registerAddress % 4 == 0) {
			int registerNumber = registerAddress / 4;
			
			coreModel.write(registerNumber, MASK_32, value);
		} else {
			write2(coreModel, registerAddress, (short) value);
			write2(coreModel, registerAddress + 2, (short) (value >> OFFSET_2));
		}
	}
	
	private void write8(CoreModel coreModel, int registerAddress, long value) {
		write4(coreModel, registerAddress, (int) value);
		write4(coreModel, registerAddress + 4, (int) (value >> OFFSET_4));
	}

	private void handleExecute(CoreModel coreModel, int registerAddress) {
		int registerNumber = registerAddress / 4;
		
		for(EnyxCommandDesc commandDesc : coreModel.getCoreDescription().getCommandsDescs()) {
			EnyxRegisterDesc controlDesc = commandDesc.getControlRegisterDesc();
			if(controlDesc.getNumber() == registerNumber) {
				int registerValue = coreModel.get(registerNumber);
				// Only the command's control bit is tested, so offset 3 tests 0x8; the bit is not
				// cleared here, and each command on this register whose bit is set runs.
				int registerMaskedValue = registerValue & (1 << controlDesc.getOffset());
				
				if(registerMaskedValue != 0) {
					coreModel.execute(commandDesc.getName());
				}
			}
		}
	}

	private void handleString(CoreModel coreModel, int registerAddress) {
		int registerNumber = registerAddress / 4;
		
		for(EnyxRegisterDesc registerDesc : coreModel.getCoreDescription().getMonitorableRegistersDescs()) {
			// Only monitorable registers of type STRING_NO_LENGTH on the written register are
			// prepared.
			if(registerDesc.getNumber() == registerNumber && registerDesc.getRegisterType() == EnyxRegisterType.STRING_NO_LENGTH) {
				coreModel.prepareString(registerDesc);
			}
		}
	}
}
