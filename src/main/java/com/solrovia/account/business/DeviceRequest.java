/*
 * Asks the server for the user's device list. The body is a JSON map of the cached account name,
 * the siids string and the device id, encoded as UTF-8 and passed through Crypto.encrypt. Unlike
 * the other request bodies here, it carries no st value. parseJson reads nothing back.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.mobo.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 获取用户所有设备
 * 
 */
public class DeviceRequest extends BaseRequestor {

    private Context context;
    private String deviceId;
    private String siids;

	public DeviceRequest(Context context, String deviceId, String siids) {
		super(context, ApiUrls.getDeviceListUrl());
        this.requiresLogin = true;
        this.context = context;
        this.deviceId = deviceId;
        this.siids = siids;
	}
	
    @Override
    protected byte[] getPostData() {
        byte[] result = null;
        // Any one missing piece gives a null body: no cached account, an empty device id or an
        // empty siids. Login state is not checked here, only that an account object exists.
        if (AccountManager.getAccount() != null
                && !StringUtils.isEmpty(this.deviceId)
                && !StringUtils.isEmpty(this.siids)) {
            
            Map<String, Object> map = new HashMap<String, Object>();
            
            map.put("account", AccountManager.getAccount().account);
            
            map.put("siids", this.siids);
            // The device id is sent under the key devid.
            map.put("devid", this.deviceId);

            String json = JSON.toJSONString(map);
            try {
                result = json.getBytes("UTF-8");
                result = Crypto.encrypt(result, result.length, AppContext.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	public void parseJson(JSONObject response) throws Exception {
	}

}
