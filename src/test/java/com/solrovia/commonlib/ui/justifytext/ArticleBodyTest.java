/*
 * Sets an article's HTML body in the test backend, opens the article from the feed and inspects
 * the JustifyLayout that the page fills. The first test checks that each HTML block becomes its
 * own child in order, with the right text, spans, list numbers and image view. It also checks that
 * the blocks are stacked one below the other, and that the app icons open an article or a web
 * page. The other two force a mobile network. They check the smart picture mode's thumbnail,
 * original and viewer taps, and where an app icon that follows a picture is placed.
 */
package com.solrovia.commonlib.ui.justifytext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.ui.photoview.PageImageActivity;
import com.solrovia.discover.activity.NewsDetailPlusActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** An article's body as the article page lays it out, opened from a row of the feed. */
public class ArticleBodyTest extends AppTestBase {

	/** Puts an article with the body on top of the Headlines feed, starts the app and opens the article from its row. */
	private JustifyLayout openArticleWithBody(String body) throws Exception {
		addArticle(2010, "The week in pictures", "2026-12-31 12:00").put("content", body);
		launch();
		NewsDetailPlusActivity page = openArticle("The week in pictures");
		JustifyLayout layout = page.findViewById(R.id.detail_content);
		// Waiting for a first child means the checks never read a layout that has not been filled
		// yet.
		waitFor(() -> layout.getChildCount() > 0);
		return layout;
	}

	@Test
	public void theBodyStacksItsBlocksOneBelowTheOtherAndItsAppIconsOpenTheLinkedArticleOrPage() throws Exception {
		JustifyLayout layout = openArticleWithBody("<summary>In short</summary><p>First <b>bold</b>\n  words.</p>"
				+ "<ul><li>one</li><li>two</li></ul><ol start=\"3\"><li>three</li><li>four</li></ol>"
				+ "<p><img src=\"/img/3498db.png\" width=\"300\"></p><p>Last</p>"
				+ "<a href=\"" + backend.url() + "/page/article?jumptype=1&id=1003\"><img src=\"/img/e74c3c.png\" class=\"appicon\"></a>"
				+ "<a href=\"" + backend.url() + "/page/share?id=1003\"><img src=\"/img/2e86c1.png\" class=\"appicon\"></a>");

		// Seven children: summary, paragraph, unordered list, ordered list, image, last paragraph,
		// and one block that holds both app icons together.
		assertEquals(7, layout.getChildCount());
		assertEquals("In short", ((TextView) layout.getChildAt(0).findViewById(R.id.summary_text)).getText().toString());
		JustifyTextView paragraph = (JustifyTextView) layout.getChildAt(1);
		// The newline and spaces inside the first paragraph collapse to a single space.
		assertEquals("First bold words.", paragraph.getText().toString());
		StyleSpan[] bold = ((Spanned) paragraph.getText()).getSpans(0, paragraph.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		ViewGroup ul = (ViewGroup) layout.getChildAt(2);
		assertEquals("two", ((TextView) ul.getChildAt(1).findViewById(R.id.li_layout)).getText().toString());
		ViewGroup ol = (ViewGroup) layout.getChildAt(3);
		// The ordered list's start of 3 numbers its second item 4.
		assertEquals("4.", ((TextView) ol.getChildAt(1).findViewById(R.id.li_orderly)).getText().toString());
		assertEquals("four", ((TextView) ol.getChildAt(1).findViewById(R.id.li_layout)).getText().toString());
		assertTrue(layout.getChildAt(4) instanceof FlexibleImageView);
		assertEquals("Last", ((TextView) layout.getChildAt(5)).getText().toString());
		// each block gets room of its own, below the one before it
		waitFor(() -> layout.getChildAt(4).getHeight() > 0);
		for (int i = 0; i < 7; i++) {
			View block = layout.getChildAt(i);
			assertTrue(i + " has no room", block.getWidth() > 0 && block.getHeight() > 0);
			assertTrue(i + " is beside the one before", i == 0 || block.getTop() >= layout.getChildAt(i - 1).getBottom());
		}

		// The icon whose link carries jumptype=1 and id 1003 opens that article in the app; the
		// other icon's link opens unchanged in the web view.
		NewsDetailPlusActivity linked = open(((ViewGroup) layout.getChildAt(6)).getChildAt(0), NewsDetailPlusActivity.class);
		assertEquals("1003", linked.getIntent().getStringExtra("articleid"));
		SimpleWebViewActivity web = open(((ViewGroup) layout.getChildAt(6)).getChildAt(1), SimpleWebViewActivity.class);
		assertEquals(backend.url() + "/page/share?id=1003", web.getIntent().getStringExtra(SimpleWebViewActivity.EXTRA_URL));
	}

	/** The device is on a mobile network, so the picture mode is the smart one. */
	private static void offWifi() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void offWifiTheSmartPictureModeShowsTheThumbnailThenTheOriginalThenTheViewer() throws Exception {
		offWifi();
		JustifyLayout layout = openArticleWithBody("<img src=\"/img/58d68d/mobonewslarge/c.jpg\" thumbwidth=\"120\" thumbheight=\"90\">");

		// The image's thumbnail size is 120 by 90; its block has two children, with the picture
		// view second.
		ViewGroup block = (ViewGroup) layout.getChildAt(0);
		assertEquals(2, block.getChildCount());
		FlexibleImageView image = (FlexibleImageView) block.getChildAt(1);
		float density = layout.getResources().getDisplayMetrics().density;
		// The view's height is the thumbnail height in dp, rounded: at density 1.5 that is 90 *
		// 1.5 + 0.5 = 135.5, cut to 135.
		assertEquals((int) (90 * density + 0.5f), image.getLayoutParams().height);
		image.performClick();
		// The first tap loads the original picture and starts no screen.
		assertTrue(image.originalLoaded);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the second tap asks for the viewer (PageImageActivityTest shows the viewer itself)
		assertEquals(PageImageActivity.class.getName(), startedBy(image).getComponent().getClassName());
	}

	@Test
	public void offWifiAnAppIconAfterAPictureComesBelowThePicture() throws Exception {
		offWifi();
		String icon = "<a href=\"" + backend.url() + "/page/share?id=1003\"><img src=\"/img/2e86c1.png\" class=\"appicon\"></a>";
		JustifyLayout layout = openArticleWithBody(icon + "<img src=\"/img/58d68d/mobonewslarge/c.jpg\" thumbwidth=\"120\" thumbheight=\"90\">" + icon);

		// Three blocks: the leading icon, the picture block, and the trailing icon alone, not
		// merged into the picture's block.
		assertEquals(3, layout.getChildCount());
		assertTrue(((ViewGroup) layout.getChildAt(1)).getChildAt(1) instanceof FlexibleImageView);
		assertEquals(1, ((ViewGroup) layout.getChildAt(2)).getChildCount());
	}
}
