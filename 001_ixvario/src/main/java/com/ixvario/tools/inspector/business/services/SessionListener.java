package com.ixvario.tools.inspector.business.services;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;

/**
 * Class used to listen http session. When a session is destroyed, his
 * {@link EnyxHwTree} is removed in {@link EnyxHwTreeManager}
 *
 */
public class SessionListener implements HttpSessionListener {

    private final Logger logger;
    private final EnyxHwTreeManager enyxHwTreeManager;

    /**
     * Constructor
     * 
     * @param enyxHwTreeManager
     *            {@link EnyxHwTreeManager}
     * @param logger
     *            {@link Logger}
     */
    public SessionListener(final EnyxHwTreeManager enyxHwTreeManager, final Logger logger) {
        this.enyxHwTreeManager = enyxHwTreeManager;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sessionCreated(final HttpSessionEvent se) {
        // Only logs; no tree is created here, so a tree exists only once other code registers one
        // for this id.
        logger.debug("Session created : " + se.getSession().getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sessionDestroyed(final HttpSessionEvent se) {
        // The tree is removed before the log line so a failing removal skips the debug message;
        // the session id is the key that tree lookups are stored under.
        enyxHwTreeManager.removeTree(se.getSession().getId());
        logger.debug("Session destroyed : " + se.getSession().getId());
    }

}
