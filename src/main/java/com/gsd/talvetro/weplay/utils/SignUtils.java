/*
 * Static helpers that supply a random nonce, a timestamp in seconds and the signature string for a
 * request, with one SecureRandom shared across all calls.
 */
package com.gsd.talvetro.weplay.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature: the MD5 (hex) of the path, then each header but "sign" as "&k=v" in key
 * order, then "&key=" and the app's sign key.
 */
public class SignUtils {
    private static final SecureRandom random = new SecureRandom();

    public static String generateNonce() {
        // The hex has no leading zeros, so its length varies; a negative long prints as 16 digits
        // in two's complement.
        return Long.toHexString(random.nextLong());
    }

    public static String currentTimestamp() {
        // Seconds are truncated: 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String sign(String relativeUrl, Map<String, String> header, String key) {
        StringBuilder text = new StringBuilder(relativeUrl == null ? "" : relativeUrl);
        // The TreeMap copy sorts keys, so the header map's own order never changes the signature.
        for (Map.Entry<String, String> e : new TreeMap<>(header).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                text.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        text.append("&key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                // %02x on a byte prints it unsigned, so -1 gives "ff" and the result is always 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on the platform, so this is wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
