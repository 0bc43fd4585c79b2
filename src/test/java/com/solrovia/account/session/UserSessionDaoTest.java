package com.solrovia.account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.solrovia.account.model.AccountInfo;
import com.solrovia.commonlib.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSessionDaoTest {

	@After
	public void tearDown() {
		SessionDbHelper.closeInstance();
	}

	@Test
	public void savingAnAccountAgainUpdatesItsRowAndClearEmptiesTheStore() {
		AppContext.init(RuntimeEnvironment.getApplication());
		AccountInfo info = new AccountInfo();
		info.account = "u1";
		info.st = "t1";
		info.lv = "2";
		UserSessionDao.saveAccount(info);
		info.st = "t2";
		info.nick = "Reader";
		info.signinDays = 3;
		UserSessionDao.saveAccount(info);

		AccountInfo kept = UserSessionDao.findFirstAccount();
		assertEquals("t2", kept.st);
		assertEquals("Reader", kept.nick);
		assertEquals("2", kept.lv);
		assertEquals(3, kept.signinDays);
		assertEquals(1, SessionDbHelper.getInstance(AppContext.context).getReadableDatabase()
				.rawQuery("select account from userSessionInfo", null).getCount());
		assertNull(UserSessionDao.findAccount("u2"));

		UserSessionDao.clear();
		assertNull(UserSessionDao.findFirstAccount());
	}
}
