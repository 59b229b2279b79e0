package com.ixvario.tools.inspector;

import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.post;
import static com.ixvario.tools.inspector.InspectorServer.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.web.services.CommandJobManager;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CommandInspectorTest {

    /** The URI of the core whose id starts with id, from the hardware tree. */
    static String coreURI(String id) throws Exception {
        return find("\"uri\" : \"(core://[^\"]*/" + id + "\\d+)\"", get("/index:retrievehardware").body());
    }

    /** Opens the inspector of the core as a click on its tree node does; gives its HTML. */
    static String open(String uri) throws Exception {
        return html(ajax("/index:updatehardwareinspector?uri=" + uri));
    }

    /** The HTML of an Ajax reply (JSON), its escaped slashes undone. */
    static String html(HttpResponse<String> response) {
        assertEquals(response.body(), 200, response.statusCode());
        return response.body().replace("\\/", "/");
    }

    static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, matcher.find());
        return matcher.group(1);
    }

    /** The fields of the form whose id starts with id, as a browser sends them (buttons left out); "action" is its URL. */
    static Map<String, String> form(String html, String id) {
        Matcher form = Pattern.compile("action='([^']*)'[^>]*id='" + id + "[^']*'>(.*?)</form>", Pattern.DOTALL).matcher(html);
        assertTrue(id + " in " + html, form.find());
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("action", form.group(1));
        Matcher tag = Pattern.compile("<(input|select)([^>]*)>(<option value='([^']*)')?").matcher(form.group(2));
        while (tag.find()) {
            if (!tag.group(2).contains("type='submit'")) {
                Matcher value = Pattern.compile(" value='([^']*)'").matcher(tag.group(2));
                fields.put(find(" name='([^']*)'", tag.group(2)), tag.group(4) != null ? tag.group(4) : value.find() ? value.group(1) : "");
            }
        }
        return fields;
    }

    /** Posts the form as its Ajax submit does, with the fields named by the regexes set (pairs regex, value; added when none is). */
    static String submit(Map<String, String> form, String... fields) throws Exception {
        Map<String, String> values = new LinkedHashMap<>(form);
        values.remove("action");
        for (int i = 0; i < fields.length; i += 2) {
            String regex = fields[i], value = fields[i + 1];
            if (values.keySet().stream().noneMatch(name -> name.matches(regex))) {
                values.put(regex, value);
            }
            values.replaceAll((name, old) -> name.matches(regex) ? value : old);
        }
        StringBuilder body = new StringBuilder();
        values.forEach((name, value) -> body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8)).append('&'));
        return html(post(form.get("action"), "application/x-www-form-urlencoded", body.toString()));
    }

    @Test
    public void executesACommandWithItsArguments() throws Exception {
        String uri = coreURI("flashMng");
        Map<String, String> form = form(open(uri), "commandForm");
        CommandManager commands = service(CommandManager.class);
        int executed = commands.findByCoreURI(uri).size();

        String reply = submit(form, "argumentValue_[^_]*", "0x24", "submit_0", "Execute");
        assertTrue(reply, reply.contains("FLASH_CMD_ADDR=0x24 FLASH_CMD_DATA=0x0 FLASH_CMD_TYPE=READ"));
        assertTrue(reply, reply.contains("FLASH_CMD_READ_DATA = 0x"));
        assertFalse("zone rendered inside itself", reply.contains("Zone'"));
        assertEquals(executed + 1, commands.findByCoreURI(uri).size());
    }

    @Test
    public void runsACommandEveryNSecondsAsAJobStoppedOnTheHomeTab() throws Exception {
        String reply = submit(form(open(coreURI("flashMng")), "commandForm"), "submit_0", "Execute");
        submit(form(reply, "commandsHistoryForm1"), "seconds.*", "1", "submit_0", "Re-execute every");

        String home = get("/").body();
        assertTrue(home, home.contains("<td>EXEC</td><td>1</td>"));
        Thread.sleep(2500);
        assertTrue(service(LogManager.class).findLastLogEntries(10).stream()
                .anyMatch(log -> log.getMessage().startsWith("CommandJob EXEC re-excuting every 1 seconds")));

        reply = html(ajax(find("href=\"(/index:stoprunningjob/[^\";]*)", home)));
        assertTrue(reply, reply.contains("No running job."));
        assertFalse(service(CommandJobManager.class).getRunningJobs().iterator().hasNext());
    }
}
