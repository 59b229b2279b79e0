/*
 * Guards page rendering on a firmware check. The result of FirmwareChecker.checkFirmware for the
 * given hardware name is computed once, when the filter is built, and kept for the filter's
 * lifetime. A page render passes through only if that check succeeded; otherwise the browser is
 * redirected to the FirmwareError page. Component events always pass through unchanged.
 */
package com.ixvario.libraries.tapestry.filter;

import com.ixvario.libraries.mm.util.FirmwareChecker;
import com.ixvario.libraries.tapestry.web.pages.FirmwareError;

import java.io.IOException;

import org.apache.tapestry5.http.Link;
import org.apache.tapestry5.services.ComponentEventRequestParameters;
import org.apache.tapestry5.services.ComponentRequestFilter;
import org.apache.tapestry5.services.ComponentRequestHandler;
import org.apache.tapestry5.services.PageRenderLinkSource;
import org.apache.tapestry5.services.PageRenderRequestParameters;
import org.apache.tapestry5.http.services.Response;

public class FirmwareCheckerFilter implements ComponentRequestFilter
{

	private final PageRenderLinkSource pageRenderLinkSource;
	private final Response response;
	private final boolean firmwareOk;

	public FirmwareCheckerFilter(PageRenderLinkSource pageRenderLinkSource,
								 Response             response,
								 FirmwareChecker      firmwareChecker,
								 String               shellModHwName)
	{
		super();
		this.pageRenderLinkSource = pageRenderLinkSource;
		this.response             = response;

		// The check runs here and is not repeated per request, so later requests reuse this one
		// result.
		this.firmwareOk = firmwareChecker.checkFirmware(shellModHwName);
	}

	@Override
	public void handleComponentEvent(ComponentEventRequestParameters parameters,
									 ComponentRequestHandler         handler) throws IOException
	{
		handler.handleComponentEvent(parameters);
	}

	@Override
	public void handlePageRender(PageRenderRequestParameters parameters,
								 ComponentRequestHandler       handler) throws IOException
	{
		// The error page itself is let through even when the check failed; otherwise each redirect
		// would come back to this filter and be redirected again.
		if(firmwareOk || FirmwareError.LOGICAL_PAGE_NAME.equals(parameters.getLogicalPageName()))
		{
			handler.handlePageRender(parameters);
		}
		else
		{
			Link errorPageLink = pageRenderLinkSource.createPageRenderLinkWithContext(FirmwareError.class);
			response.sendRedirect(errorPageLink);
		}
	}

}
