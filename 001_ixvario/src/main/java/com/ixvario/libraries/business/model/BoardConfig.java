/*
 * Plain mutable holder for board identity and software details: MAC address, serial ID, software
 * name and version, firmware information and hostname. Every field starts null and is set through
 * its setter with no check on the value. It serves as the board part of Config. Unlike the model
 * classes it does not extend ModelObject, so it neither implements Serializable nor overrides
 * toString.
 */
package com.ixvario.libraries.business.model;

import com.ixvario.libraries.mm.type.MACAddress;
import com.ixvario.libraries.mm.type.SerialID;
import com.ixvario.libraries.mm.util.impl.FirmwareInfo;

public class BoardConfig {
	private MACAddress mac;
	private SerialID serialID;
	private String softwareName;
	private String softwareVersion;
	private FirmwareInfo firmwareInfos;
	private String hostname;

	public MACAddress getMac() {
		return mac;
	}

	public void setMac(final MACAddress mac) {
		this.mac = mac;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(final String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public FirmwareInfo getFirmwareInfos() {
		return firmwareInfos;
	}

	public void setFirmwareInfos(final FirmwareInfo firmwareInfos) {
		this.firmwareInfos = firmwareInfos;
	}

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(final String softwareName) {
		this.softwareName = softwareName;
	}

	public SerialID getSerialID() {
		return serialID;
	}

	public void setSerialID(final SerialID serialID) {
		this.serialID = serialID;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

}
