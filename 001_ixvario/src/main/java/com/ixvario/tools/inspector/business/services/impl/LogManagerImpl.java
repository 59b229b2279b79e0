/*
 * Adds to the generic log manager a lookup of the most recent log rows, sent as a named query to
 * the DAO that is also handed to the parent class.
 */
package com.ixvario.tools.inspector.business.services.impl;

import com.ixvario.tools.inspector.business.dao.CrudDAO;
import com.ixvario.tools.inspector.business.dao.impl.GenericManagerImpl;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.Log;

import java.util.List;

/**
 * Implementation of {@link LogManager}
 *
 */
public class LogManagerImpl extends GenericManagerImpl<Log, Long> implements LogManager {

    private final CrudDAO dao;
    
    /**
     * @param dao {@link CrudDAO}
     */
    public LogManagerImpl(final CrudDAO dao) {
        super(dao);
        this.dao = dao;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Log> findLastLogEntries(final int numberToFind) {
        // Asks the DAO for numberToFind rows starting at offset 0 of the named query's result; for
        // example, 10 requests the first ten rows.
        return dao.findRangeByNamedQuery("Log.findAllOrderByTimestampDesc", 0, numberToFind);
    }

}
