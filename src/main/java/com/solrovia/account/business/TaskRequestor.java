/*
 * Requests one task of the given type for the logged-in account. buildBody encrypts account, st
 * and tasktype, and handleResponse checks the reply and its code. parseResult then builds a
 * TaskInfo from the data object for getTask.
 */
package com.solrovia.account.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.resmodule.ApiUrls;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.TaskInfo;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.crypto.Crypto;
import com.solrovia.commonlib.utils.ResponseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class TaskRequestor extends BaseRequestor {
	private int taskType;
	private TaskInfo task;

	public TaskRequestor(Context context, int taskType) {
		super(context, ApiUrls.getTaskUrl());
		needLogin = true;
		this.taskType = taskType;
	}
	
	@Override
	protected synchronized boolean handleResponse(String response) throws Exception {
		boolean result = ResponseUtils.checkResponse(this, response);
		if(result){
			String json = ResponseUtils.getContent(response);
			if(TextUtils.isEmpty(json)){
				return false;
			}
			JSONObject root = new JSONObject(json);
			int flag = root.getInt("code");
			// Stored after code is read and before it is checked, so a non-zero code still leaves
			// the message set, while a missing code throws first.
			setMessage(root.optString("message"));
			if(flag != 0){
				handleErrorCode(flag);
				return false;
			}
			parseResult(root);
		}
		return result;
	}

	@Override
	public void parseResult(JSONObject json) throws Exception  {
		if(json != null){
			// getJSONObject throws if data is missing or not an object, so task keeps its previous
			// value in that case.
			JSONObject data = json.getJSONObject("data");
			if(data != null){
				// Each successful parse makes a fresh TaskInfo instead of refilling the old one.
				task = new TaskInfo();
				task.initDataFromJson(data);
			}
		}
	}

	@Override
    protected List<NameValuePair> getParams() {
        return null;
    }
	
	@Override
	protected byte[] buildBody() {
		Map<String, Object> params = new HashMap<String, Object>();
		byte[] body = null;
		if(AccountManager.isLoggedIn() && AccountManager.getAccount() != null){
			params.put("account", AccountManager.getAccount().account);
			params.put("st", AccountManager.getAccount().st);
			params.put("tasktype", taskType);
			String content = JSON.toJSONString(params);
			try {
				body = content.getBytes("UTF-8");
				body = Crypto.encrypt(body, body.length, AppContext.encryptKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return body;
	}

	/**
	 * Null until a code-0 reply has been parsed.
	 */
	public TaskInfo getTask() {
		return task;
	}
}
