package com.ixvario.libraries.mm.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EnyxUtils {

    private EnyxUtils() {}

    public final static String MAC_ADDRESS_RANGE_START = "00:50:C2:FD:10:00";
    public final static String MAC_ADDRESS_RANGE_END = "00:50:C2:FD:20:00";


    /**
     * This is a plain string comparison, so it holds only for upper or lower case "XX:XX:..."
     * strings with two hex digits per octet. The start is inclusive and the end exclusive.
     */
    public static boolean isMacAddressInEnyxRange(String macAddress){
        Assert.notNull(macAddress, "Mac address must not be null");
        return macAddress.compareToIgnoreCase(MAC_ADDRESS_RANGE_START) >= 0 && macAddress.compareToIgnoreCase(MAC_ADDRESS_RANGE_END) < 0;
    }

    /**
     * Returns a hash for the ip and port (each bitwise reversed independently of the other)
     *
     * @param ip
     * @param port
     * @return hash
     */
    public static long createEnyxHashFromIpAndPort(final String ip, final long port) {
        final long ipLong = ipv4AddressToEnyxLong(ip);

        final long invertedIp = (Long.reverse(ipLong & 0x00000000FFFFFFFFL) >>> 16);
        final long invertedPort = (Long.reverse(port & 0x0000000000000FFFF) >>> 48);

        return invertedIp | invertedPort;
    }


    /**
     * @param ip
     * @return The long value which represents the IPv4 address within Enyx Technology IP Cores
     */
    public static long ipv4AddressToEnyxLong(String ip){
        InetAddress addr = null;
        try {
            addr = Inet4Address.getByName(ip);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("IP value cannot be parsed", e);
        }

        final ByteBuffer bb = ByteBuffer.wrap(addr.getAddress());
        bb.order(ByteOrder.BIG_ENDIAN);

        // Keep only the unsigned 32-bit value of the address
        long ipval = bb.getInt();
        ipval = ipval << 32;
        ipval = ipval >>> 32;

        return ipval;
    }

    public static long ipv4AddressToEnyxLong(byte[] ip){
        long ipVal = 0;

        return ipVal;
    }
}
