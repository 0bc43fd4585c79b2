/*
 * Reads the feedback text and, when it is not blank, uploads it through AccountUploader with the
 * machine code. On success it shows a confirmation toast and closes the screen. On failure it
 * shows the server's message, or a generic failure text when the server sends none.
 */
package com.solrovia.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountUploader;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Sends the user's feedback to the server. */
public class FeedbackFragmentActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        TitleBarUtils.setTitle(this, getString(R.string.my_feedback));
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes text of only spaces count as empty.
        String content = contentEdit.getText().toString().trim();
        // Blank text shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            MessageUtils.showToast(this, R.string.login_input_empty);
            return;
        }
        AccountUploader.upload(this, AnalyticsConstants.machineCode, 0, 0, content, "", 1, new Requestor.RequestCallback() {
            @Override
            public void onSuccess(Requestor requestor, String message) {
                MessageUtils.showToast(FeedbackFragmentActivity.this, R.string.feedback_sent);
                // The screen closes only after the server accepts the feedback, so a failure keeps
                // the typed text for a retry.
                finish();
            }

            @Override
            public void onFailure(Requestor requestor, int code, String message) {
                // TextUtils.isEmpty covers both null and "", so either one falls back to the
                // stored failure string.
                MessageUtils.showToast(FeedbackFragmentActivity.this, TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
            }
        });
    }
}
