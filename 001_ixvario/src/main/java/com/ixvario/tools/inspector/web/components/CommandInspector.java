package com.ixvario.tools.inspector.web.components;

import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.web.base.components.RegisterInspector;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.IOException;
import java.util.Collection;

import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.alerts.AlertManager;
import org.apache.tapestry5.alerts.Duration;
import org.apache.tapestry5.alerts.Severity;
import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.corelib.components.Zone;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;

/**
 * Class to define a command inspector.
 */
public class CommandInspector extends RegisterInspector {

    /*===========================[ PUBLIC STATIC FINAL ]=================*/

    /** Enyx default logger. */
    public static final EnyxLogger ENYX_LOGGER = EnyxLoggerFactory.getLogger(CommandInspector.class);

    /** Callback zone name. */
    public static final String COMMANDS_ZONE_NAME = "commands";

    /*===========================[ INJECTED SERVICES ]====================*/

    /** Injected CommandManager object. */
    @Inject
    private CommandManager commandManager;

    /** Injected Ajax response renderer object. */
    @Inject
    private AjaxResponseRenderer ajaxResponseRenderer;

    /** Injected ComponentResources object. */
    @Inject
    private ComponentResources componentResources;

    /** Injected AlertManager object. */
    @Inject
    private AlertManager alertManager;

    /*===========================[ INJECTED COMPONENTS ]==================*/

    /** Injected Zone object. */
    @InjectComponent
    private Zone commandsZone;

    /*===========================[ PUBLIC FIELDS ]========================*/

    /** Looping command. */
    @Property
    private EnyxCommand command;

    /** Looping command argument. */
    @Property
    private EnyxRegister argument;

    /** Looping command returned argument. */
    @Property
    private EnyxRegister returnedArgument;

    /*===========================[ PUBLIC METHODS ]=======================*/

    /**
     * Update commands zone.
     * 
     * @param clientId
     *            HTML element identifier wich contains the zone.
     * 
     */
    private void updateZone(String clientId) {
        // The zone id is derived from the client id of the core or page, so it must match the id
        // used when the zone was rendered, or the Ajax update finds no element.
        this.ajaxResponseRenderer.addRender(this.getZoneClientId(clientId, COMMANDS_ZONE_NAME), commandsZone.getBody());

        // Registers the re-rendered zone so its Dojo widgets are parsed again on the client after
        // the update.
        this.addFilterWithElementsToParseToAjaxResponseRenderer(this.getZoneClientId(clientId, COMMANDS_ZONE_NAME));
    }

    /**
     * Updates the zone of provided core. When updated, the provided core is considered to be the current one processed by this component.
     * 
     * @param core
     *            core.
     */
    public void updateZone(EnyxCore core) {
        // The core is kept as the current one, so later getters and handlers work on it.
        this.core = core;

        this.updateZone(this.getClientId(core));
    }

    /**
     * Event handler executing the provided command.
     * 
     * @param command
     *            command to call.
     * @throws IOException
     *             if some communication error occurs.
     */
    public void onExecute(EnyxCommand command) throws IOException {
        // The zone is re-rendered only after the command has run, so it shows the updated command
        // state.
        this.commandManager.executeCommand(command, true);

        // update the zone of the core when at root, otherwise the zone of the current page
        if (this.page == null) {
            this.updateZone(this.getClientId(core));
        } else {
            this.updateZone(this.getClientId(page));
        }
        // Notifies containers so the command history zone also shows this execution.
        this.componentResources.triggerEvent("refreshCommandHistoryZone", null, null);

        this.execCommandInfo(command);
    }

    /**
     * Displays a log of command execution.
     * 
     * @param command
     *            command executed.
     */
    public void execCommandInfo(EnyxCommand command) {
        // A command that failed keeps its exception rather than throwing, so failure is detected
        // here and reported both to the user and in the log.
        if (command.getException() == null) {
            ENYX_LOGGER.info("Command %s has been executed.\n%s", command.getName(), command);
        } else {
            this.alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
                String.format("Command %s has not been executed. An error occurs : %s", command.getName(), command.getException()));
            ENYX_LOGGER.error("Command %s has not been executed. Command informations :\n%s", command.getException(), command.getName(), command);
        }
    }

    /**
     * Getter of commands to inspect.
     * 
     * @return commands.
     */
    public Collection<EnyxCommand> getCommands() {
        // With no page selected, the core's commands are listed; otherwise only those of the
        // current page.
        if (this.page == null) {
            return this.core.getCommands();
        }
        return this.page.getCommands();
    }

    /**
     * Getter of commands HTML element identifier.
     * 
     * @return commands id.
     */
    public String getZoneClientId() {
        // Must resolve to the same id as updateZone, so Ajax renders target the zone rendered
        // here.
        if (this.page == null) {
            return this.getZoneClientId(this.getClientId(this.core), CommandInspector.COMMANDS_ZONE_NAME);
        }
        return this.getZoneClientId(this.getClientId(this.page), CommandInspector.COMMANDS_ZONE_NAME);
    }
}
