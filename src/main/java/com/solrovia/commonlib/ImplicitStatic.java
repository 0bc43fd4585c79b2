package com.solrovia.commonlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Intents for app screens that library code cannot name at compile time, built by class name. */
public class ImplicitStatic {
	private static final String DISCOVER = "com.solrovia.discover.activity.";

	public static Intent getSplashAdActivityIntent() {
		return intent("com.solrovia.mobonews.main.SplashAdActivity");
	}

	public static Intent getSimpleWebViewActivityIntent() {
		return intent("com.solrovia.account.activity.SimpleWebViewActivity");
	}

	public static Intent getNewsDetailPlusActivityIntent() {
		return intent(DISCOVER + "NewsDetailPlusActivity");
	}

	/** The app has no topic or photo screen of its own: the news detail page shows them. */
	public static Intent getNewsTopicActivityIntent() {
		return getNewsDetailPlusActivityIntent();
	}

	public static Intent getPhotosActivityIntent() {
		return getNewsDetailPlusActivityIntent();
	}

	public static Intent getVideoDetailActivityIntent() {
		return intent(DISCOVER + "VideoDetailActivity");
	}

	public static Intent getSearchActivityIntent() {
		return intent(DISCOVER + "SearchActivity");
	}

	public static void startImplicitActivity(Context context, String className) {
		Intent intent = new Intent().setClassName(context.getPackageName(), className);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static Intent intent(String className) {
		return new Intent().setClassName(AppContext.context.getPackageName(), className)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
