package com.ixvario.tools.inspector.web.components;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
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
 * Class to define a configurable inspector.
 */
public class ConfigurableInspector extends RegisterInspector {

    /*===========================[ PUBLIC STATIC FINAL ]=================*/

    /** Enyx default logger. */
    public static final EnyxLogger ENYX_LOGGER = EnyxLoggerFactory.getLogger(ConfigurableInspector.class);

    /** Callback zone name. */
    public static final String CONFIGURABLES_ZONE_NAME = "configurables";

    /*===========================[ INJECTED SERVICES ]====================*/

    /** Injected EnyxHwManager object. */
    @Inject
    private EnyxHwManager hardwareManager;

    /** Injected AlertManager object. */
    @Inject
    private AlertManager alertManager;

    /** Injected AjaxResponseRenderer object. */
    @Inject
    private AjaxResponseRenderer ajaxResponseRenderer;

    /** Injected ComponentResources object. */
    @Inject
    private ComponentResources componentResources;

    /*===========================[ INJECTED COMPONENTS ]==================*/

    /** Injected Zone object. */
    @InjectComponent
    private Zone configurablesZone;

    /*===========================[ PUBLIC FIELDS ]========================*/

    /** Looping configurable. */
    @Property
    private EnyxRegister configurable;

    /*===========================[ PUBLIC METHODS ]=======================*/

    @Override
    public void setupRender() {
        super.setupRender();
    }

    /**
     * Event handler for submitting form.
     */
    public void onSubmitFromConfigurablesForm() {
        // The core or page is written first and the zone re-rendered afterwards, so the refreshed
        // values reflect the write. The zone is re-rendered even when the update failed.
        if (this.page == null) {
            this.coreUpdate();
            this.updateZone(this.getClientId(this.core));
        } else {
            this.pageUpdate();
            this.updateZone(this.getClientId(this.page));
        }
    }

    /**
     * Updates current page configurables.
     */
    private void pageUpdate() {
        // On an I/O failure the error is logged and shown as a transient alert instead of being
        // thrown, so the form submission still completes.
        try {
            this.hardwareManager.updateConfigurables(this.page);
            // The messages use both page and core names, so the core must be set while a page is
            // selected.
            ENYX_LOGGER.info("Configurable of page %s of core %s values has been updated", this.page.getName(), this.core.getName());
        } catch (IOException e) {
            ENYX_LOGGER.error("Error updating configurable values of page %s of core %s", e, this.page.getName(), this.core.getName());
            this.alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
                String.format("Error updating configurable values of page %s of core %s : %s", this.page.getName(), this.core.getName(), e.toString()));
        }
    }

    /**
     * Updates current core configurables.
     */
    private void coreUpdate() {
        try {
            // Writes every configurable of the current core to the hardware in one call.
            this.hardwareManager.updateConfigurables(this.core);
            ENYX_LOGGER.info("Configurable of core %s values has been updated", this.core.getName());
        } catch (IOException e) {
            ENYX_LOGGER.error("Error updating configurable values of core %s.", e, this.core.getName());
            this.alertManager.alert(Duration.TRANSIENT, Severity.ERROR,
                String.format("Error updating configurable values of core %s : %s", this.core.getName(), e.toString()));
        }
    }

    /**
     * Update configurables zone.
     * 
     * @param clientId
     *            HTML element identifier wich contains the zone.
     */
    private void updateZone(String clientId) {
        this.ajaxResponseRenderer.addRender(this.getZoneClientId(clientId, CONFIGURABLES_ZONE_NAME), configurablesZone.getBody());

        // Widgets in the re-rendered zone are parsed again so the form's Dojo controls work after
        // the Ajax update.
        this.addFilterWithElementsToParseToAjaxResponseRenderer(this.getZoneClientId(clientId, CONFIGURABLES_ZONE_NAME));
    }

    /**
     * Updates the zone of provided core. When updated, the provided core is considered to be the current one processed by this component.
     * 
     * @param core
     *            core.
     */
    public void updateZone(EnyxCore core) {
        // Setting the core makes it the current target for the next form submission and for the
        // getters.
        this.core = core;

        this.updateZone(this.getClientId(core));
    }

    /**
     * Getter of configurables to inspect.
     * 
     * @return configurables.
     */
    public Collection<EnyxRegister> getConfigurables() {
        if (this.page == null) {
            return this.core.getConfigurables();
        }
        return this.page.getConfigurables();
    }

    /**
     * Getter of configurables HTML element identifier.
     * 
     * @return configurables id.
     */
    public String getZoneClientId() {
        // Delegates to the base class's single-argument getZoneClientId, which builds the zone id
        // from this component's own client id.
        return this.getZoneClientId(ConfigurableInspector.CONFIGURABLES_ZONE_NAME);
    }

    /**
     * @return boolean indicating whether the current configurable is of type {@link EnyxRegisterType#ENUMERATION}.
     */
    public boolean isEnumType() {
        // Used per configurable in the loop to pick an enumeration input; the configurable must
        // have a register description.
        return this.configurable.getRegisterDesc().getRegisterType() == EnyxRegisterType.ENUMERATION;
    }
}
