package com.solrovia.account.api.image.codec;

import android.util.Base64;

/** Encodes image bytes as Base64 text for a JSON body. */
public class ImageEncoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
