package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.solrovia.account.activity.ExchangeMallActivity;
import com.solrovia.account.activity.SimpleWebViewActivity;

import org.junit.Test;

/** The Account tab's exchange mall: its cash row opens the account's cash page. */
public class ExchangeMallTest extends AppTestBase {

	@Test
	public void theCashRowOpensTheCashPageOfTheAccount() throws Exception {
		openAccountTab();
		user().addScore(150, "Daily sign-in");
		ExchangeMallActivity mall = openRow(R.string.exchange_mall, ExchangeMallActivity.class);

		((ListView) mall.findViewById(R.id.list)).performItemClick(null, 0, 0);
		SimpleWebViewActivity page = started(SimpleWebViewActivity.class);
		String html = new String(fetch(shadowOf(find(page.findViewById(R.id.webview), WebView.class)).getLastLoadedUrl()), "UTF-8");
		// the page the server builds for the account and the kind of goods asked for
		assertTrue(html, html.contains("Points: " + user().score()) && html.contains("1 yuan cash") && !html.contains("Reading card"));
	}
}
