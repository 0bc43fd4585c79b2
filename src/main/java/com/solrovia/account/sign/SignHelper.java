/*
 * Rebuilds a SignInfo from four preference keys, treating a missing or empty invite code as no
 * invitation.
 */
package com.solrovia.account.sign;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.PreferenceUtil;

/** Reads the stored invitation; null when the user came with none. */
public class SignHelper {
	public static final String KEY_CODE = "invite_code";
	public static final String KEY_USER_ID = "invite_userid";
	public static final String KEY_SIGN = "invite_sign";
	public static final String KEY_TIME_SPAN = "invite_timespan";

	public static SignInfo getSignInfo(Context context) {
		String code = PreferenceUtil.getString(context, KEY_CODE, null);
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		// Only the code is checked, so the user id and sign may be null, and the time span 0, when
		// they were never stored.
		return new SignInfo(code, PreferenceUtil.getString(context, KEY_USER_ID, null),
				PreferenceUtil.getString(context, KEY_SIGN, null), PreferenceUtil.getLong(context, KEY_TIME_SPAN, 0));
	}
}
