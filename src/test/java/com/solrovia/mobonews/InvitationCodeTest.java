package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrovia.account.activity.SimpleWebViewActivity;
import com.solrovia.account.manager.AccountManager;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import backend.Store;

public class InvitationCodeTest extends LaunchTestBase {

	@Test
	public void theInvitationCodeRowOpensTheCodePageWhichTakesAFriendsCodeOnly() throws Exception {
		Store.User friend = backend.store.register("friend", "secret");
		openAccountTab();
		tapRow(R.string.account_write_invitation_code);
		String page = started(SimpleWebViewActivity.class).getIntent().getStringExtra(SimpleWebViewActivity.EXTRA_URL);
		assertTrue(page, page.startsWith(backend.url() + "/page/invitationcode?account="));
		assertTrue(read(page).contains("<form>"));

		// the page's form sends the code typed in it back to the page
		assertTrue(read(page + "&code=").contains("Enter an invitation code"));
		assertTrue(read(page + "&code=nobody").contains("Unknown invitation code"));
		String code = friend.info.getString("accountid");
		assertTrue(read(page + "&code=" + URLEncoder.encode(code, "UTF-8")).contains("Invitation code accepted"));
		Store.User me = backend.store.users.get(AccountManager.getAccount().account);
		assertEquals(code, me.info.getString("inviter"));
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}
}
