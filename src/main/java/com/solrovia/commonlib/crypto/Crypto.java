/*
 * Encrypts and decrypts the first len bytes of data with AES in ECB mode and PKCS5 padding, under
 * a key derived from the given string.
 */
package com.solrovia.commonlib.crypto;

import android.content.Context;

import com.solrovia.commonlib.AppContext;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The request and response cipher: AES over the MD5 of the app key. */
public class Crypto {

	public static byte[] encrypt(byte[] data, int len, String key) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data, 0, len);
	}

	public static byte[] decrypt(byte[] data, int len, String key) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data, 0, len);
	}

	/** Encrypts with the app's key (AppContext.encryptKey). */
	public static byte[] encrypt(byte[] data, int len, Context context) throws Exception {
		return encrypt(data, len, AppContext.encryptKey);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// MD5 gives 16 bytes, so any key string yields an AES-128 key, and the same string always
		// yields the same key.
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}
}
