/*
 * City record, built either directly from a name and pinyin or parsed from JSON whose keys start
 * with capitals.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市信息
 */
public class CityBean implements Serializable {

	public String badiuCityCode;
	public String name;
	private String pinyin;
	private int id;

	/**
	 * Returns the pinyin given to the constructor or read from PinYin.
	 */
	public String getPinyi(){
		return pinyin;
	}
	
	public String getName(){
		return name;
	}
	
	public CityBean(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}

	public CityBean() {

	}


	public void initDataFromJson(JSONObject serverjson) throws JSONException {

		if (serverjson != null) {

			// Keys here are capitalised, unlike the lowercase keys of the other beans; id is only
			// readable inside this class.
			id = serverjson.optInt("Id");
			name = serverjson.optString("Name");
			badiuCityCode = serverjson.optString("BaiduCityCode");
			pinyin = serverjson.optString("PinYin");
		}
	}
}
