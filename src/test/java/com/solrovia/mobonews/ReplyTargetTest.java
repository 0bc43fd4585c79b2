package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;

public class ReplyTargetTest extends AppStartTestBase {

	@Test
	public void theCommentAfterAReplyIsACommentOfItsOwn() throws Exception {
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		sendComment(page, "Lovely park");
		waitFor(() -> commentRow(page, "Lovely park") != null);
		commentRow(page, "Lovely park").performClick();
		sendComment(page, "So it is");
		EditText box = page.findViewById(R.id.edit_comment);
		waitFor(() -> box.getHint().toString().equals(page.getString(R.string.comment_write)));
		sendComment(page, "When does it open?");
		waitFor(() -> commentRow(page, "When does it open?") != null);
		assertEquals(2, backend.store.comments(1001).size());
		assertEquals(1, backend.store.comments(1001).get(0).getIntValue("replycount"));
	}
}
