/*
 * Requests one page of magic-bean records and turns the reply's data into a MoneyPage: its hasNex
 * flag plus one MoneyRecord per list entry, in list order.
 */
package com.solrovia.account.business;

import android.content.Context;

import com.solrovia.account.model.MoneyPage;
import com.solrovia.account.model.MoneyRecord;
import com.solrovia.resmodule.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches a page of the user's magic-bean income (type 1) or expenditure (type 2). */
public class MoneyRequest extends SessionRequest {
	private MoneyPage moneyPage;

	public MoneyRequest(Context context, int page, int size, int type) {
		super(context, ApiUrls.getMoneyListUrl());
		params.put("page", page);
		params.put("size", size);
		params.put("type", type);
	}

	@Override
	public void parseResult(JSONObject root) throws Exception {
		JSONObject data = root.getJSONObject("data");
		moneyPage = new MoneyPage();
		// optBoolean gives false when hasNex is absent, so a reply without it reads as the last
		// page.
		moneyPage.hasNex = data.optBoolean("hasNex");
		JSONArray list = data.optJSONArray("list");
		// The null check makes a reply with no list give an empty page instead of throwing.
		// optString fills any missing field with empty text.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			MoneyRecord record = new MoneyRecord();
			record.Title = o.optString("Title");
			record.AddTime = o.optString("AddTime");
			record.Moeny = o.optString("Moeny");
			moneyPage.magicBeanList.add(record);
		}
	}

	public MoneyPage getMoneyPage() {
		return moneyPage;
	}
}
