package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.account.activity.SystemMessageActivity;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.usertask.TaskHallActivity;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The login screen of the Account tab, where no automatic login has logged the device in: login and register. */
public class AccountLoginTest extends AppTestBase {
	private UserLoginActivity login;

	@Before
	public void noDeviceLogin() throws Exception {
		backend.store.register("alice", "secret");
		// the server takes a kept session, but logs no device in
		backend.on("/user/autologin", c -> {
			if (c.account() == null) {
				throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no device logins today");
			}
			return Backend.ok(c.user().info);
		});
		openAccountTab();
		assertEquals(main.getString(R.string.user_not_login), name());
		login = open(main.findViewById(R.id.head_user_info), UserLoginActivity.class);
	}

	private String name() {
		return ((TextView) main.findViewById(R.id.user_name)).getText().toString();
	}

	/** Types the account and the password on the login screen and taps the button, which the server refuses as the toast says. */
	private void refused(String account, String password, int button, String toast) throws Exception {
		enter(account, password, button);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	/** Types the account and the password on the login screen and taps the button; the Account tab then shows the account. */
	private void taken(String account, String password, int button) throws Exception {
		enter(account, password, button);
		waitFor(login::isFinishing);
		waitFor(() -> account.equals(name()));
	}

	private void enter(String account, String password, int button) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(button).performClick();
	}

	@Test
	public void theLoginScreenRefusesAWrongPasswordThenLogsInAndTheRowsOpenTheirScreens() throws Exception {
		refused("alice", "wrong", R.id.login_submit, "wrong password");
		taken("alice", "secret", R.id.login_submit);
		assertTrue(((TextView) main.findViewById(R.id.user_id)).getText().toString().endsWith("alice"));

		openRow(R.string.mission_magic_bean, TaskHallActivity.class);
		openRow(R.string.my_sysmsg, SystemMessageActivity.class);
	}

	@Test
	public void anAccountRegisteredInTheLoginScreenIsKeptAtTheNextStart() throws Exception {
		refused("alice", "other", R.id.login_register, "account alice exists");
		taken("bob", "other", R.id.login_register);

		endProcess();
		openAccountTab();
		waitFor(() -> "bob".equals(name()));
		assertEquals(backend.store.users.get("bob").st, AccountManager.getAccount().st);
	}
}
