package com.solrovia.mobonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.joke.EditJokeActivity;
import com.solrovia.account.usertask.TaskHallActivity;
import com.solrovia.discover.activity.MyJokesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A joke posted from the task hall of the Account tab: refused empty, then credited, its task done, listed in My jokes. */
public class JokePostTest extends AppTestBase {

	/** The state the task hall shows for its task at the position. */
	private static String state(ListView tasks, int position) {
		return ((TextView) tasks.getAdapter().getView(position, null, tasks).findViewById(R.id.task_state)).getText().toString();
	}

	/** Opens the task hall from the Account list and returns its tasks once it shows them. */
	private ListView openTaskHall() throws Exception {
		ListView tasks = openRow(R.string.mission_magic_bean, TaskHallActivity.class).findViewById(R.id.task_list);
		waitFor(() -> tasks.getAdapter().getCount() == 5);
		return tasks;
	}

	@Test
	public void aPostedJokeIsCreditedItsTaskIsDoneAndMyJokesListsItAndAnEmptyOneIsRefused() throws Exception {
		openAccountTab();
		int before = user().score();
		ListView tasks = openTaskHall();
		assertEquals(main.getString(R.string.task_hall_go), state(tasks, 2));
		tapRow(tasks, "Post a joke");
		EditJokeActivity editor = started(EditJokeActivity.class);

		editor.findViewById(R.id.feedback_send).performClick();
		assertEquals(editor.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		((EditText) editor.findViewById(R.id.feedback_content)).setText("Why do cows wear bells? Their horns don't work.");
		editor.findViewById(R.id.feedback_send).performClick();
		waitFor(editor::isFinishing);
		assertEquals(before + 10, user().score());

		ListView again = openTaskHall();
		assertEquals(main.getString(R.string.task_done), state(again, 2));
		assertEquals(main.getString(R.string.task_hall_go), state(again, 0));

		MyJokesActivity jokes = openRow(R.string.my_joker_title, MyJokesActivity.class);
		waitFor(() -> text(jokes.findViewById(R.id.list)).contains("Why do cows wear bells?"));
	}
}
