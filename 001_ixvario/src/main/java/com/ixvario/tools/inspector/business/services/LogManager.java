package com.ixvario.tools.inspector.business.services;

import com.ixvario.tools.inspector.business.dao.GenericManager;
import com.ixvario.tools.inspector.model.Log;

import java.util.List;

/**
 * Service class used to manage {@link Log}
 *
 */
public interface LogManager extends GenericManager<Log, Long> {

    /**
     * Find last entries of log table
     * 
     * @param numberToFind
     *            Number of entries
     * @return List of {@link Log}
     */
    List<Log> findLastLogEntries(int numberToFind);
}
