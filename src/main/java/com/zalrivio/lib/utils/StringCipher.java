package com.zalrivio.lib.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored text with a key: AES over the key's MD5, base64 text. The same text and key
 * always give the same result; null gives null, and text that does not decrypt gives null.
 */
public final class StringCipher {
	private final SecretKeySpec key;

	public StringCipher(String key) {
		try {
			this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) {
		try {
			return text == null ? null : Base64Util.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String text) {
		try {
			return text == null ? null : new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64Util.decode(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
