/*
 * Banner group parsed from JSON. Each entry of bannerdataillist becomes a BannerDetailBean stamped
 * with the current no-picture setting.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solrovia.discover.util.PictureModeUtil;

public class BannerBean implements Serializable {

    public static final int BANNER_REFRESH = 0;
    public static final int BANNER_IS_TOP = 1;

    public int bannerid;//banner id
    public int typeid;//类型id
    public int istop;//是否置顶

    /**
     * Never cleared here, so parsing twice into the same instance appends a second set of entries.
     */
    public List<BannerDetailBean> bannerDetailBeansList = new ArrayList<>();

    /**
     * Expects a non-null object; a missing bannerdataillist leaves the list as it was.
     */
    public void initDataFromJson(JSONObject dataJson) throws JSONException {
        bannerid = dataJson.optInt("bannerid");
        typeid = dataJson.optInt("typeid");
        istop = dataJson.optInt("istop");
        JSONArray bannerdetailJson = dataJson.optJSONArray("bannerdataillist");
        if (bannerdetailJson != null) {
            for (int i = 0; i < bannerdetailJson.length(); i++) {
                BannerDetailBean bannerDetailBean = new BannerDetailBean();
                bannerDetailBean.initDataFromJson(bannerdetailJson.optJSONObject(i));
                // The mode is read at parse time for each entry, so the flag reflects the setting
                // when the data arrived, not when it is shown.
                bannerDetailBean.isNoPicture = PictureModeUtil.isNoPictureMode();//无图模式
                bannerDetailBeansList.add(bannerDetailBean);
            }
        }
    }

}
