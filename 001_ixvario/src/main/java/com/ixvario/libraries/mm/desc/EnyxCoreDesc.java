/*
 * Top-level description of a hardware core: its hardware type id, major and minor version and
 * revision, plus the pages it contains on top of the registers and commands it inherits as a
 * container. HwDescriptionManager groups these by getHwType and chooses among them by major and
 * minor version, so these fields are the lookup keys. Pages are kept by name in insertion order.
 */
package com.ixvario.libraries.mm.desc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HW Core top level description
 * - Name 
 * - Plot HW Type & Version for the internal HW-TYPE path
 */
public class EnyxCoreDesc extends EnyxRegistersContainerDesc {

    protected final int hwType;
    protected final short revision;
    protected final byte majorVersion;
    protected final byte minorVersion;
    protected final String version;
    private final Map<String, EnyxPageDesc> pagesDesc;

    /**
     * 
     * @param name
     *            Core name
     * @param hwTypeId
     *            Hardware identifier
     * @param versionMajor
     *            Version.Major
     * @param versionMinor
     *            Version.Minor
     * @param hardwareRevision
     *            Revision of the core
     */
    public EnyxCoreDesc(String name, String description, int hwTypeId, byte versionMajor, byte versionMinor, short hardwareRevision) {
        super(name, description);
        this.hwType = hwTypeId;
        this.majorVersion = versionMajor;
        this.minorVersion = versionMinor;
        // Precomputed text form, e.g. major 2 and minor 5 give "2.5"; a negative byte prints with
        // its sign.
        this.version = versionMajor + "." + versionMinor;
        this.revision = hardwareRevision;
        this.pagesDesc = new LinkedHashMap<String, EnyxPageDesc>();
    }

    @Override
    public EnyxHwType getType() {
        return EnyxHwType.CORE;
    }

    public EnyxPageDesc findPageDescByName(final String name) {
        return pagesDesc.get(name);
    }

    public List<EnyxPageDesc> getPagesDescs() {
        return new ArrayList<EnyxPageDesc>(pagesDesc.values());
    }

    public void addPageDesc(EnyxPageDesc pageDesc) {
        // A page whose name is already present replaces the old one and keeps its original
        // position.
        this.pagesDesc.put(pageDesc.getName(), pageDesc);
    }

    @Override
    public String toString() {
        // E.g. "name: HwId 7 - Version 2.5".
        return getName() + ": HwId " + this.hwType + " - Version " + this.majorVersion + "." + this.minorVersion;
    }

    public byte getVersionMajor() {
        return this.majorVersion;
    }

    public byte getVersionMinor() {
        return this.minorVersion;
    }

    public String getVersion() {
        return this.version;
    }

    public int getHwType() {
        return this.hwType;
    }

    public short getRevision() {
        return this.revision;
    }
}
