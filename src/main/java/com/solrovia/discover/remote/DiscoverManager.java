/*
 * Static entry points for the discover feature's network calls, plus helpers for its cache files.
 * Each fetch or post method builds exactly one request object from its arguments and calls execute
 * with the caller's callback, so results come back only through that callback. Most of them also
 * append AnalyticsConstants.appKey. fetchDiscoverData ties its request to a cache file named
 * discoverDataPrefix plus placeId, and isCacheExists, readCache and deleteCache work on such names
 * in the app cache directory. The lazily created singleton only holds instance lists, such as the
 * card and ad lists.
 */
package com.solrovia.discover.remote;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.util.Base64;
import com.solrovia.account.business.UserInfoRequest;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.CardRequest;
import com.solrovia.commonlib.requestor.FileCache;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.bean.NewsBean;
import com.solrovia.discover.bean.DiscoverItem;
import com.solrovia.discover.request.ByIdRequest;
import com.solrovia.discover.request.ByIdsRequest;
import com.solrovia.discover.request.DiscoverDataRequest;
import com.solrovia.discover.request.DiscoverListRequest;
import com.solrovia.discover.request.FeedByTypeRequest;
import com.solrovia.discover.request.PageRequest;
import com.solrovia.discover.request.PagedListRequest;
import com.solrovia.discover.request.ParamsRequest;
import com.solrovia.discover.request.RankingRequest;
import com.solrovia.discover.request.SectionRequest;
import com.solrovia.discover.request.TopicRequest;
import com.solrovia.discover.requestor.RecommendListRequestor;
import com.solrovia.mobo.ads.model.AdItemData;
import com.solrovia.mobo.ads.model.AdRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DiscoverManager {
    private static DiscoverManager instance;
    public static final int pageSize = 8;
    private List<DiscoverItem> discoverItems = new ArrayList<>();
    /**
     * The cache name is this prefix plus the placeId; for example, placeId 3 gives
     * "discoverData_3". fetchDiscoverData and deleteCache must build the name the same way, or the
     * delete misses the file.
     */
    public static final String discoverDataPrefix = "discoverData_";
    public static final String newDetailDataPrefix = "newDetailData_";
    //card manager
    private List<AppInfo> cardModules = new ArrayList<AppInfo>();

    //mobo ads
    private List<AdItemData> moboAds = new ArrayList<AdItemData>();

    /**
     * Synchronized lazy creation makes concurrent first calls share one instance. The static fetch
     * methods never need it; only the list getters do.
     */
    public static synchronized DiscoverManager getInstance() {
        if (instance == null) {
            instance = new DiscoverManager();
        }
        return instance;
    }

    /**
     * account, cursor, count and act are passed to DiscoverDataRequest unchanged, with
     * AnalyticsConstants.appKey appended as the last argument.
     */
    public static void fetchDiscoverData(Context context, String account, int placeId, String
            cursor, int count, String act, Requestor.RequestCallback callback) {
        DiscoverDataRequest request = new DiscoverDataRequest(context, account, placeId, cursor, count, act, AnalyticsConstants
                .appKey);
        // Ties this request to the cache name discoverDataPrefix + placeId, the same name
        // deleteCache(placeId) removes. Both listener callbacks do nothing.
        request.setCacheListener(discoverDataPrefix + String.valueOf(placeId), new Requestor.RequestListener() {
            @Override
            public void onSuccess(Requestor requestor) {
            }

            @Override
            public void onFinish() {

            }
        });
        request.execute(callback);
    }

    /**
     * Reports one action on one article. The numeric action and index are forwarded as given, so
     * their meaning is set by DiscoverListRequest.
     */
    public static void postArticleAction(Context context, String account, String articleId, int action, int placeId, int
            index, Requestor.RequestCallback callback) {
        DiscoverListRequest request = new DiscoverListRequest(context, account, articleId, action, placeId, index, AnalyticsConstants
                .appKey);
        request.execute(callback);
    }


    /**
     * Reuses the account module's UserInfoRequest and identifies the user by device id rather than
     * by account name.
     */
    public static void fetchUserInfo(Context context, String deviceId, Requestor.RequestCallback callback) {
        UserInfoRequest request = new UserInfoRequest(context, deviceId, AnalyticsConstants.appKey);
        request.execute(callback);
    }

    /**
     * Same as postArticleAction, except reasons is passed as an extra constructor argument.
     */
    public static void postArticleActionWithReasons(Context context, String account, String articleId, int action, int placeId, int
            index, JSONArray reasons, Requestor.RequestCallback callback) {
        DiscoverListRequest request = new DiscoverListRequest(context, account, articleId, action, placeId, index, AnalyticsConstants
                .appKey, reasons);
        request.execute(callback);
    }


    public static void fetchFeedByType(Context context, String deviceId, String secretCode, int getType, Requestor.RequestCallback callback) {
        FeedByTypeRequest request = new FeedByTypeRequest(context, deviceId, secretCode, getType, AnalyticsConstants
                .appKey);
        request.execute(callback);
    }

    public static void fetchSection(Context context, int placeId, String id, int page, String cmd, Requestor
            .RequestCallback callback) {
        SectionRequest request = new SectionRequest(context, placeId, id, page, cmd, AnalyticsConstants.appKey);
        request.execute(callback);
    }


    public static void fetchPagedList(Context context, String devId, int placeId, int page, String cmd, int count, int gettype, Requestor
            .RequestCallback callback) {
        PagedListRequest request = new PagedListRequest(context, devId, placeId, page, cmd, count, gettype, AnalyticsConstants
                .appKey);
        request.execute(callback);
    }



    /**
     * Unlike its neighbors, this method takes an explicit url and a whole NewsBean instead of ids
     * and paging values.
     */
    public static void fetchRecommendList(Context context, String url, NewsBean news, Requestor.RequestCallback
            callback) {
        RecommendListRequestor request = new RecommendListRequestor(context, url, news, AnalyticsConstants.appKey);
        request.execute(callback);
    }
    public static void fetchWithParams(Context context, String deviceId, int gettype, String secretCode, int page, String extra,
                                       int count, Requestor.RequestCallback callback) {
        ParamsRequest request = new ParamsRequest(context, deviceId, gettype, secretCode,
                page, extra, count, AnalyticsConstants.appKey);
        request.execute(callback);
    }
    public static void fetchPage(Context context, String deviceId, int gettype, int page,
                                 String secretCode, Requestor.RequestCallback callback) {
        PageRequest request = new PageRequest(context, deviceId, gettype, page, secretCode, AnalyticsConstants.appKey);
        request.execute(callback);
    }
    /**
     * RankingRequest takes appKey before rankType, unlike most builders here, which end with
     * appKey.
     */
    public static void fetchRanking(Context context, String deviceId, String secretCode, int rankType, Requestor.RequestCallback callback) {
        RankingRequest rankingRequest = new RankingRequest(context, deviceId, secretCode, AnalyticsConstants.appKey, rankType);
        rankingRequest.execute(callback);
    }
    /**
     * appKey goes before the category arguments cgtype, cgmark and cpagesize. The callback
     * parameter is named listener but is passed to execute like the others.
     */
    public static void fetchTopic(Context context, String devId, String secretCode, int cgtype, String cgmark, int cpagesize, Requestor
            .RequestCallback listener) {
        TopicRequest topicRequest = new TopicRequest(context, devId, secretCode, AnalyticsConstants.appKey, cgtype, cgmark,
                cpagesize);
        topicRequest.execute(listener);
    }



  //card manager part

    /**
     * 获得卡片组件列表
     * @return
     */
    public List<AppInfo> getCardList(){
        // Returns the held list itself, not a copy, so changes a caller makes are seen by every
        // later caller.
        return cardModules;
    }

    /**
     * 获得广告列表
     * @return
     */
    public List<AdItemData> getMoboAdList(){
        // Also the live list, shared the same way as getCardList.
        return moboAds;
    }



    public static Boolean isCacheExists(String cacheKey) {
        // A null or empty key gives false before any file access. Otherwise the result is true
        // only if a file with exactly that name exists directly in the cache directory. Example:
        // isCacheExists("discoverData_3") checks the same name that deleteCache(3) removes.
        return !TextUtils.isEmpty(cacheKey) && new File(AppContext.context.getCacheDir(), cacheKey).exists() ? true : false;
    }

    /**
     * Reads the named cache file, Base64-decodes it, decrypts it with Crypto and returns the UTF-8
     * text. Returns null when the file content is empty. Decoding and decryption errors reach the
     * caller, decryption errors as an IOException.
     */
    public static String readCache(String cacheName) throws IOException {
        // Uses the same directory and arguments as deleteCache, so a name built from
        // discoverDataPrefix reads the file that method would delete.
        FileCache fCache = new FileCache(cacheName, AppContext.context.getCacheDir(), AppContext
                .context.getAssets(), false);
        String cacheData = fCache == null ? "" : fCache.read();

        if (!TextUtils.isEmpty(cacheData)) {
            // The file holds Base64 text and is decrypted with AppContext.encryptKey, the same
            // steps the request classes apply to server replies.
            byte[] bytes = Base64.decodeFast(cacheData);
            try {
                String cnt = new String(Crypto.decrypt(bytes, bytes.length, AppContext.encryptKey), "UTF-8");
                return cnt;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return null;
    }




    /**
     * Removes the file that fetchDiscoverData caches for this placeId, using the same
     * prefix-plus-placeId name.
     */
    public static void deleteCache(int placeId) throws IOException {
        FileCache fCache = new FileCache(discoverDataPrefix + String.valueOf(placeId), AppContext.context.getCacheDir(), AppContext
                .context.getAssets(), false);
        fCache.delete();
    }

    /**
     * recIdStr is passed as one string, and splitting it into ids is left to ByIdsRequest. No
     * appKey is added here.
     */
    public static void fetchByIds(Context context, String deviceId, String recIdStr, String secretCode, int count, Requestor
            .RequestCallback callback) {
        ByIdsRequest request = new ByIdsRequest(context, deviceId, recIdStr, secretCode, count);
        request.execute(callback);
    }



    /**
     * Only the numeric id is sent: no device id, no secret code and no appKey.
     */
    public static void fetchById(Context context, int recId, Requestor.RequestCallback callback) {
        ByIdRequest request = new ByIdRequest(context, recId);
        request.execute(callback);
    }


    public static void fetchWithCode(Context context, String developId, int version, int pcode, int appcode, int getType, Requestor
            .RequestCallback callback) {
        // The trailing 100227 is passed as is; every other argument comes from the caller.
        CardRequest request = new CardRequest(context, developId, version, pcode, appcode, getType, 100227);
        request.execute(callback);
    }

    /**
     * 发送请求
     *
     * @param context
     * @param callback
     */
    public static void fetchBannerAd(Context context, Requestor.RequestCallback callback) {
        // fetchSplashAd differs only in passing 1 instead of 2 as the third argument.
        AdRequest request = new AdRequest(context, 0, 0, AdRequest.PLACE_BANNER, AdRequest.TYPE_SINGLE);
        // The two zero arguments and TYPE_SINGLE are fixed, so the caller chooses only the
        // callback.
        request.execute(callback);
    }


    /**
     * 发送请求
     *
     * @param context
     * @param callback
     */
    public static void fetchSplashAd(Context context, Requestor.RequestCallback callback) {
        AdRequest request = new AdRequest(context, 0, 0, AdRequest.PLACE_SPLASH, AdRequest.TYPE_SINGLE);
        request.execute(callback);
    }

}
