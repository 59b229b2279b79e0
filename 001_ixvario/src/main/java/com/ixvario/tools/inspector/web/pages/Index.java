/*
 * Serves the inspector's main page. Render setup builds the event links and client scripts. Ajax
 * events answer the hardware tree with a Dojo item store of boards and their nested cores, and
 * switch the detail tab to a board or core inspector component or re-render the home tab zone.
 * Other events stop, start or reload the hardware manager: stop and reload first clear the command
 * jobs and history, and start and reload discover the common cores afterwards. The home tab lists
 * the running command jobs and the newest log entries, and the number of entries shown is kept in
 * the session.
 */
package com.ixvario.tools.inspector.web.pages;

import com.ixvario.libraries.business.bean.cores.AbstractEnyxCoresDiscoverer;
import com.ixvario.libraries.business.bean.cores.CommonEnyxCoresDiscovererContainer;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxCoresContainer;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.Log;
import com.ixvario.tools.inspector.web.components.BoardInspector;
import com.ixvario.tools.inspector.web.components.CoreInspector;
import com.ixvario.tools.inspector.web.services.CommandJobManager;
import com.ixvario.tools.inspector.web.services.commandjob.CommandJob;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;
import com.ixvario.tools.inspector.web.util.HTMLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.http.Link;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.alerts.AlertManager;
import org.apache.tapestry5.alerts.Duration;
import org.apache.tapestry5.alerts.Severity;
import org.apache.tapestry5.annotations.Environmental;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.annotations.RequestParameter;
import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.corelib.components.Zone;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONLiteral;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.Cookies;
import org.apache.tapestry5.services.PartialMarkupRenderer;
import org.apache.tapestry5.services.PartialMarkupRendererFilter;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;
import org.apache.tapestry5.services.javascript.InitializationPriority;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;
import org.charlouze.tapestry5.dojo.annotations.DojoRequire;
import org.charlouze.tapestry5.dojo.services.DojoSupport;
import org.slf4j.Logger;

@DojoRequire(components = { "dijit.layout.BorderContainer",
		"dijit.layout.ContentPane", "dojo.data.ItemFileReadStore",
		"dijit.Tree", "dijit.layout.TabContainer", "dijit.TitlePane",
		"dijit.form.TextBox" }, parseElements = { "hardwareInspectorContainer" })
@Import(stylesheet = { "context:css/hardware-inspector.css",
		"context:css/theme-blue.css", "context:css/theme-yellow.css" })
public class Index {

	// Used both as the tab name the client sends to onChangeTab and as the client id of the zone
	// that reloadHome re-renders.
	private static final String HOME_TAB = "homeTab";

	private static final String ATTR_LABEL = "label";

	private static final EnyxLogger ENYX_LOGGER = EnyxLoggerFactory
			.getLogger(Index.class);

	@Inject
	private Logger logger;

	@Inject
	HwDescriptionManager hwDescMgr;

	@Inject
	private ComponentResources componentResources;

	@Inject
	private EnyxMMManager mmManager;

	@Inject
	private EnyxHwManager hardwareManager;

	@Inject
	private CommonEnyxCoresDiscovererContainer commonCoresDiscoverers;

	@Inject
	private EnyxHwTreeManager enyxHwTreeManager;

	@Inject
	private Cookies cookies;

	@Inject
	private CommandJobManager commandJobManager;

	@Inject
	private CommandManager commandHistoryManager;

	@Inject
	private AjaxResponseRenderer ajaxResponseRenderer;

	@Inject
	private LogManager logManager;

	@Inject
	private AlertManager alertManager;

	@Environmental
	private JavaScriptSupport javaScriptSupport;
	@Environmental
	private DojoSupport dojoSupport;

	@InjectComponent
	private BoardInspector boardInspector;

	@InjectComponent
	private CoreInspector coreInspector;

	@InjectComponent
	private Zone homeTabZone;

	@Property
	private Link retrieveHardwareLink;

	@Property
	private Link updateHardwareInspectorLink;

	@Property
	private Link changeTabLink;

	@Property
	private EnyxCoresContainer hard;

	@Property
	private CommandJob commandJob;

	@Property
	private Log log;

	// Row position that getTrLogClass reads to choose the row style.
	@Property
	private int logIndex;

	// Kept in the session, so the chosen log size carries over between requests; it stays null
	// until the first render or log form submit sets it to 100.
	@Property
	@Persist
	private Integer numberOfLogEntries;

	@SetupRender
	public void setupRender() {
		// These event links are rebuilt on each render and exposed as page properties, so the
		// template and client script can call back the retrieveHardware, updateHardwareInspector
		// and changeTab events.
		this.retrieveHardwareLink = this.componentResources.createEventLink(
				"retrieveHardware");
		this.updateHardwareInspectorLink = this.componentResources
				.createEventLink("updateHardwareInspector");
		this.changeTabLink = this.componentResources.createEventLink(
				"changeTab");

		/*
		 * Js
		 */
		this.javaScriptSupport
				.importJavaScriptLibrary("js/hardware-inspector.js");

		/*
		 * Tab container
		 */
		JSONObject parameters = new JSONObject("elementId", "tabContainer");
		// The callback passes the new tab value nval, together with the changeTab link, to the
		// client function onChangeTab, so a tab switch reaches this page's onChangeTab. The link
		// string is placed inside single quotes in the generated code.
		parameters.put("onChangeTab", new JSONLiteral(
				"function(name,oval,nval){onChangeTab('"
						+ this.changeTabLink.toString() + "',nval);}"));
		this.javaScriptSupport.addInitializerCall("tabContainer", parameters);

		// IMMEDIATE priority runs this before scripts added at the default priority.
		this.javaScriptSupport.addScript(InitializationPriority.IMMEDIATE,
				"calculateHeight();");

		// The client is given the URI of the maintainSessionOpen event, whose handler only logs
		// the session cookie.
		this.javaScriptSupport.addScript(String.format(
				"maintainSessionOpen('%s');", this.componentResources
						.createEventLink("maintainSessionOpen").toURI()));

		this.javaScriptSupport.addScript("scrollLogToBottom();");
		// A null count means no value has been stored in this session yet; 100 is the default log
		// size.
		if (this.numberOfLogEntries == null)
			this.numberOfLogEntries = 100;
	}

	// Builds the structure that dojo.data.ItemFileReadStore reads: label and identifier name the
	// item attributes, and items holds one object per board, each carrying its cores recursively.
	// Example: one board with two cores gives an items array of length one, whose object has a
	// children array of two.
	public Object onRetrieveHardware() {
		Collection<EnyxBoard> cards = this.enyxHwTreeManager.getBoards();
		JSONObject ret = new JSONObject("label", "label",
				"identifier", "id");

		JSONArray items = new JSONArray();
		for (EnyxBoard card : cards) {
			JSONObject cardJSON = new JSONObject();
			fillJSONHardware(card, cardJSON);

			items.put(cardJSON);
		}

		ret.put("items", items);

		return ret;
	}

	// Writes the id, the name as label, the id again as title, the type and the URI, then recurses
	// into each child core. A leaf gets no children key at all rather than an empty array.
	private void fillJSONHardware(EnyxCoresContainer hard, JSONObject object) {
		object.put("id", hard.getId());
		object.put("label", hard.getName());
		object.put("title", hard.getId());
		object.put("type", hard.getType().toString());
		object.put("uri", hard.toURI());

		Collection<EnyxCore> children = hard.getChildren();
		if (children.size() > 0) {
			JSONArray childrenJSON = new JSONArray();
			for (EnyxCore child : children) {
				JSONObject coreJSON = new JSONObject();
				fillJSONHardware(child, coreJSON);

				childrenJSON.put(coreJSON);
			}

			object.put("children", childrenJSON);
		}
	}

	// The client sends the new tab's uri. The home tab name reloads the home zone, and any other
	// value is treated as a hardware URI.
	public void onChangeTab(@RequestParameter("uri") String uri) {
		if (HOME_TAB.equals(uri))
			reloadHome();
		else
			onUpdateHardwareInspector(uri);
	}

	public Object onUpdateHardwareInspector(
			@RequestParameter("uri") String uri) {
		// An unknown URI gives null here, and the empty string is returned, as for any type other
		// than board or core. For a board or core, the matching inspector component is given the
		// hardware and returned, so that component is what gets rendered.
		EnyxHw hard = this.enyxHwTreeManager.getHardwareByURI(uri);
		if (hard != null)
			switch (hard.getType()) {
			case BOARD:
				this.boardInspector.setHard(hard);
				return this.boardInspector;
			case CORE:
				this.coreInspector.setHard(hard);
				return this.coreInspector;
			default:
				return "";
			}
		return "";
	}

	// The cookie name read here matches the one set at registry startup in EnyxInspectorModule.
	public void onMaintainSessionOpen() {
		this.logger.debug("maintainSessionOpen {}",
				this.cookies.readCookieValue("JSESSIONID.enyx-inspector"));
	}

	// Jobs are cancelled and history cleared before the manager stops, so their periodic runs end
	// first. Returning this re-renders the whole page.
	public Object onStopMM() {
		this.commandJobManager.clear();
		this.commandHistoryManager.clear();

		this.mmManager.stop();
		ENYX_LOGGER.info("Hardware Inspector has been stopped.");

		return this;
	}

	// Unlike stop and reload, start leaves jobs and history alone. A HardwareAccessException from
	// the start or from discovery propagates before the info line is logged.
	public Object onStartMM() throws HardwareAccessException {
		this.mmManager.start(hwDescMgr);
		this.discoverCommonCores();
		ENYX_LOGGER.info("Hardware Inspector is started.");

		return this;
	}

	// Runs the same steps as a stop followed by a start: clear jobs and history, restart with the
	// description manager, then discover the common cores again.
	public Object onReloadMM() throws HardwareAccessException {
		this.commandJobManager.clear();
		this.commandHistoryManager.clear();

		this.mmManager.restart(hwDescMgr);
		this.discoverCommonCores();
		ENYX_LOGGER.info("Hardware Inspector has been reloaded.");

		return this;
	}

	/**
	 * A start makes every node again (EnyxMMManager.stop), so the common cores are discovered again, as at start-up.
	 */
	private void discoverCommonCores() throws HardwareAccessException {
		for (AbstractEnyxCoresDiscoverer<?, ?> discoverer : this.commonCoresDiscoverers.getDiscoverers()) {
			discoverer.discover();
		}
	}

	public boolean isMMRunning() {
		return this.mmManager.isRunning();
	}

	// Returns the job map's values view, which is backed by the map.
	public Collection<CommandJob> getRunningCommandJobs() {
		return this.commandJobManager.getRunningJobs();
	}

	// The CommandJob argument is decoded from the event context by the encoder registered for
	// CommandJob in EnyxInspectorModule. The job is dropped and cancelled, then the home tab is
	// re-rendered.
	public void onStopRunningJob(CommandJob commandJob) {
		this.commandJobManager.removeAndCancel(commandJob);
		reloadHome();
	}

	private void reloadHome() {
		// Queues the home zone body for a partial render under the homeTab id. The filter then
		// runs during that render: it asks Dojo to parse the homeTab element again and queues the
		// log scroll, before handing on to the rest of the chain.
		this.ajaxResponseRenderer.addRender(HOME_TAB, this.homeTabZone.getBody());
		this.ajaxResponseRenderer
				.addFilter(new PartialMarkupRendererFilter() {
					public void renderMarkup(MarkupWriter writer,
							JSONObject reply, PartialMarkupRenderer renderer) {
						Index.this.dojoSupport.addParserForElements(HOME_TAB);
						Index.this.javaScriptSupport.addScript(
								"scrollLogToBottom();");

						renderer.renderMarkup(writer, reply);
					}
				});
	}

	// If the count is null after the submit, 100 is restored before the home zone is re-rendered.
	public void onSuccessFromLogForm() {
		if (this.numberOfLogEntries == null)
			this.numberOfLogEntries = 100;

		reloadHome();
	}

	// Asks for the last numberOfLogEntries entries and reverses the returned list in place before
	// handing it to the page.
	public List<Log> getLogs() {
		List<Log> logs = this.logManager
				.findLastLogEntries(this.numberOfLogEntries);
		Collections.reverse(logs);

		return logs;
	}

	// Tabs become spaces before newlines become breaks, so the log text keeps its layout in HTML.
	public String getTransformedLogMsg() {
		return HTMLUtils.nlToBr(HTMLUtils.tabToSpaces(this.log.getMessage()));
	}

	public String getTransformedExceptionMsg() {
		return HTMLUtils.nlToBr(HTMLUtils.tabToSpaces(this.log
				.getExceptionMessage()));
	}

	public String getTransformedExceptionStackTrace() {
		return HTMLUtils.nlToBr(HTMLUtils.tabToSpaces(this.log
				.getExceptionStackTrace()));
	}

	// Alternates by index: 0 gives even, 3 gives odd.
	public String getTrLogClass() {
		return this.logIndex % 2 == 0 ? "even" : "odd";
	}

	// Runs the system reboot command with its error output merged into standard output, and waits
	// for it. On a nonzero exit, the output lines the reader reports as ready are joined by
	// newlines, shown in a transient error alert converted for HTML, and logged. In either case
	// the home tab is re-rendered.
	public void onRebootServer() throws IOException, InterruptedException {
		Process process = new ProcessBuilder("reboot").redirectErrorStream(
				true).start();
		if (process.waitFor() != 0) {
			BufferedReader msgBR = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			StringBuilder msgSB = new StringBuilder();
			while (msgBR.ready()) {
				if(msgSB.length() > 0)
					msgSB.append('\n');
				msgSB.append(msgBR.readLine());
			}
			msgBR.close();
			String msg = msgSB.toString();
			
			this.alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					"Unable to reboot: "+HTMLUtils.nlToBr(HTMLUtils.tabToSpaces(msg)));

			ENYX_LOGGER.error("Unable to reboot: " + msg);
		}

		reloadHome();
	}
}
