/*
 * Tapestry component that shows one core node of the hardware tree and handles its Ajax actions:
 * refreshing and resetting the core, re-executing command history entries once or periodically,
 * saving and loading that history as XML, and reading or writing raw register bits. The core is
 * persisted in the session, and every event handler works on that core. Most handlers end by
 * re-rendering a zone (core, command history or raw value) through the AjaxResponseRenderer and
 * registering that zone for Dojo parsing. Periodic re-execution is handed to CommandJobManager,
 * keyed either by a single history entry or by the whole core.
 */
package com.ixvario.tools.inspector.web.components;

import static java.lang.String.format;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.model.CommandHistoryArgument;
import com.ixvario.tools.inspector.util.TechnicalException;
import com.ixvario.tools.inspector.web.base.components.BaseInspector;
import com.ixvario.tools.inspector.web.services.CommandJobManager;
import com.ixvario.tools.inspector.web.services.commandjob.CommandJob;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.EventConstants;
import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.ValidationTracker;
import org.apache.tapestry5.ValidationTrackerImpl;
import org.apache.tapestry5.alerts.AlertManager;
import org.apache.tapestry5.alerts.Duration;
import org.apache.tapestry5.alerts.Severity;
import org.apache.tapestry5.annotations.Environmental;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.OnEvent;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.corelib.components.Form;
import org.apache.tapestry5.corelib.components.TextField;
import org.apache.tapestry5.corelib.components.Zone;
import org.apache.tapestry5.commons.Messages;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.PartialMarkupRenderer;
import org.apache.tapestry5.services.PartialMarkupRendererFilter;
import org.apache.tapestry5.http.services.Response;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;
import org.apache.tapestry5.services.javascript.InitializationPriority;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;
import org.apache.tapestry5.upload.services.MultipartDecoder;
import org.apache.tapestry5.upload.services.UploadedFile;
import org.apache.tapestry5.util.TextStreamResponse;
import org.charlouze.tapestry5.dojo.annotations.DojoRequire;
import org.charlouze.tapestry5.dojo.services.DojoSupport;

/**
 * Composant d'inspection d'un noeud coeur.
 * 
 */
@DojoRequire(components = {
        "dijit.TitlePane",
        "dojo.data.ItemFileWriteStore",
        "dijit.form.TextBox",
        "dijit.form.ComboBox",
        "dijit.form.Select",
        "dijit.form.Button",
        "dijit.Tooltip",
        "dojox.form.Uploader"
})
@Import(library = "context:js/inspector.js")
public class CoreInspector extends BaseInspector
{

	/** Error message for 'Re-execute' when no time has been set */
	private static final String ERROR_MSG_TIME_NOT_SET_FOR_REEXECUTE_CALL = "You have to set a time in second in order to use the 'Re-execute every' function.";

	/** Id of 'Commands History' dojo zone */
	public static final String COMMANDS_HISTORY_ZONE_NAME = "commandsHistory_zone";

	/** Id of 'Commands History' first dojo form */
	public static final String COMMANDS_HISTORY_FORM1_NAME = "commandsHistory_form1";

	/** Id of 'Commands History' second dojo form */
	public static final String COMMANDS_HISTORY_FORM2_NAME = "commandsHistory_form2";

	/** Id of 'Raw value' dojo zone */
	public static final String RAW_VALUE_ZONE_NAME = "rawValue_zone";

	/** Id of the 'Refresh node' dojo zone */
	public static final String REFRESH_NODE_ZONE_NAME = "refreshNode_zone";

	/** Logger */
	public static final EnyxLogger ENYX_LOGGER = EnyxLoggerFactory.getLogger(CoreInspector.class);

	/** Name of the event to use in order to refresh the whole command history zone */
	public static final String REFRESH_COMMAND_HISTORY_ZONE = "refreshCommandHistoryZone";

	/** Name of the core dojo zone */
	public static final String CORE_ZONE_NAME = "core";

	@Inject
	private EnyxHwManager hardwareManager;

	@Inject
	private EnyxHwTreeManager enyxHwTreeManager;

	@Inject
	private CommandManager commandManager;

	@Inject
	private AlertManager alertManager;

	@Inject
	private AjaxResponseRenderer ajaxResponseRenderer;

	@Inject
	private ComponentResources componentResources;

	@Inject
	private CommandJobManager commandJobManager;

	@Inject
	private Response response;

	@Inject
	private MultipartDecoder multipartDecoder;

	@Inject
	private Messages messages;

	@Environmental
	private JavaScriptSupport javaScriptSupport;

	@Environmental
	private DojoSupport dojoSupport;

	@InjectComponent
	private Zone coreZone;

	@InjectComponent
	private ConfigurableInspector configurableInspector;

	@InjectComponent
	private MonitorableInspector monitorableInspector;

	@InjectComponent
	private CommandInspector commandInspector;

	@InjectComponent
	private Zone commandsHistoryZone;

	@InjectComponent
	private Zone rawValueZone;

	@InjectComponent("rawValue")
	private TextField rawValueField;

	@InjectComponent
	private Form rawValueForm;

	// Kept in the session so later event requests act on the core that was rendered; it is set
	// through setHard or through the public refresh overload.
	@Persist
	@Property
	private EnyxCore core;

	// Loop variable of the history rows; isCommandBeingReExecute and getCommandHistoryPageName
	// read it while each row renders.
	@Property
	private CommandHistory commandHistory;

	@SuppressWarnings("unused")
	@Property
	private int commandHistoryIndex;

	@SuppressWarnings("unused")
	@Property
	private CommandHistoryArgument commandHistoryArgument;

	// Period in seconds for re-executing one entry; null means the input was left empty, and
	// onReExecuteEvery then reports an error.
	@Property
	private Integer seconds;

	// Same role as seconds, but for re-executing the whole history of the core.
	@Property
	private Integer secondsFullHistory;

	@Property
	private Integer rawValueRegister;

	@Property
	private Integer rawValueOffset;

	@Property
	private Integer rawValueSize;

	@Property
	private String rawValue;

	// Persisted across requests; setupRender creates it when none exists yet.
	@Property
	@Persist
	private ValidationTracker rawValueValidationTracker;

	// Set by the selected handler of the read or write button, and read by the validate and
	// success handlers to pick the branch. It is not persisted, so it only holds within one submit
	// request.
	private boolean writeRawValue;

	@SuppressWarnings("unused")
	@Property
	private EnyxPage page;

	/** {@inheritDoc} */
	@Override
	public void setupRender()
	{
		super.setupRender();

		// Lazy creation so the persisted tracker exists before the form renders.
		if (rawValueValidationTracker == null) {
			rawValueValidationTracker = new ValidationTrackerImpl();
		}

		final String clientId = this.getClientId(core);

		// Dojo parses widgets only under this component's client element.
		dojoSupport.addParserForElements(clientId);

		// Récupération de l'URL du link qui appelera en Ajax la méthode de Follow
		javaScriptSupport.addScript(
				// FIXME : Implem du followAction ?
				"var followUrl = '%s';",
				componentResources.createEventLink("follow"));

		// Préparation du manager de graph du comp
		this.prepareFollowChartManager();

		// On rafraichie toute les valeurs des regs du noeud
		try {
			// Register values are refreshed before rendering; on IOException the component still
			// renders, with an error alert.
			hardwareManager.refreshCore(core);
		} catch (final IOException e) {
			ENYX_LOGGER.error("Error refreshing all values.", e);
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					format("Error refreshing all values : %s", e.toString()));
		}

		// Drops errors recorded on an earlier submit so a full render starts without them.
		rawValueForm.clearErrors();
	}

	/**
	 * Re-renders the core zone in the Ajax response and prepares the follow charts again.
	 */
	private void refreshCoreZone()
	{
		// Fait le render de la zone du core
		ajaxResponseRenderer.addRender(this.getZoneClientId(CORE_ZONE_NAME),
				coreZone.getBody());

		// Prépare le parsing dojo de la zone pour le rendu Ajax
		addFilterWithElementsToParseToAjaxResponseRenderer(this.getZoneClientId(CORE_ZONE_NAME));

		// Ajout du filtre final pour préparer les follows
		ajaxResponseRenderer.addFilter(new PartialMarkupRendererFilter()
		{

			@Override
			public void renderMarkup(final MarkupWriter writer, final JSONObject reply,
					final PartialMarkupRenderer renderer)
			{
				// The script is added inside the filter so it goes into this Ajax reply and the
				// chart manager is rebuilt for the re-rendered markup.
				prepareFollowChartManager();
				renderer.renderMarkup(writer, reply);
			}
		});
	}

	/**
	 * Prépare le manager de graph pour la gestion des charts de follow.
	 * Initialise tout ce qui est nécessaire au FollowChartManager avec les
	 * valeurs du noeud en cours.
	 */
	private void prepareFollowChartManager()
	{

		// Element ids derive from the client id: for "core1" they are
		// "core1_followChartContainerDiv" and "core1_chartDiv".
		final String clientId = this.getClientId(core);

		// Préparation du manager de graph du comp
		final JSONObject options = new JSONObject(
				"followChartContainerDivId",
				clientId + "_followChartContainerDiv",
				"chartDivId", clientId + "_chartDiv",
				"coreId", core.getId(),
				"hardwareInspectorDivId", "hardwareInspectorContainer");
		// IMMEDIATE priority, and the constructor call is deferred to dojo.ready so the Dojo
		// modules are loaded first.
		javaScriptSupport.addScript(InitializationPriority.IMMEDIATE,
				"dojo.ready(function(){new FollowChartManager(%s)});", options.toCompactString());
	}

	// Handler receiving the core as event context; it stores the core before rendering so the
	// history zone shows that core.
	public void onRefreshCommandHistoryZone(final EnyxCore core)
	{
		this.core = core;
		onRefreshCommandHistoryZone();
	}

	private void onRefreshCommandHistoryZone()
	{
		// Fait le render de la zone de l'historique des commandes
		ajaxResponseRenderer.addRender(this.getZoneClientId(COMMANDS_HISTORY_ZONE_NAME),
				commandsHistoryZone.getBody());

		// Prépare le parsing dojo de la zone pour le rendu Ajax
		addFilterWithElementsToParseToAjaxResponseRenderer(this.getZoneClientId(COMMANDS_HISTORY_ZONE_NAME));
	}

	public void onReExecute(final CommandHistory commandHistory) throws IOException
	{
		// IOException from the re-execution propagates. Afterwards the core zone is re-rendered so
		// register values reflect the command, and the command is passed to the command inspector.
		final EnyxCommand command = commandManager.reExecuteCommandHistory(commandHistory);

		refreshCoreZone();

		commandInspector.execCommandInfo(command);
	}

	public void onReExecuteEvery(final CommandHistory commandHistory)
	{
		// A missing period is checked before a running job. So if seconds is null while a job
		// runs, the missing-time error is the one reported.
		if (this.seconds != null && !commandJobManager.isRunning(commandHistory)) {
			commandJobManager.addJob(seconds, commandHistory);
			ENYX_LOGGER.info("Command %s will be re-execute every %d seconds", commandHistory.getName(), seconds);
		} else if (this.seconds == null) {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					ERROR_MSG_TIME_NOT_SET_FOR_REEXECUTE_CALL);
			ENYX_LOGGER.error(ERROR_MSG_TIME_NOT_SET_FOR_REEXECUTE_CALL);
		} else {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					"This command is already being re-execute");
			ENYX_LOGGER.error("Command %s is already being re-execute", commandHistory.getName());
		}

		// Re-rendered in every branch so the run/stop state shown matches the job manager.
		onRefreshCommandHistoryZone();
	}

	public void onStopReExecuteEvery(final CommandHistory commandHistory)
	{
		// removeJob yields the held job or null; only a removed job is cancelled.
		final CommandJob job = commandJobManager.removeJob(commandHistory);
		if (job != null) {
			job.cancel();
			ENYX_LOGGER.info("Command %s will stop beign re-execute", commandHistory.getName(), seconds);
		} else {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					"This command is not being re-execute");
			ENYX_LOGGER.error("Command %s is not being re-execute", commandHistory.getName());
		}

		onRefreshCommandHistoryZone();
	}

	// Stops the core's periodic jobs before deleting its history, then re-renders the history
	// zone.
	public void onClearCommandsHistory()
	{
		// On commence par tout arreter
		commandJobManager.clear(core);

		// On nettoie ensuite l'historique
		commandManager.deleteCommandsHistory(core);

		ENYX_LOGGER.info("Commands history of core %s has been cleared.", core.getName());

		onRefreshCommandHistoryZone();
	}

	public void onReExecuteCommandsHistory() throws IOException
	{
		// Each command returned by the re-execution is passed to the command inspector, whose zone
		// is then updated once after the loop.
		final List<EnyxCommand> commands = commandManager.reExecuteCommandsHistory(core);
		for (final EnyxCommand command : commands) {
			commandInspector.execCommandInfo(command);
		}

		commandInspector.updateZone(core);

		onRefreshCommandHistoryZone();
	}

	public void onReExecuteEveryCommandsHistory()
	{
		// Same branch order as onReExecuteEvery. In addition, an empty history is rejected, so no
		// job is scheduled with nothing to run.
		if (this.secondsFullHistory != null && !commandJobManager.isRunning(core)) {
			// Ensuite on vérifie que l'historique n'est pas vide
			final List<CommandHistory> history = commandManager.findByCoreURI(core.toURI());

			if (history.size() == 0) {
				alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
						format("Commands history of core %s does not contain any commands.",
								core.getName()));
				ENYX_LOGGER.error("Commands history of core %s does not contain any commands.",
						core.getName());
			} else {
				commandJobManager.addJob(secondsFullHistory, core);
				ENYX_LOGGER.info("Commands history of core %s will be re-execute every %d seconds",
						core.getName(), secondsFullHistory);
			}
		} else if (this.secondsFullHistory == null) {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					ERROR_MSG_TIME_NOT_SET_FOR_REEXECUTE_CALL);
			ENYX_LOGGER.error(ERROR_MSG_TIME_NOT_SET_FOR_REEXECUTE_CALL);
		} else {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					"The commands history of this core is already being re-execute");
			ENYX_LOGGER.error("The commands history of core %s is already being re-execute",
					core.getName());
		}

		onRefreshCommandHistoryZone();
	}

	public void onStopReExecuteEveryCommandsHistory()
	{
		// As in onStopReExecuteEvery, only a job actually removed is cancelled.
		final CommandJob job = commandJobManager.removeJob(core);
		if (job != null) {
			job.cancel();
			ENYX_LOGGER.info("Commands history of core %s will stop beign re-execute",
					core.getName(), seconds);
		} else {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					"The commands history of this core is not being re-execute");
			ENYX_LOGGER.error("The commands history of core %s is not being re-execute",
					core.getName());
		}

		onRefreshCommandHistoryZone();
	}

	public Object onSaveCommandsHistory()
	{
		// The XML is built from the same list the history rows show.
		final String xml = commandManager.commandsHistoryToXml(getCommandHistories());

		// The content length is the byte count of the UTF-8 text the response writes.
		response.setContentLength(xml.getBytes(StandardCharsets.UTF_8).length);
		// The file name is the core name plus a suffix, e.g. "core1_commands-history.xml".
		response.setHeader("Content-disposition", "attachment; filename="
				+ core.getName() + "_commands-history.xml");

		return new TextStreamResponse("text/xml", xml);
	}

	public Object onLoadCommandsHistory()
	{
		// The part name must match the name the client upload form sends.
		final UploadedFile xmlFile = this.multipartDecoder
				.getFileUpload("uploadedfiles[]");

		// Si aucun fichier, on ne fait rien.
		if (xmlFile == null) {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					"No xml file to load !");
			return null;
		}

		// Efface l'historique actuel
		commandManager.deleteCommandsHistory(core);

		// The history was deleted above, so a load replaces it rather than appending. On
		// TechnicalException it is deleted again, leaving it empty rather than partly imported.
		try {
			final int commandsLoaded = commandManager.importHistoryToCore(core, xmlFile.getStream());

			ENYX_LOGGER.info("%d commands has been loaded in history of core %s",
					commandsLoaded, core.getName());
		} catch (final TechnicalException e) {
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
					format("Error while loading commands history : %s", e.getMessage()));

			ENYX_LOGGER.error("Error while loading commands history.", e);

			// Efface l'historique partiellement chargé
			commandManager.deleteCommandsHistory(core);
		}

		// The JSON reply pairs the history zone client id with the event link that re-renders that
		// zone.
		return new TextStreamResponse("text/json", new JSONObject(
				"zone", this.getZoneClientId(COMMANDS_HISTORY_ZONE_NAME),
				"url", componentResources.createEventLink(REFRESH_COMMAND_HISTORY_ZONE).toURI())
				.toCompactString());
	}

	// TODO:Le nom de la méthode est-il assez explicite ?
	public String getSaveCommandsHistoryURI()
	{
		return componentResources.createEventLink("saveCommandsHistory").toURI();
	}

	// TODO:Le nom de la méthode est-il assez explicite ?
	public String getLoadCommandsHistoryURI()
	{
		return componentResources.createEventLink("loadCommandsHistory").toURI();
	}

	public boolean isCommandBeingReExecute()
	{
		// Only meaningful while the rows loop sets commandHistory.
		return commandJobManager.isRunning(commandHistory);
	}

	public boolean isCommandsHistoryBeingReExecute()
	{
		return commandJobManager.isRunning(core);
	}

	public void onResetNode()
	{
		try {
			// History is deleted only after the reset succeeds; on IOException it is kept. The
			// node is refreshed in both cases.
			hardwareManager.resetCore(core);

			commandManager.deleteCommandsHistory(core);

			ENYX_LOGGER.info("Core %s has been reset.", core.getName());
		} catch (final IOException e) {
			ENYX_LOGGER.error("Error while reseting node %s.", e, core.getName());

			alertManager.alert(
					Duration.TRANSIENT,
					Severity.ERROR,
					format("Error while reseting node %s : %s", core.getName(),
							e.toString()));
		}

		onRefreshNode();
	}

	public void onResetFullNode()
	{
		try {
			// Unlike onResetNode, this leaves the command history in place.
			hardwareManager.resetCoreHierarchy(core);

			ENYX_LOGGER.info("Core %s has been reset along side with all of his children",
					core.getName());
		} catch (final IOException e) {
			ENYX_LOGGER.error("Error while reseting full hierachy of core %s.", e, core.getName());

			alertManager.alert(
					Duration.TRANSIENT,
					Severity.ERROR,
					format("Error while reseting full hierachy of core %s.", core.getName()));
		}

		onRefreshNode();
	}

	public void onRefreshNode()
	{
		try {
			// The zone is re-rendered even when the refresh fails, showing the last values held.
			hardwareManager.refreshCore(core);
		} catch (final IOException e) {
			ENYX_LOGGER.error("Error while refreshing core %s.", e, core.getName());

			alertManager.alert(
					Duration.TRANSIENT,
					Severity.ERROR,
					format("Error while refreshing core %s. : %s",
							core.getName(), e.toString()));
		}

		// Rafraichi la zone du core.
		this.refreshCoreZone();
	}

	public String getResetHardwareLink()
	{
		return componentResources.createEventLink("resetHardware").toURI();
	}

	public void setHard(final EnyxHw hard)
	{
		// Null keeps the current core; any type other than CORE is rejected before the cast.
		if (hard != null) {
			if (hard.getType() != EnyxHwType.CORE) {
				throw new IllegalArgumentException("Parameter hard must be a core.");
			}

			this.core = (EnyxCore) hard;
		}
	}

	public List<CommandHistory> getCommandHistories()
	{
		return commandManager.findByCoreURI(core.toURI());
	}

	/** @return Client ID used by this component */
	public String getClientId()
	{
		return getClientId(core);
	}

	public String getZoneClientId(final String name)
	{
		// The zone id combines this component's client id with the zone name.
		return getZoneClientId(this.getClientId(), name);
	}

	public void onSelectedFromReadRawValue()
	{
		writeRawValue = false;
	}

	@OnEvent(value = EventConstants.SELECTED, component = "writeRawValue")
	public void onSelectedFromWriteRawValue()
	{
		writeRawValue = true;
	}

	// Reading needs no check. When writing, a null value records a "required" error, and the value
	// is parsed as hex and bounded by the bit size. Example: rawValueSize 8 gives maxValue 2^8 - 1
	// = 255. "FF" parses to 255 and passes, while "100" parses to 256 and is rejected.
	public void onValidateFromRawValueForm()
	{
		if (writeRawValue) {
			if (rawValue == null) {
				// Avoids a second error when the field's own validation already recorded one.
				if (rawValueValidationTracker.getError(rawValueField) == null) {
					rawValueForm.recordError(rawValueField, messages.format("required", rawValueField.getLabel()));
				}

				return;
			}

			final long maxValue = (long) Math.pow(2.0, rawValueSize) - 1;

			final long value = Long.parseLong(rawValue, 16);

			if (value > maxValue) {
				rawValueForm.recordError(rawValueField, format("Value must be lower than 2^size - 1. Here max value is %d", maxValue));
				
				return;
			}
		}
	}

	public void onSuccessFromRawValueForm()
	{
		try {
			if (writeRawValue) {
				// Parsed again as hex because the value from validation is not kept. The offset is
				// narrowed to a byte for the manager call.
				final long value = Long.parseLong(rawValue, 16);
				hardwareManager.writeRawValue(
						core, rawValueRegister, rawValueOffset.byteValue(), rawValueSize, value);
				
				ENYX_LOGGER.info("Core %s - Write value @ %d.%d for %d bits : 0x%s - %d (hex - dec)",
						core.getName(), rawValueRegister, rawValueOffset, rawValueSize, Long.toHexString(value), value);
			} else {
				// The read result is shown as hex and decimal, e.g. 255 becomes "0xff - 255".
				final long value = hardwareManager.readRawValue(
						core, rawValueRegister, rawValueOffset.byteValue(), rawValueSize);
				
				alertManager.alert(Duration.TRANSIENT, Severity.INFO, 
						format("Read value : 0x%s - %d (hex - dec)", Long.toHexString(value), value));
				
				ENYX_LOGGER.info("Core %s - Read value @ %d.%d for %d bits : 0x%s - %d (hex - dec)",
						core.getName(), rawValueRegister, rawValueOffset, rawValueSize, Long.toHexString(value), value);
			}
		} catch (final Exception e) {
			// Any exception from reading or writing becomes an error alert instead of failing the
			// request.
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR, 
					format("Error while %s value : %s", writeRawValue ? "writing" : "reading", e.getMessage()));
			
			ENYX_LOGGER.error("Error while %s value", e, writeRawValue ? "writing" : "reading");
		}
	}

	public void onSubmitFromRawValueForm()
	{
		// Submit fires after success or failure, so the raw-value zone is re-rendered in both
		// cases.
		ajaxResponseRenderer.addRender(getZoneClientId(RAW_VALUE_ZONE_NAME), rawValueZone.getBody());

		addFilterWithElementsToParseToAjaxResponseRenderer(getZoneClientId(RAW_VALUE_ZONE_NAME));
	}

	public String getCommandHistoryPageName()
	{
		// Resolves the page of the current history row from its stored URI.
		final EnyxPage page = enyxHwTreeManager.getHardwareByURI(commandHistory.getPageURI());

		return page.getName();
	}

	public boolean getDisplayCommandHistory()
	{
		// Shown when the core itself, or any of its pages, has commands; the first match returns
		// true.
		if (core.hasCommands()) {
			return true;
		}

		for (final EnyxPage page : core.getPages()) {
			if(page.hasCommands()) {
				return true;
			}
		}

		return false;
	}
}
