package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;

public class ArticleBodyTest extends AppStartTestBase {

	@Test
	public void theArticleBodyShowsItsParagraphsAndImageOneBelowTheOther() throws Exception {
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		ViewGroup body = page.findViewById(R.id.detail_content);
		waitFor(() -> body.getChildCount() == 3 && body.getChildAt(2).getHeight() > 0);
		for (int i = 0; i < 3; i++) {
			View block = body.getChildAt(i);
			assertTrue(block.getWidth() > 0 && block.getHeight() > 0);
			assertTrue(i == 0 || block.getTop() >= body.getChildAt(i - 1).getBottom());
		}
	}
}
