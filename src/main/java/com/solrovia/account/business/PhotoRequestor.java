/*
 * Uploads an image file for the logged-in account. buildBody reads the file at the given path and
 * adds its MD5 and an encoded copy of its bytes to the account and st fields, then encrypts the
 * JSON. parseResult keeps the reply's data string, which getResult returns.
 */
package com.solrovia.account.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.api.image.ImageReader;
import com.solrovia.account.api.image.codec.ImageEncoder;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.utils.digest.FileMd5;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class PhotoRequestor extends BaseRequestor {
	private String filePath;
	private String result;

	/**
	 * Null until a reply has been parsed.
	 */
	public String getResult() {
		return result;
	}

	public PhotoRequestor(Context context, String filePath) {
		super(context, ApiUrls.getUploadPhotoUrl());
		needLogin = true;
		this.filePath = filePath;
	}

	@Override
	public void parseResult(JSONObject json) throws Exception {
		if (json != null) {
			// getString throws JSONException if data is missing, leaving result as it was.
			result = json.getString("data");
		}
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

    @Override
    protected byte[] buildBody() {
        Map<String,Object> params = new HashMap<String, Object>();
        byte[] body = null;
        if(AccountManager.isLoggedIn()&&AccountManager.getAccount()!=null){
            params.put("account", AccountManager.getAccount().account);
            params.put("st",AccountManager.getAccount().st);

            // An empty path or a file that does not exist skips md5 and img, yet the body is still
            // built with only account and st.
            if(!TextUtils.isEmpty(filePath)){
                File file = new File(filePath);
                if(file.exists()){
                    params.put("md5",FileMd5.getMd5(file));
                    params.put("img", ImageEncoder.encode(ImageReader.readBytes(file)));
                }
            }

            String content = JSON.toJSONString(params);
            try {
                body = content.getBytes("UTF-8");
                body = Crypto.encrypt(body, body.length,AppContext.encryptKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

}
