// Stand-in for tapestry5-dojo's MenuItem: a labelled link of a menu.
package org.charlouze.tapestry5.dojo.menubar;

import org.apache.tapestry5.http.Link;

public class MenuItem
{
	private final String label;

	private final Link link;

	public MenuItem(String label, Link link)
	{
		this.label = label;
		this.link = link;
	}

	public String getLabel()
	{
		return label;
	}

	public Link getLink()
	{
		return link;
	}
}
