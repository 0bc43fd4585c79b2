/*
 * Turns a JSON array of Key/Value objects into a string map that is rebuilt on each parse and
 * handed out by getDomainNameMap.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Server host names by key, from the domain config. */
public class DomainNameBean implements Serializable {

	private final Map<String, String> map = new HashMap<>();

	public void initDataFromJson(JSONArray array) {
		map.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				// A repeated Key keeps its last Value, and a missing Key or Value is stored as an
				// empty string.
				map.put(item.optString("Key"), item.optString("Value"));
			}
		}
	}

	/**
	 * Returns the bean's own map, not a copy.
	 */
	public Map<String, String> getDomainNameMap() {
		return map;
	}
}
