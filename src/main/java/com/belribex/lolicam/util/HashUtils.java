/*
 * Hashes the UTF-8 bytes of a string and renders the digest as zero-padded lower-case hex of a
 * fixed length.
 */
package com.belribex.lolicam.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    /** SHA-1 as 40 lower-case hex digits. */
    public static String hash(String text) {
        return digest("SHA-1", text, 40);
    }

    static String digest(String algorithm, String text, int digits) {
        try {
            // BigInteger with sign 1 reads the digest as a positive number, and the %0Nx format
            // pads leading zeros, so a digest starting with a zero byte still gives all N digits.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + digits + "x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
