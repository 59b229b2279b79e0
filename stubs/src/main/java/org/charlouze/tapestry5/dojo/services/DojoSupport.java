// Stand-in for tapestry5-dojo's DojoSupport: the render environment's collector of Dojo modules and elements to parse.
package org.charlouze.tapestry5.dojo.services;

/**
 * Available with @Environmental (or @Inject) while a page or a partial page renders; DojoModule pushes it and writes
 * what was collected.
 */
public interface DojoSupport
{
	/** Requires Dojo modules, written with dots ("dijit.TitlePane") or slashes ("dijit/TitlePane"). */
	void require(String... modules);

	/** Has dojo/parser parse the elements with these ids once the required modules are loaded. */
	void addParserForElements(String... elementIds);
}
