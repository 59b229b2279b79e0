/*
 * Keeps one hardware tree per HTTP session, or per thread when no session is reachable, creating
 * it lazily from the hardware manager and caching it in a map. Every lookup goes through the
 * caller's own tree. A URI the tree cannot resolve is retried as a virtual register under its
 * parent core or page. removeTree and clear drop cached trees, so the next call builds a fresh
 * one.
 */
package com.ixvario.tools.inspector.business.services;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.util.TechnicalException;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxHwTreeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnyxHwTreeManager.class);

    private final HttpServletRequest httpRequest;
    private final EnyxHwManager hardwareManager;
    private final VirtualRegisterManager virtualRegisterManager;
    /**
     * Keyed by session id or "Thread-<id>"; an entry lives until removeTree or clear removes it.
     */
    private final Map<String, EnyxHwTree> hardwareTrees = CollectionFactory.newMap();

    public EnyxHwTreeManager(final HttpServletRequest httpRequest, final EnyxHwManager hardwareManager,
            final VirtualRegisterManager virtualRegisterManager) {
        this.httpRequest = httpRequest;
        this.hardwareManager = hardwareManager;
        this.virtualRegisterManager = virtualRegisterManager;
    }

    public synchronized void removeTree(final String id) {
        hardwareTrees.remove(id);
    }

    /**
     * Clear all contained resources
     */
    public void clear() {
        this.hardwareTrees.clear();
    }

    /**
     * If getting the session throws NullPointerException, the thread id becomes the key instead,
     * e.g. thread 42 gives "Thread-42", so calls without a session share one tree per thread.
     */
    private String getSessionId() {
        try {
            return httpRequest.getSession().getId();
        } catch (final NullPointerException npe) {
            LOGGER.debug("Failed to get session", npe);
            return "Thread-" + Long.toString(Thread.currentThread().getId());
        }
    }

    private EnyxHwTree getHardwareTree() {
        final String sessionId = getSessionId();
        EnyxHwTree hardwareTree = hardwareTrees.get(sessionId);
        if (hardwareTree == null) {
            synchronized (this) {
                // Looked up again under the lock so a tree stored by another thread in the
                // meantime is reused rather than replaced.
                hardwareTree = hardwareTrees.get(sessionId);
                if (hardwareTree == null) {
                    try {
                        hardwareTree = hardwareManager.getNewHwTree();
                    } catch (IOException e) {
                        // Nothing is cached on failure, so the next call tries to create the tree
                        // again.
                        throw new TechnicalException(e);
                    }
                    hardwareTrees.put(sessionId, hardwareTree);
                }
            }
        }
        return hardwareTree;
    }

    /**
     * The result is cast to whatever T the caller expects; a mismatch only fails at the caller's
     * use site.
     */
    public <T extends EnyxHw> T getHardwareByURI(final String uriString) {
        T hw = null;
        try {
            hw = getHardwareTree().getHardwareByURI(uriString);
        } catch (NullPointerException e) {
            LOGGER.debug("Failed to get hardware by URI", e);
            // Try again with a virtual register
            String virtualRegisterName = StringUtils.substringAfterLast(uriString, "/");
            String parentUri = StringUtils.substringBeforeLast(uriString, "/");
            EnyxRegistersContainer parent;
            // The parent is a core or a page; the tree refuses a URI whose scheme is not its type.
            try {
                // Only the first occurrence of the register type text is swapped, first for the
                // core type and then, if the tree rejects that, for the page type.
                parent = getHardwareTree().getHardwareByURI(parentUri.replaceFirst(EnyxHwType.REGISTER.toString(), EnyxHwType.CORE.toString()));
            } catch (IllegalArgumentException iae) {
                parent = getHardwareTree().getHardwareByURI(parentUri.replaceFirst(EnyxHwType.REGISTER.toString(), EnyxHwType.PAGE.toString()));
            }
            @SuppressWarnings("unchecked")
            T hwCast = (T) virtualRegisterManager.getRegister(parent, virtualRegisterName);
            hw = hwCast;
        }
        return hw;
    }

    public Collection<EnyxBoard> getBoards() {
        return getHardwareTree().getBoards();
    }
}
