package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.business.WxinCashBackJSObject;
import com.solrovia.account.manager.AccountManager;

import org.junit.Test;

/** The Account list's invitation-code row: the code page it opens, a phone bound from that page's script, which answers that site's pages only. */
public class InvitationCodeTest extends AppTestBase {

	@Test
	public void theInvitationCodeRowOpensTheCodePageWhichAPhoneBoundFromItTellsToHandOutItsRedBagAndWhoseScriptAnswersItsOwnSiteOnly() throws Exception {
		openAccountTab();
		SimpleWebViewActivity web = openRow(R.string.account_write_invitation_code, SimpleWebViewActivity.class);
		String page = web.getIntent().getStringExtra(SimpleWebViewActivity.EXTRA_URL);
		assertTrue(page, page.startsWith(backend.url() + "/page/invitationcode?account="));
		WebView view = find(web.getWindow().getDecorView(), WebView.class);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());

		// the page's script asks the app to bind a phone
		((WxinCashBackJSObject) shadowOf(view).getJavascriptInterface("android")).bindMobile();
		bindPhone("13800000000");
		assertEquals("javascript:ReceiveBag()", shadowOf(view).getLastLoadedUrl());

		// the script answers a page of the code page's site only: not one of another site the page goes to, and again once back
		WxinCashBackJSObject bridge = (WxinCashBackJSObject) shadowOf(view).getJavascriptInterface("android");
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/offer"));
		assertEquals("", bridge.getAccount());
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		assertEquals(AccountManager.getAccount().account, bridge.getAccount());
	}
}
