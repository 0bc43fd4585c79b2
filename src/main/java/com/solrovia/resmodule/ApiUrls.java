/*
 * Builds absolute backend URLs by joining a server base address with fixed paths. Each getter
 * passes its own server field to on(), which falls back to one shared base when that field is
 * null. The shared base is the address given to setServer or, on first need, the app's
 * api_server_url string resource, which needs AppContext.context to be set by then. setServer
 * fills every field at once, so after it every getter uses the same base.
 */
package com.solrovia.resmodule;

import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.R;

/** The backend's endpoints. The base address is the setting api_server_url (or setServer), replaced by the server's domain config. */
public class ApiUrls {
	/**
	 * Per-server bases, public so other code can point one group of endpoints elsewhere; null
	 * means the shared base is used.
	 */
	public static String payServerUrl;
	public static String homeServerUrl;
	public static String actServerUrl;
	public static String newsServerUrl;
	public static String updateServerUrl;
	public static String bookStoreServerUrl;
	public static String apiServerUrl;
	/**
	 * Shared fallback base, set by setServer or loaded once from resources and then kept.
	 */
	private static String server;

	/** Points every server at one base address, e.g. "http://127.0.0.1:8080". */
	public static void setServer(String baseUrl) {
		server = baseUrl;
		payServerUrl = homeServerUrl = actServerUrl = newsServerUrl = updateServerUrl = bookStoreServerUrl = apiServerUrl = baseUrl;
	}

	private static String on(String serverUrl, String path) {
		if (serverUrl == null) {
			if (server == null) {
				server = AppContext.context.getString(R.string.api_server_url);
			}
			serverUrl = server;
		}
		return serverUrl + path;
	}

	/** A path on the API server; a full URL is returned as it is. */
	public static String build(String url) {
		// Any string starting with "http", "https" included, counts as absolute; "/user/liked"
		// becomes apiServerUrl plus that path, or the shared base plus it when apiServerUrl is
		// null.
		return url != null && url.startsWith("http") ? url : on(apiServerUrl, url);
	}

	// pages
	public static String getAppShareUrl() { return on(homeServerUrl, "/page/share"); }
	public static String getBookStoreUrl() { return on(bookStoreServerUrl, "/page/bookstore"); }
	public static String getWeatherUrl() { return on(homeServerUrl, "/page/weather?from=discover"); }
	public static String getWeatherPageUrl() { return on(homeServerUrl, "/page/weather?from=news"); }
	/**
	 * These page URLs resolve against actServerUrl, so changing that one field moves only them.
	 */
	public static String getIntegralUrl() { return on(actServerUrl, "/page/integral"); }
	public static String getInvitationUrl() { return on(actServerUrl, "/page/invitation"); }
	public static String getInvitationCodeUrl() { return on(actServerUrl, "/page/invitationcode"); }
	public static String getInviteFriendsUrl() { return on(actServerUrl, "/page/invitefriends"); }
	public static String getRedPaperUrl() { return on(actServerUrl, "/page/redpaper"); }
	public static String getTaskWebUrl() { return on(actServerUrl, "/page/task"); }

	// news
	public static String getBaseUrl() { return "/news/launch"; }
	public static String getPlayPageUrl() { return on(newsServerUrl, "/news/playpage"); }
	public static String getSubscriptionUrl() { return on(newsServerUrl, "/news/subscription"); }

	// config, splash, ads, cards
	public static String getServerRequestUrl() { return on(apiServerUrl, "/config/splash"); }
	public static String getAdUrl() { return on(apiServerUrl, "/ad/get"); }
	public static String getAdConfigUrl() { return on(apiServerUrl, "/ad/config"); }
	public static String getCardUrl() { return on(apiServerUrl, "/card/recommend"); }

	// account
	public static String getAccountUrl() { return on(apiServerUrl, "/user/accountinfo"); }
	public static String getLikedUrl() { return on(apiServerUrl, "/user/liked"); }
	public static String getMoneyListUrl() { return on(apiServerUrl, "/user/moneylist"); }
	public static String getModifyNickUrl() { return on(apiServerUrl, "/user/nick"); }
	public static String getModifySexUrl() { return on(apiServerUrl, "/user/sex"); }
	public static String getModifyPasswordUrl() { return on(apiServerUrl, "/user/password"); }
	public static String getUploadPhotoUrl() { return on(apiServerUrl, "/user/photo"); }
	public static String getBindEmailUrl() { return on(apiServerUrl, "/user/bindemail"); }
	public static String getVerifyMobileUrl() { return on(apiServerUrl, "/user/verifymobile"); }
	public static String getWeixinBindUrl() { return on(apiServerUrl, "/user/bindweixin"); }
	public static String getDeviceListUrl() { return on(apiServerUrl, "/user/devices"); }
	public static String getRedDiggUrl() { return on(apiServerUrl, "/user/messages"); }
	public static String getShareUrl() { return on(apiServerUrl, "/user/share"); }
	public static String getInvitationBindUrl() { return on(apiServerUrl, "/user/invitation"); }
	public static String getRebateUrl() { return on(apiServerUrl, "/wallet/rebate"); }
	public static String getSignUrl() { return on(apiServerUrl, "/sign/in"); }
	public static String getDateInfoUrl() { return on(apiServerUrl, "/sign/date"); }
	public static String getMonthInfoUrl() { return on(apiServerUrl, "/sign/month"); }
	public static String getTaskListUrl() { return on(apiServerUrl, "/task/list"); }
	public static String getTaskUrl() { return on(apiServerUrl, "/task/get"); }
	public static String getGuidanceUrl() { return on(apiServerUrl, "/popup/guidance"); }
	public static String getRedBagUrl() { return on(apiServerUrl, "/popup/redbag"); }
}
