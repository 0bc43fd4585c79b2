package com.solrovia.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.PreferenceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Avatars, the user-info screens, the QR code file of a WeChat binding, and today's hand sign-in. */
public class UserInfoHelper {
	public static void loadAvatar(ImageView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, view);
		}
	}

	/** Opens the user's info screen (where the avatar is set), or the login screen while logged out. */
	public static void openUserInfo(Context context, int from) {
		Intent intent = new Intent(context, AccountManager.isLoggedIn() ? UserInforActivity.class : UserLoginActivity.class);
		intent.putExtra("from", from);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openAvatarSetting(Context context) {
		openUserInfo(context, 0);
	}

	/** Tells whether the account signed in by hand today. */
	public static boolean hasSignedByHand(Context context, String account) {
		return today().equals(PreferenceUtil.getString(context, account + "_SIGN_DAY", null));
	}

	public static void setSignedByHand(Context context, String account) {
		PreferenceUtil.putString(context, account + "_SIGN_DAY", today());
		EventBus.fireEvent(AppEvent.ACCOUNT_SIGN_BYHAND);
	}

	/** Lets the account screens redraw the sign-in prompt for the current day. */
	public static void loadUserInfo(Context context) {
		if (AccountManager.isLoggedIn()) {
			EventBus.fireEvent(AppEvent.ACCOUNT_SIGN_BYHAND);
		}
	}

	public static String getImagePath(String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(dir, Integer.toHexString(url.hashCode()) + ".jpg").getPath();
	}

	/** Drops an empty file left at the image's path by a failed download, so it is fetched again. */
	public static void prepareImage(String url) {
		File file = new File(getImagePath(url));
		if (file.exists() && file.length() == 0) {
			file.delete();
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
