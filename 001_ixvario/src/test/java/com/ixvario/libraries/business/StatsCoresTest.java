/*
 * Reads the single stats report measure found on the mock board through StatsCoresService and
 * checks its decoded description and values, then the error for an unknown measure.
 */
package com.ixvario.libraries.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixvario.libraries.business.bean.stats.Stats;
import com.ixvario.libraries.business.service.cores.StatsCoresService;
import com.ixvario.libraries.configuration.HardwareConfigurationException;

import java.util.Collections;

import org.junit.Test;

public class StatsCoresTest {

	@Test
	public void listsAndReadsTheStatsReportCoresFoundAtStartUp() throws Exception {
		StatsCoresService stats = CallerRegistry.service(StatsCoresService.class);
		// The measure key joins the board id, the core path and the report name with colons.
		String measure = "board0:hw_top.stats_report:latency";
		assertEquals(Collections.singleton(measure), stats.listMeasures());

		Stats stat = stats.getStat(measure);
		assertEquals("latency", stat.getMeasure());
		// Three bounds split the values into four ranges, matching the four RANGE_OCCURRENCE
		// counts per entry.
		assertArrayEquals(new int[] { 50, 100, 200 }, stat.getRanges());
		assertEquals("ns", stat.getRangesUnit());
		assertEquals(250000, stat.getClkFreqKhz());
		assertEquals(64, stat.getDataWidth());
		// One value per page entry; the stats report has two entries.
		assertEquals(2, stat.getValues().size());
		assertEquals(1000, stat.getValues().get(0).getCnt());
		assertEquals(180, stat.getValues().get(1).getMax());
		try {
			// An unknown measure raises HardwareConfigurationException rather than returning null.
			stats.getStat("board0:none");
			fail();
		} catch (HardwareConfigurationException expected) {
		}
	}
}
