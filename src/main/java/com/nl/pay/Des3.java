/*
 * Wraps one 3DES key built from a string and encrypts or decrypts UTF-8 text with it, with the
 * cipher text carried as Base64. Each call makes its own Cipher, so one Des3 can be shared between
 * threads.
 */
package com.nl.pay;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede, ECB, PKCS5 padding) of the card messages with a 24-character key; the cipher
 * text travels as Base64.
 */
public class Des3 {

	private final javax.crypto.SecretKey key;

	public Des3(String key) throws Exception {
		// DESedeKeySpec takes the first 24 bytes of the UTF-8 key and throws if there are fewer.
		this.key = SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(key.getBytes("UTF-8")));
	}

	public String encode(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// NO_WRAP keeps the Base64 on one line.
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decode(String encoded) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// DEFAULT decoding accepts line breaks; a wrong key or damaged text throws from doFinal.
		return new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), "UTF-8");
	}
}
