/*
 * Models one board as the root of the hardware tree. It has no parent, its id is its descriptor
 * name cleaned for URLs, and its URI is built from that id alone. Cores attach through addChild
 * and are kept by id in insertion order. Lookup goes by id through getChild or by name through
 * getChildrenByName. copy rebuilds the board and re-parents copies of each direct core onto the
 * new board, and EnyxCore.copy copies nested cores recursively.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxDesc;
import com.ixvario.libraries.mm.type.MACAddress;
import com.ixvario.libraries.mm.util.EnyxStringUtils;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * boards root element of the description tree
 * 
 **/
public class EnyxBoard extends EnyxHwAbstract<EnyxDesc> implements
		EnyxCoresContainer {

	/**
	 * Keyed by core id. Adding a second core with an existing id replaces the first but keeps the
	 * first one's position in iteration order.
	 */
	private final Map<String, EnyxCore> childrenMap = Maps.newLinkedHashMap();

	private final long uid;

	private final MACAddress baseMacAddress;

	private final EnyxDesc desc;

	private final int pcieSlotNumber;

	private final int coresCount;

	private final String firmwareHash;

	private final int boardNumber;

	public EnyxBoard(EnyxDesc enyxDesc, long uid,
			MACAddress baseMacAddress, int pcieSlotNumber, int coresCount,
			String firmwareHash, int boardNumber) {
		// URI building is deferred (false) so the id can be replaced first. A null parent passes
		// only because the descriptor's type is BOARD.
		super(enyxDesc, null, false);
		setId(EnyxStringUtils.cleanForURL(getName()));
		initURI();
		this.desc = enyxDesc;
		this.uid = uid;
		this.baseMacAddress = baseMacAddress;
		this.pcieSlotNumber = pcieSlotNumber;
		this.coresCount = coresCount;
		this.firmwareHash = firmwareHash;
		this.boardNumber = boardNumber;
	}

	public long getUID() {
		return uid;
	}

	// --- Children getters ---
	@Override
	public List<EnyxCore> getChildren() {
		// Returns a fresh list on each call, so callers may modify it without touching the board.
		return Lists.newArrayList(childrenMap.values());
	}

	@Override
	public List<EnyxCore> getChildrenByName(final String name) {
		return FluentIterable.from(childrenMap.values())
				.filter(new Predicate<EnyxCore>() {

					@Override
					public boolean apply(EnyxCore core) {
						return name.equals(core.getName());
					}
				}).toList();
	}

	@Override
	public void addChild(EnyxCore core) {
		childrenMap.put(core.getId(), core);
	}

	@Override
	public EnyxHw getChild(String id) {
		return childrenMap.get(id);
	}

	// --- additional getters ---
	// the board is its own board
	@Override
	public EnyxBoard getBoard() {
		return this;
	}

	// these attributes are specific to the board
	public int getPcieSlotNumber() {
		return pcieSlotNumber;
	}

	public int getCoresCount() {
		return coresCount;
	}

	public String getFirmwareHash() {
		return firmwareHash;
	}

	public int getBoardNumber() {
		return boardNumber;
	}

	public EnyxBoard copy() {
		EnyxBoard copy = new EnyxBoard(desc, uid, baseMacAddress,
				pcieSlotNumber, coresCount, firmwareHash, boardNumber);
		for (EnyxCore core : childrenMap.values()) {
			EnyxCore coreCopy = core.copy(copy);
			copy.childrenMap.put(coreCopy.getId(), coreCopy);
		}
		return copy;
	}

	public MACAddress getBaseMacAddress() {
		return baseMacAddress;
	}
}
