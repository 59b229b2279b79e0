/*
 * Checks core discovery on the mock board, the board facts GlobalCoresServiceBinderImpl derives
 * from it, and the MAC and authorization that AuthorizationService reports. The binder test turns
 * the receive-side test points off and on again. It rereads the hardware register after each
 * change to see the write.
 */
package com.ixvario.libraries.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvario.libraries.business.model.BoardConfig;
import com.ixvario.libraries.business.model.BoardData;
import com.ixvario.libraries.business.service.AuthorizationService;
import com.ixvario.libraries.business.service.cores.impl.GlobalCoresServiceBinderImpl;
import com.ixvario.libraries.business.service.impl.CustomProjectAuthorizationServiceImpl;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;

import java.util.Arrays;

import org.junit.Test;

public class GlobalCoresTest {

	@Test
	public void discoversAndBindsTheGlobalCores() throws Exception {
		CallerRegistry.Cores cores = CallerRegistry.service(CallerRegistry.Cores.class);
		assertEquals("hw_top", cores.getGlobalCores().getHwTop().getName());
		// The mock board has two interfaces, keyed by physical name.
		assertEquals(2, cores.getGlobalCores().getInterfacesByPhysicalName().size());
		EnyxCore port0 = cores.getGlobalCores().getInterfacesByPhysicalName().get("port0");
		// Only port0 has a usage name with the prefix, so the lookup returns a one-element list.
		assertEquals(Arrays.asList(port0), cores.getGlobalCores().getInterfacesByUsagePrefix("fee"));

		GlobalCoresServiceBinderImpl binder = CallerRegistry.service(GlobalCoresServiceBinderImpl.class);
		BoardData data = binder.getBoardData();
		assertEquals("45.2", data.getBoardTemperature());
		assertFalse(data.getAuthorization().isInvalid());
		BoardConfig config = binder.getBoardConfig();
		assertEquals(CallerRegistry.service(EnyxBoard.class).getBaseMacAddress(), config.getMac());
		// The serial ID comes back as a long built from the board's serial register.
		assertEquals(0x12345678L, config.getSerialID().getValue());

		EnyxHwManager hwManager = CallerRegistry.service(EnyxHwManager.class);
		EnyxCore rx = port0.getChildrenByName("avl_st_test_point").get(0);
		// The finally re-enables the test points even if an assertion fails, because later tests
		// share the same mock board.
		try {
			binder.toggleRXIfaceCores(false);
			// refreshCore rereads the core from hardware; without it rx would still hold the value
			// read before the toggle.
			hwManager.refreshCore(rx);
			// Disabling writes 1 into DISABLE_ST_BUS of each receive test point.
			assertEquals(1, rx.getConfigurable("DISABLE_ST_BUS").getLongValue());
		} finally {
			binder.toggleRXIfaceCores(true);
		}
		hwManager.refreshCore(rx);
		assertEquals(0, rx.getConfigurable("DISABLE_ST_BUS").getLongValue());
	}

	@Test
	public void customProjectsAuthorizeTheBoard() {
		AuthorizationService authorization = CallerRegistry.service(AuthorizationService.class);
		assertEquals(CallerRegistry.service(EnyxBoard.class).getBaseMacAddress(), authorization.getBoardMAC());
		assertFalse(authorization.getAuthorizationData().isInvalid());
	}
}
