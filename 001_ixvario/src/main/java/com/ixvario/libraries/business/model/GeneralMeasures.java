/*
 * Board-wide measures: global uptime, board temperature held as text and system MTU. Values are
 * filled in through setters without validation. toString lists temperature, MTU and uptime in that
 * order using Guava's toStringHelper.
 */
package com.ixvario.libraries.business.model;

import com.google.common.base.Objects;

import org.joda.time.DateTime;

public class GeneralMeasures extends ModelObject {

	private static final long serialVersionUID = -6736286400122576177L;

	/**
	 * Null until setGlobalUpTime is called.
	 */
	private DateTime globalUpTime;

	private String boardTemperature;
	/**
	 * Defaults to 0 when never set, so an unset MTU reads the same as a stored zero.
	 */
	private long systemMtu;

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("boardTemperature", boardTemperature)
				.add("systemMtu", systemMtu)
				.add("globalUpTime", globalUpTime)
				.toString();
	}

	public String getBoardTemperature() {
		return boardTemperature;
	}

	public void setBoardTemperature(String boardTemperature) {
		this.boardTemperature = boardTemperature;
	}

	public long getSystemMtu() {
		return systemMtu;
	}

	public void setSystemMtu(long systemMtu) {
		this.systemMtu = systemMtu;
	}

	public DateTime getGlobalUpTime() {
		return globalUpTime;
	}

	public void setGlobalUpTime(DateTime globalUpTime) {
		this.globalUpTime = globalUpTime;
	}

}
