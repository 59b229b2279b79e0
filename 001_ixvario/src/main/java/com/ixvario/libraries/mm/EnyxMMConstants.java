package com.ixvario.libraries.mm;

/**
 * Constants used in M&M project.
 * 
 *
 */
public final class EnyxMMConstants {

	private EnyxMMConstants() {
		// Nothing to do.
	}

	/**
	 * These are byte offsets of four 32-bit read-only registers placed one after another, 4 bytes
	 * apart.
	 */
	public static final int R0_OFFSET = 0;
	public static final int R1_OFFSET = 4;
	public static final int R2_OFFSET = 8;
	public static final int R3_OFFSET = 12;

	/// REGISTER read_only_0

	// Read only group 0 fields
	/** Minor version of the M&M firmware */
	public static final int VERSION_MINOR_MASK = 0xFF;
	public static final int VERSION_MINOR_OFFSET = 0;
	/** Major version of the M&M firmware */
	public static final int VERSION_MAJOR_MASK = 0xFF00;
	/**
	 * Each offset is the right shift that moves its masked field down to bit 0. Example: (r0 &
	 * 0xFF00) >> 8 gives the major version.
	 */
	public static final int VERSION_MAJOR_OFFSET = 8;
	/** Hardware type */
	public static final int HW_TYPE_MASK = 0xFFFF0000;
	/**
	 * This mask is a negative int, so the field must be extracted with >>> 16. Using >> 16 would
	 * sign-extend when bit 31 is set.
	 */
	public static final int HW_TYPE_OFFSET = 16;


	/// REGISTER read_only_1

	// Read only group 1 fields
	/** Spliter ports count */
	public static final int SPLIT_COUNT_MASK = 0xFF;
	public static final int SPLIT_COUNT_OFFSET = 0;
	/** Spliter address width */
	public static final int SPLIT_ADDR_WIDTH_MASK = 0xFF00;
	public static final int SPLIT_ADDR_WIDTH_OFFSET = 8;
	/** Hardware revision */
	public static final int REVISION_MASK = 0xFFFF0000;
	public static final int REVISION_OFFSET = 16;

	/// REGISTER read_only_2

	// Read only group 2 fields
	/** Hardware ports count */
	public static final int NUMBER_OF_PORTS_MASK = 0xFFFF;
	public static final int NUMBER_OF_PORTS_OFFSET = 0;


	/// REGISTER read_only_3

	// Read only group 3 fields
	/** Core unique ID */
	public static final int CORE_UID_MASK = 0xFFFF;
	public static final int CORE_UID_OFFSET = 0;

	// Common hwap commands
	/** Command to read all ports info (used by boards). */
	public static final int GET_PORT_INFO_CMD = 8;

	/**
	 * Used with SCHEME_SEPARATOR when building or parsing hardware URI strings.
	 */
	public static final String PATH_SEPARATOR = "/";
	public static final String SCHEME_SEPARATOR = "://";
}
