/*
 * Holds the main screen's context and runs its side tasks. init fetches cached ads and applies the
 * push setting. Several load methods forward to account, tab or event-bus calls, and the empty
 * ones do nothing. addSplashAds reports each ad's shown, clicked and failed flags to
 * StatisticsReporter, then clears them.
 */
package com.solrovia.mobonews.main;

import android.app.Activity;
import android.content.Context;

import com.solrovia.account.customtab.data.CustomTab;
import com.solrovia.account.customtab.data.CustomTabManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.userinfo.UserInfoHelper;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobonews.PluginFunctionImpl;
import com.solrovia.mobonews.push.PushHelper;
import com.solrovia.stats.StatisticsReporter;

import java.util.List;

/** The main screen's background work; the discover tab loads its own feed lists and news count, so those calls find nothing to do here. */
public class MainBusiness {
	private Context context;

	public MainBusiness(Context context) {
		// Can be an activity until release swaps in its application context.
		this.context = context;
	}

	/** Runs after the remote config is read: fetches the spare ads the splash and feed fall back on. */
	public void init() {
		AdCacheManager.getInstance(context.getApplicationContext()).fetchAdFromServer();
		refreshPushSetting();
	}

	public void release(Context context) {
		// Later calls then run on the application context, so this object no longer holds the
		// activity.
		this.context = context.getApplicationContext();
	}

	public void loadChannels() {
		// The same call with false and then true fills the two static tab lists.
		CustomTab.customTabList = CustomTabManager.getTabs(context, "1", false);
		CustomTab.recmmontTabList = CustomTabManager.getTabs(context, "1", true);
	}

	public void loadHotList() {
	}

	public void loadTopNews() {
	}

	public void loadBanner() {
	}

	public void loadRecommend() {
	}

	public void loadUserData(Activity activity) {
		UserInfoHelper.loadUserInfo(activity);
	}

	public void loadTaskEntries() {
		EventBus.fireEvent(AppEvent.REQUEST_CONFIG_ACT_SUCESS);
	}

	public void loadFloatEntries() {
		EventBus.fireEvent(AppEvent.UPDATE_GIFT);
	}

	public void addSplashAds(List<AdBean> ads) {
		// Show, click and fail report as ids 200057, 200058 and 200059; only a failure carries the
		// ad's error code. One ad can give all three. Flags are cleared afterwards, so passing the
		// same list again reports nothing. A null list throws.
		for (AdBean ad : ads) {
			if (ad.isShow) {
				reportAd(200057, ad, 0);
			}
			if (ad.isClick) {
				reportAd(200058, ad, 0);
			}
			if (ad.isFail) {
				reportAd(200059, ad, ad.adErrorCode);
			}
			ad.isShow = ad.isClick = ad.isFail = false;
		}
	}

	private void reportAd(int id, AdBean ad, int errorCode) {
		// The event id is passed in several positions, both as a number and as text.
		StatisticsReporter.onAdEvent(context, id, String.valueOf(id), 0, id, String.valueOf(id), 0,
				AnalyticsConstants.channelCode, null, ad.adSource, ad.adId, errorCode, 0, ad.adshowplace);
	}

	public void reportLogin(Context context) {
		AccountInfo info = AccountManager.getAccount();
		// Without an account nothing changes, and StatisticsReporter.account keeps its earlier
		// value.
		if (info != null) {
			StatisticsReporter.account = info.account;
			PushHelper.setUserTag("account", info.account);
		}
	}

	public void refreshPushSetting() {
		// Push stays on when the preference was never saved.
		PushHelper.setPushEnabled(PreferenceUtil.getBoolean(context, "NEWS_PUSH_SETTING", true));
	}

	public void onShareSuccess() {
		EventBus.fireEvent(AppEvent.REQUEST_ACCOUNT_USERINFO);
	}

	public void refreshNewsNum() {
	}

	public void onLeaveDiscover() {
	}

	public void loadDelayed() {
		new PluginFunctionImpl(context).checkVersion();
	}
}
