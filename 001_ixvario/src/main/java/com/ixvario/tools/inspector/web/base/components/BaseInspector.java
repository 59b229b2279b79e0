package com.ixvario.tools.inspector.web.base.components;

import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.utils.CollectionFactory;

import java.util.Map;

import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.PartialMarkupRenderer;
import org.apache.tapestry5.services.PartialMarkupRendererFilter;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;
import org.charlouze.tapestry5.dojo.services.DojoSupport;

/**
 * Abstract class {@link BaseInspector} providing common tools for inspectors components.
 * 
 */
public abstract class BaseInspector {

    /**
     * Example: client id "c1" and zone "regs" give "c1_regsZone".
     */
    private static final String ZONE_CLIENT_ID_FORMAT = "%s_%sZone";
    /**
     * Combines the parent id and page id, so pages with the same id under different parents get
     * distinct keys.
     */
    private static final String PAGE_CLIENT_ID_FORMAT = "%s_%s";

    @Inject
    private AjaxResponseRenderer ajaxResponseRenderer;

    @Inject
    private JavaScriptSupport javaScriptSupport;

    @Inject
    private DojoSupport dojoSupport;

    /** Internal variables. */

    @Persist
    private Map<String, String> clientIds;

    /** Set up render. */

    public void setupRender() {
        // Must run before any getClientId call, which reads the map without a null check.
        if (clientIds == null) {
            clientIds = CollectionFactory.newMap();
        }
    }

    /**
     * Get the client id associated with a board. Allocated it if necessary.
     * 
     * @param board
     * @return
     */
    public String getClientId(EnyxBoard board) {
        return getClientId(board.getId());
    }

    /**
     * Get the client id associated with a core. Allocated it if necessary.
     * 
     * @param core
     * @return
     */
    public String getClientId(EnyxCore core) {
        return getClientId(core.getId());
    }

    /**
     * Get the client id associated with a page. Allocated it if necessary.
     * 
     * @param page
     * @return
     */
    public String getClientId(EnyxPage page) {
        String id = String.format(PAGE_CLIENT_ID_FORMAT, page.getParent().getId(), page.getId());
        return getClientId(id);
    }

    private String getClientId(String id) {
        // Reuses the stored client id so the same model id always maps to one DOM id within the
        // persisted session state.
        String clientId = clientIds.get(id);

        if (clientId == null) {
            clientId = generateClientId(id);
        }

        return clientId;
    }

    public String getZoneClientId(String clientId, String zoneName) {
        return String.format(ZONE_CLIENT_ID_FORMAT, clientId, zoneName);
    }

    /**
     * Allocate a client id and store it.
     * 
     * @param id
     * @return
     */
    private String generateClientId(String id) {
        // The allocated id may differ from the requested one when that id is already in use on the
        // page.
        String clientId = javaScriptSupport.allocateClientId(id);
        clientIds.put(id, clientId);
        return clientId;
    }

    /**
     * Add a filter to the ajax response renderer !
     */
    protected void addFilterWithElementsToParseToAjaxResponseRenderer(final String... elementsToParse) {
        ajaxResponseRenderer.addFilter(new PartialMarkupRendererFilter() {

            @Override
            public void renderMarkup(final MarkupWriter writer, final JSONObject reply, final PartialMarkupRenderer renderer) {
                // Parsers are registered during partial rendering so that markup returned by an
                // Ajax update gets Dojo widgets.
                dojoSupport.addParserForElements(elementsToParse);
                renderer.renderMarkup(writer, reply);
            }
        });
    }

    /**
     * Format in an hex format the given parameter.
     * 
     * @param l
     * @return the value
     */
    public String toHexString(long l) {
        // Negative values appear as their two's-complement form, for example -1 gives
        // "ffffffffffffffff".
        return Long.toHexString(l);
    }
}
