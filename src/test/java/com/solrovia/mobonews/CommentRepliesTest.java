package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.account.manager.AccountManager;
import com.solrovia.discover.activity.NewsDetailPlusActivity;

import org.junit.Test;

/** Comments on an article's page: a comment counted, a reply shown in the row of its comment, the next comment one of its own. */
public class CommentRepliesTest extends AppTestBase {

	/** Writes the text in the article page's comment box and sends it. */
	private static void sendComment(NewsDetailPlusActivity page, String text) {
		((EditText) page.findViewById(R.id.edit_comment)).setText(text);
		page.findViewById(R.id.btn_send).performClick();
	}

	/** The comment row on the article page whose comment is the text, or null. */
	private static View commentRow(NewsDetailPlusActivity page, String comment) {
		RecyclerView rows = page.findViewById(R.id.recycler_view);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView content = rows.getChildAt(i).findViewById(R.id.comment_content);
			if (content != null && comment.equals(content.getText().toString())) {
				return rows.getChildAt(i).findViewById(R.id.rly_layout);
			}
		}
		return null;
	}

	@Test
	public void aCommentIsCountedItsReplyShowsInItsRowAndTheNextCommentIsOneOfItsOwn() throws Exception {
		launch();
		NewsDetailPlusActivity page = openArticle("City opens a new riverside park");
		waitFor(() -> text(page.findViewById(R.id.recycler_view)).contains(page.getString(R.string.discover_no_comment)));
		sendComment(page, "Lovely park");
		waitFor(() -> commentRow(page, "Lovely park") != null);
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_comment_count)).getText().toString());

		commentRow(page, "Lovely park").performClick();
		sendComment(page, "So it is");
		waitFor(() -> commentRow(page, "Lovely park") != null && text(commentRow(page, "Lovely park")).contains("So it is"));
		assertTrue(text(commentRow(page, "Lovely park")).contains(AccountManager.getAccount().nick + ":"));

		EditText box = page.findViewById(R.id.edit_comment);
		waitFor(() -> box.getHint().toString().equals(page.getString(R.string.comment_write)));
		sendComment(page, "When does it open?");
		waitFor(() -> commentRow(page, "When does it open?") != null);
		assertEquals(2, backend.store.comments(1001).size());
		assertEquals(1, backend.store.comments(1001).get(0).getIntValue("replycount"));
	}
}
