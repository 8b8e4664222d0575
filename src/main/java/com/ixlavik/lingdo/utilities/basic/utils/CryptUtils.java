package com.ixlavik.lingdo.utilities.basic.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from the given text (its MD5); the cipher text is Base64.
 */
public class CryptUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SecretKeySpec key;

    public CryptUtils(String key) {
        SecretKeySpec spec = null;
        try {
            spec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF8)), "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.key = spec;
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    /** The cipher text, or null when it can't be made. */
    public String encrypt(String text) {
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The plain text, or null when the text was not made with this key. */
    public String decrypt(String text) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
