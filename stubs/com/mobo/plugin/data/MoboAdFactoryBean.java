// Stand-in for the ad plugin SDK (com.mobo.plugin.data.MoboAdFactoryBean), which no registry serves: one ad to load.
package com.mobo.plugin.data;

import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

public class MoboAdFactoryBean {

	public int adtype;
	public int index;
	public int adSource;
	public String adId;
	public String adaccount;
	public int adshowplace;
	public boolean isNativeAd;
	public Button splashAdButton;
	public ViewGroup splashAdImage;
	public int adShowType;
	public int placeId;
	public Map<Integer, MoboAdFactoryBean> mCacheAdBean = new HashMap<Integer, MoboAdFactoryBean>();
	public boolean isSpareAd;
}
