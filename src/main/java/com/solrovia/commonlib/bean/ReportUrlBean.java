package com.solrovia.commonlib.bean;

import org.json.JSONObject;

import java.io.Serializable;

/** Address and key of the report page, from the server config ("ReportUrlKey"). */
public class ReportUrlBean implements Serializable {
	public String reportUrl;
	public String reportKey;

	public void initDataFromJson(JSONObject json) {
		if (json != null) {
			reportUrl = json.optString("ReportUrl");
			reportKey = json.optString("ReportKey");
		}
	}
}
