package com.gsd.talvetro.weplay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA: decrypts what the server encrypted with its private key, using the public key (PEM or bare
 * base64). A null on a missing key or bad data.
 */
public class CryptoUtils {
    public static String decrypt(String publicKey, String data) {
        if (publicKey == null || data == null) {
            return null;
        }
        try {
            String base64 = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            LogUtils.error("CryptoUtils", "decrypt", e);
            return null;
        }
    }
}
