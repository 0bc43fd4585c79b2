package com.solrovia.commonlib.base;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.R;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

public class BaseListAdapterTest extends AppTestBase {

	@Test
	public void aChannelWhoseFirstPageFailedIsLoadedByATapOnTheHint() throws Exception {
		backend.store.data.getJSONArray("channels").add(new JSONObject().fluentPut("placeid", 1105).fluentPut("name", "World"));
		JSONObject article = (JSONObject) backend.store.article(1005).clone();
		backend.store.articles.put(2003, article.fluentPut("id", 2003).fluentPut("placeid", 1105).fluentPut("title", "Ports reopen after the storm"));
		// an article without its image list makes the server fail the channel's page
		Object images = article.remove("imgs");
		launch();
		// the channel's tab, after the others
		withText(main.findViewById(R.id.discovertab), "World").performClick();
		String failed = main.getString(R.string.list_failed);
		waitFor(() -> withText(main.getWindow().getDecorView(), failed) != null);

		article.put("imgs", images);
		View hint = withText(main.getWindow().getDecorView(), failed);
		hint.performClick();
		waitFor(() -> withText(main.getWindow().getDecorView(), "Ports reopen after the storm") != null);
		assertFalse(hint.isShown());
	}
}
