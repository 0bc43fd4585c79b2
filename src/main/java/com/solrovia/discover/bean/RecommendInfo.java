/*
 * Parses the end-page recommendations. Each object of "pages" becomes a RecommendPage and each
 * object of its "books" becomes a BookItem, keeping the order of both arrays.
 */
package com.solrovia.discover.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The reader's end-page recommendations: pages of books. */
public class RecommendInfo implements Serializable {

	public List<RecommendPage> recommendPageList;

	public void initDataFromJson(JSONObject json) throws JSONException {
		recommendPageList = new ArrayList<>();
		JSONArray pages = json.optJSONArray("pages");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			RecommendPage page = new RecommendPage();
			// A page without a "books" array is still added, as an empty page, so page indexes
			// match the JSON.
			JSONArray books = pages.getJSONObject(i).optJSONArray("books");
			for (int j = 0; books != null && j < books.length(); j++) {
				// A page or book entry that is not an object makes getJSONObject throw
				// JSONException, which ends the parse.
				JSONObject b = books.getJSONObject(j);
				BookItem item = new BookItem();
				item.bookId = b.optString("bookid");
				item.bookName = b.optString("bookname");
				item.imgUrl = b.optString("imgurl");
				item.href = b.optString("href");
				page.recommendBookList.add(item);
			}
			recommendPageList.add(page);
		}
	}

	/** One page of recommended books. */
	public static class RecommendPage implements Serializable {
		public List<BookItem> recommendBookList = new ArrayList<>();
	}
}
