package com.solrovia.account.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrovia.account.AccountUiTestBase;
import com.solrovia.account.bean.AccountActionList;
import com.solrovia.account.manager.AccountManager;
import com.solrovia.account.model.AccountInfo;
import com.solrovia.account.session.SessionDbHelper;
import com.solrovia.account.session.UserSessionDao;
import com.solrovia.commonlib.requestor.Requestor;
import com.solrovia.commonlib.utils.AnalyticsConstants;

import org.junit.Test;

import backend.Backend;

public class AccountServiceTest extends AccountUiTestBase {
	private final AccountService service = AccountService.getInstance();

	/** What a request answered. */
	private static class Reply implements Requestor.RequestCallback {
		Boolean ok;
		int code;
		Requestor requestor;

		@Override
		public void onSuccess(Requestor requestor, String message) {
			this.requestor = requestor;
			ok = true;
		}

		@Override
		public void onFailure(Requestor requestor, int errorCode, String message) {
			this.code = errorCode;
			ok = false;
		}

		Reply await() throws Exception {
			AccountUiTestBase.await(() -> ok != null);
			return this;
		}
	}

	private Reply tryRegister(String name, String pwd) throws Exception {
		Reply r = new Reply();
		service.requestRegister(context, name, pwd, 0, r);
		return r.await();
	}

	private Reply login(String name, String pwd) throws Exception {
		Reply r = new Reply();
		service.requestUserInfoByEmail(context, name, pwd, r);
		return r.await();
	}

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
		assertTrue(tryRegister("alice", "secret").ok);
		assertEquals("alice", AccountManager.getAccount().account);

		Reply wrong = login("alice", "nope");
		assertFalse(wrong.ok);
		assertEquals(Backend.Fail.WRONG_PASSWORD, wrong.code);
		assertFalse(tryRegister("alice", "other").ok);

		assertTrue(login("alice", "secret").ok);
		assertTrue(AccountManager.isLoggedIn());
		assertEquals("alice", AccountManager.getAccount().account);
		assertEquals(backend.store.users.get("alice").st, AccountManager.getAccount().st);
	}

	@Test
	public void theAccountIsKeptAcrossANewManagerAndAnotherLoginReplacesIt() throws Exception {
		register("alice", "secret");
		String st = AccountManager.getAccount().st;
		SessionDbHelper.closeInstance();
		AccountManager.load();
		assertEquals(st, AccountManager.getAccount().st);
		assertEquals(st, UserSessionDao.findAccount("alice").st);
		AccountManager.clearAccount();
		assertEquals(st, AccountManager.getAccount().st);

		register("bob", "pw");
		AccountManager.load();
		assertEquals("bob", AccountManager.getAccount().account);
		assertNull(UserSessionDao.findAccount("alice"));

		Reply sync = new Reply();
		service.syncUserInfo(context, "bob", "stale", sync);
		assertFalse(sync.await().ok);
		assertEquals(AccountService.LOGIN_TYPE, sync.code);
	}

	@Test
	public void silentLoginKeepsAValidSessionElseLogsTheDeviceIn() throws Exception {
		AnalyticsConstants.machineCode = "m1";
		Reply device = new Reply();
		service.requestUserInfo(context, 1, device);
		assertTrue(device.await().ok);
		assertEquals("device_m1", AccountManager.getAccount().account);

		register("alice", "secret");
		String st = AccountManager.getAccount().st;
		Reply again = new Reply();
		service.requestUserInfo(context, 1, again);
		assertTrue(again.await().ok);
		assertEquals("alice", AccountManager.getAccount().account);
		assertEquals(st, AccountManager.getAccount().st);
	}

	@Test
	public void signInCountsOnceADay() throws Exception {
		register("alice", "secret");
		Reply first = new Reply();
		service.requestSignIn(context, first);
		assertTrue(first.await().ok);
		AccountInfo info = AccountManager.getAccount();
		assertTrue(info.isSignin());
		assertEquals(1, info.signinDays);
		int score = backend.store.users.get("alice").score();

		Reply again = new Reply();
		service.requestSignIn(context, again);
		assertTrue(again.await().ok);
		assertEquals(score, backend.store.users.get("alice").score());
		assertEquals(1, AccountManager.getAccount().signinDays);
	}

	@Test
	public void logOutClearsTheAccount() throws Exception {
		register("alice", "secret");
		String st = AccountManager.getAccount().st;
		Reply exit = new Reply();
		service.requestExit(context, exit);
		assertTrue(exit.await().ok);
		assertNull(AccountManager.getAccount());
		assertFalse(AccountManager.isLoggedIn());
		assertNull(UserSessionDao.findFirstAccount());
		assertFalse(st.equals(backend.store.users.get("alice").st));
	}

	@Test
	public void theActionListAnswersTheRedDiggMarkBesideItsPage() throws Exception {
		register("alice", "secret");
		Reply r = new Reply();
		service.requestActionList(context, null, 10, "r1", r);
		AccountActionList list = new AccountActionList();
		list.initDataFromJson(((ActionListRequest) r.await().requestor).getResponseJson());
		assertEquals("r1", list.reddigg);
	}
}
