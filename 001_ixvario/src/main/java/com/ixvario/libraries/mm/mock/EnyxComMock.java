/*
 * Simulates the board communication layer from the mock model manager. Each board gets a
 * board-info object and one memory-mapped device mock, both indexed by board number. Device 0 of a
 * board is the raw mock. Higher device numbers wrap it in an offset window, one per top-level core
 * of the board model. Every PFP rx/tx entry point throws NotImplementedException.
 */
package com.ixvario.libraries.mm.mock;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.com.devices.PfpRxDevice;
import com.ixvario.libraries.com.devices.PfpTxDevice;
import com.ixvario.libraries.com.devices.infos.BoardInfos;
import com.ixvario.libraries.com.devices.infos.MMDeviceInfos;
import com.ixvario.libraries.com.devices.infos.PfpDeviceInfos;
import com.ixvario.libraries.mm.internal.OffsetedMMDevice;
import com.ixvario.libraries.mm.mock.internal.EnyxMmDeviceMock;
import com.ixvario.libraries.mm.mock.services.EnyxMmMockerManager;
import com.ixvario.libraries.mm.mock.services.EnyxMmModelManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;

public class EnyxComMock implements EnyxCom {

	private final int boardCount;

	private final List<BoardInfosMock> boardInfosMocks;

	private final List<EnyxMmDeviceMock> mmDeviceMocks;

	private final EnyxMmModelManager mmModelManager;


	/**
	 * The board count is read once from the model, so boards added to the model later are not
	 * exposed.
	 */
	public EnyxComMock(final EnyxMmMockerManager mmMockerManager) {

		mmModelManager = mmMockerManager.getMmModelManager();
		boardCount = mmModelManager.getBoardCount();
		boardInfosMocks = new ArrayList<BoardInfosMock>(boardCount);
		mmDeviceMocks = new ArrayList<EnyxMmDeviceMock>(boardCount);
		for (int i = 0; i < boardCount; i++) {
			// The MAC bytes are zero except the last, which is the board index cast to byte, so
			// board 2 ends in 2. Indices above 127 wrap to negative bytes.
			final byte[] rawBaseMacAddress = new byte[6];
			// modify last byte as pcie slot
			rawBaseMacAddress[5] = (byte) i;
			boardInfosMocks.add(new BoardInfosMock(i, rawBaseMacAddress));
			mmDeviceMocks.add(new EnyxMmDeviceMock(mmMockerManager, i));
		}
	}


	@Override
	public String toString() {

		return "Mock";
	}


	@Override
	public int getBoardsCount() {

		return boardCount;
	}


	@Override
	public BoardInfos getBoardInfos(final int board) {

		// The board must lie in 0 to boardCount-1, otherwise List.get throws
		// IndexOutOfBoundsException.
		return boardInfosMocks.get(board);
	}


	/**
	 * mapping board -> pciSlot is always 1:1 for mock
	 */
	@Override
	public MMDeviceInterface requestMMDevice(final int board, final int devicenumber) throws FileNotFoundException {

		// Device i is the window of the model's top-level core i, which the model places at i << (width-1).
		final EnyxMmDeviceMock device = mmDeviceMocks.get(board);
		// Device 0 is returned unwrapped. With a bus width of 26, device 1 starts at 1 << 25 =
		// 33554432 and device 2 at 67108864. A new wrapper is built on every call.
		return devicenumber == 0 ? device : new OffsetedMMDevice(device, devicenumber << (device.getAddrBusWidth() - 1));
	}


	/**
	 * mapping board -> pciSlot is always 1:1 for mock
	 */
	@Override
	public int getMMDevicesCount(final int board) {

		// One device per top-level core of the model, as a real board has one root bus per device.
		return mmModelManager.getBoardModel(board).getCoresCount();
	}


	/**
	 * Inner class, so it can reach the enclosing mock's device count.
	 */
	private class BoardInfosMock implements BoardInfos {

		private final long id;

		private final byte[] rawBaseMacAddress;


		/**
		 * The MAC array is stored as passed and returned by getRawBaseMacAddress, so a caller that
		 * modifies it changes the mock's data.
		 */
		public BoardInfosMock(final long id, final byte[] rawBaseMacAddress) {

			this.id = id;
			this.rawBaseMacAddress = rawBaseMacAddress;
		}


		public long getId() {

			return id;
		}


		@Override
		public byte[] getRawBaseMacAddress() {

			return rawBaseMacAddress;
		}


		/**
		 * mapping board -> pciSlot is always 1:1 for mock
		 */
		public int getMMDevicesCount() {

			// The long id is narrowed back to the board index it was built from.
			return EnyxComMock.this.getMMDevicesCount((int) id);
		}


		@Override
		public MMDeviceInfos getMMDeviceInfo(final int index) {

			// Returns null for every index, so callers must not dereference it.
			return null;
		}


		public PfpDeviceInfos getPfpRxDeviceInfos(final int index) {

			// All PFP queries below throw rather than return empty results.
			throw new NotImplementedException("PFP rx devices communication not implemented");
		}


		public int getPfpRxDevicesCount() {

			throw new NotImplementedException("PFP rx devices communication not implemented");
		}


		public int getPfpRxMaxPages(final int index) {

			throw new NotImplementedException("PFP rx devices communication not implemented");
		}


		public PfpDeviceInfos getPfpTxDeviceInfos(final int index) {

			throw new NotImplementedException("PFP tx devices communication not implemented");
		}


		public int getPfpTxDevicesCount() {

			throw new NotImplementedException("PFP tx devices communication not implemented");
		}


		public int getPfpTxMaxPages(final int index) {

			throw new NotImplementedException("PFP tx devices communication not implemented");
		}
	}


	/******PFP rx/tx part not implemented in the mock*/
	public int getPfpRxDevicesCount(final int board) {

		// Like the requestPfp methods below, this throws for every board.
		throw new NotImplementedException("PFP rx devices communication not implemented");
	}


	public int getPfpTxDevicesCount(final int board) {

		throw new NotImplementedException("PFP tx devices communication not implemented");
	}


	public PfpRxDevice requestPfpRxDevice(final int board, final int devicenumber) throws FileNotFoundException {

		throw new NotImplementedException("PFP rx devices communication not implemented");
	}


	public PfpTxDevice requestPfpTxDevice(final int board, final int devicenumber) throws FileNotFoundException {

		throw new NotImplementedException("PFP tx devices communication not implemented");
	}

}
