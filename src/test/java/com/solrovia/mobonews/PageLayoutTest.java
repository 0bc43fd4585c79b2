package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;

import org.junit.Test;

/** What the article page and the video play page lay out: nothing under the status bar they paint, the body below the source header. */
public class PageLayoutTest extends AppTestBase {

	/** Whether the view starts below the status bar that the page paints. */
	private static boolean belowStatusBar(Activity page, int view) {
		int[] at = new int[2];
		page.findViewById(view).getLocationInWindow(at);
		return at[1] >= ContextUtils.getStatusBarHeight(page);
	}

	@Test
	public void theArticlesTitleBarIsBelowTheStatusBarAndItsBodyBelowItsSubscriptionsHeader() throws Exception {
		launch();
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		View source = page.findViewById(R.id.sub_source_header);
		View body = page.findViewById(R.id.detail_content);
		waitFor(() -> source.getVisibility() == View.VISIBLE && text(body).contains("riverside") && body.getTop() > 0);
		assertTrue(body.getTop() + " < " + source.getBottom(), body.getTop() >= source.getBottom());
		assertTrue(belowStatusBar(page, R.id.rl_back_top));
	}

	@Test
	public void theVideoPlayPagesBackButtonIsBelowTheStatusBar() throws Exception {
		launch();
		tapTab(1);
		tapRow(main.getWindow().getDecorView(), "Video: how ice sculptures are made");
		VideoPlayPageActivity page = started(VideoPlayPageActivity.class);
		waitFor(() -> page.findViewById(R.id.iv_back).getHeight() > 0);
		assertTrue(belowStatusBar(page, R.id.iv_back));
	}
}
