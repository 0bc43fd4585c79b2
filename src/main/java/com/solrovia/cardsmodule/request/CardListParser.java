/*
 * Reads the "pi" query parameter of a string into placeId, falling back to 1 when it is absent or
 * not an integer. It then appends the common request parameters and keeps the rebuilt string. The
 * constructor stores the given card list and passes it to the callback at once, with code 1.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;

import com.solrovia.cardsmodule.callback.Callback2;
import com.solrovia.cardsmodule.model.AppInfo;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.sdk.request.CommonParams;

import java.util.List;

public class CardListParser {
    private Context context;
    private Callback2<List<AppInfo>> callback;
    private List<AppInfo> cards;
    private int placeId = 1;
    private String rawResponse;

    public CardListParser(Context context, Callback2<List<AppInfo>> callback, List<AppInfo> cards) {
        this.context = context;
        this.callback = callback;
        this.cards = cards;
        callback.onResult(1, cards);
    }

    public void parse(String str) {
        UrlBuilder builder = new UrlBuilder(str);
        if (builder.hasParam("pi")) {
            String name = builder.getParam("pi");
            try {
                // Example: "pi=5" gives 5, while an empty or non-numeric value throws and falls
                // back to 1.
                placeId = Integer.valueOf(name);
            } catch (Exception e) {
                placeId = 1;
            }
        } else {
            placeId = 1;
        }
        CommonParams.append(builder);
        rawResponse = builder.toString();
    }
}
