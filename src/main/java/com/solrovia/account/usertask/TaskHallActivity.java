/*
 * Shows the account's tasks in a ListView whose adapter shares the tasks list, and reloads them
 * from TaskListRequestor on each onResume, so states changed on a task's screen show on return.
 * Tapping a row starts the task through TaskDispatcher only while its done flag is 0. The adapter
 * shows any other row as a disabled done label.
 */
package com.solrovia.account.usertask;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.account.R;
import com.solrovia.account.adapter.TwoTextAdapter;
import com.solrovia.account.business.TaskListRequestor;
import com.solrovia.account.model.TaskInfo;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/** The task hall: the account's tasks with their states; an open task starts through TaskDispatcher. */
public class TaskHallActivity extends BaseActivity {
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private final List<TaskInfo> tasks = new ArrayList<TaskInfo>();
	private TaskAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_hall_activity);
		TitleBarUtils.setTitle(this, getString(R.string.mission_magic_bean));
		ListView list = (ListView) findViewById(R.id.task_list);
		adapter = new TaskAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TaskInfo task = tasks.get(position);
				if (task.getIstaskdone() == 0) {
					TaskDispatcher.dispatch(TaskHallActivity.this, task);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadTasks();
	}

	private void loadTasks() {
		new TaskListRequestor(this).execute(new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				List<TaskInfo> list = ((TaskListRequestor) requestor).getTasks();
				// A null list from the requestor empties the screen rather than keeping the old
				// rows.
				tasks.clear();
				if (list != null) {
					tasks.addAll(list);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				// Failures without a message are silent and leave the previous rows in place.
				if (message != null && message.length() > 0) {
					MessageUtils.showToast(TaskHallActivity.this, message);
				}
			}
		});
	}

	private class TaskAdapter extends TwoTextAdapter<TaskInfo> {
		TaskAdapter() {
			super(TaskHallActivity.this, tasks, R.layout.task_hall_item, R.id.task_title, R.id.task_state);
		}

		@Override
		protected void bind(TaskInfo task, TextView title, TextView state) {
			title.setText(task.getTitle());
			// Any nonzero flag counts as done, matching the click handler, which dispatches only
			// on 0.
			boolean done = task.getIstaskdone() != 0;
			state.setText(done ? R.string.task_done : R.string.task_hall_go);
			state.setEnabled(!done);
		}
	}
}
