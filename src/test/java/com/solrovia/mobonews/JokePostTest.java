package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JokePostTest extends AppStartTestBase {

	/** Taps the row of the list whose text has the words. */
	private static void tapRow(ListView list, String words) throws Exception {
		waitFor(() -> list.getAdapter() != null && text(list).contains(words));
		for (int i = 0; i < list.getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list)).contains(words)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
	}

	@Test
	public void aPostedJokeIsListedInMyJokesAndAnEmptyOneIsRefused() throws Exception {
		main = AppLauncher.launch(backend);
		tapTab(3);
		ListView account = main.findViewById(R.id.account_listview);
		tapRow(account, main.getString(R.string.mission_magic_bean));
		Activity hall = next(main);
		tapRow(hall.findViewById(R.id.task_list), "Post a joke");
		Activity editor = next(hall);

		editor.findViewById(R.id.feedback_send).performClick();
		assertEquals(editor.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		((EditText) editor.findViewById(R.id.feedback_content)).setText("Why do cows wear bells? Their horns don't work.");
		editor.findViewById(R.id.feedback_send).performClick();
		waitFor(editor::isFinishing);

		tapRow(account, main.getString(R.string.my_joker_title));
		Activity jokes = next(main);
		waitFor(() -> text(jokes.findViewById(R.id.list)).contains("Why do cows wear bells?"));
	}
}
