/*
 * Gathers, as string constants grouped in one nested class per hardware core, the identifier of
 * each core and the key names of the registers or properties that core exposes. A few cores also
 * carry enums or literal strings listing values that their fields take, such as the READ and WRITE
 * modes of the fetch core or the ADD and REMOVE actions of the hash table. Nothing here holds
 * state or runs logic. Each nested holder class has a private constructor and declares only static
 * final Strings or enums.
 */
package com.ixvario.libraries.mm.util;

/**
 * All cores enumerated as static classes
 * <p/>
 * For each core :<br/>
 * <p><ul>
 * <li> NAME define the String name of the core in the properties file</li>
 * <li> Define the definition of the properties register of the core</li>
 * </p></ul>
 */

public class EnyxCores {
    /**
     * Private so the holder is never instantiated; all members are reached statically.
     */
    private EnyxCores() {}

    /**
     * Declared in the order L1, L2, L3, so ordinal() yields 0, 1 and 2; inserting a constant ahead
     * of another shifts the ordinals after it.
     */
    public static enum LayerMode {
        L1,
        L2,
        L3
    }

    public static final class MmFromStream {
        private MmFromStream() {}

        /**
         * Core identifiers are lowercase, unlike the uppercase register keys that follow them in
         * every holder.
         */
        public static final String NAME              = "avl_mm_from_st";
        public static final String PKT_CURRENT_SIZE  = "PKT_CURRENT_SIZE";
        public static final String PKT_CURRENT_INDEX = "PKT_CURRENT_INDEX";
        public static final String PKT_READ_DATA     = "PKT_READ_DATA";
    }

    /**
     * Write-command keys share the CONFIG_CMD_WR_ prefix, covering address, argument length, data
     * and EXEC.
     */
    public static final class MmToMemory {
        private MmToMemory() {}

        public static final String NAME                = "avl_mm_to_mem";
        public static final String CONFIG_CMD_WR_ADDR     = "CONFIG_CMD_WR_ADDR";
        public static final String CONFIG_CMD_WR_ARGS_LEN = "CONFIG_CMD_WR_ARGS_LEN";
        public static final String CONFIG_CMD_WR_DATA     = "CONFIG_CMD_WR_DATA";
        public static final String CONFIG_CMD_WR_EXEC     = "CONFIG_CMD_WR_EXEC";

    }

    /**
     * Only the core identifier is defined for this core. The insert, switching matrix and four LZO
     * holders below are the same, with no register keys listed.
     */
    public static final class RouterFromConfig {
        private RouterFromConfig() {}

        public static final String NAME = "avl_st_router_from_cfg";
    }

    public static final class InsertFromConfig {
        private InsertFromConfig() {}

        public static final String NAME = "avl_st_insert_from_cfg";
    }

    /**
     * Keys fall into two groups: first descriptive fields such as clock frequency, data width and
     * the string indexes, then the statistic fields MIN, MAX, CNT, THRESHOLD_OCCURRENCE, SUM and
     * RANGE_OCCURRENCE.
     */
    public static final class StatsReport {
        private StatsReport() {}

        public static final String NAME                   = "stats_report";
        public static final String CLK_FREQ_KHZ           = "CLK_FREQ_KHZ";
        public static final String DATA_WIDTH             = "DATA_WIDTH";
        public static final String REPORT_NAME_STRING_INDEX = "REPORT_NAME_STRING_INDEX";
        public static final String REPORT_RANGES_STRING_INDEX = "REPORT_RANGES_STRING_INDEX";
        public static final String DATA_UNIT_STRING_INDEX = "DATA_UNIT_STRING_INDEX";

        public static final String MIN                    = "MIN";
        public static final String MAX                    = "MAX";
        public static final String CNT                    = "CNT";
        public static final String THRESHOLD_OCCURRENCE   = "THRESHOLD_OCCURRENCE";
        public static final String SUM                    = "SUM";
        public static final String RANGE_OCCURRENCE       = "RANGE_OCCURRENCE";
    }

    /**
     * Besides the packet, byte and error counters, this core has a DISABLE_ST_BUS key and two
     * STATS_LINK keys.
     */
    public static final class TestPoint {
        private TestPoint() {}

        public static final String NAME                 = "avl_st_test_point";
        public static final String DISABLE_ST_BUS       = "DISABLE_ST_BUS";
        public static final String STATS_LINK           = "STATS_LINK";
        public static final String STATS_LINK_LOSS_COUNTER = "STATS_LINK_LOSS_COUNTER";
        public static final String PACKET_COUNT         = "PACKET_COUNT";
        public static final String PACKET_BYTES_COUNT   = "PACKET_BYTES_COUNT";
        public static final String PACKET_ERROR_COUNT  = "PACKET_ERROR_COUNT";
    }

    /**
     * SERIAL_ID and TEMP_DEG_VALUE are each followed by a companion key ending in _VALID, so the
     * value and its flag are read as two separate keys.
     */
    public static final class HwTop {
        private HwTop() {}

        public static final String NAME                         = "hw_top";
        /**
         * This is the only command-style key of this holder; it ends in _EXEC like the execute
         * keys of the other cores.
         */
        public static final String ALL_CMD_MODULE_RESET_EXEC    = "ALL_CMD_MODULE_RESET_EXEC";
        public static final String BOARD_NAME_STRING_INDEX      = "BOARD_NAME_STRING_INDEX";
        public static final String BUILD_DATE                   = "BUILD_DATE";
        public static final String GENERICS_ST_COUNT            = "GENERICS_ST_COUNT";
        public static final String TRUNK_REV_ID                 = "TRUNK_REV_ID";
        public static final String TOP_NAME_STRING_INDEX        = "TOP_NAME_STRING_INDEX";
        public static final String PRODUCT_ID_STRING_INDEX      = "PRODUCT_ID_STRING_INDEX";
        public static final String SERIAL_ID                    = "SERIAL_ID";
        public static final String SERIAL_ID_VALID              = "SERIAL_ID_VALID";
        public static final String TEMP_DEG_VALUE               = "TEMP_DEG_VALUE";
        public static final String TEMP_DEG_VALID               = "TEMP_DEG_VALID";
    }

    public static final class Interface {
        private Interface() {}

        public static final String NAME                         = "eth_if";
        public static final String PHYSICAL_NAME_STRING_INDEX   = "PHYSICAL_NAME_STRING_INDEX";
        /**
         * The field name drops the _STRING_INDEX suffix that the value carries, so a search by
         * value must use USAGE_NAME_STRING_INDEX.
         */
        public static final String USAGE_NAME                   = "USAGE_NAME_STRING_INDEX";
        public static final String RATE_COMPATIBILITY_10G       = "RATE_COMPATIBILITY_10G";
    }

    /**
     * Holds presence keys for four SFP and four QSFP slots, indexed 0 to 3, plus
     * MEZZA_PRSN_RD_0_SFP. Each index is its own constant, so a fifth slot needs a new field
     * rather than a computed key.
     */
    public static final class I2cEnyxBoard {
        private I2cEnyxBoard() {}

        public static final String NAME                = "i2c_enyx_board";
        public static final String MEZZA_PRSN_RD_0_SFP = "MEZZA_PRSN_RD_0_SFP";
        public static final String SFPX_OUT_0_PRSN     = "SFPX_OUT_0_PRSN";
        public static final String SFPX_OUT_1_PRSN     = "SFPX_OUT_1_PRSN";
        public static final String SFPX_OUT_2_PRSN     = "SFPX_OUT_2_PRSN";
        public static final String SFPX_OUT_3_PRSN     = "SFPX_OUT_3_PRSN";
        public static final String QSFPX_OUT_0_PRSN    = "QSFPX_OUT_0_PRSN";
        public static final String QSFPX_OUT_1_PRSN    = "QSFPX_OUT_1_PRSN";
        public static final String QSFPX_OUT_2_PRSN    = "QSFPX_OUT_2_PRSN";
        public static final String QSFPX_OUT_3_PRSN    = "QSFPX_OUT_3_PRSN";
    }

    /**
     * Configuration keys prefixed CONFIG_ come first, then the counters. Only the input side has
     * dropped byte and dropped packet counts; the output side has just packet and byte counts.
     */
    public static final class InterFrameGap {
        private InterFrameGap() {}

        public static final String NAME                               = "avl_st_ifg";
        public static final String CONFIG_BANDWIDTH_KBITS             = "CONFIG_BANDWIDTH_KBITS";
        public static final String CONFIG_CEIL_UNIT                   = "CONFIG_CEIL_UNIT";
        public static final String CONFIG_DROP_MODE                   = "CONFIG_DROP_MODE";
        public static final String CONFIG_LEN_MIN                     = "CONFIG_LEN_MIN";
        public static final String CONFIG_LEN_OFFSET                  = "CONFIG_LEN_OFFSET";
        public static final String CONFIG_LEN_OFFSET_PER_CEIL_UNIT    = "CONFIG_LEN_OFFSET_PER_CEIL_UNIT";
        public static final String INPUT_PACKET_COUNT                 = "INPUT_PACKET_COUNT";
        public static final String INPUT_BYTE_COUNT                   = "INPUT_BYTE_COUNT";
        public static final String INPUT_DROPPED_BYTE_COUNT           = "INPUT_DROPPED_BYTE_COUNT";
        public static final String INPUT_DROPPED_PACKET_COUNT         = "INPUT_DROPPED_PACKET_COUNT";
        public static final String OUTPUT_PACKET_COUNT                = "OUTPUT_PACKET_COUNT";
        public static final String OUTPUT_BYTE_COUNT                  = "OUTPUT_BYTE_COUNT";
    }

    public static final class FetchFromConfig {
        private FetchFromConfig() {}

        public static final String NAME                         = "avl_st_fetch_from_cfg";
        public static final String CONFIG_CMD_EXEC              = "CONFIG_CMD_EXEC";
        public static final String CONFIG_CMD_MODE              = "CONFIG_CMD_MODE";
        /**
         * Unlike the other constants here, READ and WRITE are values for the CONFIG_CMD_MODE field
         * rather than key names, and their strings carry no prefix.
         */
        public static final String CONFIG_CMD_MODE_READ         = "READ";
        public static final String CONFIG_CMD_MODE_WRITE        = "WRITE";
        public static final String CONFIG_CMD_ID                = "CONFIG_CMD_ID";
        public static final String CONFIG_CMD_SUB_ADDR          = "CONFIG_CMD_SUB_ADDR";
        public static final String CONFIG_WR_DATA               = "CONFIG_WR_DATA";
        public static final String CONFIG_RD_DATA               = "CONFIG_RD_DATA";
        public static final String GENERICS_ID_WIDTH            = "GENERICS_ID_WIDTH";
    }

    /**
     * Received, error and dropped traffic are each counted twice, once as a byte count and once as
     * a packet count.
     */
    public static final class CounterManager {
        private CounterManager() {}

        public static final String NAME             = "avl_st_counter_mgr";

        public static final String DROPPED_BYTE_CNT = "DROPPED_BYTE_CNT";
        public static final String DROPPED_PKT_CNT  = "DROPPED_PKT_CNT";
        public static final String ERROR_BYTE_CNT   = "ERROR_BYTE_CNT";
        public static final String ERROR_PKT_CNT    = "ERROR_PKT_CNT";
        public static final String RX_BYTE_CNT      = "RX_BYTE_CNT";
        public static final String RX_PKT_CNT       = "RX_PKT_CNT";
    }

    /**
     * One key turns repairing off as a whole; the other two cover MISSING_SOP and MISSING_EOP
     * repairing.
     */
    public static final class PacketRepair {
        private PacketRepair() {}

        public static final String NAME                     = "avl_st_pkt_repair";
        public static final String DISABLE_PACKET_REPAIRING = "DISABLE_PACKET_REPAIRING";
        public static final String MISSING_SOP_REPAIRING    = "MISSING_SOP_REPAIRING";
        public static final String MISSING_EOP_REPAIRING    = "MISSING_EOP_REPAIRING";
    }

    /**
     * Groups a drop counter, sizing keys for word count, input and output data widths and packet
     * MTU, and occupancy keys for current, maximum and maximum-depth words.
     */
    public static final class Fifo {
        private Fifo() {}

        public static final String NAME                  = "avl_st_fifo_misc";
        public static final String STATS_DROPS_COUNT     = "STATS_DROPS_COUNT";
        public static final String FIFO_NUM_WORDS        = "FIFO_NUM_WORDS";
        public static final String FIFO_PARAMETERS_IN_DATA_WIDTH  = "FIFO_PARAMETERS_IN_DATA_WIDTH";
        public static final String FIFO_PARAMETERS_OUT_DATA_WIDTH = "FIFO_PARAMETERS_OUT_DATA_WIDTH";
        public static final String FIFO_PARAMETERS2_PACKET_MTU = "FIFO_PARAMETERS2_PACKET_MTU";
        public static final String FIFO_USED_WORDS_CURRENT = "FIFO_USED_WORDS_CURRENT";
        public static final String FIFO_USED_WORDS_MAX = "FIFO_USED_WORDS_MAX";
        public static final String FIFO_DEPTH_WORDS_MAX = "FIFO_DEPTH_WORDS_MAX";
    }

    public static final class Mac {
        private Mac() {}

        public static final String NAME               = "mac";
        /**
         * This is the same key string as Sgmii.PREAMBULE_LENGTH, so only the enclosing holder's
         * NAME tells the two apart.
         */
        public static final String PREAMBULE_LENGTH   = "PREAMBULE_LENGTH";
        public static final String TX_PADDING_SIZE    = "TX_PADDING_SIZE";
    }

    public static final class Pcs1g10g {
        private Pcs1g10g() {}

        /**
         * The constants start with an underscore because a Java identifier can't begin with a
         * digit. Their ordinals are 0 for _1G, 1 for _1G_6466b and 2 for _10G.
         */
        public static enum SwitchSelect { _1G, _1G_6466b, _10G }

        public static final String NAME = "pcs_1g_10g";
        public static final String SWITCH_SELECT = "SWITCH_SELECT";
        public static final String DISABLE_PCS = "DISABLE_PCS";
    }

    public static final class Sgmii {
        private Sgmii() {}

        public static final String NAME                  = "sgmii";
        /**
         * Three control keys come first, then PREAMBULE_LENGTH and IFG_LENGTH. The first of those
         * two repeats a key string also declared in Mac.
         */
        public static final String CONTROL_1000BASEX_AN_EN = "CONTROL_1000BASEX_AN_EN";
        public static final String CONTROL_SGMII_ENABLED = "CONTROL_SGMII_ENABLED";
        public static final String CONTROL2_AN_RESTART   = "CONTROL2_AN_RESTART";
        public static final String PREAMBULE_LENGTH      = "PREAMBULE_LENGTH";
        public static final String IFG_LENGTH            = "IFG_LENGTH";
    }

    public static final class VlanPolicer {
        private VlanPolicer() {}

        public static final String NAME                     = "eth_vlan_policer";
        public static final String COMPRESSION_ENABLE       = "COMPRESSION_ENABLE";
        public static final String USER_LAST_FRAME_TIME     = "USER_LAST_FRAME_TIME";
        public static final String USER_LAST_FRAME_SIZE     = "USER_LAST_FRAME_SIZE";
        public static final String USER_MAC_NOT_FOUND       = "USER_MAC_NOT_FOUND";
    }

    public static final class TimestampManager {
        private TimestampManager() {}

        public static final String NAME = "eth_ts_mgr";
        /**
         * This is the same string as FetchFromConfig.CONFIG_CMD_MODE, but no mode values are
         * declared for it in this holder.
         */
        public static final String CONFIG_CMD_MODE = "CONFIG_CMD_MODE";
        /**
         * Each of the four match fields, for IP and MAC source and destination, has a
         * KEYFRAME_MASK_ key of the same suffix further down.
         */
        public static final String KEYFRAME_IP_SRC = "KEYFRAME_IP_SRC";
        public static final String KEYFRAME_IP_DST = "KEYFRAME_IP_DST";
        public static final String KEYFRAME_MAC_SRC = "KEYFRAME_MAC_SRC";
        public static final String KEYFRAME_MAC_DST = "KEYFRAME_MAC_DST";
        public static final String KEYFRAME_MASK_IP_SRC = "KEYFRAME_MASK_IP_SRC";
        public static final String KEYFRAME_MASK_IP_DST = "KEYFRAME_MASK_IP_DST";
        public static final String KEYFRAME_MASK_MAC_SRC = "KEYFRAME_MASK_MAC_SRC";
        public static final String KEYFRAME_MASK_MAC_DST = "KEYFRAME_MASK_MAC_DST";
        public static final String KEYFRAME_RECEIVED_CNT = "KEYFRAME_RECEIVED_CNT";
        public static final String MISSING_KEYFRAME_ERROR_CNT = "MISSING_KEYFRAME_ERROR_CNT";
    }

    public static final class FlowControl {
        private FlowControl() {}

        /**
         * Ordinals run in declaration order, from 0 for OFF to 3 for FULL.
         */
        public enum Mode { OFF, RX, TX, FULL }

        public static final String NAME                      = "eth_flow_control";

        public static final String BUFFER_SIZE               = "BUFFER_SIZE";
        public static final String BUFFER_USED_WORDS         = "BUFFER_USED_WORDS";
        public static final String BUFFER_MAX_USED_WORDS     = "BUFFER_MAX_USED_WORDS";
        /**
         * The value carries an RX_ prefix that the field name lacks, so a lookup by string must
         * use RX_DROPPED_FRAMES_COUNT.
         */
        public static final String DROPPED_FRAMES_COUNT      = "RX_DROPPED_FRAMES_COUNT";
        public static final String FILTER_RX_PAUSE           = "FILTER_RX_PAUSE";
        public static final String GENERICS_MTU               = "GENERICS_MTU";
        public static final String GENERICS_FIFO_MTU_COUNT    = "GENERICS_FIFO_MTU_COUNT";
        /**
         * The value is FLOW_CONTROL_MODE, not MODE, so the field name alone doesn't show the key
         * string.
         */
        public static final String MODE                      = "FLOW_CONTROL_MODE";
        public static final String PAUSE_FRAMES_FILTERED     = "PAUSE_FRAMES_FILTERED";
        public static final String PAUSE_FRAMES_GENERATED    = "PAUSE_FRAMES_GENERATED";
        public static final String PAUSE_FRAMES_RECEIVED     = "PAUSE_FRAMES_RECEIVED";
        /**
         * This is the only command key in this holder and follows the _CMD_EXEC suffix used by
         * other cores.
         */
        public static final String RESET_MAX_USED_WORDS_CMD_EXEC  = "RESET_MAX_USED_WORDS_CMD_EXEC";
    }

    public static final class HashTable {
        private HashTable() {}

        public static final String NAME             = "ht_generic_v2";

        /**
         * CMD_ACTION is a key, while the ADD and REMOVE strings below are values it takes rather
         * than key names themselves.
         */
        public static final String CMD_ACTION       = "CMD_ACTION";
        public static final String CMD_ACTION_ADD   = "ADD";
        public static final String CMD_ACTION_REMOVE = "REMOVE";
        public static final String CMD_EXEC         = "CMD_EXEC";
        public static final String CMD_SUCCESS      = "CMD_SUCCESS";
        public static final String FILL_LEVEL       = "FILL_LEVEL";
        public static final String NB_EXE_ADD       = "NB_EXE_ADD";
        public static final String GENERICS2_KEY_SIZE = "GENERICS2_KEY_SIZE";
        public static final String GENERICS2_VALUE_SIZE = "GENERICS2_VALUE_SIZE";
        public static final String KEY_WR_DATA = "KEY_WR_DATA";
        public static final String VALUE_WR_DATA = "VALUE_WR_DATA";

    }

    public static final class SwitchingMatrix {
        private SwitchingMatrix() {}

        public static final String NAME             = "avl_st_switching_matrix_mm";
    }

    public static final class UdpMultiStack {
        /**
         * The receive commands are CLOSE, LISTEN and LISTEN_MCAST, and the transmit commands are
         * CLOSE and OPEN. Both enums put CLOSE at ordinal 0, yet RxCmd.CLOSE and TxCmd.CLOSE are
         * distinct constants of different types.
         */
        public enum RxCmd { CLOSE, LISTEN, LISTEN_MCAST }
        public enum TxCmd { CLOSE, OPEN }

        private UdpMultiStack() {}

        public static final String NAME             = "udp_multi_stack";

        /**
         * These are global configuration keys: MAC address, ARP client timeout, and IPv4 address,
         * mask and gateway, followed by three switches disabling ARP, ICMP and IGMP.
         */
        public static final String GBL_CONF_MAC_LCL_MAC_ADDR = "GBL_CONF_MAC_LCL_MAC_ADDR";
        public static final String GBL_CONF_ARP_CLIENT_TIMEOUT_MS = "GBL_CONF_ARP_CLIENT_TIMEOUT_MS";
        public static final String GBL_CONF_IPV4_ADDR = "GBL_CONF_IPV4_ADDR";
        public static final String GBL_CONF_IPV4_MASK = "GBL_CONF_IPV4_MASK";
        public static final String GBL_CONF_IPV4_GATEWAY = "GBL_CONF_IPV4_GATEWAY";

        public static final String GBL_CONF_DISABLE_ARP = "GBL_CONF_DISABLE_ARP";
        public static final String GBL_CONF_DISABLE_ICMP = "GBL_CONF_DISABLE_ICMP";
        public static final String GBL_CONF_DISABLE_IGMP = "GBL_CONF_DISABLE_IGMP";

        /**
         * Receive session keys cover a command, its execute key, the return status and success,
         * and the UDP listen port.
         */
        public static final String RX_CMD_RET_STATUS = "RX_CMD_RET_STATUS";
        public static final String RX_SESSION_MNG_RX_CMD_EXE = "RX_SESSION_MNG_RX_CMD_EXE";
        public static final String RX_CMD = "RX_CMD";
        public static final String RX_CMD_RET_SUCCESS = "RX_CMD_RET_SUCCESS";
        public static final String RX_LISTEN_UDP_PORT = "RX_LISTEN_UDP_PORT";

        /**
         * Transmit session keys mirror the receive ones, with destination and source UDP ports and
         * a destination IPv4 address in place of the listen port.
         */
        public static final String TX_CMD_RET_STATUS = "TX_CMD_RET_STATUS";
        public static final String TX_SESSION_MNG_TX_CMD_EXE = "TX_SESSION_MNG_TX_CMD_EXE";
        public static final String TX_CMD = "TX_CMD";
        public static final String TX_CMD_RET_SUCCESS = "TX_CMD_RET_SUCCESS";
        public static final String TX_UDP_PORTS_DST_PORT = "TX_UDP_PORTS_DST_PORT";
        public static final String TX_UDP_PORTS_SRC_PORT = "TX_UDP_PORTS_SRC_PORT";
        public static final String TX_DST_IPV4_ADDR = "TX_DST_IPV4_ADDR";

    }

    public static final class FlashMng {
        private FlashMng() {}

        public static final String NAME             = "flash_mng";
        public static final String EXEC             = "EXEC";
        public static final String GENERICS_PRM_ADDR_STA = "GENERICS_PRM_ADDR_STA";
        public static final String FLASH_CMD_ADDR   = "FLASH_CMD_ADDR";
        public static final String FLASH_CMD_READ_DATA = "FLASH_CMD_READ_DATA";
        public static final String FLASH_CMD_TYPE = "FLASH_CMD_TYPE";

        /**
         * There are nine command types in declaration order, from READ at ordinal 0 to
         * FPGA_RELOAD_AT_REBOOT at ordinal 8. WRITE and ERASE each have _START and _END variants.
         */
        public enum FlashCmdType { READ, WRITE, WRITE_START, WRITE_END, ERASE, ERASE_START, ERASE_END, FPGA_RELOAD, FPGA_RELOAD_AT_REBOOT }
    }

    /**
     * This is the first of four LZO holders, each defining only a core identifier.
     */
    public static final class LzoCodec {
        private LzoCodec() {}

        public static final String NAME             = "lzo_codec";
    }

    public static final class LzoEncoderFsm {
        private LzoEncoderFsm() {}

        public static final String NAME             = "lzo_encoder_fsm";
    }

    public static final class LzoEncoderOutput {
        private LzoEncoderOutput() {}

        public static final String NAME             = "lzo_encoder_output";
    }

    public static final class LzoEncoderTop {
        private LzoEncoderTop() {}

        public static final String NAME             = "lzo_encoder_top";
    }

}
