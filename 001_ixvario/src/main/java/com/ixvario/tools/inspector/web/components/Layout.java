/*
 * Tapestry layout component around the site's pages. It takes a literal title, and exposes the
 * application version, production flag, development version and build date symbols to its
 * template. It picks the Dojo theme class from production mode and builds a menu bar with one
 * "Service" entry linking to the hardware inspector Index page.
 */
package com.ixvario.tools.inspector.web.components;

import com.ixvario.tools.inspector.web.pages.Index;

import java.util.ArrayList;
import java.util.List;

import org.apache.tapestry5.BindingConstants;
import org.apache.tapestry5.SymbolConstants;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.services.PageRenderLinkSource;
import org.charlouze.tapestry5.dojo.menubar.MenuBarItem;
import org.charlouze.tapestry5.dojo.menubar.MenuItem;

/**
 * Composant de layout pour toutes les pages du site.
 */
public class Layout
{

	@Inject
	private PageRenderLinkSource pageRenderLinkSource;

	@Property
	@Parameter(required = true, defaultPrefix = BindingConstants.LITERAL)
	private String title;

	/** Version de l'application */
	@Property
	@Inject
	@Symbol(SymbolConstants.APPLICATION_VERSION)
	private String applicationVersion;

	/** Production ou developpement ? */
	@Property
	@Inject
	@Symbol(SymbolConstants.PRODUCTION_MODE)
	private boolean productionMode;

	@Property
	@Inject
	@Symbol("enyx.dev-version")
	private String developmentVersion;

	@Property
	@Inject
	@Symbol("enyx.agent.build-date")
	private String buildDate;

	@Property
	private List<MenuBarItem> menuList;

	@Property
	private MenuBarItem menuBarItem;

	@Property
	private MenuItem menuItem;

	public String getThemeCss()
	{
		// Production mode gets "claro-blue" and development "claro-yellow", so the two modes
		// differ by colour.
		return productionMode ? "claro-blue" : "claro-yellow";
	}

	public void setupRender()
	{

		// The menu is built only while the list is null, so an existing list is reused.
		if (menuList == null) {
			menuList = new ArrayList<MenuBarItem>();
			final MenuBarItem barItem = new MenuBarItem("Service");

			// Create a new menu item for the hardware inspector page
			final MenuItem item = new MenuItem("Hardware inspector",
					pageRenderLinkSource.createPageRenderLink(Index.class));
			barItem.add(item);

			menuList.add(barItem);
		}

	}

}
