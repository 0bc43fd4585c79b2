package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.solrovia.account.activity.MyMagicBeanActivity;
import com.solrovia.account.activity.PayActivity;

import com.solrovia.commonlib.utils.ContextUtils;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.discover.videoplaypage.VideoPlayPageActivity;

import org.junit.Test;

/** What the article, video play and recharge pages lay out: nothing under the status bar they paint, the body below the source header, texts side by side apart. */
public class PageLayoutTest extends AppTestBase {

	/** Whether the view starts below the status bar that the page paints. */
	private static boolean belowStatusBar(Activity page, int view) {
		int[] at = new int[2];
		page.findViewById(view).getLocationInWindow(at);
		return at[1] >= ContextUtils.getStatusBarHeight(page);
	}

	/** Whether there is a gap between the two texts side by side, the first on the left. */
	private static boolean apart(View root, int left, int right) {
		return root.findViewById(left).getRight() < root.findViewById(right).getLeft();
	}

	@Test
	public void theArticlesTitleBarIsBelowTheStatusBarItsBodyBelowItsSubscriptionsHeaderAndItsTextsApartAsInTheFeedRow() throws Exception {
		launch();
		View row = withText(main.getWindow().getDecorView(), "City opens a new riverside park");
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		assertTrue(apart(row, R.id.news_source, R.id.news_time));
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		View source = page.findViewById(R.id.sub_source_header);
		View body = page.findViewById(R.id.detail_content);
		waitFor(() -> source.getVisibility() == View.VISIBLE && text(body).contains("riverside") && body.getTop() > 0);
		assertTrue(body.getTop() + " < " + source.getBottom(), body.getTop() >= source.getBottom());
		assertTrue(belowStatusBar(page, R.id.rl_back_top));
		assertTrue(apart(page.getWindow().getDecorView(), R.id.have_read, R.id.tv_resource));
	}

	@Test
	public void theVideoPlayPagesBackButtonIsBelowTheStatusBarAndItsListBelowTheButton() throws Exception {
		launch();
		tapTab(1);
		tapRow(main.getWindow().getDecorView(), "Video: how ice sculptures are made");
		VideoPlayPageActivity page = started(VideoPlayPageActivity.class);
		waitFor(() -> page.findViewById(R.id.iv_back).getHeight() > 0);
		assertTrue(belowStatusBar(page, R.id.iv_back));
		assertTrue(page.findViewById(R.id.recyclerview).getTop() >= page.findViewById(R.id.iv_back).getBottom());
	}

	@Test
	public void theRechargePagesTitleBarIsBelowTheStatusBar() throws Exception {
		openAccountTab();
		MyMagicBeanActivity beans = open(main.findViewById(R.id.my_balance_rel), MyMagicBeanActivity.class);
		PayActivity pay = open(beans.findViewById(R.id.tv_recharge), PayActivity.class);
		assertTrue(belowStatusBar(pay, R.id.title_bar_back));
	}
}
