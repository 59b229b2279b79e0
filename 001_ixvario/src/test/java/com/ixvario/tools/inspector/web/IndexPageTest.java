/*
 * Drives the Index page over HTTP through InspectorServer's get, post and ajax helpers. It checks
 * the markup, JSON and services these reach: the home tab's manager controls, the log form, the
 * reboot action, the hardware tree and the status file written at start-up. Tests change server
 * state, so the ones that stop the manager or shrink the log list start it again or set the count
 * back to 100 before they end.
 */
package com.ixvario.tools.inspector.web;

import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.post;
import static com.ixvario.tools.inspector.InspectorServer.service;
import static com.ixvario.tools.inspector.web.Forms.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.tapestry.module.ApplicationStatusReporter;
import com.ixvario.tools.inspector.JsonRpcTest;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.tapestry5.ioc.services.SymbolSource;
import org.apache.tapestry5.json.JSONObject;
import org.junit.Test;

/** The Index page: home tab, hardware tree, start-up. */
public class IndexPageTest {

	/**
	 * Content type for the hand-built form posts that open tree nodes and switch tabs.
	 */
	private static final String FORM = "application/x-www-form-urlencoded";

	@Test
	public void homeTabStopsStartsAndReloadsTheManager() throws Exception {
		String page = get("/").body();
		assertTrue(page, page.contains(">Hardware inspector</a>") && page.contains("<span class=\"running\">running</span>"));
		// Stopping answers with a 302 redirect rather than a page; the next GET shows the stopped
		// state.
		assertEquals(302, get("/index:stopmm").statusCode());
		assertTrue(get("/").body().contains("<span class=\"stopped\">stopped</span>"));
		get("/index:startmm");
		assertTrue(get("/").body().contains("<span class=\"running\">running</span>"));
		get("/index:reloadmm");
		// After the reload, the newest log entry is the reload message.
		assertEquals("Hardware Inspector has been reloaded.", service(LogManager.class).findLastLogEntries(1).get(0).getMessage());
		// The stats cores are discovered again after the restart: Stats.get answers from the new nodes.
		assertEquals("latency", JsonRpcTest.result("Stats.get", "{\"measure\":\"board0:hw_top.stats_report:latency\"}").get("measure").asText());
	}

	@Test
	public void logFormShowsTheLastEntriesAndRefusesAnEmptyOrBadNumber() throws Exception {
		String page = get("/").body();
		EnyxLoggerFactory.getLogger(IndexPageTest.class).info("log form: older");
		// Keeps the two entries apart in time, so a count of 1 returns only the newer one.
		Thread.sleep(10);
		EnyxLoggerFactory.getLogger(IndexPageTest.class).info("log form: newer");
		// Posts the log form with its count field set to 1; the reply is the zone update.
		String reply = html(Forms.submit(page, "/index.logform", "numberOfLogEntries", "numberOfLogEntries=1"));
		// The zone's body replaces the zone's content: no second element of that id inside it.
		assertTrue(reply, reply.contains("log form: newer") && !reply.contains("log form: older") && !reply.contains("id='homeTab'"));
		// An empty, non-numeric or zero count is refused: the Ajax reply is the bare JSON object
		// {} with no zone content.
		for (String refused : new String[] { "", "abc", "0" })
			assertEquals("{}", Forms.submit(page, "/index.logform", "numberOfLogEntries", "numberOfLogEntries=" + refused).body().trim());
		// The refused posts leave the stored count at 1, which the freshly rendered page still
		// shows.
		assertTrue(get("/").body().contains("value=\"1\" id=\"numberOfLogEntries\""));
		// Sets the count back to 100, so later page loads list more than one entry.
		Forms.submit(page, "/index.logform", "numberOfLogEntries", "numberOfLogEntries=100");
	}

	@Test
	public void rebootFailureShowsAsAnAlert() throws Exception {
		// Never the machine's reboot: the stand-in comes first on PATH (surefire's settings in pom.xml).
		assertTrue(System.getenv("PATH").split(File.pathSeparator)[0].endsWith("stubs/bin"));
		// Calls the reboot event as an Ajax request; the failure comes back as alert text in the
		// reply.
		String reply = html(ajax("/index:rebootserver"));
		assertTrue(reply, reply.contains("Unable to reboot: reboot: stand-in, this machine is not rebooted"));
	}

	@Test
	public void treeShowsTheMockBoardAndOpensInspectorTabs() throws Exception {
		// The tree's first item is the board and its first child the core; their uri values are
		// what a click posts.
		JSONObject board = new JSONObject(get("/index:retrievehardware").body()).getJSONArray("items").getJSONObject(0);
		JSONObject core = board.getJSONArray("children").getJSONObject(0);
		assertEquals("Board 0", board.getString("label"));
		assertEquals("hw_top", core.getString("label"));
		assertTrue(html(post("/index:updatehardwareinspector", FORM, "uri=" + encode(board.getString("uri")))).contains("title='Board 0'"));
		assertTrue(html(post("/index:updatehardwareinspector", FORM, "uri=" + encode(core.getString("uri")))).contains("title='Core hw_top'"));
		// Posting uri=homeTab to changetab switches back to the home tab, recognised by its
		// manager section.
		String home = html(post("/index:changetab", FORM, "uri=homeTab"));
		assertTrue(home, home.contains("Memory-mapped manager"));
	}

	@Test
	public void startUpWritesAnEmptyStatusFile() {
		// The status file path comes from a symbol. The file must be empty and written no earlier
		// than one second before the JVM started, so a file left from an earlier run fails the
		// check.
		File status = new File(service(SymbolSource.class).valueForSymbol("enyx.agent.status-file"));
		assertFalse(service(ApplicationStatusReporter.class).hasFailed());
		assertTrue(status.length() == 0 && status.lastModified() >= ManagementFactory.getRuntimeMXBean().getStartTime() - 1000);
	}

	/**
	 * Form-encodes a tree URI in UTF-8 for a post body.
	 */
	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
