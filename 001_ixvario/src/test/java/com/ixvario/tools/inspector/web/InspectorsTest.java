/*
 * Opens the board and core tabs of the mock board by their tree labels and exercises them as a
 * browser would. Links are taken from the rendered tab with href, forms are posted with submit,
 * and Ajax replies are checked for the zone they refresh. Tests that change the selected page or a
 * configurable value set it again before ending, since later tests open the same cores.
 */
package com.ixvario.tools.inspector.web;

import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.post;
import static com.ixvario.tools.inspector.InspectorServer.service;
import static com.ixvario.tools.inspector.web.Forms.href;
import static com.ixvario.tools.inspector.web.Forms.html;
import static com.ixvario.tools.inspector.web.Forms.open;
import static com.ixvario.tools.inspector.web.Forms.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvario.tools.inspector.business.services.LogManager;

import java.net.URI;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tapestry5.json.JSONObject;
import org.junit.Test;

/** The inspector tabs of the board and its cores (mock board). */
public class InspectorsTest {

	/**
	 * Action of the raw value form; submit compares it with the form's action exactly, so the full
	 * component path is needed.
	 */
	private static final String RAW = "/index.coreinspector.rawvalueform";
	/**
	 * Action of the page select form inside the core's page inspector.
	 */
	private static final String PAGE = "/index.coreinspector.pageinspector.pageselectform";

	@Test
	public void boardInspectorShowsDetailsDumpsTheBoardAndClearsOutputs() throws Exception {
		String board = open("Board 0");
		assertTrue(board, board.contains("<th>Id</th><td>board0</td>"));
		// The dump link answers with a redirect; its Location header holds the download address.
		String dump = get(href(board, "dumpboard")).headers().firstValue("Location").get();
		// Only the path is fetched, since get is given paths while Location may hold an absolute
		// URI.
		HttpResponse<String> xml = get(URI.create(dump).getPath());
		assertTrue(dump, dump.endsWith("/rest/internal_cores/dump/board0") && xml.body().contains("<Board "));
		// The dump is sent as an attachment, so a browser saves it instead of showing it.
		assertTrue(xml.headers().firstValue("Content-Disposition").get().startsWith("attachment"));
		String cleared = html(ajax(href(board, "clearoutputs")));
		assertTrue(cleared, cleared.contains("_fimware_ouputsZone\"") && cleared.contains("<pre></pre>"));
	}

	@Test
	public void loadFirmwareGivesTheFileToTheFirmwareManagerAndRefusesNoFile() throws Exception {
		// The upload URL is taken from the tab markup; the match stops at an ampersand or a quote,
		// so only the event URL is kept.
		Matcher url = Pattern.compile("/index\\.boardinspector:loadfirmware[^&'\"]*").matcher(open("Board 0"));
		assertTrue(url.find());
		String type = "multipart/form-data; boundary=b";
		// A multipart body with boundary b and one file part named uploadedfiles[]; its content,
		// "firmware bytes", is 14 bytes long, the size the reply reports.
		String loaded = html(post(url.group(), type, "--b\r\nContent-Disposition: form-data; name=\"uploadedfiles[]\"; filename=\"fw.rbf\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\nfirmware bytes\r\n--b--\r\n"));
		assertTrue(loaded, loaded.contains("_fimware_ouputsZone\"") && loaded.contains("(14 bytes): stand-in, no board is programmed"));
		assertEquals("stand-in backup firmware\n", get(href(loaded, "downloadbackup")).body());
		// A body made only of the closing boundary carries no file and is refused.
		String missing = html(post(url.group(), type, "--b--\r\n"));
		assertTrue(missing, missing.contains("No firmware file to load !"));
	}

	@Test
	public void coreInspectorShowsDetailsResetsAndRefreshesTheNode() throws Exception {
		String core = open("flash_mng");
		assertTrue(core, core.contains(">flash_mng</span>") && core.contains("<th>Base address</th><td>0x"));
		// All three events must answer with the core zone's content for flash_mng.
		for (String event : new String[] { "resetfullnode", "resetnode", "refreshnode" }) {
			String reply = html(ajax(href(core, event)));
			// The zone's body replaces the zone's content: no second element of that id inside it.
			assertTrue(event + reply, reply.contains("_coreZone\"") && reply.contains("title='Core flash_mng'") && !reply.contains("_coreZone'"));
		}
		// After the loop, the newest log entry is still the reset message, even though refreshnode
		// ran last.
		assertEquals("Core flash_mng has been reset.", service(LogManager.class).findLastLogEntries(1).get(0).getMessage());
	}

	@Test
	public void rawValueFormWritesAndReadsAndRefusesABadAddressOrValue() throws Exception {
		String core = open("stats_report");
		// An empty marker matches the first form with this action. rawValue_ is a prefix regex for
		// the value field, and writeRawValue is added as the pressed button, since submit buttons
		// are left out of the posted fields.
		submit(core, RAW, "", "rawValueRegister=30", "rawValueOffset=0", "rawValueSize=32", "rawValue_=c8", "writeRawValue=Write");
		String read = html(submit(core, RAW, "", "rawValueRegister=30", "rawValueOffset=0", "rawValueSize=32", "readRawValue=Read"));
		// 0xc8, written above at register 30, reads back as 200 in decimal.
		assertTrue(read, read.contains("Read value : 0xc8 - 200 (hex - dec)"));
		String badAddress = html(submit(core, RAW, "", "rawValueRegister=-1", "rawValueOffset=0", "rawValueSize=32", "readRawValue=Read"));
		assertTrue(badAddress, badAddress.contains("Register requires a value of at least 0."));
		// With a size of 8 bits the largest value is 255, so 0x1ff (511) is refused.
		String badValue = html(submit(core, RAW, "", "rawValueRegister=30", "rawValueOffset=0", "rawValueSize=8", "rawValue_=1ff", "writeRawValue=Write"));
		assertTrue(badValue, badValue.contains("Value must be lower than 2^size - 1. Here max value is 255"));
	}

	@Test
	public void pageInspectorSelectsPreviousAndNextElementsAndReloadsThePage() throws Exception {
		String core = open("stats_report");
		// The marker PAGE_0' picks the form of that page. Reloading with page 1 selected shows MIN
		// 20, Previous with page 1 selected shows MIN 12, and Next with page 0 selected shows MIN
		// 20 again.
		assertTrue(html(submit(core, PAGE, "PAGE_0'", "pageSelect=1", "pageSelectSubmit=Reload page")).contains("<td>MIN</td><td>20</td>"));
		assertTrue(html(submit(core, PAGE, "PAGE_0'", "pageSelect=1", "submit_0=Previous")).contains("<td>MIN</td><td>12</td>"));
		assertTrue(html(submit(core, PAGE, "PAGE_0'", "pageSelect=0", "submit_1=Next")).contains("<td>MIN</td><td>20</td>"));
		// Reloads with page 0 selected, so the selection is back on the first page.
		submit(core, PAGE, "PAGE_0'", "pageSelect=0", "pageSelectSubmit=Reload page");
	}

	@Test
	public void monitorablesRefreshAndFollowARegisterInAChart() throws Exception {
		String core = open("stats_report");
		// The tab carries the chart script and its container.
		assertTrue(core, core.contains("new FollowChartManager(") && core.contains("_chartDiv'"));
		String refreshed = html(ajax(href(core, "monitorableinspector:refresh/core")));
		assertTrue(refreshed, refreshed.contains("_monitorables_zoneZone\"") && refreshed.contains("<td>CLK_FREQ_KHZ</td><td>250000</td>"));
		// The follow-update URL for CLK_FREQ_KHZ is read from the JSON options embedded in the
		// tab's script.
		Matcher follow = Pattern.compile("\"url\":\"([^\"]*:followupdate/[^\"]*CLK_FREQ_KHZ)\"").matcher(core);
		assertTrue(follow.find());
		// The follow URL answers JSON whose value is the register's current reading.
		assertEquals("250000", new JSONObject(get(follow.group(1)).body()).getString("value"));
	}

	@Test
	public void configurableValuesAreWrittenToTheBoardAndReadBack() throws Exception {
		String core = open("stats_report");
		String action = "/index.coreinspector.pageinspector.configurableinspector.configurablesform";
		// value_ is a prefix regex, so every configurable field whose name starts with it is set
		// to 300.
		String written = html(submit(core, action, "PAGE_0'", "value_=300"));
		assertTrue(written, written.contains("_configurablesZone\"") && written.contains("value='300'"));
		// Refreshing the node reads the values again, and 300 is still shown.
		assertTrue(html(ajax(href(core, "coreinspector:refreshnode"))).contains("value='300'"));
		// Writes 200, so the configurable does not stay at 300 for later tests.
		submit(core, action, "PAGE_0'", "value_=200");
	}
}
