/*
 * Reuses the feedback layout as a joke editor: a tap on send checks the trimmed text, uploads it
 * as the edit-joke task, and on success claims that task's points. Both steps share one final
 * callback, so either failure toasts the server message and leaves the screen open, while success
 * toasts and closes it.
 */
package com.solrovia.account.joke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.business.AccountUploader;
import com.solrovia.account.usertask.TaskDispatcher;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Writes a joke and hands it in; this is also the task hall's edit-joke task (type 22). */
public class EditJokeActivity extends BaseActivity implements View.OnClickListener {
	private EditText contentEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		TitleBarUtils.setTitle(this, getString(R.string.edit_joke_title));
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Whitespace-only text counts as empty, and nothing is sent.
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			MessageUtils.showToast(this, R.string.login_input_empty);
			return;
		}
		// Reached after the points request, or directly when the upload fails; an empty failure
		// message falls back to the generic login-failed text.
		final Requestor.RequestCallback done = new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				MessageUtils.showToast(EditJokeActivity.this, R.string.feedback_sent);
				finish();
			}

			@Override
			public void onFailure(Requestor requestor, int code, String message) {
				MessageUtils.showToast(EditJokeActivity.this, TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
			}
		};
		// the joke goes up first, then the task's points are claimed
		AccountUploader.upload(this, AnalyticsConstants.machineCode, TaskDispatcher.TASK_EDIT_JOKE, 0, contentEdit.getText().toString().trim(), "", 1,
				new Requestor.RequestCallback() {
					@Override
					public void onSuccess(Requestor requestor, String message) {
						// The status extra from the launching intent is passed through, with 1
						// when the intent has none.
						AccountService.getInstance().requestAddPoints(EditJokeActivity.this, TaskDispatcher.TASK_EDIT_JOKE,
								getIntent().getIntExtra("status", 1), 1, done);
					}

					@Override
					public void onFailure(Requestor requestor, int code, String message) {
						// An upload failure skips the points claim.
						done.onFailure(requestor, code, message);
					}
				});
	}
}
