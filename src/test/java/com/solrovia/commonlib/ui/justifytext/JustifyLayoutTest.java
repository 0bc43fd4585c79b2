package com.solrovia.commonlib.ui.justifytext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrovia.commonlib.AppContext;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.ui.photoview.PageImageActivity;

import org.ccil.cowan.tagsoup.Parser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JustifyLayoutTest {
	private static final String IMG = "http://img.example.com/news/a.jpg";
	private static final String GIF = "http://img.example.com/mobonewsgiflarge/b.gif";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
	}

	@Test
	public void laysOutTheArticleAndOpensTheImageViewerOnATap() {
		String html = "<summary>In short</summary><p>First <b>bold</b>\n  words.</p>"
				+ "<ul><li>one</li><li>two</li></ul><ol start=\"3\"><li>three</li><li>four</li></ol>"
				+ "<p><img src=\"" + IMG + "\" width=\"300\"><img src=\"" + GIF + "\" data-type=\"gif\"></p><p>Last</p>";
		JustifyLayout layout = new JustifyLayout(app);
		layout.setHtmlText(html, JustifyLayout.MODE_DEFAULT);

		assertEquals(7, layout.getChildCount());
		assertEquals("In short", ((TextView) layout.getChildAt(0).findViewById(R.id.summary_text)).getText().toString());
		JustifyTextView paragraph = (JustifyTextView) layout.getChildAt(1);
		assertEquals("First bold words.", paragraph.getText().toString());
		StyleSpan[] bold = ((Spanned) paragraph.getText()).getSpans(0, paragraph.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		ViewGroup ul = (ViewGroup) layout.getChildAt(2);
		assertEquals(2, ul.getChildCount());
		assertEquals("two", ((TextView) ul.getChildAt(1).findViewById(R.id.li_layout)).getText().toString());
		ViewGroup ol = (ViewGroup) layout.getChildAt(3);
		assertEquals("4.", ((TextView) ol.getChildAt(1).findViewById(R.id.li_orderly)).getText().toString());
		assertEquals("four", ((TextView) ol.getChildAt(1).findViewById(R.id.li_layout)).getText().toString());
		assertTrue(layout.getChildAt(4) instanceof FlexibleImageView);
		assertEquals("Last", ((TextView) layout.getChildAt(6)).getText().toString());

		layout.getChildAt(4).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PageImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(IMG, intent.getStringExtra("IMG_URL"));
		assertEquals(Arrays.asList(IMG, GIF), intent.getStringArrayListExtra("IMG_LIST"));
		assertEquals(Arrays.asList("", "gif"), intent.getStringArrayListExtra("IMG_TYPE_LIST"));
	}

	@Test
	public void parserReadsIconsLinksAndListStarts() throws Exception {
		List<JustifyItem> items = new HtmlTextParser("text<a href=\"app://open?id=7\"><img src=\"x.png\" class=\"appicon\""
				+ " width=\"400\" height=\"200\"></a><ol><li> a </li></ol><img src=\"\">", new Parser()).parse();

		assertEquals(3, items.size());
		assertEquals("text", items.get(0).content.toString());
		JustifyItem icon = items.get(1);
		assertEquals(JustifyLayout.TYPE_APP_ICON, icon.type);
		assertEquals("app://open?id=7", icon.mClickUrl);
		assertEquals(100, icon.getThumbheight());
		assertEquals(1, items.get(2).liStartSerialnumber);
		assertEquals(Arrays.asList("a"), items.get(2).getLiLayoutList());
	}

	@Test
	public void smartModeOffWifiShowsTheThumbnailThenTheOriginalThenTheViewer() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.CONNECTED));
		JustifyLayout layout = new JustifyLayout(app);
		layout.setHtmlText("<img src=\"http://img.example.com/mobonewslarge/c.jpg\" thumbwidth=\"120\" thumbheight=\"90\">",
				JustifyLayout.MODE_DEFAULT);

		ViewGroup block = (ViewGroup) layout.getChildAt(0);
		assertEquals(2, block.getChildCount());
		FlexibleImageView image = (FlexibleImageView) block.getChildAt(1);
		float density = app.getResources().getDisplayMetrics().density;
		assertEquals((int) (90 * density + 0.5f), image.getLayoutParams().height);
		image.performClick();
		assertTrue(image.originalLoaded);
		assertNull(shadowOf(app).getNextStartedActivity());
		image.performClick();
		assertEquals(PageImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
