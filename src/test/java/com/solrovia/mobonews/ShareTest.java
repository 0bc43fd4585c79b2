package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;

import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The article page's share sheet: copy link and source. */
public class ShareTest extends AppTestBase {

	@Test
	public void copyLinkPutsTheArticlesLinkOnTheClipboardAndSourceOpensIt() throws Exception {
		launch();
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		String link = backend.url() + "/page/article?id=1001";
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// the share sheet again (a tap within a second of the last is ignored) until the page has the share text
		waitFor(() -> {
			page.findViewById(R.id.iv_more).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.view_copyurl).performClick();
			return link.equals(String.valueOf(clipboard.getText()));
		});
		waitFor(() -> {
			page.findViewById(R.id.iv_more).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.view_scource).performClick();
			return shadowOf(page).peekNextStartedActivity() != null;
		});
		assertEquals(link, shadowOf(page).getNextStartedActivity().getStringExtra("URL"));
	}
}
