package com.ixvario.libraries.com;

/**
 * Contains Constants used by EnyxCom library.
 */
public class EnyxComConstants {

    /**
     * Native library key name (used to find lib with filename <tt>lib${LIB_ENYX_COM_NATIVE}.so</tt>
     * ).
     */
    public static final String LIB_ENYX_COM_NATIVE = "enyx-com-native";
    /**
     * Base path of driver proc entries.
     */
    public static final String PROC_DIR = "/proc/enyx";
    /**
     * Base path of driver device entries.
     */
    public static final String DEV_DIR = "/dev/enyx";

    /**
     * Pfp Rx device name template.
     */
    public static final String PFP_RX_DEVICE_FILE = "/enyx_pfp_rx";
    /**
     * Pfp Tx device name template.
     */
    public static final String PFP_TX_DEVICE_FILE = "/enyx_pfp_tx";
    /**
     * Memory Mapping device name template.
     */
    public static final String MM_DEVICE_FILE = "/enyx_mm";

    /**
     * Allowed MTU for PFP (in bytes).
     */
    public final static int PFP_MTU = 4096;

    /**
     * PFP header size (in bytes).
     */
    public static final int PFP_RX_HEADER_SIZE = 8;

    /**
     * PFP footer size (in bytes).
     */
    public static final int PFP_RX_FOOTER_SIZE = 8;

    /**
     * value used to check if a packet is valid or not an not a bad frame.
     */
    public static final long PFP_GOOD_FOOTER = 8314892194056922484L;

    /**
     * value used to check if a packet is a bad frame.
     */
    public static final long PFP_BAD_FOOTER = 7811882121184239974L;

    /**
     * IOCTl command used to register a new user application to a device.
     */
    public static final int ENYX_PFP_REGISTER_APP = 1;
    /**
     * IOCTl command used to unregister a registered application of a device.
     */
    public static final int ENYX_PFP_UNREGISTER_APP = 2;
    /**
     * IOCTl command used by application to release credits.
     */
    public static final int ENYX_PFP_RELEASE_CREDITS = 3;
    /**
     * IOCTl command used by driver to notify application of new credits.
     */
    public static final int ENYX_PFP_GET_CREDITS = 4;
    /**
     * IOCTl command used by application to notify potentially unsent data in a TX card.
     */
    public static final int ENYX_PFP_TRIG_SEND = 5;

    /**
     * read-timeout constant.
     */
    public static final int ENYX_PFP_TX_TIMEOUT_SEC = 10;
    /**
     * read-timeout constant.
     */
    public static final int ENYX_PFP_TX_TIMEOUT_USEC = 10000000;

    /**
     * Private constructor.
     */
    private EnyxComConstants() {
        // Exists only to defeat instantiation.
    }

}
