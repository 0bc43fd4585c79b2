/*
 * Opens an article with three images and taps the middle one. It checks the viewer's image URL,
 * that its pager holds all three images and starts on the second, and that a tap on the shown page
 * finishes the viewer.
 */
package com.solrovia.commonlib.ui.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.ui.justifytext.JustifyLayout;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;

/** The image viewer opened from an article's image. */
public class PageImageActivityTest extends AppTestBase {

	@Test
	public void theImageTappedInAnArticleOpensTheViewerAtItAmongTheArticlesImagesAndATapCloses() throws Exception {
		addArticle(2011, "Three views of the bridge", "2026-12-31 12:00").put("content", "<p><img src=\"/img/1f618d.png\"></p>"
				+ "<p><img src=\"/img/117a65.png\"></p><p><img src=\"/img/f5b041.png\"></p>");
		launch();
		NewsDetailPlusActivity page = openArticle("Three views of the bridge");
		JustifyLayout body = page.findViewById(R.id.detail_content);
		// Each image paragraph becomes one block, so three children mean the whole body is there.
		waitFor(() -> body.getChildCount() == 3);

		PageImageActivity viewer = open(body.getChildAt(1), PageImageActivity.class);
		// The relative src is expected to come out as a full URL on the backend's address.
		assertEquals(backend.url() + "/img/117a65.png", viewer.getIntent().getStringExtra("IMG_URL"));
		ViewPager pager = viewer.mViewPager;
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}
}
