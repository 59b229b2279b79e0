// Stand-in for tapestry5-dojo's DojoSupport implementation: what one page render or partial render collects.
package org.charlouze.tapestry5.dojo.services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.tapestry5.json.JSONArray;

class DojoSupportImpl implements DojoSupport
{
	private final Set<String> modules = new LinkedHashSet<String>(Arrays.asList("dojo/parser", "dijit/registry",
			"dojo/domReady!"));

	private final List<String> elementIds = new ArrayList<String>();

	private boolean used;

	public void require(String... modules)
	{
		for (String module : modules)
		{
			this.modules.add(module.replace('.', '/'));
		}
		used = true;
	}

	public void addParserForElements(String... elementIds)
	{
		this.elementIds.addAll(Arrays.asList(elementIds));
		used = true;
	}

	boolean isUsed()
	{
		return used;
	}

	/**
	 * The script that loads the modules through Dojo's loader (kept as dojoRequire, see DojoModule), destroys the
	 * widgets whose nodes an Ajax update removed, then parses the elements (those inside another one once only).
	 */
	String getScript()
	{
		return "dojoRequire(" + new JSONArray().putAll(modules).toCompactString() + ", function(parser, registry) {"
				+ " registry.toArray().forEach(function(w) { if (!document.body.contains(w.domNode)) w.destroyRecursive(); });"
				+ " var ids = " + new JSONArray().putAll(elementIds).toCompactString() + ";"
				+ " ids.forEach(function(id) { var e = document.getElementById(id);"
				+ " if (!ids.some(function(o) { var p = document.getElementById(o); return p && p !== e && p.contains(e); }))"
				+ " parser.parse(id); }); });";
	}
}
