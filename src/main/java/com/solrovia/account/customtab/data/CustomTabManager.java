package com.solrovia.account.customtab.data;

import android.content.Context;

import com.solrovia.account.customtab.request.TabConfigRequest;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored channel tabs of a group ("1" is discover): my tabs (flag "0") in order, then the
 * recommended ones (flag "1"); also the tab shown now and the state of the config load.
 */
public class CustomTabManager {

	private static final String GROUP = "1";
	private static final String KEY_TABS = "CUSTOM_TABS_";

	public static CustomTab currentTab;
	/** 0 not loaded, 2 loaded. */
	private static int loadState;

	public static void requestTabConfig(Context context, String ver, Requestor.RequestCallback callback) {
		new TabConfigRequest(context, ver).execute(callback);
	}

	public static int getLoadState() {
		return loadState;
	}

	public static void setLoadState(int state) {
		loadState = state;
	}

	public static void release() {
		currentTab = null;
		loadState = 0;
	}

	/** My tabs, or with recommended true the recommended ones, as fresh copies. */
	public static List<CustomTab> getTabs(Context context, String group, boolean recommended) {
		List<CustomTab> tabs = new ArrayList<>();
		for (CustomTab tab : read(context, group)) {
			if (recommended == "1".equals(tab.flag)) {
				tabs.add(tab);
			}
		}
		return tabs;
	}

	/** My removable tabs and the recommended ones: what the channel editor can move. */
	public static List<CustomTab> getSelectableTabs(Context context) {
		List<CustomTab> tabs = new ArrayList<>();
		for (CustomTab tab : read(context, GROUP)) {
			if ("1".equals(tab.flag) || tab.edit == 1) {
				tabs.add(tab);
			}
		}
		return tabs;
	}

	public static CustomTab getTabByPlaceId(Context context, int placeId) {
		for (CustomTab tab : getTabs(context, GROUP, false)) {
			if (tab.placeId == placeId) {
				return tab;
			}
		}
		return null;
	}

	public static void insertTab(Context context, CustomTab tab) {
		List<CustomTab> tabs = read(context, GROUP);
		tabs.add(tab);
		write(context, tabs);
	}

	/** Replaces the stored tab of the same place id. */
	public static void updateTab(Context context, CustomTab tab) {
		List<CustomTab> tabs = read(context, GROUP);
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).placeId == tab.placeId) {
				tabs.set(i, tab);
			}
		}
		write(context, tabs);
	}

	public static void deleteTabsByFlag(Context context, String flag) {
		List<CustomTab> tabs = read(context, GROUP);
		for (int i = tabs.size() - 1; i >= 0; i--) {
			if (flag.equals(tabs.get(i).flag)) {
				tabs.remove(i);
			}
		}
		write(context, tabs);
	}

	public static void clearTabs(Context context) {
		write(context, new ArrayList<CustomTab>());
	}

	public static void reloadCache(Context context) {
		CustomTab.customTabList = getTabs(context, GROUP, false);
		CustomTab.recmmontTabList = getTabs(context, GROUP, true);
	}

	/** Stores my tabs and the recommended ones in the given order; click is the tab to show. */
	public static void saveTabOrder(Context context, List<CustomTab> mine, List<CustomTab> others, int click) {
		List<CustomTab> tabs = new ArrayList<>();
		for (CustomTab tab : mine) {
			tab.flag = "0";
			tabs.add(tab);
		}
		for (CustomTab tab : others) {
			tab.flag = "1";
			tabs.add(tab);
		}
		write(context, tabs);
		if (click >= 0 && click < mine.size()) {
			currentTab = mine.get(click);
		}
		reloadCache(context);
	}

	/** Where the shown tab is in tabs, else 0. */
	public static int getSelectedIndex(List<CustomTab> tabs) {
		if (currentTab != null) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i).placeId == currentTab.placeId) {
					return i;
				}
			}
		}
		return 0;
	}

	/** Where the shown tab is among my tabs after an edit. */
	public static int getDefaultClickPosition(List<CustomTab> mine) {
		return getSelectedIndex(mine);
	}

	public static boolean isSameTabList(List<CustomTab> a, List<CustomTab> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (a.get(i).placeId != b.get(i).placeId || !a.get(i).name.equals(b.get(i).name)) {
				return false;
			}
		}
		return true;
	}

	private static List<CustomTab> read(Context context, String group) {
		List<CustomTab> tabs = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(PreferenceUtil.getString(context, KEY_TABS + group, "[]"));
			for (int i = 0; i < array.length(); i++) {
				CustomTab tab = new CustomTab();
				tab.parseObject(array.getJSONObject(i), array.getJSONObject(i).optString("flag"));
				tabs.add(tab);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tabs;
	}

	private static void write(Context context, List<CustomTab> tabs) {
		JSONArray array = new JSONArray();
		try {
			for (CustomTab tab : tabs) {
				array.put(tab.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PreferenceUtil.putString(context, KEY_TABS + GROUP, array.toString());
	}
}
