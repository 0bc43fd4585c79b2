// Stand-in for the ad plugin SDK (com.mobo.plugin.external.IFunction), which no registry serves: what the app does
// for the plugin.
package com.mobo.plugin.external;

import android.content.Context;
import android.widget.ImageView;

public interface IFunction {

	void asynLoadImage(ImageView imageView, String url);

	boolean getNightMode();

	void onEvent(Context context, int index, int channelId, String source, int subId, int toType, int appId);

	void checkVersion();

	void downLoadFile(String url, String filePath, PluginFunction.OnDownloadListerer listener);
}
