/*
 * Models one board as memory-mapped buses built over the devices EnyxCom provides for a board
 * number. The constructor reads the base MAC address and locks the first device. It then builds
 * either one bus per device or two buses over the first device, depending on that device's
 * toString. Each bus goes through the overridable buildMMBus, which also records the bus's cores
 * by node UID. Lookups, the firmware hash and shutdown then work over the resulting roots and
 * devices.
 */
package com.ixvario.libraries.mm.bus;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.com.devices.infos.BoardInfos;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.internal.OffsetedMMDevice;
import com.ixvario.libraries.mm.type.MACAddress;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxMMBoard {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxMMBoard.class);
	
	/**
	 * Root buses in build order. findFirstCoreWithHwId and getFirmwareHash walk them in this
	 * order, so earlier roots take precedence.
	 */
	private final List<EnyxMMBus> roots;
	/**
	 * Every device requested from EnyxCom, with the first device at index 0. getAddrBusWidth and
	 * getPcieSlotNumber read that first device, and shutdown closes all of them.
	 */
	private List<MMDeviceInterface> mmDevices;
	/**
	 * Cores of every bus built through the base buildMMBus, keyed by node UID. A repeated UID
	 * would replace the earlier node.
	 */
	private Map<Short, EnyxMMNode> cores;
	
	private final MACAddress baseMacAddress;
	private final int boardNumber;
	
	/**
	 * Runs from the constructor, so cores must be created before the first call. Subclasses may
	 * override it to build another bus type.
	 */
	protected EnyxMMBus buildMMBus(MMDeviceInterface mmDevice, HwDescriptionManager hwDescManager) throws IOException{
		EnyxMMBus bus = new EnyxMMBus(mmDevice, this, hwDescManager);
		initCoresMap(bus);
		return bus;
	}
	
	public EnyxMMBoard(int boardNumber, EnyxCom enyxcom, HwDescriptionManager hwDescManager)  throws IOException {
		
		this.boardNumber = boardNumber;
		
		BoardInfos boardInfos = enyxcom.getBoardInfos(boardNumber);
		
		byte rawBaseMacAddress[] = boardInfos.getRawBaseMacAddress();

		baseMacAddress = new MACAddress(rawBaseMacAddress);
		
		mmDevices = Lists.newArrayList();
		
		cores = new HashMap<Short, EnyxMMNode>(); 
		
		MMDeviceInterface firstMmDevice = enyxcom.requestMMDevice(boardNumber, 0);
		mmDevices.add(firstMmDevice);
		// The first device stays locked while all roots are built, and the finally block unlocks
		// it even if a build throws.
		firstMmDevice.lock();
		
		try {
			// TODO : add an api entry to avoid this
			LOGGER.info("Device class: " + firstMmDevice.getClass().getName());
			// The device's toString picks the layout: "Mock" or "HFP" gives one bus per device,
			// and anything else gives the two buses from buildRootsCom.
			if ("Mock".equals(firstMmDevice.toString()) || "HFP".equals(firstMmDevice.toString())) {
				LOGGER.info("Building node roots for HFP");
				roots = Lists.newArrayList(buildMMBus(firstMmDevice, hwDescManager));
				// Devices from index 1 on are each locked only while their own bus is built.
				for (int i = 1; i < enyxcom.getMMDevicesCount(boardNumber); i++) {
					MMDeviceInterface otherDevice = enyxcom.requestMMDevice(boardNumber, i);
					mmDevices.add(otherDevice);

					otherDevice.lock();
					try {
						roots.add(buildMMBus(otherDevice, hwDescManager));
					}
					finally {
						otherDevice.unlock();
					}
				}
			}
			else
				roots = buildRootsCom(firstMmDevice, hwDescManager);
			
		} finally {
			firstMmDevice.unlock();
		}
		
		
	}
	
	private List<EnyxMMBus> buildRootsCom(MMDeviceInterface firstDevice, HwDescriptionManager hwDescManager) throws IOException{
		LOGGER.info("Building node roots for COM");
		List<EnyxMMBus> res = Lists.newArrayList();
		
		// build hardsdk
		EnyxMMBus user = buildMMBus(firstDevice, hwDescManager);
		
		// build direct access to com device
		OffsetedMMDevice topMMDevice = new OffsetedMMDevice(firstDevice, 1 << (firstDevice.getAddrBusWidth() - 1));
		// The top bus sees the first device shifted by half its address space: with an address bus
		// width of 20, the offset is 1 << 19, which is 524288.
		EnyxMMBus top = buildMMBus(topMMDevice, hwDescManager);
		
		// The top bus goes first, so searches reach it before the user bus.
		res.add(top);
		res.add(user);
		
		return res;
	}
	
	private void initCoresMap(EnyxMMBus bus)
	{
		for(EnyxMMNode node : bus.getCoresList())
		{
			cores.put(node.getUID(), node);
		}
	}
	
	/**
	 * Returns the first core of that hardware type from the earliest root that has one, or null if
	 * none does.
	 */
	public EnyxMMNode findFirstCoreWithHwId(Integer hwId){
		EnyxMMNode core = null;
		int i = 0;
		
		while(core == null && i < roots.size()){
			core = roots.get(i).getFirstCoreWithHwId(hwId);
			i++;
		}
		return core;
	}
	
	/**
	 * A device that throws on closing is logged and the remaining devices are still closed.
	 */
	public void shutdown(){
		for (MMDeviceInterface dev : mmDevices){
			try {
				dev.close();
			} catch (IOException e) {
				LOGGER.error("Unable to close MMDevice", e);
			}
		}
	}

	public int getAddrBusWidth() {
		return mmDevices.get(0).getAddrBusWidth();
	}
	
	public int getCoresCount()
	{
		return cores.size();
	}

    /**
     * The digest depends on the order of core hashes, which follows root order and each bus's
     * HashMap iteration order. Each byte is written as two hex digits, so the result is 40
     * characters. If SHA-1 is unavailable, an empty string is returned.
     */
    public String getFirmwareHash()
    {
        // Compute SHA-1 hash of all cores id hash
        List<String> cores_hashes = new ArrayList<String>();
        for( EnyxMMBus root : roots )
            cores_hashes.addAll(root.getCoresHashes());
        
        String FwDigest = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for( String corehash : cores_hashes )
                md.update(corehash.getBytes());
            byte[] digest = md.digest();
            for(byte digestbyte : digest)
                FwDigest = FwDigest.concat(String.format("%02x", digestbyte & 0xff));
        } catch(NoSuchAlgorithmException e) {
            LOGGER.error("SHA-1 algorithm does not exist", e);
        }
        
        return FwDigest;
    }


	public int getPcieSlotNumber() {
		return mmDevices.get(0).getPcieSlotNumber();
	}
	
	public int getBoardNumber() {
		return boardNumber;
	}

	public MACAddress getBaseMacAddress() {
		return baseMacAddress;
	}

	public List<EnyxMMBus> getRoots() {
		return roots;
	}
	
}
