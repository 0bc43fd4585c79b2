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

/**
 * The main screen's background work: spare ads and push settings at start, the loads after each
 * sign-in, the splash-ad stats kept back until an account exists, and the plugin version check.
 * The discover tab requests its own feed lists (hot, top, banner, recommended), so those loads
 * have nothing to fetch here.
 */
public class MainBusiness {
	private Context context;

	public MainBusiness(Context context) {
		this.context = context;
	}

	/** Runs after the remote config is read: fetches the spare ads the splash and feed fall back on. */
	public void init() {
		AdCacheManager.getInstance(context.getApplicationContext()).fetchAdFromServer();
		refreshPushSetting();
	}

	public void release(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The channel editor reads these two lists before the discover tab has loaded any. */
	public void loadChannels() {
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

	/** The account list rebuilds its task and mall rows from the config now in hand. */
	public void loadTaskEntries() {
		EventBus.fireEvent(AppEvent.REQUEST_CONFIG_ACT_SUCESS);
	}

	/** The floating gift asks for its countdown. */
	public void loadFloatEntries() {
		EventBus.fireEvent(AppEvent.UPDATE_GIFT);
	}

	/** Sends the splash-ad shows, clicks and failures recorded while no account existed. */
	public void addSplashAds(List<AdBean> ads) {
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
		StatisticsReporter.onAdEvent(context, id, String.valueOf(id), 0, id, String.valueOf(id), 0,
				AnalyticsConstants.channelCode, null, ad.adSource, ad.adId, errorCode, 0, ad.adshowplace);
	}

	/** Stats and push go by the signed-in account from now on. */
	public void reportLogin(Context context) {
		AccountInfo info = AccountManager.getAccount();
		if (info != null) {
			StatisticsReporter.account = info.account;
			PushHelper.setUserTag("account", info.account);
		}
	}

	public void refreshPushSetting() {
		PushHelper.setPushEnabled(PreferenceUtil.getBoolean(context, "NEWS_PUSH_SETTING", true));
	}

	/** A share may have earned points: the account screens fetch the user info again. */
	public void onShareSuccess() {
		EventBus.fireEvent(AppEvent.REQUEST_ACCOUNT_USERINFO);
	}

	public void refreshNewsNum() {
	}

	public void onLeaveDiscover() {
	}

	/** Deferred start work: the ad plugin's version check. */
	public void loadDelayed() {
		new PluginFunctionImpl(context).checkVersion();
	}
}
