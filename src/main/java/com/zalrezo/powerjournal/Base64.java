package com.zalrezo.powerjournal;

/**
 * The Base64 class turns the bytes of a password hash into Base64 text.
 */
public class Base64 {

    public static String encode(byte[] bytesIn) {
        return java.util.Base64.getEncoder().encodeToString(bytesIn);
    }
}
