// Stand-in for the ad plugin SDK (com.mobo.branch.AdBranch), which no registry serves: no ad plugin is loaded, so no
// ad source is supported and each load tells its listener so (noSupport), on the main thread.
package com.mobo.branch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobo.plugin.core.ISdkListener;
import com.mobo.plugin.data.MoboAdFactoryBean;
import com.mobo.plugin.external.IFunction;

public class AdBranch {

	private static IFunction function;
	private static String pluginUrl;
	private static int pluginVersion;
	private static String appId;
	private static String pluginPackage;

	public static void init(Context context, IFunction func, int pluginId, int switchValue) {
		function = func;
	}

	public static int[] getSupportAd() {
		return new int[0];
	}

	public static void clearCache() {
	}

	public static void loadAdCard(Context context, final MoboAdFactoryBean bean, final ISdkListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.noSupport(bean.adSource);
			}
		});
	}

	public static void setNewPluginConfig(String url, int version) {
		pluginUrl = url;
		pluginVersion = version;
	}

	public static void setBaseConfig(String gdtAppId, String packageName) {
		appId = gdtAppId;
		pluginPackage = packageName;
	}

	public static boolean isNeedSwitch() {
		return false;
	}
}
