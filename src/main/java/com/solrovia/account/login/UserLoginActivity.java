/*
 * One click handler serves three buttons: get-code asks for an SMS code for the typed account,
 * submit logs in with the account and the password field, and register creates an account from
 * them. Login and register share loginCallback, which on success fires the login event, returns
 * RESULT_OK to the caller and closes.
 */
package com.solrovia.account.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrovia.account.R;
import com.solrovia.account.business.AccountService;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AppEvent;
import com.solrovia.commonlib.event.EventBus;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.TitleBarUtils;
import com.solrovia.mobo.sdk.util.MessageUtils;

/** Log in with a phone number (or account) and its password or SMS code, or register a new account. */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText accountEdit;
	private EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		TitleBarUtils.setTitle(this, getString(R.string.user_login));
		accountEdit = (EditText) findViewById(R.id.login_account);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_get_code).setOnClickListener(this);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// The password field may be empty only for get-code; for example a typed account with no
		// password can ask for a code but cannot submit or register.
		if (TextUtils.isEmpty(account) || (v.getId() != R.id.login_get_code && TextUtils.isEmpty(password))) {
			MessageUtils.showToast(this, R.string.login_input_empty);
			return;
		}
		if (v.getId() == R.id.login_get_code) {
			AccountService.getInstance().requestCode(this, account, new Requestor.RequestCallback() {
				@Override
				public void onSuccess(Requestor requestor, String message) {
					MessageUtils.showToast(UserLoginActivity.this, R.string.login_code_sent);
				}

				@Override
				public void onFailure(Requestor requestor, int code, String message) {
					toast(message);
				}
			});
		} else if (v.getId() == R.id.login_submit) {
			AccountService.getInstance().requestUserInfoByMobile(this, account, password, loginCallback);
		} else if (v.getId() == R.id.login_register) {
			AccountService.getInstance().requestRegister(this, account, password, 0, loginCallback);
		}
	}

	/**
	 * Built with the activity, before onCreate, so it exists by the first click; failures keep the
	 * screen open with the server message.
	 */
	private final Requestor.RequestCallback loginCallback = new Requestor.RequestCallback() {
		@Override
		public void onSuccess(Requestor requestor, String message) {
			EventBus.fireEvent(AppEvent.ACCOUNT_LOGIN_SUCCESS);
			// The result is set before finish so the calling screen receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailure(Requestor requestor, int code, String message) {
			toast(message);
		}
	};

	/**
	 * An empty message falls back to the generic login-failed text.
	 */
	private void toast(String message) {
		MessageUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.login_failed) : message);
	}
}
