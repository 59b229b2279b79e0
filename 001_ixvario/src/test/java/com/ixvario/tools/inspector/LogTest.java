/*
 * Logs two entries through EnyxLogger and reads the last two back through LogManager from the
 * shared database. Both messages carry a nanoTime mark, so the entries can be told from those of
 * other tests. The check only holds if nothing else logs between the writes and the read.
 */
package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.Log;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

/** Logs: EnyxLogger writes to the database, LogManager returns the last N, newest first. */
public class LogTest {

    @Test
    public void writesAndReturnsLastEntries() {
        LogManager logManager = InspectorServer.service(LogManager.class);
        EnyxLogger logger = EnyxLoggerFactory.getLogger(LogTest.class);
        long mark = System.nanoTime();
        logger.info("first %d", mark);
        // The exception comes before the format arguments; its message is stored apart from the
        // formatted text.
        logger.error("second %d", new IllegalStateException("broken"), mark);

        List<Log> last = logManager.findLastLogEntries(2);
        assertEquals(2, last.size());
        assertEquals("second " + mark, last.get(0).getMessage());
        assertEquals(Log.Level.ERROR, last.get(0).getLevel());
        assertEquals("broken", last.get(0).getExceptionMessage());
        // Each entry records the name of the method that logged it.
        assertEquals("writesAndReturnsLastEntries", last.get(0).getMethod());
        assertEquals("first " + mark, last.get(1).getMessage());
        // An entry logged without an exception has no stack trace.
        assertNull(last.get(1).getExceptionStackTrace());
    }
}
