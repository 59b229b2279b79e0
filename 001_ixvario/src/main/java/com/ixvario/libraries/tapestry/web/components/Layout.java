/*
 * Component that exposes the enyx.agent.app-name symbol to its template as the appName property.
 */
package com.ixvario.libraries.tapestry.web.components;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;

public class Layout {

	@Property
	@Inject
	@Symbol("enyx.agent.app-name")
	private String appName;

}
