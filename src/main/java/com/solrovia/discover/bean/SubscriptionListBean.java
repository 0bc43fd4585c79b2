/*
 * Subscription page parsed from JSON and split by placement. For placement 1101 or 0, every entry
 * goes to mySubscriptionList; for any other placement, only entries that are not followed go to
 * otherSubscriptionList.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionListBean implements Serializable {

    public String name;
    public int placeid;
    public String callback;// 回调地址

    public List<SubscriptionBean> mySubscriptionList = new ArrayList<SubscriptionBean>();
    public List<SubscriptionBean> otherSubscriptionList = new ArrayList<SubscriptionBean>();

    public void initDataFromJson(JSONObject serverjson) throws JSONException {
        // Both lists are cleared first, so a null argument leaves two empty lists.
        mySubscriptionList.clear();
        otherSubscriptionList.clear();
        if (serverjson != null) {
            placeid = serverjson.optInt("placeid");
            name = serverjson.optString("name");
            callback = serverjson.optString("callback");

            JSONArray articleInfoList = serverjson.optJSONArray("list");
            SubscriptionBean subscription;
            if (articleInfoList != null) {
                for (int i = 0; i < articleInfoList.length(); i++) {
                    subscription = new SubscriptionBean();
                    // placeid is read before the loop, so each entry records its article type
                    // under this page's placement.
                    subscription.initDataFromJson(articleInfoList.getJSONObject(i), placeid);
                    if (placeid == 1101||placeid==0) {
                        mySubscriptionList.add(subscription);
                    } else {
                        // 只收集未关注的订阅号
                        if (subscription.isfollow != 1) {
                            // Any isfollow other than 1, including a missing key read as 0, counts
                            // as not followed.
                            otherSubscriptionList.add(subscription);
                        }
                    }
                }
            }
        }
    }

}
