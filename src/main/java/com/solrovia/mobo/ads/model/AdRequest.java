/*
 * Encrypted ad-configuration request to the ad endpoint. The constructor stores the placement
 * fields and the request type and selects encrypted POST. getPostBody serializes those fields with
 * the app id to JSON and encrypts them with AppContext.encryptKey. parseResponse Base64-decodes
 * and decrypts the reply, checks its code and hands successful JSON to parseData. parseData fills
 * adBean by type: a single ad from a "data" object, or a batch of spare ads from a "data" array.
 * Callers read the result through getAdBean after success, as AdCacheManager does.
 */
package com.solrovia.mobo.ads.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.Base64;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.requestor.ApiRequest;
import com.solrovia.commonlib.requestor.RequestConfig;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.commonlib.utils.AnalyticsConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: Ad request
 */
public class AdRequest extends ApiRequest {

    public static final int TYPE_SINGLE = 1; //单独的请求
    public static final int TYPE_BATCH = 2; //批量请求

    // 孵化广告位置
    public static final int PLACE_SPLASH = 1;
    public static final int PLACE_BANNER = 2;
    public static final int PLACE_INTERSTITIAL = 3;
    public static final int PLACE_NATIVE = 4;
    public static final int PLACE_VIDEO = 5;
    public static final int PLACE_FEED = 6;

    private int placeId;
    private int articleId;
    private int adShowPlace; // 请求自身请求的广告位置
    private int getType = 0;

    /**
     * Starts as an empty AdBean, so getAdBean never returns null even before or without a
     * successful parse.
     */
    private AdBean adBean = new AdBean();

    /**
     * 请求广告参数
     *
     * @param context          context
     * @param placeId          广告请求位置
     * @param articleId        文章Id 如果是从分发软件传过来的广告 需要上传文章id
     * @param adreqPlaceId     自身请求的广告接口位置
     * @param getType 请求广告的类型        1 是单独的打开广告位置
     *                        2是打开程序获取广告列表
     */
    public AdRequest(Context context, int placeId, int articleId, int adreqPlaceId, int getType) {
        // The flags and POST_ENCRYPT mode set below go together with the parseResponse and
        // getPostBody overrides of this class.
        super(context, ApiUrls.getAdUrl());
        this.customParse = true;
        this.customPost = true;
        this.placeId = placeId;
        this.articleId = articleId;
        this.getType = getType;
        this.adShowPlace = adreqPlaceId;
        this.setPostMode(RequestConfig.PostMode.POST_ENCRYPT);
    }



    @Override
    public void parseData(JSONObject jsonObject) throws Exception {
        // Any type other than TYPE_SINGLE or TYPE_BATCH, such as the 0 default, is parsed the same
        // way as TYPE_SINGLE.
        switch (getType) {
            case TYPE_SINGLE:  // 获得单独广告的请求
                JSONObject data = jsonObject.optJSONObject("data");
                AdBean bean = new AdBean();
                // getInt throws if showtype is missing; the exception leaves parseData and
                // parseResponse.
                bean.adShowType = data.getInt("showtype");
                JSONArray array = data.optJSONArray("adlist");
                // Every adlist entry is read into the same bean, so the last entry's fields win.
                // With an empty list adBean is not replaced.
                for (int j = 0; j < array.length(); j++) {
                    bean.initDataFromJson((JSONObject) array.get(j));
                    adBean = bean;
                }
                break;
            case TYPE_BATCH: //获得多个广告的请求
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                AdBean mbean = new AdBean();
                // A batch response keeps only the first ad of each showtype group, keyed by
                // adshowplace in the bean's mCacheAdBean.
                mbean.initAdDataFromJson(jsonArray);
                adBean = mbean;
                break;
            default:
                data = jsonObject.optJSONObject("data");
                bean = new AdBean();
                bean.adShowType = data.getInt("showtype");
                array = data.optJSONArray("adlist");
                for (int j = 0; j < array.length(); j++) {
                    bean.initDataFromJson((JSONObject) array.get(j));
                    adBean = bean;
                }
                break;
        }

    }

    @Override
    protected List<NameValuePair> getParams() {
        // No form parameters; every field travels in the encrypted body from getPostBody.
        return null;
    }

    @Override
    protected synchronized boolean parseResponse(String jsonString) throws Exception {
        boolean isSucess = false;
        if (!TextUtils.isEmpty(jsonString)) {

            // Reverse order of getPostBody: Base64 decoding, then decryption with the shared key,
            // then UTF-8 text.
            byte[] cipherStr = Base64.decodeFast(jsonString);
            String plainStr = new String(Crypto.decrypt(cipherStr, cipherStr.length,
                    AppContext.encryptKey), "UTF-8");

            JSONObject jsonObject = new JSONObject(plainStr);
            // getInt requires a code field; without one the JSON exception reaches the caller.
            int code = jsonObject.getInt("code");
            String message = jsonObject.optString("message");
            setMessage(message);
            if (code != 0) {
                this.setErrorCode(code);
            } else {
                this.parseData(jsonObject);
                isSucess = true;
            }
        }
        return isSucess;
    }

    @Override
    protected byte[] getPostBody() {
        // The JSON keys placeid, articleid, adshowplace, gettype and appid are the fields the
        // server reads; e.g. a batch fetch sends 0, 0, 0 and 2 plus the app id.
        Map<String, Object> extraParams = new HashMap<String, Object>();
        extraParams.put("placeid", placeId);
        extraParams.put("articleid", articleId);
        extraParams.put("adshowplace", adShowPlace);
        extraParams.put("gettype", getType);
        extraParams.put("appid",AnalyticsConstants.appId);
        String jsonStr = JSON.toJSONString(extraParams);
        byte[] postData = null;
        try {
            postData = jsonStr.getBytes("UTF-8");
            // Encrypts with the same AppContext.encryptKey that parseResponse uses to decrypt
            // replies.
            postData = Crypto.encrypt(postData, postData.length,
                    AppContext.encryptKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    public AdBean getAdBean() {
        return adBean;
    }

}
