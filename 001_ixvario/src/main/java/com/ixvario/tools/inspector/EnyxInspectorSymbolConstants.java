package com.ixvario.tools.inspector;

/**
 * Holds only symbol names used as configuration keys; the values are supplied elsewhere.
 */
public class EnyxInspectorSymbolConstants {

    /**
     * <ul>
     * <li>if true: connect inspector to real hardware/card</li>
     * <li>if false: connect inspector to emulator</li>
     * </ul>
     */
    public static final String USE_HARDWARE = "enyx-inspector.use-hardware";
    
    /** Symbol for the cores descriptions base folder : e.g. /usr/share/enyx-inspector/cores */
    public static final String CORES_DESCRIPTIONS_DIR = "enyx-inspector.cores-descriptions-dir";

    /** <p>Log level for the log file. The values are defined in: org.slf4j.impl.SimpleLogger.</p> */
    public static final String LOG_LEVEL = "enyx-inspector.log-level";

    /* Path to the firmware manager tool. */
    public static final String FIRMWARE_MANAGER_TOOL_PATH = "enyx-inspector.firmware-manager-tool-path";


}
