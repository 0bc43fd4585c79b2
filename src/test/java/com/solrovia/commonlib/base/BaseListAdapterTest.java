package com.solrovia.commonlib.base;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.R;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** A list whose first page failed: its hint loads it again. */
public class BaseListAdapterTest extends AppTestBase {

	@Test
	public void aChannelWhoseFirstPageFailedIsLoadedByATapOnTheHint() throws Exception {
		backend.store.data.getJSONArray("channels").add(new JSONObject().fluentPut("placeid", 1105).fluentPut("name", "World"));
		JSONObject article = addArticle(2003, "Ports reopen after the storm", "2026-12-14 12:20").fluentPut("placeid", 1105);
		// an article without its image list makes the server fail the channel's page
		Object images = article.remove("imgs");
		launch();
		openChannel("World");
		String failed = main.getString(R.string.list_failed);
		waitFor(() -> withText(main.getWindow().getDecorView(), failed) != null);

		article.put("imgs", images);
		View hint = withText(main.getWindow().getDecorView(), failed);
		hint.performClick();
		waitFor(() -> withText(main.getWindow().getDecorView(), "Ports reopen after the storm") != null);
		assertFalse(hint.isShown());
	}
}
