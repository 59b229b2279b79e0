/*
 * Builds the model manager lazily: the first getMmModelManager call resets the parser, parses the
 * configured core tree file, requires exactly one board, and wraps it with the hardware
 * description manager in an EnyxMmModelManagerImpl that later calls reuse.
 */
package com.ixvario.libraries.mm.mock.services.impl;

import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.mock.services.CoreTreeDescParser;
import com.ixvario.libraries.mm.mock.services.EnyxMmMockerManager;
import com.ixvario.libraries.mm.mock.services.EnyxMmModelManager;

import java.io.IOException;
import java.util.List;

public class EnyxMmMockerManagerImpl implements EnyxMmMockerManager {
	private final String coreTreeFilePath;
	private HwDescriptionManager hwDescriptionManager;
	private CoreTreeDescParser coreTreeDescParser;

	protected EnyxMmModelManager mmModelManager;


	public EnyxMmMockerManagerImpl(String coreTreeFilePath, HwDescriptionManager hwDescriptionManager, CoreTreeDescParser coreTreeDescParser) {
		this.coreTreeFilePath = coreTreeFilePath;
		this.coreTreeDescParser = coreTreeDescParser;
		
		this.hwDescriptionManager = hwDescriptionManager;
	}

	private EnyxMmModelManager createMmModelManager(CoreTreeDescParser coreTreeDescParser, HwDescriptionManager hwDescriptionManager, String coreTreeFilePath) {
		// Clears boards left by any earlier parse with this parser, so the single-board check sees
		// only this file.
		coreTreeDescParser.reset();
		
		try {
			coreTreeDescParser.parse(coreTreeFilePath);
		} catch (IOException e) {
			throw new MMTechnicalException(e);
		}
		
		List<CoreTreeDescParser.Board> boards = coreTreeDescParser.getBoards();
		// A file with no board fails here too, not only one with several.
		if(boards.size() != 1) {
			throw new MMTechnicalException("There must be only 1 board ... Do not declare more in the core tree descriptor file.");
		}
		
		return new EnyxMmModelManagerImpl(hwDescriptionManager, boards.get(0));
	}

	@Override
	public EnyxMmModelManager getMmModelManager() {
		// Once built, the manager is kept and the file is not parsed again.
		if(this.mmModelManager == null) {
			mmModelManager = createMmModelManager(coreTreeDescParser, hwDescriptionManager, coreTreeFilePath);
		}
		
		return mmModelManager;
	}
}
