/*
 * Holds one feed item parsed from list JSON. initDataFromJson first fills numbers and strings from
 * lowercase keys, then builds the nested parts: tags as NewsLabelBean, "showtag" as HomeCardBean,
 * "horizontalcard" as HorizontalCardBean and "adlist" entries as AdBaseBean subclasses. Nested
 * lists and arrays stay null when their key is absent, while plain strings default to empty. The
 * item also records the picture mode in force when it was parsed.
 */
package com.solrovia.discover.bean;

import com.solrovia.discover.util.PictureModeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One item of a news feed, parsed from the list JSON. */
public class NewsBean implements Serializable {

	public int id;
	public int type;
	public int showType;
	public int placeId;
	public int index;
	public int list_position;
	public int comments;
	public int upCount;
	public int downCount;
	public int isUpOrDown;
	public int collection;
	public int flag;
	public int articletype;
	public int detailType;
	public int singleTextLineCount;
	public long browse;
	public long createTime;
	public String title;
	public String subTitle;
	public String summary;
	public String author;
	public String time;
	public String tagText;
	public String tagColor;
	public String keyword;
	public String jokeComment;
	public String jokeNick;
	public String usericon;
	public String flagstring;
	public String detailurl;
	public String commenturl;
	public String recommendurl;
	public String videourl;
	public String shareUrl;
	public String tabName;
	public boolean isNoPicture;
	public boolean isFromSearch;
	public boolean isReading;
	public boolean isLastRefresh;
	public boolean isDot;
	public String[] imgs;
	public String[] gifImgs;
	public int[] imgsHeight;
	public List<AdBaseBean> adBeanList;
	public List<NewsLabelBean> mTagBean;
	public HomeCardBean mShowTagBean;
	public HorizontalCardBean horizontalPlusBean;

	public void initDataFromJson(JSONObject json) throws JSONException {
		// A null object leaves every field at its previous value.
		if (json == null) {
			return;
		}
		id = json.optInt("id");
		type = json.optInt("type");
		showType = json.optInt("showtype");
		placeId = json.optInt("placeid");
		index = json.optInt("index");
		comments = json.optInt("comments");
		upCount = json.optInt("up");
		downCount = json.optInt("down");
		isUpOrDown = json.optInt("upordown");
		// collection falls back to 7, not 0, when the key is absent or is not a number.
		collection = json.optInt("collection", 7);
		flag = json.optInt("flag");
		flagstring = json.optString("flagstring");
		articletype = json.optInt("articletype");
		detailType = json.optInt("detailtype");
		browse = json.optLong("browse");
		title = json.optString("title");
		subTitle = json.optString("subtitle");
		summary = json.optString("summary");
		author = json.optString("author");
		time = json.optString("time");
		tagText = json.optString("tagtext");
		tagColor = json.optString("tagcolor");
		jokeComment = json.optString("jokecomment");
		jokeNick = json.optString("jokenick");
		usericon = json.optString("usericon");
		detailurl = json.optString("detailurl");
		commenturl = json.optString("commenturl");
		recommendurl = json.optString("recommendurl");
		videourl = json.optString("videourl");
		shareUrl = json.optString("shareurl");
		// An absent or non-array image key leaves null rather than an empty array; see strings.
		imgs = strings(json.optJSONArray("imgs"));
		gifImgs = strings(json.optJSONArray("gifimgs"));
		JSONArray heights = json.optJSONArray("imgsheight");
		// Each height is read with optInt, so a non-numeric entry becomes 0 and the array keeps
		// the same length as the JSON array.
		if (heights != null) {
			imgsHeight = new int[heights.length()];
			for (int i = 0; i < heights.length(); i++) {
				imgsHeight[i] = heights.optInt(i);
			}
		}
		JSONArray tags = json.optJSONArray("tags");
		if (tags != null) {
			mTagBean = new ArrayList<>();
			for (int i = 0; i < tags.length(); i++) {
				NewsLabelBean label = new NewsLabelBean();
				label.initDataFromJson(tags.getJSONObject(i));
				mTagBean.add(label);
			}
		}
		// has() only tests that the key is present, so a "showtag" that is not an object still
		// creates the bean and hands it the null from optJSONObject.
		if (json.has("showtag")) {
			mShowTagBean = new HomeCardBean();
			mShowTagBean.initDataFromJson(json.optJSONObject("showtag"));
		}
		if (json.has("horizontalcard")) {
			horizontalPlusBean = new HorizontalCardBean();
			// Unlike showtag, a "horizontalcard" that is present but not an object makes
			// getJSONObject throw JSONException, which ends this parse.
			horizontalPlusBean.initDataFromJson(json.getJSONObject("horizontalcard"));
		}
		JSONArray ads = json.optJSONArray("adlist");
		if (ads != null) {
			adBeanList = new ArrayList<>();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				int adType = ad.optInt("type");
				// Ad type 1 builds an AdBean and 3 an AdWithInfoBean. Any other value, including a
				// missing type read as 0, builds an OtherAdBean.
				AdBaseBean bean = adType == 1 ? new AdBean() : adType == 3 ? new AdWithInfoBean() : new OtherAdBean();
				bean.initDataFromJson(ad);
				// These are set after the bean's own parse, so both values come from this entry's
				// "type" and "showtype" whatever initDataFromJson stored.
				bean.adType = adType;
				bean.adShowType = ad.optInt("showtype");
				adBeanList.add(bean);
			}
		}
		// Sampled at parse time, so an item parsed before the picture mode changes keeps the old
		// value.
		isNoPicture = PictureModeUtil.isNoPictureMode();
	}

	/**
	 * Copies a JSON array into strings with optString. Null in gives null out, and for example
	 * ["a", 5] gives {"a", "5"}.
	 */
	private static String[] strings(JSONArray array) {
		if (array == null) {
			return null;
		}
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.optString(i);
		}
		return values;
	}
}
