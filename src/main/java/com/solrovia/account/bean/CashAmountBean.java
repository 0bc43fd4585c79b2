/*
 * Keeps the withdrawal choices from a JSON array as a name-to-value map, plus the fields of a
 * single choice.
 */
package com.solrovia.account.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** The withdrawal amounts (name to magic-bean value) from the config, and one amount of them. */
public class CashAmountBean implements Serializable {
	public String name;
	public double value;
	public boolean isSelected;
	/**
	 * LinkedHashMap keeps the order of the config.
	 */
	private Map<String, String> cashAmountMap = new LinkedHashMap<String, String>();

	public void initDataFromJson(JSONArray array) {
		// A null array leaves the map empty.
		cashAmountMap.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				// A repeated Name overwrites the earlier value but keeps the earlier position.
				cashAmountMap.put(o.optString("Name"), o.optString("Value"));
			}
		}
	}

	public Map<String, String> getCashAmountMap() {
		// Returns the live map, not a copy.
		return cashAmountMap;
	}
}
