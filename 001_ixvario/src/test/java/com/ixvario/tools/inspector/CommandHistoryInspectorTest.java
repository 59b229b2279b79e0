/*
 * Drives the flash_mng core inspector over HTTP through the whole life of its command history. It
 * clears the history and runs EXEC once. It then re-executes once, runs one entry and then the
 * whole history as periodic jobs and stops each job, saves the history to XML, clears it, and
 * loads it back by multipart upload. CommandManager and CommandJobManager come straight from the
 * server's registry, so each step's effect is checked on the services as well as in the HTML. The
 * steps depend on their order: each link or form used is taken from the reply of an earlier step.
 */
package com.ixvario.tools.inspector;

import static com.ixvario.tools.inspector.CommandInspectorTest.COMMAND_FORM;
import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.post;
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
import com.ixvario.tools.inspector.web.services.CommandJobManager;

import java.net.http.HttpResponse;

import org.junit.Test;

public class CommandHistoryInspectorTest {

    @Test
    public void reExecutesClearsSavesAndLoadsTheHistoryOfACore() throws Exception {
        String uri = uri("flash_mng");
        CommandManager commands = service(CommandManager.class);
        CommandJobManager jobs = service(CommandJobManager.class);
        String core = "/index.coreinspector:";
        String inspector = open("flash_mng");
        String history = "/index.coreinspector.commandshistoryform";
        // Clearing first makes the coming execution the only history row, so the saved XML and the
        // get(0) at the end refer to it.
        html(ajax(core + "clearcommandshistory"));
        // The EXEC row then shows FLASH_CMD_ADDR=0x30, the value submitted with the form.
        String zone = html(submit(inspector, COMMAND_FORM, "", "argumentValue_[^_]*$=0x30", "submit_0=Execute"));
        assertTrue(zone, zone.contains("<td>EXEC</td><td></td><td>FLASH_CMD_ADDR=0x30 "));

        // The re-execute link is found in the zone returned by the execution, not built by hand.
        String reply = html(ajax(href(zone, "/index.coreinspector:reexecute/")));
        assertTrue(reply, reply.contains("Core flash_mng"));
        // An empty seconds field is refused with a message, and no job is started.
        reply = html(submit(zone, history + "1", "", "seconds=", "submit_0=Re-execute every"));
        assertTrue(reply, reply.contains("You have to set a time in second"));
        reply = html(submit(zone, history + "1", "", "seconds=5", "submit_0=Re-execute every"));
        // With 5 seconds the job manager holds a running job.
        assertTrue(jobs.getRunningJobs().iterator().hasNext());
        // The stop link comes from the reply that started the job; once the job is stopped the
        // form is shown again and no job is left.
        reply = html(ajax(href(reply, "/index.coreinspector:stopreexecuteevery/")));
        assertTrue(reply, reply.contains("Re-execute every"));
        assertFalse(jobs.getRunningJobs().iterator().hasNext());

        reply = html(ajax(core + "reexecutecommandshistory"));
        assertTrue(reply, reply.contains("FLASH_CMD_READ_DATA = 0x"));
        // Runs the whole history every 5 seconds; this job is named after the core, flash_mng.
        reply = html(submit(zone, history + "2", "", "secondsFullHistory=5", "submit_0=Re-execute all every"));
        assertTrue(jobs.getRunningJobs().iterator().next().getName().equals("flash_mng"));
        reply = html(ajax(core + "stopreexecuteeverycommandshistory"));
        assertTrue(reply, reply.contains("Re-execute all every"));
        assertFalse(jobs.getRunningJobs().iterator().hasNext());

        // Saving is a plain GET whose download is named after the core.
        HttpResponse<String> saved = get(core + "savecommandshistory");
        assertEquals("attachment; filename=flash_mng_commands-history.xml", saved.headers().firstValue("Content-disposition").get());
        // Each argument is stored under its command and argument path with its value.
        assertTrue(saved.body(), saved.body().contains("/EXEC/FLASH_CMD_ADDR\" value=\"0x30\""));
        html(ajax(core + "clearcommandshistory"));
        // After clearing, the manager holds no entry for this core URI.
        assertEquals(0, commands.findByCoreURI(uri).size());

        // A multipart body built by hand, with boundary "b" and the file field uploadedfiles[],
        // carries the saved XML back.
        reply = html(post(core + "loadcommandshistory", "multipart/form-data; boundary=b", "--b\r\nContent-Disposition: form-data; "
                + "name=\"uploadedfiles[]\"; filename=\"h.xml\"\r\nContent-Type: text/xml\r\n\r\n" + saved.body() + "\r\n--b--\r\n"));
        assertTrue(reply, reply.contains("commandsHistory_zoneZone"));
        // The loaded entry gives back the argument value 0x30 that was saved.
        assertEquals("0x30", commands.findByCoreURI(uri).get(0).getArguments().get(0).getValue());
    }
}
