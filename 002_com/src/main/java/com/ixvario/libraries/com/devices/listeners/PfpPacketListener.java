package com.ixvario.libraries.com.devices.listeners;

/**
 *
 *  Listener to network packet received from Ethernet interface
 */
public interface PfpPacketListener
{
	/**
	 * Called when a packet is received.
	 * 
	 * @param packet the packet.
	 */
	public void receivePacket(byte [] packet);

}
