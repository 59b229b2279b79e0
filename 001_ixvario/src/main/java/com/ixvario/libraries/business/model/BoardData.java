/*
 * Runtime board state: the authorization result, the board uptime and the board temperature kept
 * as a string. Data creates one as its default board part. toString joins the three fields into
 * one line, and a field that was never set prints as null.
 */
package com.ixvario.libraries.business.model;

import javax.xml.bind.annotation.XmlElement;

import org.joda.time.DateTime;

public class BoardData extends ModelObject {
	private static final long serialVersionUID = -3385650700034098221L;
	@XmlElement
	private AuthorizationData authorization;
	private DateTime uptime;
	private String boardTemperature;

	@Override
	public String toString() {
		return "authorization: "+authorization+", uptime: " + uptime + ", boardTemperature: " + boardTemperature;
	}

	public DateTime getUptime() {
		return uptime;
	}

	public void setUptime(DateTime uptime) {
		this.uptime = uptime;
	}

	public String getBoardTemperature() {
		return boardTemperature;
	}

	public void setBoardTemperature(String boardTemperature) {
		this.boardTemperature = boardTemperature;
	}

	public AuthorizationData getAuthorization() {
		return authorization;
	}

	public void setAuthorization(AuthorizationData authorization) {
		this.authorization = authorization;
	}
}
