/*
 * Tapestry component that takes a required core and an optional page, copies them into properties
 * at render setup, and derives zone client ids from the page when one is set, otherwise from the
 * core.
 */
package com.ixvario.tools.inspector.web.base.components;

import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;

import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

/**
 * Class {@link RegisterInspector} providing common tools for inspectors components.
 * 
 */
public class RegisterInspector extends BaseInspector {

    /** Parameters. */

    @Parameter(name = "core", allowNull = false, required = true)
    private EnyxCore _core;

    @Parameter(name = "page", allowNull = true, required = false)
    private EnyxPage _page;

    @Property
    protected EnyxCore core;

    @Property
    protected EnyxPage page;

    /** Set up render. */

    @Override
    public void setupRender() {
        // The base setup must run first so the client id map exists before any getClientId call.
        super.setupRender();
        page = _page;
        core = _core;
    }

    /** Client ids. */

    public String getZoneClientId(String zoneName) {
        // A null page falls back to the core's client id.
        if (page == null) {
            return getZoneClientId(getClientId(core), zoneName);
        }
        return getZoneClientId(getClientId(page), zoneName);
    }
}
