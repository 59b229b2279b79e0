package com.ixvario.libraries.mm.util;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.mm.type.IPv4Address;
import com.ixvario.libraries.mm.type.MACAddress;
import com.ixvario.libraries.mm.type.PageRef;
import com.ixvario.libraries.mm.type.Register64BitValue;
import com.ixvario.libraries.mm.type.RegisterStringValue;
import com.ixvario.libraries.mm.type.RegisterValue;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.primitives.UnsignedLong;
import com.google.common.primitives.UnsignedLongs;

import java.io.IOException;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread safe helper class to simply read / write monitorables and
 * configurables on a board or for a core.<br/>
 * It also aims to build appropriate java objects from {@link EnyxRegister}
 * with even more information to print with.
 */
public class BoardCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BoardCoreHelper.class);

    private EnyxHwManager hwManager;
    private EnyxBoard board;

    /**
     * Creates a new helper wrapper on top of a {@link EnyxHwManager}.
     *
     * @param hwManager hardware manager
     * @param boardId board id
     * @throws HardwareAccessException could not read board id
     */
    public BoardCoreHelper(final EnyxHwManager hwManager, final String boardId)
            throws HardwareAccessException {
        this.hwManager = hwManager;
        try {
            board = hwManager.getCurrentHwTree().getBoardById(boardId);
        } catch (IOException e) {
            throw new HardwareAccessException("Problem getting hardware board", e);
        }
        if ( board == null ) {
            throw new HardwareAccessException("Could not access to board '" + boardId + "'");
        }
    }

    /**
     * Turns a raw 64-bit register into its unsigned value, e.g. -1 (all bits set) becomes 2^64 - 1
     * = 18446744073709551615, so binary, decimal and hex renderings never show a minus sign.
     */
    private BigInteger buildCompensatedUnsignedLong(final long v) {
        BigInteger res = BigInteger.valueOf(v);
        // We are in the 2's complement representation, if it's negative we
        // add 2^64 to get the unsigned representation.
        if ( v < 0 ) res = res.add(BigInteger.ONE.shiftLeft(64));
        return res;
    }

    /**
     * Builds the java type expected object for a {@link RegisterValue}.
     *
     * @param register the internal register to build java object from
     * @return a better java object (not simply a {@link String} or {@link Long}... but a
     * {@link IPv4Address}...)
     * @throws HardwareAccessException if the register is missing
     */
    protected RegisterValue<?> buildObjectFromRegisterValue(final EnyxRegister register)
            throws HardwareAccessException {
        RegisterValue<?> res = null;
        if ( register == null ) throw new HardwareAccessException("Problem getting register");
        final BigInteger rawLong = buildCompensatedUnsignedLong(register.getLongValue());
        final EnyxRegisterDesc regDesc = register.getRegisterDesc();
        switch (regDesc.getRegisterType()) {
            // The binary string has no leading zeros, so it is padded to the register size;
            // leftPad does not truncate, so a value wider than the size keeps all its digits.
            case BINARY: String binstr = rawLong.toString(2);
                res = new Register64BitValue<String>(rawLong,
                        StringUtils.leftPad(binstr, regDesc.getSize(), '0')); break;
            case DECIMAL: res = new Register64BitValue<String>(rawLong, rawLong.toString()); break;
            case HEXADECIMAL:
                res = new Register64BitValue<String>(rawLong, "0x" + rawLong.toString(16)); break;
            // The raw value is used directly as an array index; a value outside the enum list, or
            // one above Integer.MAX_VALUE whose int cast goes negative, throws
            // ArrayIndexOutOfBoundsException.
            case ENUMERATION: res = new Register64BitValue<String>(rawLong,
                    register.getRegisterDesc().getEnumValues()[(int) register.getLongValue()]); break;
            case TIME:
                // The register holds seconds since the epoch; DateTime takes milliseconds.
                res = new Register64BitValue<DateTime>(rawLong,
                        new DateTime(register.getLongValue() * 1000)); break;
            case IP: res = new Register64BitValue<IPv4Address>(rawLong,
                    new IPv4Address(register.getLongValue())); break;
            case MAC: res = new Register64BitValue<MACAddress>(rawLong,
                    new MACAddress(register.getLongValue())); break;
            // Only exactly 1 is true; any other nonzero value reads as false.
            case BOOLEAN: res = new Register64BitValue<Boolean>(rawLong,
                    register.getLongValue() == 1); break;
            // Types without a numeric rendering, such as the string types, fall back to the
            // register's own string value and keep no raw number.
            default: res = new RegisterStringValue(register.getValue()); break;
        }
        return res;
    }

    /**
     * Reads an unpaginated monitorable.<br/>Thread safe.
     *
     * @param core the targeted core
     * @param registerName monitorable name
     * @return a register value built from internal one
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    public RegisterValue<?> readSimpleMonitorable(final EnyxCore core, final String registerName)
            throws HardwareAccessException {
        LOGGER.debug("Reading monitorable: core " + core + ", register " + registerName);
        RegisterValue<?> res = null;
        try {
            // The core is refreshed first so the register holds the current hardware value and not
            // one cached from a previous read.
            hwManager.refreshCore(core);
            final EnyxRegister register = core.getMonitorable(registerName);
            res = buildObjectFromRegisterValue(register);
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
        return res;
    }

    /**
     * Reads an unpaginated configurable.<br/>Thread safe.
     *
     * @param core the targeted core
     * @param registerName configurable name
     * @return a register value built from internal one
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    public RegisterValue<?> readSimpleConfigurable(final EnyxCore core, final String registerName)
            throws HardwareAccessException {
        LOGGER.debug("Reading configurable: core " + core + ", register " + registerName);
        RegisterValue<?> res = null;
        try {
            hwManager.refreshCore(core);
            final EnyxRegister register = core.getConfigurable(registerName);
            res = buildObjectFromRegisterValue(register);
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
        return res;
    }

    /**
     * Sets register value from a java object.
     *
     * @param lock locked node: paginated registers need this kind of locking
     * @param register the internal register to update
     * @param registerValue the value to set
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    protected void writeRegisterValue(final EnyxMMNode lock,
            final EnyxRegister register, final Object registerValue)
            throws HardwareAccessException {
        if ( register == null ) {
            throw new HardwareAccessException("Problem accessing register");
        }
        // String registers take the value as text; every other type is converted to a long before
        // being written through the locked node.
        switch (register.getRegisterDesc().getRegisterType()) {
        case STRING:
        case STRING_NO_LENGTH:
            register.setValue(buildStringRegisterValueFromObject(register, registerValue));
            break;
        default: register.setValue(buildLongRegisterValue(register, registerValue));
            break;
        }
        try {
            lock.writeRegister(register);
        } catch (final IOException e) {
            throw new HardwareAccessException("Unable to update register", e);
        }
    }

    /**
     * Build long register value from given java object.
     *
     * @param register internal register
     * @param registerValue the value
     * @return long value
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    protected long buildLongRegisterValue(final EnyxRegister register,
            final Object registerValue)
            throws HardwareAccessException {
        long longVal;
        // Strings are parsed according to the register type; integral numbers are taken bit for
        // bit as unsigned, so -1 is written as all ones. Double and Float are excluded so they are
        // not silently truncated; they reach the object branch and are rejected there unless the
        // register type accepts them.
        if ( registerValue instanceof String ) {
            longVal = buildLongRegisterValueFromString(
                    register, (String) registerValue);
        }
        else if ( registerValue instanceof Number
                && ! (registerValue instanceof Double)
                && ! (registerValue instanceof Float) ) {
            longVal = buildLongRegisterValueFromUnsignedLong(
                    register, UnsignedLong.fromLongBits(  ((Number) registerValue).longValue() ));
        }
        else {
            longVal = buildLongRegisterValueFromSomeObject(register, registerValue);
        }
        return longVal;
    }

    /**
     * Builds a long register value for a register written with a given Guava unsigned long object.
     *
     * @param register the internal register to update
     * @param registerValue the value to set
     * @return a long value
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    protected long buildLongRegisterValueFromUnsignedLong(final EnyxRegister register,
            final UnsignedLong registerValue)
            throws HardwareAccessException {
        if ( registerValue == null ) {
            throw new HardwareAccessException("Unable to set null value to register");
        }
        final long res;
        // Switch on all registertypes handling for the "compiler". No fall through here.
        switch ( register.getRegisterDesc().getRegisterType() ) {
            case BINARY:
            case DECIMAL:
            case HEXADECIMAL:
            case TIME:
            case IP:
            case MAC:
                // IP, MAC and time were converted.
                res = registerValue.longValue();
                break;
            case ENUMERATION:
                final String[] enumValues = register.getRegisterDesc().getEnumValues();
                // The index is cut to 32 bits before the bound check; both bounds are checked, so
                // a value whose low 32 bits are negative is refused.
                res = registerValue.intValue(); // It's an index. It can be on 32 bits wide.
                if ( res < 0 || res >= enumValues.length ) {
                    throw new HardwareAccessException("Enum value " + res
                            + " out of bounds (" + enumValues + ")");
                }
                break;
            // Only exactly one gives true; every other number, including 2, writes 0.
            case BOOLEAN: res = registerValue.equals(UnsignedLong.ONE)? 1l: 0l; break;
            default:
                throw new HardwareAccessException("Can't convert object " + registerValue
                    + " to long value for register type "
                    + register.getRegisterDesc().getRegisterType());
        }
        return res;
    }

    /**
     * Builds a long register value for a register written with a given boxed object.
     *
     * @param register the internal register to update
     * @param registerValue the value to set
     * @return a long value
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    protected long buildLongRegisterValueFromSomeObject(final EnyxRegister register,
            final Object registerValue)
            throws HardwareAccessException {
        if ( registerValue == null ) {
            throw new HardwareAccessException("Unable to set null value to register");
        }
        final long res;
        switch ( register.getRegisterDesc().getRegisterType() ) {
            // A Boolean is accepted for BINARY as well as BOOLEAN registers and is written as 1 or
            // 0.
            case BINARY:
            case BOOLEAN:
                res = buildLongRegisterValueFromSomeBoolean(registerValue);
                break;
            case ENUMERATION:
                res = buildLongRegisterValueFromSomeEnum(registerValue);
                break;
            default:
                throw new HardwareAccessException("Can't convert object " + registerValue
                    + " to long value for register type "
                    + register.getRegisterDesc().getRegisterType());
        }
        return res;
    }

    private long buildLongRegisterValueFromSomeBoolean(final Object registerValue)
            throws HardwareAccessException {
        if ( ! (registerValue instanceof Boolean) ) {
            throw new HardwareAccessException("Could not convert " + registerValue
                + " (type: " + registerValue.getClass() + " to boolean register value");
        }
        return ((Boolean) registerValue).booleanValue()? 1l: 0l;
    }

    private long buildLongRegisterValueFromSomeEnum(final Object registerValue)
            throws HardwareAccessException {
        if ( ! (registerValue instanceof Enum<?>) ) {
            throw new HardwareAccessException("Could not convert " + registerValue
                + " (type: " + registerValue.getClass() + " to enum register value");
        }
        // The ordinal is written, so the Java enum constants must be declared in the same order as
        // the register's enum values.
        return ((Enum<?>) registerValue).ordinal();
    }

    /**
     * Build string register value from given java object.
     *
     * @param register internal register
     * @param registerValue the value
     * @return the string value
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    protected String buildStringRegisterValueFromObject(final EnyxRegister register,
            final Object registerValue)
            throws HardwareAccessException {
        if ( registerValue == null ) {
            throw new HardwareAccessException("Unable to set null value to register");
        }
        if ( ! (registerValue instanceof String) ) {
            throw new HardwareAccessException(
                    "String parameter expected to set STRING type register");
        }
        return registerValue.toString();
    }

    /**
     * Writes a simple configurable.<br/>Thread safe.<br/>Does not check register value.<br/>
     * Supports value from :<ul>
     * <li>String: will be parsed to detect hex (0x prefix)</li>
     * <li>any number: long value set to register</li>
     * <li>boolean: 1 or 0 depending on boolean value</li>
     * <li>Enum: ordinal will be taken as value. Testing will force to build
     * only configurables with a proper order of values in XML registers.</li>
     * </ul>
     *
     * @param core targeted core
     * @param registerName configurable simple name
     * @param registerValue value to set (see above for types)
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    public void writeSimpleConfigurable(final EnyxCore core, final String registerName,
            final Object registerValue)
            throws HardwareAccessException {
        LOGGER.debug("Writing configurable: core " + core + ", register " + registerName
                + ", value " + registerValue);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxRegister register = core.getConfigurable(registerName);
                writeRegisterValue(lock, register, registerValue);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }
    
    /**
     * Check a simple monitorable value, to ensure the value from register is as expected.
     * 
     * @param core targeted core
     * @param registerName monitorable simple name
     * @param registerValue value to check
     *  
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware
     */
    public boolean checkSimpleMonitorable(final EnyxCore core, final String registerName,
            final Object registerValue) throws HardwareAccessException {

        LOGGER.debug("Checking configurable: core " + core + ", register " + registerName
                + ", value " + registerValue);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxRegister register = core.getMonitorable(registerName);
    			// The register is looked up under the lock; a missing monitorable returns false
    			// instead of throwing.
    			LOGGER.debug("" + (register == null));
                if ( register == null ) {
                    return false;
                }
                // Both sides are compared as strings: string registers as rendered, every other
                // type as the decimal long of the read and of the expected value.
                Object read = buildObjectFromRegisterValue(register).getValue();
                final String expected;
                switch ( register.getRegisterDesc().getRegisterType() ){
                	case STRING:
                	case STRING_NO_LENGTH:
                		expected = buildStringRegisterValueFromObject(register, registerValue);
                        break;
                	default:
                		read = Long.toString(register.getLongValue());
                		expected = (Long.toString(buildLongRegisterValue(register, registerValue)));
                		break;
                	
                }
    			LOGGER.debug(read.toString());
    			LOGGER.debug(expected);
    			LOGGER.debug(read.equals(expected)+"");
            	return read.toString().equals(expected);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }

    /**
     * Writes a simple configurable with a check of the value.<br/>Thread safe.<br/>
     * Supports value from :<ul>
     * <li>String: will be parsed to detect hex (0x prefix)</li>
     * <li>any number: long value set to register</li>
     * <li>boolean: 1 or 0 depending on boolean value</li>
     * <li>Enum: ordinal will be taken as value. Testing will force to build
     * only configurables with a proper order of values in XML registers.</li>
     * </ul>
     *
     * @param core targeted core
     * @param registerName configurable simple name
     * @param registerValue value to set (see above for types)
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware or if the given value was not written correctly
     */
    public void writeSimpleConfigurableWithCheck(final EnyxCore core, final String registerName,
            final Object registerValue)
            throws HardwareAccessException {
        LOGGER.debug("Writing configurable: core " + core + ", register " + registerName
                + ", value " + registerValue);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxRegister register = core.getConfigurable(registerName);
                writeRegisterValue(lock, register, registerValue);
                // The core is refreshed after the write so the check reads back what the hardware
                // holds, not the value just stored in memory.
                hwManager.refreshCore(core);
                final RegisterValue<?> read = buildObjectFromRegisterValue(register);
                // The comparison is on rendered text, so the given value must be written exactly
                // as the register renders it; for a hex register "0x1F" matches, while "0x1f", 31
                // or 0x1F as a Long do not.
                if ( ! read.getValue().toString().equals(registerValue.toString()) ) {
                    throw new HardwareAccessException("Check configurable failed: expected "
                            + registerValue.toString() + ", got " + read.getValue().toString());
                }
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }

    /**
     * Build the long value of a register from String value.<br/>Truncates hex prefix for hex.<br/>
     * Enum values are converted to their index in enum itself (String must correspond to enum
     * value, else an exception will be thrown).<br/>
     * Supports : IP, MAC and Time (using String)
     *
     * @param register internal register (to tell right conversion type and eventually find enum)
     * @param registerValue String value of the register
     * @return long value to write in the register
     * @throws HardwareAccessException if conversion not managed for register type, value null, ...
     */
    protected long buildLongRegisterValueFromString(final EnyxRegister register,
            final String registerValue)
            throws HardwareAccessException {
        if ( registerValue == null ) {
            throw new HardwareAccessException("Unable to set null value to register");
        }
        final long res;
        // Switch on all registertypes handling for the "compiler". No fall through here.
        switch ( register.getRegisterDesc().getRegisterType() ) {
            // Guava handles 0x and # as radix prefix.
            case BINARY:
            case DECIMAL:
            case HEXADECIMAL:
            // Guava decode accepts a "0x", "0X" or "#" prefix for hex and a leading "0" for octal;
            // for BINARY registers the text is still read in these radixes, never base 2. Values
            // above 2^63 - 1 come back as negative longs with the same bits.
            case TIME: res = UnsignedLongs.decode(registerValue); break;
            case ENUMERATION:
                final String[] enumValues = register.getRegisterDesc().getEnumValues();
                int found = -1;
                // The loop stops at the first match, so a duplicate enum name always maps to its
                // lower index.
                for( int i = 0; found < 0 && i < enumValues.length; i ++ ) {
                    if ( enumValues[i].equals(registerValue) ) found = i;
                }
                if ( found < 0 ) {
                    throw new HardwareAccessException("Enum value " + registerValue
                            + " not found " + enumValues + ")");
                }
                res = found;
                break;
            case IP: res = new IPv4Address(registerValue).getValue(); break;
            case MAC: res = new MACAddress(registerValue).getValue(); break;
            // Only "true" (any case) or "1" give a true value
            case BOOLEAN:
                // Any other text, including "yes" or "2", writes 0 without an error.
                res = "true".equalsIgnoreCase(registerValue) || "1".equals(registerValue)? 1l: 0l;
                break;
            default:
                throw new HardwareAccessException("Can't convert object " + registerValue
                    + " to long value for register type "
                    + register.getRegisterDesc().getRegisterType());
        }
        return res;
    }

    /**
     * Positions given pages to reach the last one.
     *
     * @param core targeted core
     * @param lock lock obtained with {@link EnyxHwManager#getLockedNode(EnyxCore)}
     * @param pagination ordered list of {@link PageRef reference on internal pages}.
     * @return the last page of list positionned
     * @throws HardwareAccessException not able to reach the wanted page (page does not exist,
     * hardware...).
     * <br/>
     * *<b>WE MUST BE SURE not to do refreshes that would mess the locked node in a undone
     * state</b> !!!
     */
    protected EnyxPage positionPage(final EnyxCore core, final EnyxMMNode lock,
            final List<PageRef> pagination)
            throws HardwareAccessException {
        // An empty list leaves no page to return, so it is rejected before any register is
        // written.
        if ( pagination == null || pagination.isEmpty() ) {
            throw new HardwareAccessException("No page ref given");
        }
        EnyxPage curPage = null;
        // Pages are positioned in list order, each by writing its id register and then refreshing
        // it under the same lock, so a nested page is read only after its parent has been
        // selected.
        for ( final PageRef pageRef: pagination ) {
            curPage = core.getPage(pageRef.getName());
            if ( curPage == null ) {
                throw new HardwareAccessException("Could not get page " + pageRef.getName());
            }
            final EnyxRegister pageIdReg = curPage.getIdRegister();
            // This changes the in-memory page id register before the hardware write; if the write
            // fails, the register object keeps the new id.
            pageIdReg.setValue(pageRef.getId());
            try {
                lock.writeRegister(pageIdReg);
                hwManager.refreshAlreadyLockedPage(lock, curPage);
            } catch (final IOException e) {
                throw new HardwareAccessException("Unable to refresh page", e);
            }
        }
        return curPage;
    }

    /**
     * Positions given page on the start and return it.
     *
     * @param core targeted core
     * @param lock lock obtained with {@link EnyxHwManager#getLockedNode(EnyxCore)}
     * @param pageName page name
     * @return the last page of list positionned
     * @throws HardwareAccessException not able to reach the wanted page (page does not exist,
     * hardware...)
     * <br/>
     * *<b>WE MUST BE SURE not to do refreshes that would mess the locked node in a undone
     * state</b> !!!
     */
    protected EnyxPage positionPageAtStart(final EnyxCore core, final EnyxMMNode lock,
            final String pageName)
            throws HardwareAccessException {
        final List<PageRef> pageRefs = Lists.newArrayList();
        // Index 0 selects the first entry of the page, which is where the count register is read.
        pageRefs.add(new PageRef(pageName, 0L));
        return positionPage(core, lock, pageRefs);
    }

    /**
     * Reads a monitorable in a page in one shot including page positionning.<br/>
     * Thread safe, and safest way to read a paginated monitorable.
     *
     * @param core targeted core
     * @param pagination reference to the page
     * @param registerName monitorable to read
     * @return a proper java object
     * @throws HardwareAccessException register not found, can't connect to hardware, ...
     */
    public RegisterValue<?> readPaginatedMonitorable(final EnyxCore core,
            final PageRef pagination, final String registerName)
            throws HardwareAccessException {
        // A single page reference becomes a one-element list so both overloads share one
        // positioning path.
        return readPaginatedMonitorable(core, Lists.newArrayList(pagination), registerName);
    }

    /**
     * Reads a monitorable in a page in one shot including page positionning.<br/>
     * Thread safe, and safest way to read a paginated monitorable.
     *
     * @param core targeted core
     * @param pagination reference to the page
     * @param registerName monitorable to read
     * @return a proper java object
     * @throws HardwareAccessException register not found, can't connect to hardware, ...
     */
    public RegisterValue<?> readPaginatedMonitorable(final EnyxCore core,
            final List<PageRef> pagination, final String registerName)
            throws HardwareAccessException {
        LOGGER.debug("Reading paginated monitorable: core " + core + ", register " + registerName
                + ", page " + pagination);
        RegisterValue<?> res = null;
        try {
            // The node stays locked from positioning until the read, so no other thread can move
            // the page in between.
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxPage page = positionPage(core, lock, pagination);
                final EnyxRegister register = page.getMonitorable(registerName);
                res = buildObjectFromRegisterValue(register);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
        return res;
    }

    /**
     * Reads the internal count in a page in one shot including page positionning.<br/>
     * Thread safe, and safest way to read a paginated monitorable.
     *
     * @param core targeted core
     * @param pageName page name
     * @return a the pagination register value
     * @throws HardwareAccessException a problem occurs accessing register or hardware
     */
    public long readPaginationCount(final EnyxCore core, final String pageName)
            throws HardwareAccessException {
        LOGGER.debug("Reading paginated monitorable: core " + core + ", page " + pageName);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxPage page = positionPageAtStart(core, lock, pageName);
                final EnyxRegister count = page.getCountRegister();
                // The value is returned signed, without the unsigned correction used for other
                // reads.
                return count.getLongValue();
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }

    /**
     * Reads a configurable in a page in one shot including page positionning.<br/>
     * Thread safe, and safest way to read a paginated configurable.
     *
     * @param core targeted core
     * @param pagination references to the page in pagination
     * @param registerName configurable to read
     * @return a proper java object
     * @throws HardwareAccessException register not found, can't connect to hardware, ...
     */
    public RegisterValue<?> readPaginatedConfigurable(final EnyxCore core,
            final List<PageRef> pagination, final String registerName)
            throws HardwareAccessException {
        LOGGER.debug("Reading paginated configurable: core " + core + ", register " + registerName
                + ", page " + pagination);
        RegisterValue<?> res = null;
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxPage page = positionPage(core, lock, pagination);
                final EnyxRegister register = page.getConfigurable(registerName);
                res = buildObjectFromRegisterValue(register);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
        return res;
    }

    /**
     * Writes a configurable in a page in one shot including page positionning.<br/>
     * Thread safe, and safest way to write a paginated configurable.
     *
     * @param core targeted core
     * @param pagination references to the page in pagination
     * @param registerName configurable to write
     * @param registerValue register value to write to internal register
     * @throws HardwareAccessException register not found, can't connect to hardware, ...
     */
    public void writePaginatedConfigurable(final EnyxCore core, final List<PageRef> pagination,
            final String registerName, final Object registerValue)
            throws HardwareAccessException {
        LOGGER.debug("Writing paginated configurable: core " + core + ", register " + registerName
                + ", page " + pagination + ", value " + registerValue);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxPage page = positionPage(core, lock, pagination);
                final EnyxRegister register = page.getConfigurable(registerName);
                writeRegisterValue(lock, register, registerValue);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }

    /**
     * The container is either a core or a positioned page, so a paginated command uses that page's
     * command and arguments.
     */
    private Map<String, RegisterValue<?>> executeCommand(final EnyxRegistersContainer container,
            final EnyxMMNode lock, final String commandName,
            final Map<String, Object> commandArguments)
            throws HardwareAccessException {
        final EnyxCommand command = container.getCommand(commandName);
        if ( command == null ) {
            throw new HardwareAccessException("Unable to find command " + commandName);
        }
        // Each argument is written to the hardware before the command runs; a name that matches no
        // argument gives a null register and a HardwareAccessException, after any earlier
        // arguments have already been written.
        for ( final String key: commandArguments.keySet() ) {
            LOGGER.debug("Arg " + key + ": " + commandArguments.get(key));
            final EnyxRegister argRegister = command.getArgument(key);
            writeRegisterValue(lock, argRegister, commandArguments.get(key));
        }
        try {
            hwManager.executeCommandOnLockedNode(command, lock);
        } catch (final IOException e) {
            throw new HardwareAccessException("Unable to execute command " + commandName, e);
        }
        final Map<String, RegisterValue<?>> returnValues = Maps.newHashMap();
        // Return arguments are read after execution, keyed by register name; a duplicate name
        // keeps only the last one.
        for ( final EnyxRegister retRegister: command.getReturnArguments() ) {
            returnValues.put(retRegister.getName(), buildObjectFromRegisterValue(retRegister));
        }
        return returnValues;
    }

    /**
     * Executes a command with arguments and sets given values.<br/>
     * Thread safe and safest way to do this. Gives back a map that can be read
     * to see result of the operation.
     *
     * @param core targeted core
     * @param commandName command name
     * @param commandArguments map of value that will be directed to internal argument with name
     * @return a map of java objects with arguments name, built from internal argument types
     * @throws HardwareAccessException if the hardware manager is not able to talk to the
     * underlying hardware or if given argument does not match command
     */
    public Map<String, RegisterValue<?>> executeSimpleCommand(final EnyxCore core,
            final String commandName, final Map<String, Object> commandArguments)
            throws HardwareAccessException {
        LOGGER.debug("Executing command: core " + core + ", command " + commandName);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                return executeCommand(core, lock, commandName, commandArguments);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }

    /**
     * Positions the pages and then runs the page's command, all under one lock, so the page cannot
     * change between selection and execution.
     */
    public Map<String, RegisterValue<?>> executePaginatedCommand(final EnyxCore core,
            final List<PageRef> pagination, final String commandName,
            final Map<String, Object> commandArguments)
            throws HardwareAccessException {
        LOGGER.debug("Executing command: core " + core + ", command " + commandName
                + ", page " + pagination);
        try {
            final EnyxMMNode lock = hwManager.getLockedNode(core);
            try {
                final EnyxPage page = positionPage(core, lock, pagination);
                return executeCommand(page, lock, commandName, commandArguments);
            } finally {
                lock.unlock();
            }
        } catch (final IOException e) {
            throw new HardwareAccessException("MM error", e);
        }
    }

    /**
     * Resets core hardware.
     *
     * @param core targeted core
     * @throws HardwareAccessException I/O problem.
     */
    public void reset(final EnyxCore core) throws HardwareAccessException {

        try {
            hwManager.resetCore(core);
        } catch (final IOException e) {
            throw new HardwareAccessException("Unable to reset core", e);
        }
    }
}
