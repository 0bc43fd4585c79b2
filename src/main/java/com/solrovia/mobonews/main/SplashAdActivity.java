/*
 * Shows one cached splash ad full-screen and closes the screen once the ad is done or cannot be
 * shown. onCreate sets the layout and window flags, binds the views and takes the selected ad from
 * AdCacheManager, then setupAd either finishes at once or hands the button and container to the ad
 * and loads it through AdBranchWrapper. The listener reports load, click and failure events; when
 * StatisticsReporter.account is empty, the per-ad event is not sent and the outcome is kept as
 * flags on the AdBean instead. Failure, close and an unsupported network each finish the activity.
 */
package com.solrovia.mobonews.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.NobackActivity;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.ads.model.AdBean;
import com.solrovia.mobo.ads.model.AdCacheManager;
import com.solrovia.mobo.ads.model.AdEventTracker;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.mobo.sdk.util.StringUtils;
import com.solrovia.mobonews.R;
import com.solrovia.stats.StatisticsReporter;
import com.mobo.plugin.core.ISdkListener;

public class SplashAdActivity extends NobackActivity {
	private Context context;
	private Button countdownButton;
	private RelativeLayout adContainer;
	private AdBean splashAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_ad_layout);
		setFullScreen(true);
		initViews();
		setupAd();
	}

	private void initViews() {
		context = this;
		countdownButton = (Button) findViewById(R.id.btn_countdown);
		adContainer = (RelativeLayout) findViewById(R.id.splash_image_ad);
		// May be null when nothing is selected; setupAd branches on this.
		splashAd = AdCacheManager.getInstance(context).getSelectedAd();
	}

	private void setupAd() {
		// Without a selected ad there is nothing to show, so the activity closes instead of
		// staying on an empty layout.
		if (splashAd != null) {
			splashAd.setSplashAdButton(countdownButton, adContainer);
			showSplashAd(splashAd);
		} else {
			finish();
		}
	}

	private void showSplashAd(final AdBean ad) {
		AdBranchWrapper.loadAd(context, ad, new ISdkListener() {

			@Override
			public void onAdLoaded(int sdkType, View adView) {
				// The countdown button is made visible here, once the ad view has loaded.
				countdownButton.setVisibility(View.VISIBLE);
				AnalyticsEventReporter.onEvent(context,
						"200036");
				StatisticsReporter.onEvent(context, 200036, "200036", 0,
						200036, "200036", 0,
						AnalyticsConstants.channelCode, null);
				AdEventTracker.adEvent(
						context,
						context.getResources().getString(
								R.string.ad_showtype_splash),
						4, 2,
						0, null);
				if (ad != null) {
					// With an account set, the impression goes out as an ad event; otherwise it is
					// only marked on the ad through isShow.
					if (!StringUtils
							.isEmpty(StatisticsReporter.account)) {
						StatisticsReporter.onAdEvent(context, 200057, "200057",
								0, 200057, "200057", 0,
								AnalyticsConstants.channelCode, null,
								ad.adSource, ad.adId, 0, 0,ad.adshowplace);
					} else {
						ad.isShow = true;
					}
				}
			}

			@Override
			public void onAdFailed(int sdkType, int errorCode) {
				AnalyticsEventReporter
						.onEvent(context, String.valueOf(200059));
				if (ad != null) {
					if (!StringUtils
							.isEmpty(StatisticsReporter.account)) {
						StatisticsReporter.onAdEvent(context, 200059, "200059",
								0, 200059, "200059", 0,
								AnalyticsConstants.channelCode, null,
								ad.adSource, ad.adId, errorCode, 0,ad.adshowplace);
					} else {
						// The error code is kept together with the flag, so the failure is not
						// lost when it cannot be reported.
						ad.isFail = true;
						ad.adErrorCode = errorCode;
					}
				}
				// A failed load closes the screen after the event has been recorded.
				finish();
			}

			@Override
			public void onAdClicked(int sdkType) {
				AnalyticsEventReporter.onEvent(context, "200037");
				AdEventTracker.adEvent(context, context.getResources()
						.getString(R.string.ad_showtype_splash), 4,
						1, 0, null);
				if (ad != null) {
					if (!StringUtils
							.isEmpty(StatisticsReporter.account)) {
						StatisticsReporter.onAdEvent(context, 200058, "200058",
								0, 200058, "200058", 0,
								AnalyticsConstants.channelCode, null,
								ad.adSource, ad.adId, 0, 0,ad.adshowplace);
					} else {
						// Same rule as for impressions: with no account the click is only marked
						// on the ad.
						ad.isClick = true;
					}
				}
			}

			@Override
			public void onAdClosed(int sdkType) {
				finish();
			}

			@Override
			public void noSupport(int adNetworkType) {
				finish();
			}
		});
	}

	private void setFullScreen(boolean enable) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (enable) {
			// Only the fullscreen bit of lp is changed; nothing takes effect until setAttributes
			// runs.
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// Added in both branches and never cleared here, so setFullScreen(false) still leaves this
		// flag on.
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		window.setAttributes(lp);
	}

}
