/*
 * Submits the command form of the flash_mng inspector over HTTP and checks the rendered zone and
 * the history the manager records. A second test starts a one-second job from a history row, sees
 * it on the home page and in the log, and stops it there. COMMAND_FORM is also used by
 * CommandHistoryInspectorTest.
 */
package com.ixvario.tools.inspector;

import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.service;
import static com.ixvario.tools.inspector.web.Forms.href;
import static com.ixvario.tools.inspector.web.Forms.html;
import static com.ixvario.tools.inspector.web.Forms.open;
import static com.ixvario.tools.inspector.web.Forms.submit;
import static com.ixvario.tools.inspector.web.Forms.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.web.services.CommandJobManager;

import org.junit.Test;

public class CommandInspectorTest {

    /**
     * Path of the command form inside the core inspector page, used as the form action in submit.
     */
    static final String COMMAND_FORM = "/index.coreinspector.commandinspector.commandform";

    @Test
    public void executesACommandWithItsArguments() throws Exception {
        String uri = uri("flash_mng");
        String inspector = open("flash_mng");
        CommandManager commands = service(CommandManager.class);
        // Counts the entries before the run, so the check below holds whatever history other tests
        // left behind.
        int executed = commands.findByCoreURI(uri).size();

        String reply = html(submit(inspector, COMMAND_FORM, "", "argumentValue_[^_]*$=0x24", "submit_0=Execute"));
        // The row lists every argument: the submitted address, and data and type as the form had
        // them.
        assertTrue(reply, reply.contains("FLASH_CMD_ADDR=0x24 FLASH_CMD_DATA=0x0 FLASH_CMD_TYPE=READ"));
        assertTrue(reply, reply.contains("FLASH_CMD_READ_DATA = 0x"));
        assertFalse("zone rendered inside itself", reply.contains("Zone'"));
        assertEquals(executed + 1, commands.findByCoreURI(uri).size());
    }

    @Test
    public void runsACommandEveryNSecondsAsAJobStoppedOnTheHomeTab() throws Exception {
        // Executes with the form's own values, so the first history form has a row to re-execute.
        String reply = html(submit(open("flash_mng"), COMMAND_FORM, "", "submit_0=Execute"));
        submit(reply, "/index.coreinspector.commandshistoryform1", "", "seconds=1", "submit_0=Re-execute every");

        String home = get("/").body();
        // The home page lists the running job with its period of 1 second.
        assertTrue(home, home.contains("<td>EXEC</td><td>1</td>"));
        // With a 1-second period, 2.5 seconds leaves time for at least one run to be logged; the
        // prefix must match the job's log text exactly.
        Thread.sleep(2500);
        assertTrue(service(LogManager.class).findLastLogEntries(10).stream()
                .anyMatch(log -> log.getMessage().startsWith("CommandJob EXEC re-excuting every 1 seconds")));

        // The stop link comes from the home page, so the job is stopped from there and no job is
        // left.
        reply = html(ajax(href(home, "/index:stoprunningjob/")));
        assertTrue(reply, reply.contains("No running job."));
        assertFalse(service(CommandJobManager.class).getRunningJobs().iterator().hasNext());
    }
}
