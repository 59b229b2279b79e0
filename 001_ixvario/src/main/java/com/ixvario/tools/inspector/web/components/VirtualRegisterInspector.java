/*
 * Keeps the virtual-register panel in step with the core or page chosen by the refresh event. The
 * handler stores both in the inherited fields, has the virtual register manager re-read the
 * registers of the page, or of the core when page is null, and re-renders the zone.
 * getMonitorables supplies the source registers for the creation form, and the form's success
 * handler creates a register under the same container and re-renders. Charts poll the followUpdate
 * link from getAddChartOptions, which re-reads one register through the hardware manager and
 * answers with JSON.
 */
package com.ixvario.tools.inspector.web.components;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.mm.model.VirtualRegister;
import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.business.services.VirtualRegisterManager;
import com.ixvario.tools.inspector.web.base.components.RegisterInspector;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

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

/**
 * Component listing the virtual registers of a core, or of one page when a page is set. It also
 * lets the user create new ones from a source register and an operation with a second register or a scalar.
 */
public class VirtualRegisterInspector extends RegisterInspector {

    /**
     * Suffix combined with a container's client id to name its zone.
     */
    private final static String VIRTUAL_REGISTERS_ZONE_NAME = "virtualRegisters";
	public static final   EnyxLogger ENYX_LOGGER             = EnyxLoggerFactory.getLogger( VirtualRegisterInspector.class );

	@Inject
	private VirtualRegisterManager virtualRegisterManager;
	@Inject
	private AjaxResponseRenderer ajaxResponseRenderer;
	@Inject
	private AlertManager alertManager;
	@Inject
	private ComponentResources componentResources;
	@Inject
	private EnyxHwManager hwManager;

	@InjectComponent
	private Zone virtualRegistersZone;
	
	/**
	 * Form values, with register1, register2, scalar and operation below, read by
	 * onSuccessFromVirtualRegisterForm to build the new register.
	 */
	@Property
	private String registerName;
	@Property
	private EnyxRegister register1;
	@Property
	private EnyxRegister register2;
	@Property
	private Long scalar;
	@Property
	private VirtualRegisterManager.OperationType operation;
	/**
	 * Current virtual register; getAddChartOptions builds its chart options from it.
	 */
	@Property
	private VirtualRegister virtualRegister;


    public VirtualRegisterInspector() {
        super();
    }

	@Override
	public void setupRender() {
		super.setupRender();
	}

	/**
	 * Uses the one-argument inherited overload, unlike updateZone, which combines the name with
	 * the container's client id.
	 */
	public String getZoneClientId() {
		return getZoneClientId(VIRTUAL_REGISTERS_ZONE_NAME);
	}

	/**
	 * Source registers offered for creation come from the page when one is set, otherwise from the
	 * whole core.
	 */
	public List<EnyxRegister>getMonitorables() {
        
		if (page == null) {
			return CollectionFactory.newList(core.getMonitorables());
		} else {
			return CollectionFactory.newList(page.getMonitorables());
		}
	}
	
	public Collection<VirtualRegister> getVirtualRegisters() {
        
		if (page == null) {
			return virtualRegisterManager.getRegisters(core);
		} else {
			return virtualRegisterManager.getRegisters(page);
		}

	}
	
	
	public String getAddChartOptions() {
		
		JSONObject options = new JSONObject(
			"name", virtualRegister.getName(), 
			"url", componentResources.createEventLink("followUpdate", virtualRegister).toURI());
		return options.toCompactString();
	}

	/**
	 * Runs after the form has validated; the new register is attached to the page when set,
	 * otherwise to the core, and then the zone is re-rendered in the Ajax response.
	 */
	public void onSuccessFromVirtualRegisterForm() {

		final EnyxRegistersContainer parent = (page == null ? core : page);
		// A scalar, when given, is taken instead of the second register.
		if (scalar != null) {
			// Only null counts as absent, so a scalar of 0 still takes this branch and register2
			// is ignored.
			virtualRegisterManager.createRegister(registerName, operation, parent, register1, scalar);
		} else {
			virtualRegisterManager.createRegister(registerName, operation, parent, register1, register2);
		}
		if (page == null) {
			updateZone(getClientId(core));
		} else {
			updateZone(getClientId(page));
		}
	}



	/**
	 * Answers with value and time as strings; an I/O failure is only logged, and the current value
	 * is still returned.
	 */
	public JSONObject onFollowUpdate(EnyxRegister virtualRegister) {
		
		
        try {
			hwManager.refreshRegister(virtualRegister);
        } catch (IOException e) {
			ENYX_LOGGER.error("Error refreshing virtual register.", e);
		}
		return new JSONObject("value", Long.toString(virtualRegister.getLongValue()), "time", Long.toString(new java.util.Date().getTime()));
		
	}
	
	/**
	 * Both fields are overwritten together, so a null page switches the panel back to the whole
	 * core.
	 */
	public void onRefresh(EnyxCore core, EnyxPage page) {
        this.core = core;
        this.page = page;
		if (page == null) {
			refreshCore(core);
		} else {
			refreshPage(page);
		}

	}
	
	private void refreshCore(EnyxCore core) {

        // updateZone sits inside the try, so after an I/O failure the zone is not re-rendered, and
        // only the log entry and transient alert report it.
        try {
			virtualRegisterManager.refreshRegisters(core);
			updateZone(getClientId(core));
			ENYX_LOGGER.info("Virtual registers of core %s has been refresh.", core.getName());
		} catch (IOException e) {
			ENYX_LOGGER.error("Error while refreshing virtual registers of core %s.", e, core.getName());
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR, String.format("Error while refreshing virtual registers of core %s : %s", core.getName(), e.toString()));
		}
	}

	private void refreshPage(EnyxPage page) {
        try {
			virtualRegisterManager.refreshRegisters(page);
			updateZone(getClientId(page));
			ENYX_LOGGER.info("Virtual registers of page %s from core %s has been refresh.", page.getName(), page.getParent().getName());
		} catch (IOException e) {
			ENYX_LOGGER.error("Error while refreshing virtual registers of page %s from core %s.", e, page.getName(), page.getParent().getName());
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR, String.format("Error while refreshing virtual registers of page %s from core %s : %s", page.getName(), page.getParent().getName(), e.toString()));
		}
	}

    /**
     * Queues the zone body for partial rendering and passes the same zone id to the inherited
     * filter helper.
     */
    private void updateZone(String clientId) {
		ajaxResponseRenderer.addRender(getZoneClientId(clientId, VIRTUAL_REGISTERS_ZONE_NAME), virtualRegistersZone.getBody());
        addFilterWithElementsToParseToAjaxResponseRenderer(getZoneClientId(clientId, VIRTUAL_REGISTERS_ZONE_NAME));
    }

}
