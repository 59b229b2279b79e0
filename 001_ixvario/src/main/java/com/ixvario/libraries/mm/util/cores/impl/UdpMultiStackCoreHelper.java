/*
 * Drives a UDP stack hardware core through the register writes and commands inherited from
 * BaseEnyxCoreHelper. Each setter writes one global configuration register by name. The rx and tx
 * methods fetch a named command from page PAGE_0 (receive) or PAGE_1 (transmit), fill in its
 * arguments, run it and read back a return field, where only 0 counts as success. The status
 * getters read a monitorable from the same two pages and map the number onto the command enums.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.type.IPv4Address;
import com.ixvario.libraries.mm.type.MACAddress;
import com.ixvario.libraries.mm.util.EnyxCores;
import com.ixvario.libraries.mm.util.EnyxPages;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpMultiStackCoreHelper extends BaseEnyxCoreHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(UdpMultiStackCoreHelper.class);

	public UdpMultiStackCoreHelper(final EnyxHwManager hwManager, final EnyxCore mmCore) {
		super(hwManager, mmCore);

		LOGGER.debug("Initializing helper for UDP stack core");
	}

	public void setMACAddress(final MACAddress mac) {
		// The MAC register receives the address's string form, unlike the IPv4 setters below,
		// which pass getValue().
		setRegisterValue("GBL_CONF_MAC_LCL_MAC_ADDR", mac.toString());
	}

	public void setArpClientTimeoutMs(final int timeout) {
		setRegisterValue("GBL_CONF_ARP_CLIENT_TIMEOUT_MS", timeout);
	}

	public void setIpv4Address(final IPv4Address ip) {
		setRegisterValue("GBL_CONF_IPV4_ADDR", ip.getValue());
	}

	public void setIpv4Mask(final IPv4Address ip) {
		setRegisterValue("GBL_CONF_IPV4_MASK", ip.getValue());
	}

	public void setIpv4Gateway(final IPv4Address ip) {
		setRegisterValue("GBL_CONF_IPV4_GATEWAY", ip.getValue());
	}

	public void setDisableArp(final boolean disable) {
		setRegisterValue("GBL_CONF_DISABLE_ARP", disable);
	}

	public void setDisableIcmp(final boolean disable) {
		setRegisterValue("GBL_CONF_DISABLE_ICMP", disable);
	}

	public void setDisableIgmp(final boolean disable) {
		setRegisterValue("GBL_CONF_DISABLE_IGMP", disable);
	}

	public void rxClose() {
		final EnyxCommand execCmd = getMmCore().getPage("PAGE_0").getCommand("RX_SESSION_MNG_RX_CMD_EXE");
		// The command code sent to the hardware is the enum constant's ordinal, so reordering the
		// RxCmd constants changes the value written.
		execCmd.getArgument("RX_CMD").setValue(EnyxCores.UdpMultiStack.RxCmd.CLOSE.ordinal());

		try {
			// Any nonzero value in the return field is treated as failure and raised as
			// MMTechnicalException. An IOException from the run is wrapped with its cause kept.
			final long res = this.runCommandWithLongReturn(execCmd, "RX_CMD_RET_SUCCESS");
			if (res != 0) {
				throw new MMTechnicalException("error executing exec(rx_close) command");
			}
		} catch (IOException e) {
			throw new MMTechnicalException("error executing exec(rx_close) command", e);
		}
	}
	
	public void rxListen(final int port) {
		final EnyxCommand execCmd = getMmCore().getPage("PAGE_0").getCommand("RX_SESSION_MNG_RX_CMD_EXE");
		execCmd.getArgument("RX_CMD").setValue(EnyxCores.UdpMultiStack.RxCmd.LISTEN.ordinal());
		
		// The listen port is a second argument of the same execute command that carries the LISTEN
		// code, so both are set before the command runs.
		execCmd.getArgument("RX_LISTEN_UDP_PORT").setValue(port);

		try {
			final long res = this.runCommandWithLongReturn(execCmd, "RX_CMD_RET_SUCCESS");
			if (res != 0) {
				throw new MMTechnicalException("error executing exec(listen) command");
			}
		} catch (IOException e) {
			throw new MMTechnicalException("error executing exec(listen) command", e);
		}
	}
	
	public void txClose() {
		// Transmit commands use PAGE_1 and the TX_* argument and return names, mirroring the
		// receive path on PAGE_0.
		final EnyxCommand execCmd = getMmCore().getPage("PAGE_1").getCommand("TX_SESSION_MNG_TX_CMD_EXE");
		execCmd.getArgument("TX_CMD").setValue(EnyxCores.UdpMultiStack.TxCmd.CLOSE.ordinal());

		try {
			final long res = this.runCommandWithLongReturn(execCmd, "TX_CMD_RET_SUCCESS");
			if (res != 0) {
				throw new MMTechnicalException("error executing exec(tx_close) command");
			}
		} catch (IOException e) {
			throw new MMTechnicalException("error executing exec(tx_close) command", e);
		}
	}
	
	public void txOpen(final IPv4Address dest, final int srcPort, final int dstPort) {
		final EnyxCommand execCmd = getMmCore().getPage("PAGE_1").getCommand("TX_SESSION_MNG_TX_CMD_EXE");
		execCmd.getArgument("TX_CMD").setValue(EnyxCores.UdpMultiStack.TxCmd.OPEN.ordinal());
		
		execCmd.getArgument("TX_UDP_PORTS_SRC_PORT").setValue(srcPort);
		execCmd.getArgument("TX_UDP_PORTS_DST_PORT").setValue(dstPort);
		// The destination is written in its toString form, while setIpv4Address and the other
		// global IPv4 setters pass getValue().
		execCmd.getArgument("TX_DST_IPV4_ADDR").setValue(dest.toString());

		try {
			final long res = this.runCommandWithLongReturn(execCmd, "TX_CMD_RET_SUCCESS");
			if (res != 0) {
				throw new MMTechnicalException("error executing exec(open) command");
			}
		} catch (IOException e) {
			throw new MMTechnicalException("error executing exec(open) command", e);
		}
	}
	
	public EnyxCores.UdpMultiStack.RxCmd getRxStatus() {
		final long rxStatus = readMonitorableFromPage(EnyxPages.PageId.PAGE_0, "RX_CMD_RET_STATUS", 0L);
		// The status number indexes the enum's values array, so 0 maps to the first constant. A
		// value not below the number of constants throws ArrayIndexOutOfBoundsException, and the
		// cast to int drops the high bits of the long.
		return EnyxCores.UdpMultiStack.RxCmd.values()[(int)rxStatus];
	}
	
	public EnyxCores.UdpMultiStack.TxCmd getTxStatus() {
		final long txStatus = readMonitorableFromPage(EnyxPages.PageId.PAGE_1, "TX_CMD_RET_STATUS", 0L);
		// Same mapping as getRxStatus, using TxCmd and the PAGE_1 status field.
		return EnyxCores.UdpMultiStack.TxCmd.values()[(int)txStatus];
	}
}
