// Stand-in for the ad plugin SDK (com.mobo.plugin.core.ISdkListener), which no registry serves: what became of an
// ad load, by ad source.
package com.mobo.plugin.core;

import android.view.View;

public interface ISdkListener {

	void onAdLoaded(int adSource, View adView);

	void onAdFailed(int adSource, int errorCode);

	void onAdClicked(int adSource);

	void onAdClosed(int adSource);

	void noSupport(int adSource);
}
