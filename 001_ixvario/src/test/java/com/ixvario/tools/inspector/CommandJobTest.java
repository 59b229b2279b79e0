package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.model.Log;
import com.ixvario.tools.inspector.web.services.CommandJobManager;
import com.ixvario.tools.inspector.web.services.commandjob.CommandJob;

/** A command of the history re-executed every second as a job, until the job is stopped. */
public class CommandJobTest {

    private static final String RUN = " every 1 seconds\n1 commands has been executed\n";

    private static long runs(LogManager logs) {
        return logs.findLastLogEntries(50).stream().map(Log::getMessage).filter(m -> m.startsWith("CommandJob EXEC ") && m.contains(RUN)).count();
    }

    @Test
    public void repeatsCommandUntilStopped() throws Exception {
        CommandManager commands = InspectorServer.service(CommandManager.class);
        CommandJobManager jobs = InspectorServer.service(CommandJobManager.class);
        LogManager logs = InspectorServer.service(LogManager.class);
        EnyxCore flash = InspectorServer.service(EnyxHwTreeManager.class).getHardwareByURI("core://board0/hwTop1/flashMng2");
        InspectorServer.service(EnyxHwManager.class).refreshCore(flash);
        EnyxCommand exec = flash.getCommand("EXEC");
        commands.deleteCommandsHistory(flash);
        commands.executeCommand(exec, true);
        CommandHistory history = commands.findByCoreURI(flash.toURI()).get(0);

        long before = runs(logs);
        jobs.addJob(1, history);
        try {
            assertTrue(jobs.isRunning(history));
            for (int i = 0; i < 50 && runs(logs) < before + 2; i++) {
                Thread.sleep(100);
            }
            assertTrue(runs(logs) >= before + 2);
        } finally {
            CommandJob job = jobs.removeJob(history);
            job.cancel();
        }
        assertFalse(jobs.isRunning(history));
        long stopped = runs(logs);
        Thread.sleep(1500);
        assertEquals(stopped, runs(logs));
        commands.deleteCommandsHistory(flash);
    }
}
