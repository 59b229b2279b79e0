/*
 * Holds one bus tree. The constructor builds the root node through buildMMNode, and each node's
 * constructor builds its children through the same method. Every node of the tree is then indexed
 * by hardware type. Lookups by type, the flat core list and the core hashes all read from that
 * index.
 */
package com.ixvario.libraries.mm.bus;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnyxMMBus {
	
	/**
	 * Maps each hardware type to the nodes of that type, filled depth-first in pre-order, so a
	 * parent comes before its descendants within a list.
	 */
	private Map<Integer, List<EnyxMMNode>> cores;
	private EnyxMMNode rootNode;
	private EnyxMMBoard board;
	
	protected EnyxMMNode buildMMNode(MMDeviceInterface mmDevice, HwDescriptionManager hwDescriptionManager) throws IOException {
		return new EnyxMMNode(mmDevice, this, hwDescriptionManager);
	}
	
	public EnyxMMBus(MMDeviceInterface mmDevice, EnyxMMBoard board, HwDescriptionManager hwDescManager) throws IOException {
		
		this.board = board;
		
		rootNode = buildMMNode(mmDevice, hwDescManager);
		
		cores = new HashMap<Integer, List<EnyxMMNode>>();
		addCoreToMap(rootNode);
	}
	
	private void addCoreToMap(EnyxMMNode node){
		
		Integer hwType = node.getHwType();
		List<EnyxMMNode> coreWithHwType = cores.get(hwType);
		
		if(coreWithHwType == null){
			coreWithHwType = new ArrayList<EnyxMMNode>();
			cores.put(hwType, coreWithHwType);
		}
		
		coreWithHwType.add(node);
		
		for(EnyxMMNode n : node.getChildren()){
			addCoreToMap(n);
		}
	}
	
	/**
	 * Returns null, not an empty list, for a type that has no node.
	 */
	public List<EnyxMMNode> getCoresWithHwId(Integer hwId){
		return cores.get(hwId);
	}
	
	public EnyxMMNode getFirstCoreWithHwId(Integer hwId){
		EnyxMMNode core = null;
		List<EnyxMMNode> cores = getCoresWithHwId(hwId);
		if(cores != null && cores.size() > 0){
			core = cores.get(0);
		}
		return core;
	}
	
	public EnyxMMNode getRootNode(){
		return rootNode;
	}
	
	/**
	 * Types come in HashMap iteration order, not tree order; within one type, nodes keep
	 * pre-order.
	 */
	List<EnyxMMNode> getCoresList(){
		List<EnyxMMNode> coresList = new ArrayList<EnyxMMNode>();
		for(Map.Entry<Integer, List<EnyxMMNode>> entry : cores.entrySet()){
			coresList.addAll(entry.getValue());
		}
		return coresList;
	}
	
    public List<String> getCoresHashes()
    {
        List<EnyxMMNode> cores = getCoresList();
        List<String> coresHashes = new ArrayList<String>(cores.size());
        for(EnyxMMNode node : getCoresList())
                coresHashes.add(node.getHash());
        return coresHashes;
    }

    public EnyxMMBoard getBoard() {
		return board;
	}

}
