/*
 * Process-wide singleton that keeps the batch of spare ads in memory and persists it through
 * LocalConfigStore. fetchAdFromServer first loads the stored bean and checks the time of the last
 * successful request against a lifetime taken from SdkConfig. While that lifetime has not passed
 * it reuses the stored map; otherwise it runs an asynchronous batch AdRequest, then refreshes the
 * map, the stored copy and the timestamp. getCacheAdMap returns whatever map is current at the
 * time of the call.
 */
package com.solrovia.mobo.ads.model;

import android.content.Context;

import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.sdk.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * desc:广告位缓存（由于轮播内容过多 这里只缓存所需要缓存的广告位数据）
 * </pre>
 */
public class AdCacheManager {

  private LocalConfigStore cacheStorage;
  private Context context;
  private static AdCacheManager INSTANCE = null;
  private AdBean cachedAd;
  private AdBean selectedAd;
  private Map<Integer, AdBean> cacheAdMap = new HashMap<Integer, AdBean>();

  /**
   * Only the context from the first getInstance call is kept; contexts passed on later calls are
   * ignored.
   */
  private AdCacheManager(Context context) {
    this.context = context;
    cacheStorage = new LocalConfigStore(this.context);
  }


  public static AdCacheManager getInstance(Context context) {
    if (INSTANCE == null) {
      synchronized (AdCacheManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new AdCacheManager(context);
        }
      }
    }
    return INSTANCE;
  }


  /**
   * 缓存广告位信息
   *
   * @param bean
   */
  public void saveAd(AdBean bean) {
    cacheStorage.save("/cacheAd/", bean);

  }


  /**
   * 读取广告位置信息
   */
  public void loadCachedAd() {
    // Leaves cachedAd unchanged if nothing is stored or the stored object is not an AdBean.
    Object object = cacheStorage.read("/cacheAd/");
    if (object != null && object instanceof AdBean) {
      cachedAd = (AdBean) object;
    }
  }

  //申请缓存数据

  public void fetchAdFromServer() {
    long accountDate = PreferenceUtil.getLong(context, "cache_ad_load", 0L);
    loadCachedAd();
    String adCahce = SdkConfig.getConfig(1016, null);
    int cacheAdTime = 0;
    if (adCahce != null) {
      try {
        // On a null or non-numeric config value cacheAdTime stays 0, so the stored copy counts as
        // fresh only if its saved timestamp is later than the current time.
        cacheAdTime = Integer.parseInt(String.valueOf(adCahce));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // 缓存未过期时直接使用本地缓存，否则重新请求
    if (accountDate + (cacheAdTime * TimeConstants.TIME_UNIT) > System.currentTimeMillis() && cachedAd != null) {
      if (cachedAd != null) {
        cacheAdMap = cachedAd.getmCacheAdBean();
      }
    } else {
      // Batch request with placeId, articleId and adreqPlaceId all 0; parsing goes through
      // AdBean.initAdDataFromJson.
      AdRequest adRequest = new AdRequest(context, 0, 0, 0, AdRequest.TYPE_BATCH);
      adRequest.execute(new Requestor.RequestCallback() {
        @Override
        public void onSuccess(Requestor requestor, String msg) {
          // The timestamp is updated before the bean is checked, so a success with no parsed bean
          // still restarts the lifetime.
          PreferenceUtil.putLong(context, "cache_ad_load", System.currentTimeMillis());
          if (requestor instanceof AdRequest) {
            AdRequest adRequest = (AdRequest) requestor;
            cachedAd = adRequest.getAdBean();
            if (cachedAd != null) {
              cacheAdMap = cachedAd.getmCacheAdBean();
              saveAd(cachedAd);
            }
          }
        }

        // On failure the map, the stored copy and the timestamp keep their previous values, and
        // the next fetch requests again.
        @Override
        public void onFailure(Requestor requestor, int errorCode, String msg) {

        }
      });
    }
  }

  //获取缓存的广告位map  (便于管理直接放在内存中)
  public Map<Integer, AdBean> getCacheAdMap() {
    // Starts as an empty HashMap and changes only when fetchAdFromServer finds a stored or fetched
    // bean.
    return cacheAdMap;
  }


  //清除广告内存缓存数据
  public void clearAdCache() {
    AdBranchWrapper.clearCache();
  }


  public void setSelectedAd(AdBean selectedAd) {
    this.selectedAd = selectedAd;
  }

  public AdBean getSelectedAd() {
    return selectedAd;
  }
}
