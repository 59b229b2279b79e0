package com.ixvario.libraries.mm;

import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.Assert;
import com.ixvario.libraries.mm.util.EnyxUtils;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util class to encode/decode values of HW registers
 *
 *
 */
public class HwValueUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(HwValueUtils.class);

	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	private HwValueUtils() {
		// Nothing to do.
	}

	/**
	 * Return the value of a register as a string regarding it's type.
	 * For enumerations, the value returned is a string corresponding to a key of the enumeration.
	 *
	 * @param value value of the register
	 * @param hwDesc hardware description of the register
	 * @return the String value
	 */
	public static String getValueAsString(final long value, final EnyxRegisterDesc hwDesc) {
		//check value type
		String res;
		switch (hwDesc.getRegisterType()) {
		case BOOLEAN:
			res = getValueAsStringBoolean(value);
			break;
		case DECIMAL:
			res = getValueAsStringDecimal(value);
			break;
		case HEXADECIMAL:
			res = getValueAsStringHexadecimal(value);
			break;
		case BINARY:
			res = getValueAsStringBinary(value, hwDesc);
			break;
		case IP:
			res = getValueAsStringIp(value);
			break;
		case MAC:
			res = getValueAsStringMac(value);
			break;
		case ENUMERATION:
			// The value is used directly as an array index, so a value outside the enumeration
			// range throws.
			res = hwDesc.getEnumValues()[(int)value];
			break;
		case STRING:
			res = getValueAsStringString(value, hwDesc);
			break;
		case STRING_NO_LENGTH:
			res = ""; // Empty string for strings with no length.
			break;
		case TIME:
			res = getValueAsStringTime(value);
			break;			
		default:
			res = "unsuported";
			break;
		}
		
		return res;
	}

	// MAD CORE hardware methods to convert from human readable form to byte value and conversely.
	// ----------------------------------------------------------------------------------------------

	/**
	 * Convert the value of a hexadecimal register to a string
	 * prefixed with 0x
	 */
	private static String getValueAsStringHexadecimal(final long value) {
		StringBuilder sb = new StringBuilder("0x");
		sb.append(Long.toHexString(value));
		return sb.toString();
	}

	/**
	 * Convert the value of a decimal register to a string
	 * The decimal representation of the signed value of the register
	 * @param value value of the register
	 * @return représentation
	 */
	private static String getValueAsStringDecimal(final long value) {
		return Long.toString(value);
	}

	/**
	 * Convert the value of a long representing the time on format epoc time
	 * to the String representation in the format MM/dd/yyyy HH:mm:ss
	 *
	 * @param value value of the register
	 * @return String date
	 */
	private static String getValueAsStringTime(final long value) {
		synchronized(DATE_FORMAT) {
			// The register holds seconds since the epoch and Date expects milliseconds. The lock
			// is needed because SimpleDateFormat is not thread-safe.
			return DATE_FORMAT.format(new Date(value * 1000));
		}
	}

	/**
	 * Convert the value of a string register to a string
	 * string is up to hwDesc.getSize()/8 bytes long
	 * register get the ISO-8859-1 encode image of the string
	 */
	private static String getValueAsStringString(final long value, final EnyxRegisterDesc hwDesc) {
		// Only whole bytes can be decoded. A size of 0 yields an empty string.
		if (hwDesc.getSize() % 8 != 0) {
			throw new IllegalArgumentException("String register must be 8-bits aligned.");
		}
		byte[] bytes = convertLongToByteArray(value);
		// The string takes the low-order bytes, least significant first, so the first character
		// comes from the lowest byte.
		int size = hwDesc.getSize() / 8;
		try {
			return new String(ArrayUtils.subarray(bytes, 0, size), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new MMTechnicalException(e);
		}
	}

	/**
	 * Convert the value of a mac ardess register to a string
	 * Mac Address string is an AA:BB:CC:DD:EE:FF format
	 */
	private static String getValueAsStringMac(final long value) {
		//convert long to string
		String hex = Long.toHexString(value);
		// Zero-padding to 12 hex digits keeps the six pairs aligned when the leading bytes are
		// zero. Example: 0x1122 becomes 00:00:00:00:11:22.
		while(hex.length() < 12){
			hex = "0"+hex;
		}
		
		//splice characters into 6 pairs delimited with ':'
		String macaddr = "";
		for(int i = 0; i < 6; i++){
			macaddr = macaddr.concat(hex.substring(i*2, i*2+2) + ":");
		}

		return macaddr.substring(0, macaddr.length()-1);
	}

	/**
	 * Convert the value of IP register to an IPV4 string
	 */
	private static String getValueAsStringIp(final long value) {
		
		//convert long to 4 bytes
		byte[] ip = new byte[4];
		// The low 32 bits are split into bytes, most significant first. Example: 0xC0A80001 gives
		// 192.168.0.1.
		ip[0] = (byte) ((value & 0xFF000000L) >> 24);
		ip[1] = (byte) ((value & 0x00FF0000L) >> 16);
		ip[2] = (byte) ((value & 0x0000FF00L) >>  8);
		ip[3] = (byte) ((value & 0x000000FFL));
		try {
			InetAddress ipaddr = Inet4Address.getByAddress(ip);
			
			//remove the leading slash
			return ipaddr.toString().substring(1);
		} catch (UnknownHostException e) {
			LOGGER.error("Error parsing IP bytes" , e);
		}
		return "error";
	}

	/**
	 * Convert the value of a binary register to a string
	 * considering the size of register (size in bits)
	 * and prefixing with 0 to reach this size
	 */
	private static String getValueAsStringBinary(final long value, final EnyxRegisterDesc hwDesc) {
		String binstr = Long.toBinaryString(value);
		// leftPad only adds zeros. A binary string longer than the register size is kept whole.
		return StringUtils.leftPad(binstr, hwDesc.getSize(), '0');
	}

	/**
	 * Convert the value of a boolean register to a string
	 */
	private static String getValueAsStringBoolean(final long value) {
		if (value == 0) {
			return Boolean.FALSE.toString();
		} else {
			return Boolean.TRUE.toString();
		}
	}

	/**
	 * Used to translate a String for a given HrdValue into the corresponding value to write as a register
	 * converse of getValueAsString
	 *
	 * @param value
	 * @param hwDesc
	 * @return the long value
	 */
	public static long getValueFromString(final String value, final EnyxRegisterDesc hwDesc) {
		//check value type
		long res;
		switch (hwDesc.getRegisterType()) {
		case BOOLEAN:
			res = getValueFromStringBoolean(value);
			break;
		case DECIMAL:
			res = Long.parseLong(value);
			break;
		case HEXADECIMAL:
			res = getValueFromStringHexadecimal(value);
			break;
		case BINARY:
			res = Long.parseUnsignedLong(value, 2);
			break;
		case IP:
			res = EnyxUtils.ipv4AddressToEnyxLong(value);
			break;
		case MAC:
			res = getValueFromStringMac(value);
			break;
		case ENUMERATION:
			res = getValueFromStringEnumeration(value, hwDesc);
			break;
		case STRING:
			try {
				// Strings longer than 8 bytes are rejected by convertByteArrayToLong.
				res = convertByteArrayToLong(value.getBytes("ISO-8859-1"));
			} catch (UnsupportedEncodingException e) {
				throw new MMTechnicalException(e);
			}
			break;
		case STRING_NO_LENGTH:
			res = 0; // Default to 0 for strings without length.
			break;
		case TIME:
			try {
				//synchronized is used to avoid problem caused by the simple date format which is not ok to use in multi threading environment
				synchronized(DATE_FORMAT) {
					// Dividing by 1000 turns milliseconds back into seconds, dropping any
					// remainder, to match getValueAsStringTime.
					res = DATE_FORMAT.parse(value).getTime()/1000;
				}
			} catch (ParseException e) {
				throw new IllegalArgumentException("Date cannot be parsed.", e);
			} 
			break;
		default:
			// This message uses getType(), not the getRegisterType() value that the switch tested.
			throw new IllegalArgumentException("Not a valid hardware type " + hwDesc.getType().toString());
		}

		return res;
	}

	// MAD CORE hardware methods to convert from human readable form to byte value and conversely.
	// ----------------------------------------------------------------------------------------------

	/**
	 * Convert a string value of an enum to the long value corresponding
	 * Checks if the string is a valid enum key of the given hwvalues
	 * @param value human understandable string value
	 * @param hwDesc hwdescription of the register
	 * @return value of the register
	 */
	private static long getValueFromStringEnumeration(final String value, final EnyxRegisterDesc hwDesc) {
		int enumIndex = -1;
		final String[] enumvalues = hwDesc.getEnumValues();
		// The loop does not stop at the first match, so a duplicated key maps to its last index.
		for (int i = 0; i < enumvalues.length; i++) {
			if (value.equals(enumvalues[i])) {
				enumIndex = i;
			}
		}
		if (enumIndex == -1) {
			throw new IllegalArgumentException("Enum Value " + value + " is not allowed for HwValue " + hwDesc.getName());
		}
		return enumIndex;
	}

	/**
	 * Convert a string of an MAC address to the tk long value
	 * Mac Address should match XX:XX:XX:XX:XX:XX format
	 * @param value value of the register
	 * @return value
	 */
	private static long getValueFromStringMac(final String value) {
		String[] macstr = value.split(":");

		byte[] macbytes = new byte[8];

		for(int i = 0; i < 6; i++){
			// The MAC bytes are stored in reverse order and read back little-endian, so the first
			// pair lands in the most significant position of the 48 bits used. Example:
			// "00:11:22:33:44:55" gives 0x001122334455. Fewer than six fields throws
			// ArrayIndexOutOfBoundsException.
			macbytes[i] = (byte) Integer.parseInt(macstr[5-i], 16);
		}

		// The two top bytes stay zero, so the result is never negative.
		macbytes[6] = 0;
		macbytes[7] = 0;
		ByteBuffer bbmac = ByteBuffer.wrap(macbytes);
		bbmac.order(ByteOrder.LITTLE_ENDIAN);
		return bbmac.getLong();
	}

	/**
	 * Convert a string of format hex to the tk long value
	 * String may begin with 0x
	 * @param value value of the register
	 * @return value
	 */
	private static long getValueFromStringHexadecimal(final String value) {
		final long val;
		// Only a lowercase "0x" prefix is removed. Without a prefix, the whole string is read as
		// hexadecimal.
		if (value.startsWith("0x")) {
			val = Long.parseUnsignedLong(value.substring(2), 16);
		} else {
			val = Long.parseUnsignedLong(value, 16);
		}
		return val;
	}

	/**
	 * Convert a string of to a boolean integer value
	 * "true" (ignoring case) gives 1, any other string gives 0
	 *
	 * @param value value of the register
	 * @return value
	 */
	private static long getValueFromStringBoolean(final String value) {
		// Any text other than "true", in any case, including null, gives 0.
		final boolean boolval = Boolean.parseBoolean(value);
		long res;
		if (boolval) {
			res = 1;
		} else {
			res = 0;
		}
		return res;
	}

	/**
	 * Retrieves the boolean value of a boolean register.
	 * @param register
	 * @return The corresponding boolean value. True iif 1, false otherwise.
	 */
	public static boolean getBoolean(final EnyxRegister register) {
		Assert.notNull(register);
		assertType(register, EnyxRegisterType.BOOLEAN);
		// Only exactly 1 counts as true. Here other nonzero values give false, while
		// getValueAsString shows any nonzero value as "true".
		if (register.getLongValue() == 1L) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the value of a boolean register.
	 * 
	 * @param register
	 * @param value
	 */
	public static void setBoolean(final EnyxRegister register, final boolean value) {
		Assert.notNull(register);
		assertType(register, EnyxRegisterType.BOOLEAN);

		if (value) {
			register.setValue(1L);
		} else {
			register.setValue(0L);
		}
	}

	/**
	 * Converts a long value into a byte array
	 * @param value value to be converted
	 * @return byte array of the long, least significant byte first
	 */
	public static byte[] convertLongToByteArray(final long value) {

		byte[] returnValue = new byte[8];

		for (int i = 0; i < 8; i++) {
			// The unsigned shift keeps the sign bit from spreading into the higher bytes. Index 0
			// receives the least significant byte.
			returnValue[i] = (byte) ((value >>> (i * 8)) & 0xFFL);
		}

		return returnValue;
	}

	/**
	 * Converts a byte array into a long value, least significant byte first.
	 * Arrays of more than 8 values are rejected.
	 * @param values byte array to be converted
	 * @return long of the byte array 
	 */
	public static long convertByteArrayToLong(
			final byte[] values) {

		// More than 8 bytes would shift the first bytes out of the long. An empty array yields 0.
		if (values.length > 8) {
			throw new IllegalArgumentException("byte array can not have more than 8 elements.");
		}

		long returnValue = 0;
		for (int i = values.length - 1; i >= 0; i--) {
			// Each pass shifts the bytes seen so far up one byte and adds the next lower byte, so
			// the last array element lands in the top byte. Masking with 0xff stops a negative
			// byte from sign-extending. Example: {0x01, 0x02} gives 0x0201.
			returnValue = (returnValue << 8) + (values[i] & 0xff);
		}
		return returnValue;
	}

	/**
	 * Check type of the register.
	 *
	 * @param register
	 * @param type
	 */
	private static final void assertType(final EnyxRegister register, final EnyxRegisterType type) {
		if (register.getRegisterDesc().getRegisterType() != type) {
			throw new IllegalArgumentException(String.format("Register %s is not of type %s but %s",
					register.getName(), type, register.getRegisterDesc().getRegisterType()));
		}
	}
}
