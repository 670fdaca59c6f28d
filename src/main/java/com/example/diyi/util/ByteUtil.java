/*
 * Converts the long-link frame header fields: the 8-byte big-endian length and the one-byte type,
 * to and from their Java values.
 */
package com.example.diyi.util;

import java.nio.ByteBuffer;

/**
 * The long-link frame header: an 8-byte big-endian length, then a 1-byte message type.
 */
public class ByteUtil {

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long bytesToLong(byte[] bytes) {
        // Reads only the first 8 bytes; an array shorter than 8 throws.
        return ByteBuffer.wrap(bytes, 0, 8).getLong();
    }

    /** "3" gives the single byte 3. */
    public static byte[] stringToBytes(String type) {
        // The int is cast to a signed byte, so "200" becomes -56. A non-numeric type throws
        // NumberFormatException.
        return new byte[]{(byte) Integer.parseInt(type)};
    }

    /** The byte 3 gives "3". */
    public static String byteToString(byte type) {
        return String.valueOf(type);
    }
}
