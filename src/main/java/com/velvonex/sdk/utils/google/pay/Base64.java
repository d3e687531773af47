package com.velvonex.sdk.utils.google.pay;

/**
 * Standard Base64 (RFC 2045 alphabet, padded, no line breaks).
 */
public class Base64 {
    public static String encode(byte[] source) {
        // NO_WRAP keeps the output on one line, where DEFAULT would break it every 76 characters.
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
