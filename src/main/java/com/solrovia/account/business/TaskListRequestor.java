/*
 * Loads the logged-in account's task lists. buildBody encrypts just account and st. handleResponse
 * checks the reply, stores its message and, on code 0, hands the root to parseResult, which turns
 * the data array and the newuserasklist array into two TaskInfo lists for getTasks and
 * getNewUserAsks.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListRequestor extends BaseRequestor {
	private List<TaskInfo> tasks;
	private List<TaskInfo> newUserAsks;

	public TaskListRequestor(Context context) {
		super(context, ApiUrls.getTaskListUrl());
		needLogin = true;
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
			// Set before the non-zero check, so a failed reply still leaves its message for
			// callers.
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
			JSONArray data = json.getJSONArray("data");
			if(data != null){
				// Each parse replaces the old list with a new one, and each element goes through
				// TaskInfo.initDataFromJson in array order, so a three-element data array gives a
				// three-item list in the same order.
				tasks = new ArrayList<TaskInfo>();
				int size = data.length();
				for(int i = 0; i < size; i++){
					TaskInfo info = new TaskInfo();
					info.initDataFromJson(data.getJSONObject(i));
					tasks.add(info);
				}
			}
			// getJSONArray throws when newuserasklist is missing, after tasks has already been
			// replaced, so newUserAsks keeps its previous value.
			data = json.getJSONArray("newuserasklist");
			if(data != null){
				newUserAsks = new ArrayList<TaskInfo>();
				int size = data.length();
				for(int i = 0; i < size; i++){
					TaskInfo info = new TaskInfo();
					info.initDataFromJson(data.getJSONObject(i));
					newUserAsks.add(info);
				}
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
	 * Null until a successful parse.
	 */
	public List<TaskInfo> getTasks() {
		return tasks;
	}

	/**
	 * Null until a reply containing newuserasklist has been parsed.
	 */
	public List<TaskInfo> getNewUserAsks(){
		return newUserAsks;
	}
}
