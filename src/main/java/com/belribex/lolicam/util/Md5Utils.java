/*
 * MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
 */
package com.belribex.lolicam.util;

public class Md5Utils {
    public static String md5(String text) {
        return HashUtils.digest("MD5", text, 32);
    }
}
