/*
 * Describes one register field: its value representation, register number, bit offset and width,
 * writability, and, for enumerations and booleans, a table from raw value to text. The main
 * constructor validates the type, width and placement, then derives a width mask and an
 * in-register mask for extracting or inserting the field. The two shorter constructors fix the
 * type to STRING_NO_LENGTH or BOOLEAN and delegate to it.
 */
package com.ixvario.libraries.mm.desc;

/**
 * Contains a information for a register.
 * 
 */
public class EnyxRegisterDesc extends EnyxDesc {

    public static final String ENUM_UNKNOWN_VALUE_FORMAT = "Unknown value %d";
    public static final String TRUE = Boolean.TRUE.toString();
    public static final String FALSE = Boolean.FALSE.toString();

    private final EnyxRegisterType registerType;
    private final int number;
    private final byte offset;
    private final int size;
    private final boolean writable;
    /**
     * Indexed by raw field value. For ENUMERATION it has at least 2^size entries, for BOOLEAN it
     * is false then true, and otherwise it is null.
     */
    private final String[] enumvalues;
    /**
     * Number of names supplied before padding; 2 for BOOLEAN and 0 for other types.
     */
    private final int enumvaluesCount;
    private final long bitMask;
    private final long registerMask;
    private final boolean offsetAligned;
    private final EnyxRegisterDesc strValueContainer; // only for NoLength Strings

    public EnyxRegisterDesc(final String name, final String description, final EnyxRegisterType registerType, final int number, final byte offset,
            final int size, final boolean writable, final String[] enumValues, final EnyxRegisterDesc strValueContainer) {
        super(name, description);

        // Defaults
        this.registerType = registerType;
        this.number = number;
        this.offset = offset;
        this.size = size;
        this.writable = writable;
        this.strValueContainer = strValueContainer;
        // Enum validation
        if (registerType == EnyxRegisterType.ENUMERATION) {
            if (enumValues == null) {
                throw new IllegalArgumentException("Missing Enum values table for EnyxRegisterDesc with type ENUM");
            }

            // Every possible raw value needs a name: e.g. size 2 with three names gives a table of
            // 4, where index 3 is "Unknown value 3".
            final int enumlen = (int) Math.pow(2, size);
            if (enumValues.length < enumlen) {
                enumvalues = new String[enumlen];
                for (int i = 0; i < enumValues.length; i++) {
                    enumvalues[i] = enumValues[i];
                }
                for (int i = enumValues.length; i < enumlen; i++) {
                    enumvalues[i] = String.format(ENUM_UNKNOWN_VALUE_FORMAT, i);
                }
            }
            else { // Use original enumValues
                // The caller's array is kept as is, so later changes to it show through
                // getEnumValues.
                enumvalues = enumValues;
            }
            enumvaluesCount = enumValues.length;
        }
        // Allow null enumValues for BOOLEAN
        else if (registerType == EnyxRegisterType.BOOLEAN) {
            enumvalues = new String[2];
            enumvalues[0] = FALSE;
            enumvalues[1] = TRUE;
            enumvaluesCount = 2;
        }
        else {
            enumvalues = null;
            enumvaluesCount = 0;
        }

        // Size validation
        if (size > 64 || size < 1) {
            throw new IllegalArgumentException("EnyxRegisterDesc size must be between 1 bit and 64 bits");
        }
        // BOOLEAN, IP and MAC each need a fixed width: 1, 32 and 48 bits.
        if ((registerType == EnyxRegisterType.BOOLEAN) && (size != 1)) {
            throw new IllegalArgumentException("EnyxRegisterDesc size is not compatible with choosen representation");
        }
        if ((registerType == EnyxRegisterType.IP) && (size != 32)) {
            throw new IllegalArgumentException("EnyxRegisterDesc size is not compatible with choosen representation");
        }
        if ((registerType == EnyxRegisterType.MAC) && (size != 48)) {
            throw new IllegalArgumentException("EnyxRegisterDesc size is not compatible with choosen representation");
        }

        // A field of at most 32 bits must fit in one 32-bit word. Size 8 at offset 28 ends at bit
        // 36 and is rejected, while size 8 at offset 24 passes; wider fields are not checked here.
        if (size <= 32 && (size + offset) > 32) {
            throw new IllegalArgumentException("EnyxRegisterDesc must not cross the 32 bit boundary if it's size < 32");
        }

        // Build the masks
        bitMask = (-1L) >>> (64 - size);
        // Places the field at its offset, e.g. size 4 at offset 8 gives 0xF00.
        registerMask = bitMask << offset;
        offsetAligned = (offset % 8) == 0;
    }

    /**
     * String_No_Length constructor
     * 
     * @param name
     * @param description
     */
    public EnyxRegisterDesc(final String name, final String description, final int number, final byte offset, final int size,
            final EnyxRegisterDesc strValueContainer) {
        // No-length strings are read-only and carry no value table.
        this(name, description, EnyxRegisterType.STRING_NO_LENGTH, number, offset, size, false, null, strValueContainer);
    }

    /**
     * Boolean/1Bit register
     * 
     * @param name
     * @param description
     * @param writable
     */
    public EnyxRegisterDesc(final String name, final String description, final int number, final byte offset, final boolean writable) {
        this(name, description, EnyxRegisterType.BOOLEAN, number, offset, 1, writable, null, null);
    }

    public EnyxRegisterType getRegisterType() {
        return registerType;
    }

    /**
     * Mask representing the width of this register field
     * 
     * @return
     */
    public long getBitMask() {
        return bitMask;
    }

    /**
     * Mask representing the field in the register (offset + width)
     * 
     * @return
     */
    public long getRegisterMask() {
        return registerMask;
    }

    public byte getOffset() {
        return this.offset;
    }

    public int getOffsetInBytes() {
        // Truncates, so offset 12 gives byte 1; isOffsetAligned tells whether the offset is a
        // whole byte.
        return this.offset / 8;
    }

    public boolean isOffsetAligned() {
        return this.offsetAligned;
    }

    public int getSize() {
        return this.size;
    }

    public int getNumber() {
        return number;
    }

    public String[] getEnumValues() {
        return this.enumvalues;
    }

    public boolean isWritable() {
        return this.writable;
    }

    @Override
    public EnyxHwType getType() {
        return EnyxHwType.REGISTER;
    }

    public boolean isBoolean() {
        // A BINARY field counts as boolean only when it is one bit wide, which is what
        // EnyxCommandDesc requires of its control and done registers.
        return ((this.registerType == EnyxRegisterType.BINARY) || (this.registerType == EnyxRegisterType.BOOLEAN)) && (this.size == 1);
    }

    public boolean isEnumeration() {
        return (this.registerType == EnyxRegisterType.ENUMERATION);
    }

    public EnyxRegisterDesc getStrValueContainer() {
        return this.strValueContainer;
    }

    public int getEnumvaluesCount() {
        return this.enumvaluesCount;
    }
}
