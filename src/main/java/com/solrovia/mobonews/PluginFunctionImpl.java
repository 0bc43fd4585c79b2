/*
 * Bridges the ad plugin's IFunction callbacks to host services: it displays images through the
 * global Universal Image Loader, reads the night-mode flag, reports events to two reporters, runs
 * a version check whose first plugin entry is handed to AdBranchWrapper, and downloads files
 * through xUtils. WMApplication builds one instance with the application context and passes it to
 * AdBranchWrapper.initBranch. That happens after the image loader and xUtils are set up, which
 * these methods rely on.
 */
package com.solrovia.mobonews;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.commonlib.DarkModeUtil;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.discover.bean.VersionConfigBean;
import com.solrovia.discover.request.VersionRequest;
import com.solrovia.mobo.ads.AdBranchWrapper;
import com.solrovia.mobo.sdk.analytics.AnalyticsEventReporter;
import com.solrovia.stats.StatisticsReporter;
import com.mobo.plugin.external.IFunction;
import com.mobo.plugin.external.PluginFunction;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PluginFunctionImpl implements IFunction {

	/**
	 * Application context, kept for the version request in checkVersion.
	 */
	Context context;

	public PluginFunctionImpl(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void asynLoadImage(ImageView imageview, String url) {
		ImageLoader.getInstance().displayImage(url, imageview);
	}

	@Override
	public boolean getNightMode() {
		return DarkModeUtil.isNightMode();
	}

	/**
	 * The single index is both the event id and the event name in both reporters; for example,
	 * index 5 is sent as 5 and as "5".
	 */
	@Override
	public void onEvent(Context context, int index, int channelId,
			String source, int subId, int toType, int appId) {
		AnalyticsEventReporter.onEvent(context, String.valueOf(index));
		StatisticsReporter.onAdEvent(context, index, "" + index, 0, index, "" + index, 0, AnalyticsConstants.channelCode, null, channelId, source, subId, toType, appId);
	}

	@Override
	public void checkVersion() {
		// Failures are ignored, so whatever plugin config AdBranchWrapper already holds stays in
		// use.
		new VersionRequest(context).request(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String response) {
				if (requestor instanceof VersionRequest) {
					VersionConfigBean config = ((VersionRequest) requestor).getConfig();
					if (config != null) {
						List<VersionConfigBean.PluginConfig> pluginConfigs = config.getPluginConfig();
						if (pluginConfigs != null && pluginConfigs.size() > 0) {
							// Only the first entry of the list is applied; any further entries are
							// ignored.
							VersionConfigBean.PluginConfig pConfig = pluginConfigs.get(0);
							if (pConfig != null) {
								// Base config is set before plugin URL and version, in that order,
								// from the same entry.
								AdBranchWrapper.setBaseConfig(pConfig.getGdtAppId(), pConfig.getPluginPackageName());
								AdBranchWrapper.setPluginConfig(pConfig.getPluginUrl(), pConfig.getPluginVersion());
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Requestor requestor, int errorCode, String errorMsg) {
			}
		});
	}

	@Override
	public void downLoadFile(String url, String filePath, final PluginFunction.OnDownloadListerer lisstener) {
		RequestParams params = new RequestParams(url);
		params.setAutoRename(true);
		params.setSaveFilePath(filePath);
		// Connect timeout of 30 * 1000 = 30000 ms.
		params.setConnectTimeout(30 * 1000);
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File f) {
				// The listener only hears of success; errors and cancellation are just logged, so
				// the plugin gets no callback when a download fails.
				lisstener.onSucess();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Log.i("PLUGIN_LOG", "onError:" + Log.getStackTraceString(throwable));
			}

			@Override
			public void onCancelled(CancelledException e) {
				Log.i("PLUGIN_LOG", "onCancelled");
			}

			@Override
			public void onFinished() {
				Log.i("PLUGIN_LOG", "onFinished");
			}
		});
	}

}
