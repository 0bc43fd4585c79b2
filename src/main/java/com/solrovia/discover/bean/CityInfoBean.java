/*
 * Current city, read from the nested city object of a response.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfoBean implements Serializable {



	public long id;
	public String name;
	public String from;
	
	public void initDataFromJson(JSONObject serverjson) throws JSONException {

		if (serverjson != null) {

			// getJSONObject throws JSONException if city is missing or not an object, leaving id,
			// name and from unset.
			JSONObject mJsonObject = serverjson.getJSONObject("city");
			
			id = mJsonObject.optLong("id");
			name = mJsonObject.optString("name");
			from = mJsonObject.optString("from");

		}
	}
}
