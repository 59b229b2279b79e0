/*
 * Serializable status of one network interface: reception and transmission counters, a link up
 * flag, a count of link losses and a link uptime timestamp. The two counters are created with the
 * object and cannot be replaced, so callers update them in place through the getters. The other
 * fields are written through setters, and toString lists all five with Guava's toStringHelper.
 */
package com.ixvario.libraries.business.model;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlElement;

import org.joda.time.DateTime;

public class BaseInterfaceStatus extends ModelObject {

	private static final long serialVersionUID = 7338801294228528101L;

	/**
	 * Final and built eagerly, so getReceptionCounter and getTransmissionCounter never return
	 * null.
	 */
	@XmlElement
	private final InterfaceCounter receptionCounter = new InterfaceCounter();
	@XmlElement
	private final InterfaceCounter transmissionCounter = new InterfaceCounter();
	private boolean linkStatus;
	private long linkLossCount;
	/**
	 * Stays null until setLinkUptime is called, and toString then shows it as null.
	 */
	@XmlElement
	private DateTime linkUptime;

	@Override
	public String toString() {
		return Objects.toStringHelper(BaseInterfaceStatus.class)
				.add("receptionCounter", receptionCounter)
				.add("transmissionCounter", transmissionCounter)
				.add("linkStatus", linkStatus)
				.add("linkLossCount", linkLossCount)
				.add("linkUptime", linkUptime)
				.toString();
	}

	public boolean isLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(final boolean linkStatus) {
		this.linkStatus = linkStatus;
	}

	public long getLinkLossCount() {
		return linkLossCount;
	}

	public void setLinkLossCount(final long linkLossCount) {
		this.linkLossCount = linkLossCount;
	}

	public InterfaceCounter getReceptionCounter() {
		return receptionCounter;
	}

	public InterfaceCounter getTransmissionCounter() {
		return transmissionCounter;
	}

	public DateTime getLinkUptime() {
		return linkUptime;
	}

	public void setLinkUptime(final DateTime linkUptime) {
		this.linkUptime = linkUptime;
	}

}
