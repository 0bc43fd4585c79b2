/*
 * Holds the app version and the ad plugin entries, parsed from JSON with capitalised keys into
 * private fields that only getters expose. Each parse replaces the plugin list.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The version config: the newest version of the app, and where to fetch the ad plugin and which one. */
public class VersionConfigBean implements Serializable {

	private final List<PluginConfig> pluginConfig = new ArrayList<>();
	private int versionCode;
	private String versionName;
	private String versionUrl;

	public void initDataFromJson(JSONObject json) {
		// Missing keys give 0 or an empty string, so a missing VersionCode reads as 0.
		versionCode = json.optInt("VersionCode");
		versionName = json.optString("VersionName");
		versionUrl = json.optString("VersionUrl");
		// Clearing first makes a repeated parse replace the entries rather than add to them.
		pluginConfig.clear();
		JSONArray list = json.optJSONArray("PluginConfig");
		for (int i = 0; list != null && i < list.length(); i++) {
			// optJSONObject returns null for a non-object entry, so such an entry is skipped
			// instead of throwing as getJSONObject would.
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				PluginConfig c = new PluginConfig();
				c.gdtAppId = o.optString("GdtAppId");
				c.pluginPackageName = o.optString("PluginPackageName");
				c.pluginUrl = o.optString("PluginUrl");
				c.pluginVersion = o.optInt("PluginVersion");
				pluginConfig.add(c);
			}
		}
	}

	/**
	 * Returns the bean's own list, so changes made by a caller show up in later reads.
	 */
	public List<PluginConfig> getPluginConfig() {
		return pluginConfig;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	/** One ad plugin entry. */
	public static class PluginConfig implements Serializable {
		private String gdtAppId;
		private String pluginPackageName;
		private String pluginUrl;
		private int pluginVersion;

		public String getGdtAppId() {
			return gdtAppId;
		}

		public String getPluginPackageName() {
			return pluginPackageName;
		}

		public String getPluginUrl() {
			return pluginUrl;
		}

		public int getPluginVersion() {
			return pluginVersion;
		}
	}
}
