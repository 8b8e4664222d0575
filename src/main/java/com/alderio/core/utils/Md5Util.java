/*
 * Hashes a string with MD5 into 32 lowercase hex digits. Also tests whether text is empty,
 * counting the literal text null as empty.
 */
package com.alderio.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String str) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(str.getBytes());
            StringBuffer buf = new StringBuffer();

            for(int i = 0; i < b.length; ++i) {
                // Masking to 0–255 stops negative bytes from giving sign-extended hex; e.g. byte
                // -1 becomes 255, which is "ff".
                int temp = 255 & b[i];
                String hex = Integer.toHexString(temp);
                // Pads single digits so each byte gives two chars; e.g. 10 gives "a", which
                // becomes "0a".
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                buf.append(hex);
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null, not a hash, when MD5 is unavailable.
            return null;
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || str.equals("null");
    }
}
