/*
 * Holds one snapshot of statistics: a measure name, range bounds with their unit, a clock
 * frequency in kHz, a data width and a list of StatsData values, stamped with the time the object
 * was built. All fields are set once in the constructor and only read back through getters.
 */
package com.ixvario.libraries.business.bean.stats;

import com.ixvario.libraries.mm.cores.types.StatsData;

import java.util.List;

import org.joda.time.DateTime;

public class Stats {

	final int clkFreqKhz;
	final int dataWidth;
	final String rangesUnit;
	private final int ranges[];
	private final String measure;
	private final List<StatsData> values;
	private final DateTime date;

	public Stats(String measure, int ranges[], String rangesUnit, int clk_freq_khz, int data_width, List<StatsData> values) {
		this.measure = measure;
		// The timestamp is taken here rather than passed in, so it records when this snapshot
		// object was created.
		this.date = new DateTime();
		// The array is cloned, so later changes to the caller's array do not reach this object; a
		// null array makes the constructor throw NullPointerException.
		this.ranges = ranges.clone();
		this.rangesUnit = rangesUnit;
		this.clkFreqKhz = clk_freq_khz;
		this.dataWidth = data_width;
		this.values = values;
	}

	public String getMeasure() {
		return measure;
	}

	public int[] getRanges() {
		return ranges;
	}

	public List<StatsData> getValues() {
		return values;
	}

	public DateTime getDate() {
		return date;
	}

	public String getRangesUnit() {
		return rangesUnit;
	}

	public int getClkFreqKhz() {
		return clkFreqKhz;
	}

	public int getDataWidth() {
		return dataWidth;
	}

}
