/*
 * Hardware manager for the mock. It skips page-ready waiting. Before locking a page's node, it
 * tells the mock core model which page the page's id register selects, so later register accesses
 * reach that page's data. All other behaviour comes from EnyxHwManagerImpl.
 */
package com.ixvario.libraries.mm.mock.internal;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.internal.EnyxHwManagerImpl;
import com.ixvario.libraries.mm.mock.model.CoreModel;
import com.ixvario.libraries.mm.mock.services.EnyxMmMockerManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxPage;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxHwManagerMock extends EnyxHwManagerImpl implements EnyxHwManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxHwManagerImpl.class);

	// Dependency injection fields
	private EnyxMmMockerManager mmMockerManager;


	public EnyxHwManagerMock(final EnyxMMManager mmManager, final EnyxMmMockerManager mmMockerManager) {
		super(mmManager);

		this.mmMockerManager = mmMockerManager;
	}


	@Override
	protected void waitForPageReady(final EnyxMMNode node, final EnyxPage page) throws IOException {

		// Returns at once, so callers proceed as though every page were already ready.
		LOGGER.debug("Don't wait for page ready in mock");
	}


	@Override
	public EnyxMMNode getLockedNode(final EnyxHw hw) throws IOException {

		LOGGER.debug("getLockedNode");
		// Only pages switch the model. All other hardware types go straight to the inherited lock.
		if (hw.getType() == EnyxHwType.PAGE) {
			final EnyxPage page = (EnyxPage) hw;
			final int boardNumber = page.getBoard().getBoardNumber();
			EnyxHw parent = page;
			// Climbs to the nearest enclosing core, because the model looks up cores by their base
			// address.
			while ( ! (parent instanceof EnyxCore)) {
				parent = parent.getParent();
			}
			final int coreAddress = ((EnyxCore) parent).getBaseAddress();
			final CoreModel coreModel = mmMockerManager.getMmModelManager().getCoreModelByAddress(boardNumber, coreAddress);
			// The page's current id register value selects which page the core model switches to.
			coreModel.switchPage(page.getPageDesc(), page.getIdRegister().getLongValue());
		}

		// Called for every type, after any page switch, so the node is locked with the model
		// already pointing at the right page.
		return super.getLockedNode(hw);
	}

}
