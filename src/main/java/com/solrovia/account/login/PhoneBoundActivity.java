/*
 * Serves both the get-code and submit buttons from one click handler: get-code asks for an SMS
 * code for the typed number, and submit binds the number with that code. After a successful bind
 * the kept account is updated and saved, listeners are told through two events, and the screen
 * closes.
 */
package com.solrovia.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Binds a phone number to the account with an SMS code. */
public class PhoneBoundActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileEdit;
	private EditText codeEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bound);
		TitleBarUtils.setTitle(this, getString(R.string.user_phone));
		mobileEdit = (EditText) findViewById(R.id.bound_mobile);
		codeEdit = (EditText) findViewById(R.id.bound_code);
		findViewById(R.id.bound_get_code).setOnClickListener(this);
		findViewById(R.id.bound_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String mobile = mobileEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		// The number is always required, the code only for submit; for example a typed number with
		// an empty code still lets get-code through.
		if (TextUtils.isEmpty(mobile) || (v.getId() == R.id.bound_submit && TextUtils.isEmpty(code))) {
			MessageUtils.showToast(this, R.string.login_input_empty);
			return;
		}
		if (v.getId() == R.id.bound_get_code) {
			AccountService.getInstance().requestCode(this, mobile, new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {
					MessageUtils.showToast(PhoneBoundActivity.this, R.string.login_code_sent);
				}

				@Override
				public void onFailure(Requestor requestor, int errorCode, String message) {
					toast(message);
				}
			});
			return;
		}
		AccountService.getInstance().requestBindMobile(this, mobile, code, new Requestor.RequestCallback() {
			@Override
			public void onSuccess(Requestor requestor, String message) {
				// Without a logged-in account nothing is saved, but the events below still fire.
				AccountInfo info = AccountManager.getAccount();
				if (info != null) {
					info.mobile = mobile;
					info.boundmobile = 1;
					// setAccount clears the session table and saves this account; it runs before
					// the events so listeners reading AccountManager see the new number.
					AccountManager.setAccount(info);
				}
				// The source extra copies the launching intent's from extra, 0 when absent.
				EventBus.fireEvent(AppEvent.ACCOUNT_MOBILE_BOUND, new Intent().putExtra("source", getIntent().getIntExtra("from", 0)));
				EventBus.fireEvent(AppEvent.ACCOUNT_USERINFO_UPDATE);
				MessageUtils.showToast(PhoneBoundActivity.this, R.string.bound_success);
				finish();
			}

			@Override
			public void onFailure(Requestor requestor, int errorCode, String message) {
				toast(message);
			}
		});
	}

	/**
	 * An empty server message falls back to the generic failure text.
	 */
	private void toast(String message) {
		MessageUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
	}
}
