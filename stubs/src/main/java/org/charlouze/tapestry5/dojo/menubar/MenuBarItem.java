// Stand-in for tapestry5-dojo's MenuBarItem: one labelled entry of a menu bar and its menu items.
package org.charlouze.tapestry5.dojo.menubar;

import java.util.ArrayList;
import java.util.List;

public class MenuBarItem
{
	private final String label;

	private final List<MenuItem> items = new ArrayList<MenuItem>();

	public MenuBarItem(String label)
	{
		this.label = label;
	}

	public void add(MenuItem item)
	{
		items.add(item);
	}

	public String getLabel()
	{
		return label;
	}

	public List<MenuItem> getItems()
	{
		return items;
	}
}
