/*
 * Reads the "pi" query parameter of a URL into placeId, falling back to 1 when it is missing or
 * not an integer. It then appends the common request parameters and keeps the rebuilt URL string.
 * The constructor reports the given list to the callback straight away, with code 1.
 */
package com.solrovia.cardsmodule.request;

import android.content.Context;

import com.solrovia.cardsmodule.callback.Callback2;
import com.solrovia.commonlib.utils.UrlBuilder;
import com.solrovia.mobo.ads.model.AdItemData;
import com.solrovia.mobo.sdk.request.CommonParams;

import java.util.List;

public class AdListParser {
    private Context context;
    private Callback2<List<AdItemData>> callback;
    private List<AdItemData> ads;
    private int placeId = 1;
    private String rawResponse;

    public AdListParser(Context context, Callback2<List<AdItemData>> callback, List<AdItemData> ads) {
        this.context = context;
        this.callback = callback;
        this.callback.onResult(1, ads);
    }

    public void parse(String url) {
        UrlBuilder builder = new UrlBuilder(url);
        if (builder.hasParam("pi")) {
            String pi = builder.getParam("pi");
            try {
                // Example: "pi=12" gives 12, while "pi=abc" throws NumberFormatException and gives
                // 1.
                placeId = Integer.valueOf(pi);
            } catch (Exception e) {
                placeId = 1;
            }
        } else {
            placeId = 1;
        }
        // Common parameters are appended after pi is read, so they do not affect placeId.
        CommonParams.append(builder);
        rawResponse = builder.toString();
    }

}
