/*
 * Converts plain-text layout to HTML: each tab becomes four non-breaking spaces and each newline
 * becomes a <br /> tag.
 */
package com.ixvario.tools.inspector.web.util;

import com.ixvario.libraries.mm.util.Assert;

public class HTMLUtils {
	
	private static final String NL = "\n";
	
	private static final String BR = "<br />";
	
	private static final String TAB = "\t";
	
	private static final String SPACES = "&nbsp;&nbsp;&nbsp;&nbsp;";
	
	public static String nlToBr(final String str) {
		Assert.notNull(str);
		return str.replaceAll(NL, BR);
	}
	
	public static String tabToSpaces(final String str) {
		Assert.notNull(str);
		return str.replaceAll(TAB, SPACES);
	}
	
	/**
	 * For example, "a\tb\nc" becomes "a&nbsp;&nbsp;&nbsp;&nbsp;b<br />c".
	 */
	public static String format(String str) {
		str = HTMLUtils.tabToSpaces(str);
		str = HTMLUtils.nlToBr(str);
		
		return str;
	}

}
