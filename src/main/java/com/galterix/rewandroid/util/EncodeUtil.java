package com.galterix.rewandroid.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes use a fresh MessageDigest per call, so concurrent calls do not share digest state.
 */
public class EncodeUtil {

    /**
     * @param toEncode The string to calculate the SHA256 of
     * @return String The SHA256 hex encoded string
     */
    public static String encodeSHA256(String toEncode) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // UTF-8 is fixed so the same string gives the same digest whatever the platform default
        // charset. A null toEncode throws NullPointerException.
        md.update(toEncode.getBytes("UTF-8"));

        byte[] byteData = md.digest();

        return ByteArrayUtil.byteArrayToHex(byteData);
    }

    /**
     * @param toEncode The string to calculate the MD5 of
     * @return String The MD5 hex encoded string
     */
    public static String encodeMD5(String toEncode) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(toEncode.getBytes("UTF-8"));

        byte[] byteData = md.digest();

        return ByteArrayUtil.byteArrayToHex(byteData);
    }
}
