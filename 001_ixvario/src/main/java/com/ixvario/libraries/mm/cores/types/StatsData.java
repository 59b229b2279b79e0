/*
 * Value holder for a set of statistics: minimum, maximum, count, threshold occurrence count, an
 * optional sum and a ranges array, all set once at construction and read back through getters.
 */
package com.ixvario.libraries.mm.cores.types;

public class StatsData {

	private final long min;
	private final long max;
	private final long cnt;
	private final long thresholdOccurrence;
	/**
	 * Boxed, so unlike the other values it may be null.
	 */
	private final Long sum;
	private final long ranges[];

	public StatsData(final long min, final long max, final long cnt, final long thresholdOccurrence, final Long sum, final long ranges[]) {
		this.min = min;
		this.max = max;
		this.cnt = cnt;
		this.thresholdOccurrence = thresholdOccurrence;
		this.sum = sum;
		// The array is stored as given, so changes made by the caller or through getRanges show
		// through.
		this.ranges = ranges;
	}

	/**
	 * @return the min
	 */
	public long getMin() {
		return min;
	}

	/**
	 * @return the max
	 */
	public long getMax() {
		return max;
	}

	/**
	 * @return the cnt
	 */
	public long getCnt() {
		return cnt;
	}

	/**
	 * @return the thresholdOccurrence
	 */
	public long getThresholdOccurrence() {
		return thresholdOccurrence;
	}

	/**
	 * @return the sum
	 */
	public Long getSum() {
		return sum;
	}

	/**
	 * @return the ranges
	 */
	public long[] getRanges() {
		return ranges;
	}
}
