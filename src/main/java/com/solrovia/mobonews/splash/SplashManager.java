/*
 * Runs the launch splash. loadSplash first shows a cached house splash when the stored time window
 * and daily limit allow it; otherwise it requests a network ad and falls back once to a cached
 * spare ad if the primary fails. Separately, it may refetch the house splash list, whose result is
 * only cached for later launches. Every end path (countdown, skip, image failure, ad close or
 * failure, timeout) leads into finishSplash, which queues MSG_LOAD_MAIN once so the callback opens
 * the main screen. The context must be an Activity, and the object must be built on a thread with
 * a Looper, since its Handlers bind to that thread.
 */
package com.solrovia.mobonews.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.changdupay.util.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.LocalConfigStore;
import com.solrovia.commonlib.event.TimeConstants;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.BackgroundTask;
import com.solrovia.commonlib.utils.NetworkUtil;
import com.solrovia.commonlib.utils.PreferenceUtil;
import com.solrovia.discover.remote.DiscoverManager;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobo.ads.model.AdEventTracker;
import com.solrovia.mobo.ads.model.AdRequest;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.config.SdkConfig;
import com.solrovia.mobo.sdk.download.DownloadUtils;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobonews.R;
import com.solrovia.mobonews.splashmodel.SplashAdInfo;
import com.solrovia.stats.StatisticsReporter;
import com.mobo.plugin.core.ISdkListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashManager implements View.OnClickListener {

	private static final String TAG = "SplashBusiness";

	public interface SplashCallback {
		public void directLoadMain();
	}

	private static final int MSG_LOAD_MAIN = 200;
	public static final int DEFAULT_DELAY_MS = 1000;
	private static final int LOAD_TIMEOUT_MS = 5 * 1000;// 请求超时时间
	private Context context;
	private ImageView image;
	private ImageView fallbackImage;
	private ViewGroup container;

	private SplashAdInfo currentSplash;
	private SplashCallback callback;

	private LocalConfigStore cache;

	private Button skipButton;

	List<SplashAdInfo> splashList = new ArrayList<SplashAdInfo>();

	/**
	 * Stays true until finishSplash first runs; it ensures the main screen is requested once, even
	 * though timers, the skip button, image and ad callbacks can all call finishSplash.
	 */
	private boolean pending = true;

	/** 点击进入的栏目id */
	private int jumpPlaceId = 0;

	/**
	 * primaryAd comes from DiscoverManager; spareAd is the cached fallback used after the primary
	 * fails.
	 */
	private AdBean primaryAd;//主广告
	private AdBean spareAd;//备广告
	private List<AdBean> ads = new ArrayList<>();

	/**
	 * Limits the fallback to one attempt, so a second ad failure ends the splash.
	 */
	private boolean spareRequested = false;

	public SplashManager(Context context, ImageView image, ImageView fallbackImage, ViewGroup container, Button skipButton) {
		this.context = context;
		this.image = image;
		this.fallbackImage = fallbackImage;
		this.container = container;
		this.skipButton = skipButton;
		// Skip clicks go to onClick; image clicks are wired only after the splash image has
		// loaded.
		this.skipButton.setOnClickListener(this);
		cache = new LocalConfigStore(this.context);
	}

	public void loadSplash() {
		// Stored begin and end times are in seconds, hence the * 1000 below. For example, begin
		// 100 and end 200 allow the cached splash while the current time is in [100000, 200000)
		// ms. Missing values read as 0, giving an empty window and going straight to the network
		// ad.
		long beginTime = PreferenceUtil.getLong(context, "SPLASH_BEGIN_TIME", 0L);
		long endTime = PreferenceUtil.getLong(context, "SPLASH_END_TIME", 0L);
		long current = System.currentTimeMillis();

		if (current >= beginTime * 1000 && current < endTime * 1000) {// 时间在开始和结束时间之中
			Object cached = cache.read("/SplashBean/");
			if (cached != null && cached instanceof SplashAdInfo) {
				// 如果有缓存，读取缓存中的开屏页信息
				showSplash((SplashAdInfo) cached);
			} else
				showSplash(null);
		} else {// 时间在开始和结束时间之外
			showSplash(null);
		}

		// The list is refetched only after splashTime spans of ONE_DAY have passed since the last
		// successful fetch. Config 1017 overrides the default of 2, and a non-numeric value keeps
		// 2. Because showSplash has already run, a fetched list only affects later launches.
		long lastLaunched = PreferenceUtil.getLong(context, "daylaunched_splash", 0L);
		String time = SdkConfig.getConfig(1017, null);
		int splashTime = 2;
		if (time != null) {
			try {
				splashTime = Integer.parseInt(String.valueOf(time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 超过请求间隔天数，并且网络可用
		if (lastLaunched + splashTime * TimeConstants.ONE_DAY <= System.currentTimeMillis() && NetworkUtil.isNetworkAvailable(context)) {
			requestSplash();
		}
	}

	public void requestSplash() {
		ServerRequest request = new ServerRequest(context);
		request.request(requestCallback);
	}

	Requestor.RequestCallback requestCallback = new Requestor.RequestCallback() {

		@Override
		public void onSuccess(Requestor requestor, String response) {
			// Responses from any other request type are ignored.
			if (requestor == null || !(requestor instanceof ServerRequest))
				return;
			splashList.clear();
			// The fetch time is stamped before parsing, so an empty or malformed list still defers
			// the next request by the full interval.
			PreferenceUtil.putLong(context, "daylaunched_splash", System.currentTimeMillis());
			JSONObject params = ((ServerRequest) requestor).getResponse();
			try {
				JSONArray items = params.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					SplashAdInfo adInfo = new SplashAdInfo();
					adInfo.initDataFromJson(items.getJSONObject(i));
					splashList.add(adInfo);
				}
				if (splashList == null || splashList.isEmpty()) {
					return;
				}
				long now = System.currentTimeMillis();
				// Only the last item is kept. Its window is stored for loadSplash, and it is
				// cached and its image prefetched only if that window is already open now.
				final SplashAdInfo last = splashList.get(splashList.size() - 1);
				PreferenceUtil.putLong(context, "SPLASH_BEGIN_TIME", last.begintime);
				PreferenceUtil.putLong(context, "SPLASH_END_TIME", last.endtime);
				if (now >= last.begintime * 1000 && now < last.endtime * 1000) {
					cache.save("/SplashBean/", last);
					new BackgroundTask<String, Integer, String>() {
						@Override
						protected String doInBackground(String... urls) {
							try {
								File f = new File(DownloadUtils.getFilePath(last.imgUrl));
								if (!f.getParentFile().exists()) {
									f.getParentFile().mkdirs();
								}
								// The file is created before the download, so a later run that
								// finds it skips the download; an IOException here deletes the
								// file so a later fetch retries.
								if (!f.exists()) {
									f.createNewFile();
									FileDownloader.download(last.imgUrl, DownloadUtils.getFilePath(last.imgUrl));
								}
							} catch (IOException e) {
								e.printStackTrace();
								new File(DownloadUtils.getFilePath(last.imgUrl)).delete();
							}
							return null;
						};
					}.execute(new String[0]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Requestor requestor, int errorCode, String errorMsg) {
			// The splash on show ends by its own countdown and callbacks.
		}
	};

	/**
	 * Runs 3500 ms with 1000 ms ticks; the label shows millisUntilFinished / 1000 with integer
	 * division, so roughly 3, 2, 1 before onFinish ends the splash.
	 */
	CountDownTimer countDown = new CountDownTimer(3500, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			skipButton.setText(context.getString(R.string.countdown_3, String.valueOf(millisUntilFinished / 1000)));
			if (skipButton.getVisibility() != View.VISIBLE)
				skipButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {// 倒计时结束
			finishSplash();
		}
	};

	@Override
	public void onClick(View view) {
		// Skipping ends the splash and cancels the countdown, so its onFinish does not fire later.
		if (view.getId() == R.id.btn_countdown) {
			finishSplash();
			countDown.cancel();
		} else if (view.getId() == R.id.splash_image_id) {
			onSplashClicked(currentSplash);
		}
	}

	public void setSplashCallback(SplashCallback callback) {
		this.callback = callback;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_MAIN:
				// The context is cast to Activity, so it must be one; nothing opens if that screen
				// is already finishing.
				if (callback != null && context != null && !((Activity) context).isFinishing()) {
					callback.directLoadMain();
				}
				break;

			default:
				break;
			}
		};
	};


	/** 加载图片异步回调 */
	com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			// A failed or cancelled image load ends the splash at once instead of waiting for a
			// countdown that never started.
			finishSplash();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			try {
				// 图片加载完成后显示图片和计时
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						// The countdown and image clicks start only once the image is loaded, so
						// slow loading does not shorten the visible time.
						countDown.start();
						image.setOnClickListener(SplashManager.this);
						setImageVisible(true);//显示开屏广告

						// Saves the loaded bitmap in the local store, keyed by the image's
						// download path, when no file exists there yet.
						if (currentSplash != null && !new File(DownloadUtils.getFilePath(currentSplash.imgUrl)).exists())
							cache.save(DownloadUtils.getFilePath(currentSplash.imgUrl), loadedImage);
					}
				});
			} catch (Exception e) {
				finishSplash();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			finishSplash();
		}
	};

	public void showSplash(final SplashAdInfo bean) {
		// A null bean, or one past its daily show count, switches to the network ad. The limit
		// check also counts this show.
		if (bean == null || !isWithinDailyLimit(bean.counteveryday)) {
			requestNetworkAd();
			return;
		}

		// 显示图片
		if (new File(DownloadUtils.getFilePath(bean.imgUrl)).exists())
			ImageLoader.getInstance().displayImage("file://" + DownloadUtils.getFilePath(bean.imgUrl), image, imageLoadListener);
		else {
			ImageLoader.getInstance().displayImage(bean.imgUrl, image, imageLoadListener);
		}
		// Set after the load starts; onLoadingComplete and image clicks read it afterwards.
		currentSplash = bean;
	}

	public void setImageVisible(boolean isImage){
		if (isImage){//显示开屏广告
			image.setVisibility(View.VISIBLE);
			fallbackImage.setVisibility(View.GONE);
		}else{
			image.setVisibility(View.GONE);
			fallbackImage.setVisibility(View.VISIBLE);
		}
	}

	private void onSplashClicked(SplashAdInfo currentSplashBean) {
		AnalyticsEventReporter.onEvent(context, String.valueOf(101400));
		StatisticsReporter.onEvent(context, 101400, "101400", 0, 101400, "101400", 0, AnalyticsConstants.channelCode, null);
		// A detail URL opens a web page while the countdown keeps running. Otherwise, a nonzero
		// placeId ends the splash and records the column for getJumpPlaceId. With neither, the
		// click is only reported.
		if (!TextUtils.isEmpty(currentSplashBean.detailUrl)) {
			Intent intent = new Intent(context, SimpleWebViewActivity.class);
			intent.putExtra("URL", currentSplashBean.detailUrl);
			context.startActivity(intent);
		} else if (currentSplashBean.placeId != 0) {
			// 点击进入指定栏目
			finishSplash();
			countDown.cancel();
			// finishSplash only queues MSG_LOAD_MAIN, so on the same looper jumpPlaceId is already
			// set when directLoadMain runs.
			jumpPlaceId = currentSplashBean.placeId;
		}
	}

	/**
	 * Synchronized with pending, so only the first caller queues the main screen. The spare ad and
	 * then the primary ad, when present, are appended to ads for getAds.
	 */
	public synchronized void finishSplash() {
		if (handler != null && pending) {
			pending = false;
			handler.sendEmptyMessage(MSG_LOAD_MAIN);
			if (spareAd != null)
				ads.add(spareAd);
			if (primaryAd != null)
				ads.add(primaryAd);
		}
	}

	public int getJumpPlaceId() {
		return jumpPlaceId;
	}

	private void requestNetworkAd() {
		// The 5000 ms timeout ends the splash unless an ad loads first; only onAdLoaded cancels
		// it.
		timeoutTimer.start();
		DiscoverManager.fetchSplashAd(context, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String response) {
				// A response of another request type does nothing here, leaving the timeout to end
				// the splash.
				if (requestor instanceof AdRequest) {
					AdRequest adRequest = (AdRequest) requestor;
					primaryAd = adRequest.getAdBean();
					// An ad without an id counts as no ad and ends the splash.
					if (primaryAd != null && !StringUtils.isEmpty(primaryAd.adId)) {
						primaryAd.setAdModle();
						primaryAd.setSplashAdButton(skipButton, container);
						AdCacheManager.getInstance(context).setSelectedAd(primaryAd);
						showAd(primaryAd);
					} else {
						finishSplash();
					}
				}
			}

			@Override
			public void onFailure(Requestor requestor, int errorCode, String errorMsg) {
				finishSplash();
			}
		});
	}

	CountDownTimer timeoutTimer = new CountDownTimer(LOAD_TIMEOUT_MS, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			finishSplash();
		}
	};

	public void showAd(AdBean adBean) {
		image.setVisibility(View.GONE);
		fallbackImage.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		AdBranchWrapper.loadAd(context, adBean, adListener);
	}

	private ISdkListener adListener = new ISdkListener() {
		@Override
		public void onAdLoaded(int type, View view) {
			timeoutTimer.cancel();
			skipButton.setVisibility(View.VISIBLE);
			AnalyticsEventReporter.onEvent(context, String.valueOf(200036));
			StatisticsReporter.onEvent(context, 200036, "200036", 0, 200036, "200036", 0, AnalyticsConstants.channelCode, null);
			AdEventTracker.adEvent(context, context.getResources().getString(R.string.ad_showtype_splash), 4, 2, 0, null);
			if (primaryAd == null)
				return;
			// With a non-empty account the impression is reported now; otherwise only a flag is
			// set, on the spare ad if one was used, else on the primary ad.
			if(!StringUtils.isEmpty(StatisticsReporter.account))
				StatisticsReporter.onAdEvent(context, 200057, "200057", 0, 200057, "200057", 0, AnalyticsConstants.channelCode, null, primaryAd.adSource, primaryAd.adId, 0, 0, primaryAd.adshowplace);
			else if (spareAd != null) {
				spareAd.isShow = true;
			} else
				primaryAd.isShow = true;
		}

		@Override
		public void onAdFailed(int type, int errorCode) {
			AnalyticsEventReporter.onEvent(context, String.valueOf(200059));
			if (primaryAd != null) {
				if(!StringUtils.isEmpty(StatisticsReporter.account))
					StatisticsReporter.onAdEvent(context, 200059, "200059", 0, 200059, "200059", 0, AnalyticsConstants.channelCode, null, primaryAd.adSource, primaryAd.adId, primaryAd.adErrorCode, 0, primaryAd.adshowplace);
				else if (spareAd != null) {
					spareAd.isFail = true;
				} else
					primaryAd.isFail = true;
			}

			// The cached entry at key 1 is the fallback ad; this local map shadows the ads field.
			Map<Integer, AdBean> ads = AdCacheManager.getInstance(context).getCacheAdMap();
			// For example, if the primary fails, the spare is shown; if the spare fails too,
			// spareRequested is already true and the splash ends.
			if (!spareRequested && ads != null && ads.get(1) != null) {
					spareRequested = true;
					AdBean spare = ads.get(1);
					spare.isSpareAd = true;
					spare.setAdModle();
					spare.setSplashAdButton(skipButton, container);
					spareAd = spare;
					SplashManager.this.showAd(spareAd);
			} else {
				finishSplash();
			}
		}

		@Override
		public void onAdClicked(int type) {
			AnalyticsEventReporter.onEvent(context, String.valueOf(200037));
			AdEventTracker.adEvent(context, context.getResources().getString(R.string.ad_showtype_splash), 4, 1, 0, null);

			if (primaryAd == null)
				return;
			// Same rule as for impressions: report now with an account, else flag the spare ad or
			// the primary ad.
			if(!StringUtils.isEmpty(StatisticsReporter.account))
				StatisticsReporter.onAdEvent(context, 200058, "200058", 0, 200058, "200058", 0, AnalyticsConstants.channelCode, null, primaryAd.adSource, primaryAd.adId, 0, 0, primaryAd.adshowplace);
			else if (spareAd != null) {
				spareAd.isClick = true;
			} else
				primaryAd.isClick = true;
		}

		@Override
		public void onAdClosed(int type) {
			finishSplash();
		}

		@Override
		public void noSupport(int type) {
			finishSplash();
		}
	};

	public List<AdBean> getAds() {
		return ads;
	}

	/**
	 * Leaves the list null, so getAds returns null afterwards.
	 */
	public void clearAds() {
		if (ads != null) {
			ads.clear();
			ads = null;
		}
	}

	private boolean isWithinDailyLimit(int limit) {
		boolean result = true;
		// The counter key ends in yyMMdd, so each day starts fresh. The count starts at 1 and is
		// raised on each allowed show. With limit 1, the first call stores 2 and returns true; the
		// second finds 2 > 1 and returns false. A limit of 0 never allows a show.
		String currentDate = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(System.currentTimeMillis());
		int count = PreferenceUtil.getInt(context, "SPLASH_SHOW_NUM_EVERYDAY" + currentDate, 1);
		if (count <= limit) {
			PreferenceUtil.putInt(context, "SPLASH_SHOW_NUM_EVERYDAY" + currentDate, ++count);
		} else result = false;
		return result;
	}

}
