package com.ixvario.tools.inspector.util;

/**
 * Class {@link EnyxDebugConstants} List all the constants used in EnyxDebug
 * Base.
 * 
 */
public class EnyxDebugConstants {

	/**
	 * Separators used when building paths and scheme-prefixed strings.
	 */
	public static final String PATH_SEPARATOR = "/";
	public static final String SCHEME_SEPARATOR = "://";
}
