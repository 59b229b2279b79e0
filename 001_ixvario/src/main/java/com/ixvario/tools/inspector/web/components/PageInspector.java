/*
 * Tapestry component that shows one page of registers and lets the user step or jump through the
 * page's entries. setupRender copies the required page parameter into the page property. The id
 * register holds the selected entry as a decimal string, and the count register holds the number
 * of entries. Each navigation handler changes the id register, then onReloadPage asks the hardware
 * manager to reload the page and re-renders the page zone through the Ajax renderer.
 */
package com.ixvario.tools.inspector.web.components;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.web.base.components.BaseInspector;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.IOException;
import java.util.List;

import org.apache.tapestry5.MarkupWriter;
import org.apache.tapestry5.alerts.AlertManager;
import org.apache.tapestry5.alerts.Duration;
import org.apache.tapestry5.alerts.Severity;
import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.corelib.components.Submit;
import org.apache.tapestry5.corelib.components.Zone;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;

public class PageInspector extends BaseInspector{

	private static final EnyxLogger    ENYX_LOGGER = EnyxLoggerFactory.getLogger( PageInspector.class );
	/**
	 * Used both as the parameter name and as the suffix of the zone's client id.
	 */
	private static final String PAGE_ZONE_NAME = "page";

	@Parameter(required=true,allowNull=false, name=PAGE_ZONE_NAME)
    private EnyxPage _page;
	
	@Inject
	private AjaxResponseRenderer ajaxResponseRenderer;
	@Inject
	private EnyxHwManager hardwareManager;
	@Inject
	private AlertManager alertManager;
	
	@InjectComponent
	private Zone pageZone;
	@InjectComponent
	private Submit pageSelectSubmit;
	
	
	@Property
	private EnyxPage page;
	
	
	@Override
	public void setupRender() {
		super.setupRender();
		page = _page;
	}
	
	/**
	 * Returning false skips the component's body and template, so a page whose count is zero
	 * renders only the message.
	 */
	boolean beginRender(MarkupWriter writer) {
		if (page.getCountRegister().getLongValue() == 0) {
			writer.cdata("No page to display.");			
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The zone is re-rendered even when the reload fails, after logging and a transient alert.
	 */
	public void onReloadPage() {
		
		try {
			hardwareManager.refreshPage(page);
			ENYX_LOGGER.info("Page %s has been reload to page number %s", page.getName(), page.getIdRegister().getValue());
		} catch (IOException e) {
			ENYX_LOGGER.error("Error while reloading page %s to page number %s", e, page.getName(), page.getIdRegister().getValue());
			alertManager.alert(Duration.TRANSIENT, Severity.ERROR, String.format("Error while reloading page %s to page number %s : %s", page.getName(), page.getIdRegister().getValue(), e.toString()));
		}
		ajaxResponseRenderer.addRender(getZoneClientId(), pageZone.getBody());
        addFilterWithElementsToParseToAjaxResponseRenderer(getZoneClientId());
	}



	/**
	 * Stops at entry 0; otherwise decrements, e.g. "3" becomes "2", then reloads.
	 */
	public void onSelectPrevElement() {
				
		long cur = Long.parseLong(page.getIdRegister().getValue());
		
		if(cur <= 0) return;
		
		page.getIdRegister().setValue(Long.toString(cur-1));
		
		onReloadPage();		
	}

	
	public void onSelectNextElement() {
		
		long cur = Long.parseLong(page.getIdRegister().getValue());
		
		// Upper bound is count - 1: with a count of 5, entry 4 stays put; with a count of 0 the
		// bound is -1, so nothing moves.
		if(cur >= page.getCountRegister().getLongValue()-1 ) return;
		
		page.getIdRegister().setValue(Long.toString(cur+1));
		
		onReloadPage();	
	}
	
	public String getClientId() {
		return getClientId(page);
	}
	
	public String getZoneClientId() {
		return getZoneClientId(getClientId(page),PAGE_ZONE_NAME);
	}
	
	/**
	 * Lists entry numbers from 0 to count - 1 as strings, e.g. a count of 3 gives "0", "1", "2";
	 * empty when the count is zero.
	 */
	public List<String> getPageSelectModel() {	
		List<String> pageSelectModel = CollectionFactory.newList();
		
		for( long i = 0; i < page.getCountRegister().getLongValue(); i++) {
			pageSelectModel.add(Long.toString(i));
		}
		return pageSelectModel;
	}

	/**
	 * Throws IllegalStateException rather than returning null when the Submit has no client id.
	 */
	public String getSubmitId() {
		if (pageSelectSubmit.getClientId() == null){
			throw new IllegalStateException("Error");
		}
		return pageSelectSubmit.getClientId();
	}
	

}
