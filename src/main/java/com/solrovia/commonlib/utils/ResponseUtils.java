package com.solrovia.commonlib.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.util.Base64;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.Requestor;

/** Reading the backend's replies: Base64 text of the encrypted JSON {code, message, data...}. */
public class ResponseUtils {

	/** True when there is a reply to read. */
	public static boolean checkResponse(Requestor requestor, String response) {
		return !TextUtils.isEmpty(response);
	}

	public static boolean isSuccess(Requestor requestor, String response) {
		return checkResponse(requestor, response);
	}

	/** True when the reply is ciphertext rather than plain JSON. */
	public static boolean isEncrypted(Requestor requestor, String response) {
		return checkResponse(requestor, response) && !response.trim().startsWith("{");
	}

	/** The decrypted JSON text of a reply, or null when it can't be decrypted. */
	public static String getContent(String response) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			byte[] bytes = Base64.decodeFast(response.trim());
			return new String(Crypto.decrypt(bytes, bytes.length, AppContext.encryptKey), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getData(String response) {
		return getContent(response);
	}

	public static String decompress(String response) {
		return getContent(response);
	}
}
