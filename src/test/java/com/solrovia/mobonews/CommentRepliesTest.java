package com.solrovia.mobonews;

import static org.junit.Assert.assertTrue;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;

public class CommentRepliesTest extends AppStartTestBase {

	@Test
	public void aReplyShowsInTheRowOfTheCommentItAnswers() throws Exception {
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		sendComment(page, "Lovely park");
		waitFor(() -> commentRow(page, "Lovely park") != null);
		commentRow(page, "Lovely park").performClick();
		sendComment(page, "So it is");
		waitFor(() -> commentRow(page, "Lovely park") != null && text(commentRow(page, "Lovely park")).contains("So it is"));
		assertTrue(text(commentRow(page, "Lovely park")).contains(AccountManager.getAccount().nick + ":"));
	}
}
