/*
 * Describes a page: a register container that also names three special registers for the page id,
 * readiness and count. These are stored as given and may be null. A page inherits the
 * configurable, monitorable and command maps, and its description is always null.
 */
package com.ixvario.libraries.mm.desc;

/**
 * Contains a information for a register which is linked to a page.
 * 
 */
public class EnyxPageDesc extends EnyxRegistersContainerDesc {

    private final EnyxRegisterDesc idRegisterDesc;
    private final EnyxRegisterDesc readyRegisterDesc;
    private final EnyxRegisterDesc countRegisterDesc;

    /**
     * @param name
     * @param idRegisterDesc
     * @param readyRegisterDesc
     * @param countRegisterDesc
     */
    public EnyxPageDesc(final String name, final EnyxRegisterDesc idRegisterDesc,
            final EnyxRegisterDesc readyRegisterDesc, final EnyxRegisterDesc countRegisterDesc) {
        super(name, null);
        this.idRegisterDesc = idRegisterDesc;
        this.readyRegisterDesc = readyRegisterDesc;
        this.countRegisterDesc = countRegisterDesc;
    }

    public EnyxRegisterDesc getIdRegisterDesc() {
        return idRegisterDesc;
    }

    public EnyxRegisterDesc getReadyRegisterDesc() {
        return readyRegisterDesc;
    }

    public EnyxRegisterDesc getCountRegisterDesc() {
        return countRegisterDesc;
    }

    @Override
    public EnyxHwType getType() {
        return EnyxHwType.PAGE;
    }
}
