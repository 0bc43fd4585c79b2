package com.solrovia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.account.activity.TimesSquareActivity;
import com.solrovia.account.login.UserLoginActivity;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.mobonews.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Registering in the login screen, the session kept to the next start, and the daily sign-in. */
public class AccountLoginTest extends AppTestBase {

	@Test
	public void anAccountRegisteredInTheLoginScreenIsKeptAtTheNextStart() throws Exception {
		backend.store.register("alice", "secret");
		// the server takes a kept session, but logs no device in
		backend.on("/user/autologin", c -> {
			if (c.account() == null) {
				throw new Backend.Fail(Backend.Fail.NOT_FOUND, "no device logins today");
			}
			return Backend.ok(c.user().info);
		});
		launch();
		tab(3);
		UserLoginActivity login = open(main.findViewById(R.id.head_user_info), UserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_account)).setText("alice");
		((EditText) login.findViewById(R.id.login_password)).setText("other");
		login.findViewById(R.id.login_register).performClick();
		waitFor(() -> "account alice exists".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.login_account)).setText("bob");
		login.findViewById(R.id.login_register).performClick();
		waitFor(login::isFinishing);
		waitFor(() -> "bob".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));

		main.finish();
		launch();
		tab(3);
		waitFor(() -> "bob".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
		assertEquals(backend.store.users.get("bob").st, AccountManager.getAccount().st);
	}

	@Test
	public void theSignInScreenSignsInOnceADayAndTheAccountTabShowsIt() throws Exception {
		launch();
		tab(3);
		TimesSquareActivity sign = open(main.findViewById(R.id.my_sign_in), TimesSquareActivity.class);
		TextView button = sign.findViewById(R.id.sign_button);
		waitFor(() -> sign.getString(R.string.sign_now).equals(button.getText().toString()));
		button.performClick();
		waitFor(() -> sign.getString(R.string.sign_checked_in).equals(button.getText().toString()));
		assertFalse(button.isEnabled());
		assertEquals(sign.getString(R.string.sign_month_days, 1), ((TextView) sign.findViewById(R.id.sign_state)).getText().toString());
		assertEquals(1, backend.store.users.get(AccountManager.getAccount().account).signDays.size());
		assertEquals(sign.getString(R.string.sign_checked_in), ((TextView) main.findViewById(R.id.my_sign_in_title)).getText().toString());
	}
}
