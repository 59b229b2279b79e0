/*
 * Models a core inside a board or another core: a node with a numeric id, a version, a base
 * address, nested cores and register pages, plus whatever its superclass holds. Its id combines
 * the descriptor name and the numeric id, so sibling cores of one type stay distinct, and its URI
 * is built after that id is set. Pages come from the descriptor at construction, while nested
 * cores are attached later through addChild. getChild searches nested cores, then pages, then the
 * superclass.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.util.EnyxSort;
import com.ixvario.libraries.mm.util.EnyxStringUtils;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EnyxCore extends EnyxRegistersContainerAbstract<EnyxCoreDesc>
		implements EnyxCoresContainer {
	private static final String UNIQUE_NAME_FORMAT = "%s::%d";

	private final int id;

	private final String nodeVersion;

	private final byte nodeVersionMajor;

	private final byte nodeVersionMinor;

	private final short nodeRevision;

	private final int baseAddress;

	private final Map<String, EnyxCore> cores = Maps.newLinkedHashMap();

	private final Map<String, EnyxPage> pages = Maps.newLinkedHashMap();

	public EnyxCore(EnyxCoreDesc coreDesc, int id, byte nodeVersionMajor,
			byte nodeVersionMinor, short nodeRevision, int baseAddress,
			EnyxHw parent) {
		super(coreDesc, parent, false);
		this.id = id;
		// Bytes are signed and printed as such. Major 1, minor 4 and revision 27 give "1.4-27".
		nodeVersion = nodeVersionMajor + "." + nodeVersionMinor + '-'
				+ nodeRevision;
		this.nodeVersionMajor = nodeVersionMajor;
		this.nodeVersionMinor = nodeVersionMinor;
		this.nodeRevision = nodeRevision;
		this.baseAddress = baseAddress;
		// For descriptor name "udp" and id 2, the id starts from "udp::2" before cleaning.
		setId(EnyxStringUtils.cleanForURL(String.format(UNIQUE_NAME_FORMAT,
				coreDesc.getName(), id)));
		initURI();

		// Pages are created after initURI, so each one is built under the core's finished URI
		// path.
		EnyxHwFactory.addPagesToMap(coreDesc.getPagesDescs(), pages, this);
	}

	@Override
	protected void initURI() {
		super.initURI();
		// pages is still null if a superclass constructor calls this method before field
		// initialization.
		if (pages != null) {
			for (EnyxPage p : getPages()) {
				p.initURI();
			}
		}
	}

	// --- Children getters ---
	@Override
	public List<EnyxCore> getChildren() {
		return EnyxSort.sort(cores.values());
	}

	// --- optionnal getters ---
	public int getIntId() {
		return this.id;
	}

	public int getRevision() {
		return this.nodeRevision;
	}

	public String getVersion() {
		return getNodeVersion();
	}

	public String getNodeVersion() {
		return nodeVersion;
	}

	public String getDescriptionVersion() {
		return getEnyxDesc().getVersion();
	}

	public int getBaseAddress() {
		return baseAddress;
	}

	public boolean hasPages() {
		return !pages.isEmpty();
	}

	public EnyxPage getPage(String id) {
		return pages.get(id);
	}

	public Collection<EnyxPage> getPages() {
		return pages.values();
	}

	@Override
	public List<EnyxCore> getChildrenByName(final String name) {
		return FluentIterable.from(cores.values())
				.filter(new Predicate<EnyxCore>() {

					@Override
					public boolean apply(EnyxCore core) {
						return name.equals(core.getName());
					}
				}).toList();
	}

	public EnyxCore getChildByName(String name) {
		// Throws NoSuchElementException when no child has the name, and IllegalArgumentException
		// when several do.
		return Iterables.getOnlyElement(getChildrenByName(name));
	}

	@Override
	public void addChild(EnyxCore core) {
		cores.put(core.getId(), core);
	}

	@Override
	public EnyxHw getChild(String id) {
		EnyxHw child = cores.get(id);
		if (child == null) {
			child = pages.get(id);
			if (child == null) {
				child = super.getChild(id);
			}
		}
		return child;
	}

	/**
	 * Pages are rebuilt from the descriptor rather than copied, so values held in the original's
	 * page registers are not carried over. Nested cores are copied recursively under the new core.
	 */
	EnyxCore copy(EnyxHw parent) {
		EnyxCore copy = new EnyxCore(getEnyxDesc(), id, nodeVersionMajor,
				nodeVersionMinor, nodeRevision, baseAddress, parent);
		for (EnyxCore core : cores.values()) {
			EnyxCore coreCopy = core.copy(copy);
			copy.cores.put(coreCopy.getId(), coreCopy);
		}
		return copy;
	}

	public byte getNodeVersionMajor() {
		return nodeVersionMajor;
	}

	public byte getNodeVersionMinor() {
		return nodeVersionMinor;
	}
}
