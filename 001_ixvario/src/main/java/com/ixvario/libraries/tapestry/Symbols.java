package com.ixvario.libraries.tapestry;

/**
 * Configuration symbol names for the agent; values are keys looked up in configuration, not the
 * settings themselves.
 */
public class Symbols {

	/** Name of the application. */
	public static final String APPLICATION_NAME = "enyx.agent.app-name";

	public static final String CONFIGURATION_FILE = "enyx.agent.config-file";

	/**
	 * This parameter allows you to not actually connect to a board, but use a
	 * mock tree defined into the given file.
	 */
	public static final String MOCK_TREE_FILE = "enyx.agent.mock.tree-file";

	public static final String STATUS_LOG_FILE = "enyx.agent.status-file";

	public static final String LICENSE_FILE = "enyx.license-file";

	public static final String CORES_DESCRIPTION_DIR = "enyx.agent.cores-desc.dir";

	public static final String BUILD_DATE = "enyx.agent.build-date";

	public static final String DEVELOPMENT_VERSION = "enyx.dev-version";

	public static final String RESET = "enyx.agent.reset";

	public static final String RELOAD = "enyx.agent.reload";
	
	/**
	 * Uses the snmp-agent prefix, unlike the other enyx keys, so configuration must use this exact
	 * name.
	 */
	public static final String BOARD_INDEX = "snmp-agent.board-index";

	private Symbols() {
		// utility class
	}
}
