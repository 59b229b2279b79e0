/*
 * Memory-mapped manager that keeps the base construction but makes every board an EnyxMMBoardMock
 * built from the same communication object and description manager.
 */
package com.ixvario.libraries.mm.mock.internal;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.bus.EnyxMMBoard;
import com.ixvario.libraries.mm.bus.EnyxMMBoardMock;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.internal.EnyxMMManagerImpl;

import java.io.IOException;

public class EnyxMMManagerMock extends EnyxMMManagerImpl implements EnyxMMManager {

	public EnyxMMManagerMock(final EnyxCom enyxcomm, final HwDescriptionManager hwDescManager) {

		super(enyxcomm, hwDescManager);
	}


	@Override
	protected EnyxMMBoard buildMMBoard(final int boardNumber, final EnyxCom enyxcomm, final HwDescriptionManager hwDescManager) throws IOException {

		// Overrides the base board factory hook, so each board the inherited code builds is a mock
		// board.
		return new EnyxMMBoardMock(boardNumber, enyxcomm, hwDescManager);
	}

}
