/*
 * Holds one horizontal card parsed from JSON. initDataFromJson copies the title, icon and button
 * fields from flat lowercase keys, then turns each entry of "list" into a NewsBean through
 * NewsBean's own parser. Strings missing from the JSON become empty strings and missing numbers
 * become 0.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A horizontally scrolled card of feed items with a title and an action button. */
public class HorizontalCardBean implements Serializable {

	public List<NewsBean> horizontalCardDetailList;
	public String horizontalcardtitleiconurl;
	public int horizontalcardtitleplace;
	public String horizontalCardTitle;
	public String horizontalCardTitleUrl;
	public String horizontalCardTitleId;
	public int horizontalCardButtonType;
	public int horizontalCardButtonStatus;
	public String horizontalCardIconBefore;
	public String horizontalCardIconAfter;
	public String horizontalCardButtonBeforeText;
	public String horizontalCardButtonAfterText;
	public String horizontalCardButtonUrl;
	public String horizontalCardButtonId;

	public void initDataFromJson(JSONObject json) throws JSONException {
		horizontalcardtitleiconurl = json.optString("titleiconurl");
		horizontalcardtitleplace = json.optInt("titleplace");
		horizontalCardTitle = json.optString("title");
		horizontalCardTitleUrl = json.optString("titleurl");
		horizontalCardTitleId = json.optString("titleid");
		horizontalCardButtonType = json.optInt("buttontype");
		horizontalCardButtonStatus = json.optInt("buttonstatus");
		horizontalCardIconBefore = json.optString("iconbefore");
		horizontalCardIconAfter = json.optString("iconafter");
		horizontalCardButtonBeforeText = json.optString("buttonbeforetext");
		horizontalCardButtonAfterText = json.optString("buttonaftertext");
		horizontalCardButtonUrl = json.optString("buttonurl");
		horizontalCardButtonId = json.optString("buttonid");
		// The list is replaced on each call, so it ends empty rather than null when "list" is
		// absent or is not an array.
		horizontalCardDetailList = new ArrayList<>();
		JSONArray list = json.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			NewsBean bean = new NewsBean();
			// getJSONObject throws JSONException for an entry that is not an object. That ends the
			// card parse and leaves the list holding only the items before it.
			bean.initDataFromJson(list.getJSONObject(i));
			horizontalCardDetailList.add(bean);
		}
	}
}
