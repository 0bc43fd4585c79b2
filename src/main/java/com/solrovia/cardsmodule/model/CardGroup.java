/*
 * Parses one server card group: its name, show type, place id and index, plus a list of app
 * entries and a list of ad entries. initDataFromJson must run before the getters return anything;
 * every child entry inherits the group's show type, and app entries also take its place id. Groups
 * sort by place id in ascending order.
 */
package com.solrovia.cardsmodule.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.solrovia.mobo.ads.model.AdItemData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardGroup implements Serializable, Comparable<CardGroup> {
    public String name;
    public int showType;
    public int placeId;
    public int index;

    private List<
            AppInfo> mSoftBean = new ArrayList<AppInfo>();
    private List<
            AdItemData> mAdBean = new ArrayList<AdItemData>();

    /**
     * Not null-safe: a null object throws. The lists are never cleared, so a second call appends
     * to the entries already parsed.
     */
    public void initDataFromJson(JSONObject jsonObject) throws JSONException {
        name = jsonObject.optString("name");
        showType = jsonObject.optInt("showtype");
        placeId = jsonObject.optInt("placeid");
        index = jsonObject.optInt("index");

        AppInfo app;
        JSONArray appList = jsonObject.optJSONArray("applist");
        if (appList != null) {
            int appLen = appList.length();
            for (int i = 0; i < appLen; i++) {
                app = new AppInfo();
                // getJSONObject throws when an element is not an object, which ends the parse with
                // the entries added so far kept.
                app.initDataFromJson(appList.getJSONObject(i));
                app.placeid = placeId;
                app.showtype = showType;
                mSoftBean.add(app);
            }
        }

        JSONArray adList = jsonObject.optJSONArray("adlist");
        if (adList != null) {
            AdItemData ad;
            int adLen = adList.length();
            for (int i = 0; i < adLen; i++) {
                ad = new AdItemData();
                ad.initDataFromJson(adList.getJSONObject(i));
                ad.adShowType = showType;
                mAdBean.add(ad);
            }
        }
    }


    @Override
    public int compareTo(CardGroup another) {
        // Equal place ids compare as 0, so a stable sort keeps groups that share a place in their
        // input order.
        return placeId > another.placeId ? 1 : (placeId == another.placeId ? 0 : -1);
    }

    public List<
            AppInfo> getmSoftBean() {
        // Returns the live list, not a copy, so a caller's changes show up in the group.
        return mSoftBean;
    }

    public List<
            AdItemData> getmAdBean() {
        return mAdBean;
    }
}
