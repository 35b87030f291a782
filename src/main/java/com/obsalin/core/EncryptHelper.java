/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, always 32 characters.
 */
package com.obsalin.core;

import java.security.MessageDigest;

public class EncryptHelper {

    public static String Md5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads single
                // digits, so 0x0a prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // The checked exceptions are rethrown as unchecked.
            throw new RuntimeException(e);
        }
    }
}
