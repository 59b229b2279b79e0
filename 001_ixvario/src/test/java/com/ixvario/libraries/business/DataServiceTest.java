/*
 * Exercises the data snapshot from DataServiceImpl and the interface status that
 * BaseInterfaceStatusHelper computes from an interface's test point cores. Services come from
 * CallerRegistry, whose mock board supplies the temperature, authorization and counter values
 * checked here. The second test calls fill several times on one status object, so each step
 * depends on the counters and timestamps left by the step before.
 */
package com.ixvario.libraries.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.business.model.BaseInterfaceStatus;
import com.ixvario.libraries.business.model.Data;
import com.ixvario.libraries.business.model.InterfaceCounter;
import com.ixvario.libraries.business.service.ApplicationService;
import com.ixvario.libraries.business.service.impl.DataServiceImpl;
import com.ixvario.libraries.business.util.BaseInterfaceStatusHelper;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;

import org.junit.Test;

public class DataServiceTest {

	@Test
	public void givesTheApplicationModelAndTheBoardData() throws Exception {
		// autobuild creates the service with its dependencies injected; the unchecked cast fixes
		// the application model type of the returned Data.
		@SuppressWarnings("unchecked")
		Data<CallerRegistry.Model> data = CallerRegistry.registry().autobuild(DataServiceImpl.class).getLatestData();
		// assertSame: the snapshot holds the very model object that ApplicationService keeps, not
		// an equal copy.
		assertSame(CallerRegistry.service(ApplicationService.class).getDataModel(), data.getApp());
		assertEquals("45.2", data.getBoard().getBoardTemperature());
		assertFalse(data.getBoard().getAuthorization().isInvalid());
	}

	@Test
	public void fillsTheInterfaceStatusFromItsTestPoints() throws Exception {
		EnyxHwManager hwManager = CallerRegistry.service(EnyxHwManager.class);
		EnyxCore port0 = CallerRegistry.service(CallerRegistry.Cores.class).getGlobalCores().getInterfacesByPhysicalName().get("port0");
		BaseInterfaceStatusHelper helper = new BaseInterfaceStatusHelper();
		BaseInterfaceStatus status = new BaseInterfaceStatus();

		// The link loss counter went from 0 to 1: no uptime yet; 96000 bytes in one second.
		helper.fill(status, hwManager, port0, 1000, 0, 4, 0, null);
		InterfaceCounter rx = status.getReceptionCounter();
		assertTrue(status.isLinkStatus());
		assertEquals(1, status.getLinkLossCount());
		assertEquals(0, status.getLinkUptime().getMillis());
		assertEquals(1200, rx.getFrames());
		assertEquals(96000 + 4 * 1200, rx.getBytes());
		assertEquals(2, rx.getErrors());
		// 100800 bytes over the 1000 ms since the last fill: 100800 * 8 / 1000 = 806 after integer
		// division.
		assertEquals((96000 + 4 * 1200) * 8 / 1000, rx.getThroughput());
		assertTrue(rx.isEnabled());
		assertEquals(800, status.getTransmissionCounter().getFrames());

		// One second later with nothing new: the link has been up one second, no throughput.
		helper.fill(status, hwManager, port0, 2000, 1000, 4, 0, null);
		assertEquals(1000, status.getLinkUptime().getMillis());
		assertEquals(0, rx.getThroughput());

		// Counts since a clear of the stats.
		BaseInterfaceStatus cleared = new BaseInterfaceStatus();
		// Copies the current counters into cleared; the fill overload that takes it subtracts
		// them, so everything counted so far reads 0.
		helper.fillInterfaceCounterClearstats(hwManager, port0, cleared);
		helper.fill(status, hwManager, port0, 3000, 2000, cleared);
		assertEquals(0, status.getLinkLossCount());
		assertEquals(0, rx.getFrames());
		assertEquals(0, status.getTransmissionCounter().getBytes());
		// With a bytes offset, the frames counted before the clear add nothing either.
		helper.fill(status, hwManager, port0, 4000, 3000, 4, 0, cleared);
		assertEquals(0, rx.getBytes());
	}
}
