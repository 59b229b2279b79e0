/*
 * Memory-mapped device for one board that never touches hardware. Each read and write is forwarded
 * to the shared model manager with the board id, the offset and the access width in bytes. Writes
 * return the width they wrote. Reads narrow the model's long result to the requested type. Lock,
 * unlock and close do nothing, and the base address is fixed at zero.
 */
package com.ixvario.libraries.mm.mock.internal;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.mock.model.CoreModel;
import com.ixvario.libraries.mm.mock.services.EnyxMmMockerManager;
import com.ixvario.libraries.mm.mock.services.EnyxMmModelManager;

import java.io.IOException;

public class EnyxMmDeviceMock implements MMDeviceInterface {

	private final EnyxMmModelManager mmModelManager;
	private final int boardId;


	public EnyxMmDeviceMock(final EnyxMmMockerManager mmMockerManager, final int boardId) {

		this.mmModelManager = mmMockerManager.getMmModelManager();
		this.boardId = boardId;
	}


	@Override
	public int getAddrBusWidth() {

		// Read from the board model on each call rather than cached, so it follows the current
		// model.
		return mmModelManager.getBoardModel(boardId).getBusAddrWidth();
	}


	public CoreModel getCoreModel() {

		// Finds the core whose base address equals this device's base address, which is always
		// zero.
		return mmModelManager.getCoreModelByAddress(boardId, getBaseAddress());
	}


	@Override
	public int writeq(final int offset, final long value) throws IOException {

		// The width argument tells the model how many bytes to store. Here it is 8, matching the
		// value returned to the caller.
		mmModelManager.write(boardId, offset, 8, value);
		return 8;
	}


	@Override
	public int writel(final int offset, final int value) throws IOException {

		mmModelManager.write(boardId, offset, 4, value);
		return 4;
	}


	@Override
	public int writew(final int offset, final short value) throws IOException {

		mmModelManager.write(boardId, offset, 2, value);
		return 2;
	}


	@Override
	public int writeb(final int offset, final byte value) throws IOException {

		mmModelManager.write(boardId, offset, 1, value);
		return 1;
	}


	@Override
	public byte readb(final int offset) throws IOException {

		// The cast keeps only the low 8 bits of the long the model returns. readw and readl narrow
		// the same way to 16 and 32 bits.
		return (byte) mmModelManager.read(boardId, offset, 1);
	}


	@Override
	public short readw(final int offset) throws IOException {

		return (short) mmModelManager.read(boardId, offset, 2);
	}


	@Override
	public int readl(final int offset) throws IOException {

		return (int) mmModelManager.read(boardId, offset, 4);
	}


	@Override
	public long readq(final int offset) throws IOException {

		return mmModelManager.read(boardId, offset, 8);
	}


	/**
	 * Locking is useless in mock
	 */
	@Override
	public void lock() throws IOException {

		// Do nothing
	}


	/**
	 * Unlocking is useless in mock
	 */
	@Override
	public void unlock() throws IOException {

		// Do nothing
	}


	/**
	 * Closing is useless in mock
	 */
	@Override
	public void close() throws IOException {

		// Do nothing
	}


	@Override
	public int getBaseAddress() {

		// Always zero. Higher devices get their offsets from the wrapper built in EnyxComMock.
		return 0x00000000;
	}


	@Override
	public int getPcieSlotNumber() {

		// Equals the board id, matching the mock's one-to-one board-to-slot mapping.
		return boardId;
	}


	/**
	 * bus size in bytes for an empty config
	 */
	@Override
	public int getBusSizeInBytes() {

		// Fixed, unlike getAddrBusWidth, which asks the board model.
		return 26;
	}


	@Override
	public String toString() {

		return "Mock";
	}

}
