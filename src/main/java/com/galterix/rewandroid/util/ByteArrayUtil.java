package com.galterix.rewandroid.util;

public class ByteArrayUtil {

    /**
     * @return the bytes as lowercase hex, two digits each
     */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
