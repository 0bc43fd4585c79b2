package com.solrovia.discover.remote;

import android.content.Context;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.discover.request.DiscoverRequestor;

import java.util.HashMap;
import java.util.Map;

/** Subscriptions (follow, push reminders, a subscription's home page) and which channel shows each article type. */
public class ArticleTypeRegistry {

    /** Article type to the place id of the channel that shows it, as the subscription lists tell. */
    public static Map<Integer, Integer> articleTypePlaceMap = new HashMap<>();
    public static String pushToken;

    /** One page of a subscription's home: its info and articles; callback is the previous page's cursor. */
    public static void requestSubscriptionHome(Context context, String callback, int loadState, String account, int subscriptionId,
            Requestor.RequestCallback cb) {
        Map<String, Object> params = new HashMap<>();
        params.put("callback", callback);
        params.put("loadstate", loadState);
        params.put("account", account);
        params.put("subscriptionid", subscriptionId);
        new DiscoverRequestor(context, "/subscription/home", params).execute(cb);
    }

    /** on 1 turns push reminders of the subscription on for this device's push token, 0 off. */
    public static void setPushRemind(Context context, String subscriptionId, int on, String token, Requestor.RequestCallback cb) {
        Map<String, Object> params = new HashMap<>();
        params.put("subscriptionid", subscriptionId);
        params.put("remind", on);
        params.put("token", token);
        params.put("account", account());
        new DiscoverRequestor(context, "/subscription/remind", params).execute(cb);
    }

    /** follow 1 subscribes, 0 unsubscribes. */
    public static void requestSubscribe(Context context, String subscriptionId, int follow, Requestor.RequestCallback cb) {
        Map<String, Object> params = new HashMap<>();
        params.put("subscriptionid", subscriptionId);
        params.put("follow", follow);
        params.put("account", account());
        new DiscoverRequestor(context, "/subscription/follow", params).execute(cb);
    }

    private static String account() {
        return AccountManager.isLoggedIn() ? AccountManager.getAccount().account : "no_account";
    }
}
