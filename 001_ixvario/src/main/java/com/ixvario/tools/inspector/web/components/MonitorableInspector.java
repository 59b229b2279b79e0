/*
 * Tapestry component that shows the monitorable registers of a core, or of one page when a page is
 * given, and feeds live charts with their values. A refresh event stores the core and page in the
 * inherited fields, asks the hardware manager to re-read the registers and re-renders the zone in
 * the Ajax response. getMonitorables and getZoneClientId then read those same fields, so whether
 * page is null decides everywhere if the core or the page is shown. Each chart polls the
 * followUpdate event link built in getAddChartOptions, which re-reads one register and answers
 * with JSON.
 */
package com.ixvario.tools.inspector.web.components;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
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
import org.apache.tapestry5.json.JSONObject;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;

public class MonitorableInspector extends RegisterInspector {

	public static final   EnyxLogger ENYX_LOGGER             = EnyxLoggerFactory.getLogger( MonitorableInspector.class );
	/**
	 * Suffix passed with a container's client id to getZoneClientId, so the core and each page get
	 * their own zone id.
	 */
	public final static   String     MONITORABLES_ZONE_NAME  = "monitorables_zone";

	@Inject
	private EnyxHwManager hardwareManager;
	@Inject
	private AlertManager alertManager;
	@Inject
	private AjaxResponseRenderer ajaxResponseRenderer;
	@Inject
	private ComponentResources componentResources;
	
	@InjectComponent
	private Zone monitorablesZone;
	
	@Property
	private EnyxRegister monitorable;


    public MonitorableInspector(){
        super();
    }

	@Override
	public void setupRender() {
		super.setupRender();
	}

	/**
	 * A null page means the whole core is refreshed and its zone re-rendered, otherwise only the
	 * page. The zone is re-rendered even after a failed read, whose error then shows as a
	 * transient alert.
	 */
	public void onRefresh(EnyxCore core, EnyxPage page) {
        this.core = core;
        this.page = page;
		if (page == null) {
			coreRefresh(core);
			updateZone(getClientId(core));
		} else {
			pageRefresh(page);
			updateZone(getClientId(page));
		}

	}

	private void pageRefresh(EnyxPage page) {
        try {
			hardwareManager.refreshMonitorables(page);
			ENYX_LOGGER.info("Monitorables of page %s from core %s has been refresh.", page.getName(), page.getParent().getName());
		} catch (IOException e) {
			ENYX_LOGGER.error("Error while refreshing monitorables of page %s from core %s.", e, page.getName(), page.getParent().getName());
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR, String.format("Error while refreshing monitorables of page %s from core %s : %s", page.getName(), page.getParent().getName(), e.toString()));
		}
	}

	private void coreRefresh(EnyxCore core) {
        try {
			hardwareManager.refreshMonitorables(core);
			ENYX_LOGGER.info("Monitorables of core %s has been refresh.", core.getName());
		} catch (IOException e) {
			ENYX_LOGGER.error("Error while refreshing monitorables of core %s.", e, core.getName());
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR, String.format("Error while refreshing monitorables of core %s : %s", core.getName(), e.toString()));
		}
	}

	/**
	 * Handles the followUpdate link from getAddChartOptions: re-reads the register and answers
	 * like {"value":"42","time":"<current epoch ms>"}, both numbers sent as strings.
	 */
	public JSONObject onFollowUpdate(EnyxRegister monitorable) {
		
		try {
			hardwareManager.refreshRegister(monitorable);
		} catch (IOException e) {
			ENYX_LOGGER.error("Error refreshing monitorable.", e);
		} catch (NullPointerException e) {
			ENYX_LOGGER.error("Unable to access monitorable on thread " + Thread.currentThread().getId(), e);
			return new JSONObject("error", "Unable to access " + monitorable.getName());
		}
		return new JSONObject("value", Long.toString(monitorable.getLongValue()), "time", Long.toString(new java.util.Date().getTime()));
		
	}

    private void updateZone(String clientId) {
		// Queues the zone body for partial rendering in this Ajax response, then hands the same
		// zone id to the inherited filter helper.
		ajaxResponseRenderer.addRender(getZoneClientId(clientId,MONITORABLES_ZONE_NAME), monitorablesZone.getBody());
        addFilterWithElementsToParseToAjaxResponseRenderer(getZoneClientId(clientId,MONITORABLES_ZONE_NAME));
    }

	/**
	 * Switches to the given core and re-renders its zone; page is left as it was, so
	 * getMonitorables keeps following page when one is set.
	 */
	public void updateZone(EnyxCore core) {
        this.core= core;
        updateZone(getClientId(core));
	}

	public String getZoneClientId() {
        if(page == null) {
            return getZoneClientId(getClientId(core),MONITORABLES_ZONE_NAME);
        }
        return getZoneClientId(getClientId(page),MONITORABLES_ZONE_NAME);
	}
	
	public Collection<EnyxRegister> getMonitorables() {

        if(page == null) {
            return core.getMonitorables();
        }
        return page.getMonitorables();
	}

	/**
	 * Serializes to compact JSON with the register name and a followUpdate event link that carries
	 * the current register as context.
	 */
	public String getAddChartOptions() {

		JSONObject options = new JSONObject("name", monitorable.getName(), "url", componentResources.createEventLink("followUpdate", monitorable).toURI());
		return options.toCompactString();
	}
}
